/*
 * An immutable group of four strings, set once in the constructor and read through the public
 * final fields.
 */
package app.rule;

public final class LabelSet {
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;

    public LabelSet(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
