package com.valvano.reader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Waits for answers the main looper delivers (Volley's among them): idles it until done holds. */
public final class MainLooper {
    private MainLooper() {
    }

    /** Fails with what is missing when done does not hold within 20 seconds. */
    public static void await(BooleanSupplier done, Supplier<String> missing) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) fail(missing.get());
            Thread.sleep(20);
        }
    }
}
