/*
 * Immutable pair of two strings, key and value, with identity-based equality.
 */
package app.ptt;

/**
 * 只读 String 二元组。
 */
public final class StringPair {
    public final String key;
    public final String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
