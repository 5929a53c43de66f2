package app.data;

/**
 * DreamSDK data manager, created on demand by the capability probe of the DreamSDK test screen.
 */
public final class DataManager {
}
