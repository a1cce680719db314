// Stand-in for the scanning engine's logger: writes through android.util.Log, "{}" in a message takes the next argument.
package com.microblink.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Log {
    private Log() {}

    private static String tag(Object caller) {
        return caller instanceof Class ? ((Class<?>) caller).getSimpleName() : caller == null ? "microblink" : caller.getClass().getSimpleName();
    }

    private static String format(String message, Object... args) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = message.indexOf("{}", from);
            if (at < 0)
                break;
            out.append(message, from, at).append(arg);
            from = at + 2;
        }
        return out.append(message.substring(from)).toString();
    }

    public static void e(Object caller, @Nullable Throwable error, @NonNull String message, Object... args) {
        android.util.Log.e(tag(caller), format(message, args), error);
    }

    public static void w(Object caller, @NonNull String message, Object... args) {
        android.util.Log.w(tag(caller), format(message, args));
    }

    public static void i(Object caller, @NonNull String message, Object... args) {
        android.util.Log.i(tag(caller), format(message, args));
    }
}
