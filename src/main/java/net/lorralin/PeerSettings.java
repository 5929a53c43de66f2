package net.lorralin;

public final class PeerSettings {
    public int flags;
    public final int[] values = new int[10];

    public final int windowSize() {
        // Bit 7 (128) marks values[7] as set. Otherwise 65535 applies.
        return (flags & 128) != 0 ? values[7] : 65535;
    }

    public final void setValue(int id, int value) {
        // Ids outside 0..9 are ignored.
        if (id < 0 || id >= values.length) {
            return;
        }
        flags = (1 << id) | flags;
        values[id] = value;
    }
}
