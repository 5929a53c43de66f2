/*
 * A class with no behaviour that exposes one shared instance through a mutable static field.
 */
package app.api;

/** 不做任何事的监听器，全应用共用一个实例。 */
public final class NoOpListener {
    public static NoOpListener instance;
}
