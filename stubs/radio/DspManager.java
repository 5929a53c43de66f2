/*
 * Stand-in for the radio's "dsp_service" system service (a device, not available here). Part of
 * the radio stand-in, see RadioStandIn.
 */
package radio;

public final class DspManager {
    private final CommonManager commonManager = new CommonManager();

    public CommonManager getCommonManager() {
        return commonManager;
    }
}
