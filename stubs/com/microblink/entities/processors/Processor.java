// Stand-in for the scanning engine's processor base (work done on one region of a detected document).
package com.microblink.entities.processors;

public abstract class Processor {
    /** Clears what the last recognition left. */
    public abstract void reset();
}
