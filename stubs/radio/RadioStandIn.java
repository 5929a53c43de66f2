/*
 * Stand-in for the radio (a device): its dsp_service, its call service and its third-party call
 * manager, plus the key broadcasts its ROM sends. Tests and the start put these parts where the
 * device would (see src/test HytRadio.install); the app reaches them through its own code paths.
 */
package radio;

import android.content.Context;
import android.content.Intent;

public final class RadioStandIn {
    public static final String CALL_PACKAGE = "com.hytera.call";

    public final DspManager dsp = new DspManager();
    public final CallService callService = new CallService();
    public final CallManagerService callManager = new CallManagerService();

    public CommonManager common() {
        return dsp.getCommonManager();
    }

    /** A side key as the ROM broadcasts it: operator 1 press, 0 release. */
    public static void sideKey(Context context, int keyCode, boolean down) {
        Intent intent = new Intent("com.dream.side.key.action");
        intent.putExtra("keyCode", keyCode);
        intent.putExtra("operator", down ? 1 : 0);
        context.sendBroadcast(intent);
    }
}
