/*
 * Stand-in for the radio's CommonManager (reached through dsp_service): keeps the claimed keys,
 * the third-party PTT availability, both LEDs and the mic gain as the app sets them, and answers
 * from that. Part of the radio stand-in, see RadioStandIn.
 */
package radio;

import android.dsp.common.bean.DSRegisterKeyStatus;

import java.util.LinkedHashSet;
import java.util.Set;

public final class CommonManager {
    /** Key codes currently claimed by the app. */
    public final Set<Integer> registeredKeys = new LinkedHashSet<>();
    public int keyAvailableForThirdParty;
    /** Per light (0, 1): colour while lit, 0 when off. */
    public final int[] ledColor = new int[2];
    public final int[] ledOnMs = new int[2];
    public final int[] ledOffMs = new int[2];
    public float micGain = 1.0f;

    public synchronized void sendRegisterPhysicKey(DSRegisterKeyStatus[] keys) {
        for (DSRegisterKeyStatus key : keys) registeredKeys.add(key.keyCode);
    }

    public synchronized void sendunRegisterPhysicKey(int[] keyCodes) {
        for (int code : keyCodes) registeredKeys.remove(code);
    }

    public synchronized int HRCPP_Set_KeyAvailableForThirdParty(int available) {
        keyAvailableForThirdParty = available;
        return 0;
    }

    public synchronized int Common_Get_PTTKeyAvailableforThirdParty() {
        return keyAvailableForThirdParty;
    }

    /** op 1 lights the light in the colour, op 0 turns it off. */
    public synchronized void sendControlLed(int light, int op, int color, int cycle, int onMs, int offMs) {
        ledColor[light] = op == 1 ? color : 0;
        ledOnMs[light] = op == 1 ? onMs : 0;
        ledOffMs[light] = op == 1 ? offMs : 0;
    }

    public synchronized void setMicGain(float gain) {
        micGain = gain;
    }
}
