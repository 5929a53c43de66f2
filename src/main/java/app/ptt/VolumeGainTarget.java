package app.ptt;

/**
 * The EQ band a slider writes to; EqBandSeekBarListener holds its binding under this type.
 */
public interface VolumeGainTarget {
}
