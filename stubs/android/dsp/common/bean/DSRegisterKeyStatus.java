/*
 * Stand-in for the radio's key-registration bean (android.dsp.common.bean.DSRegisterKeyStatus),
 * which lives in the radio's system image. Part of the radio stand-in, see radio.RadioStandIn.
 */
package android.dsp.common.bean;

public final class DSRegisterKeyStatus {
    public final int keyCode;

    public DSRegisterKeyStatus(int keyCode, int keyType) {
        this.keyCode = keyCode;
    }
}
