/*
 * Pairs a HytVolumeGainActivity with an index, which EqBandSeekBarListener reads to choose bass
 * (0), mid (1) or treble (any other value).
 */
package app.ptt;

import com.TALSATIA.ptt.dream.HytVolumeGainActivity;

public final class VolumeGainBinding implements VolumeGainTarget {
    public final int index;
    public final HytVolumeGainActivity activity;

    public VolumeGainBinding(HytVolumeGainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }
}
