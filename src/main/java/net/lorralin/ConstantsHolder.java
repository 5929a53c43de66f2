package net.lorralin;

import listener.NoOpListener;

public interface ConstantsHolder {
    /**
     * A single shared instance. Interface fields are implicitly static and final.
     */
    NoOpListener NO_OP_LISTENER = new NoOpListener();
}
