package app.accessibility;

/**
 * Process-wide accessibility callback holder, made on demand by
 * AppRuntime.getAccessibilityCallbacks.
 */
public final class AccessibilityCallbacks {
}
