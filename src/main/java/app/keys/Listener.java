package app.keys;

/**
 * A side-key listener registered with {@link app.license.SideKeyManager}. AppEventReceiver hands
 * each side-key broadcast to every registered listener.
 */
public interface Listener {
}
