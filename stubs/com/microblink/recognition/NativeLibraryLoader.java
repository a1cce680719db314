// Stand-in for the engine's native library loader: the stand-in engine runs in-process (NativeEngine), nothing to load.
package com.microblink.recognition;

public final class NativeLibraryLoader {
    private NativeLibraryLoader() {}

    public static void ensureLoaded() {
    }
}
