// Stand-in for the scanning engine's native side: numbered contexts holding recognizers' settings and delivered results.
package com.microblink.recognition;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Each context is a map of named values. A recognizer context holds its settings (e.g.
 * "extractName", "returnFaceImage") and the handle of its result context; a result context holds
 * the delivered fields (e.g. "name", "faceImage" as an image handle) and "state". An image context
 * holds one Bitmap.
 */
public final class NativeEngine {
    private static final String RESULT = "@result";
    private static final String STATE = "@state";
    private static final String BITMAP = "@bitmap";

    private static final Map<Long, HashMap<String, Object>> sContexts = new HashMap<>();
    private static long sNextHandle = 1;

    private NativeEngine() {}

    private static synchronized HashMap<String, Object> context(long handle) {
        HashMap<String, Object> values = sContexts.get(handle);
        if (values == null)
            throw new IllegalStateException("No native context " + handle);
        return values;
    }

    public static synchronized long construct() {
        long handle = sNextHandle++;
        sContexts.put(handle, new HashMap<String, Object>());
        return handle;
    }

    /** A recognizer context together with its (empty) result context. */
    public static synchronized long constructRecognizer() {
        long recognizer = construct();
        long result = construct();
        context(result).put(STATE, "Empty");
        context(recognizer).put(RESULT, result);
        return recognizer;
    }

    public static synchronized long resultOf(long recognizer) {
        return (Long) context(recognizer).get(RESULT);
    }

    public static synchronized void destruct(long handle) {
        sContexts.remove(handle);
    }

    public static synchronized long copy(long handle) {
        long copy = construct();
        context(copy).putAll(context(handle));
        Object result = context(handle).get(RESULT);
        if (result != null)
            context(copy).put(RESULT, copy((Long) result));
        return copy;
    }

    public static synchronized void set(long handle, String key, Object value) {
        context(handle).put(key, value);
    }

    public static synchronized Object get(long handle, String key) {
        return context(handle).get(key);
    }

    public static boolean getBoolean(long handle, String key) {
        Object value = get(handle, key);
        return value instanceof Boolean && (Boolean) value;
    }

    public static int getInt(long handle, String key, int otherwise) {
        Object value = get(handle, key);
        return value instanceof Integer ? (Integer) value : otherwise;
    }

    /** A text field of a result; "" when it was not delivered. */
    public static String getString(long handle, String key) {
        Object value = get(handle, key);
        return value == null ? "" : value.toString();
    }

    /** The image handle of a result's image field; 0 when it was not delivered. */
    public static long getImage(long handle, String key) {
        Object value = get(handle, key);
        return value instanceof Long ? (Long) value : 0;
    }

    public static synchronized long putImage(Bitmap bitmap) {
        long handle = construct();
        context(handle).put(BITMAP, bitmap);
        return handle;
    }

    public static synchronized Bitmap getBitmap(long imageHandle) {
        return (Bitmap) context(imageHandle).get(BITMAP);
    }

    public static synchronized String getState(long result) {
        return (String) context(result).get(STATE);
    }

    public static synchronized void setState(long result, String state) {
        context(result).put(STATE, state);
    }

    /** Clears the delivered fields of a recognizer's result. */
    public static synchronized void reset(long recognizer) {
        HashMap<String, Object> result = context(resultOf(recognizer));
        result.clear();
        result.put(STATE, "Empty");
    }

    /**
     * Takes a delivered recognition into the recognizer's result, as its settings allow: a text
     * field X is dropped when the recognizer holds extractX = false, an image field xImage is kept
     * only when it holds returnXImage = true (and is also kept JPEG-encoded as encodedXImage when
     * it holds encodeXImage = true). Images come as Bitmaps, dates as their text. The
     * result becomes Valid when any field was kept, else Empty.
     */
    public static synchronized void deliver(long recognizer, Map<String, Object> values) {
        HashMap<String, Object> settings = context(recognizer);
        reset(recognizer);
        HashMap<String, Object> result = context(resultOf(recognizer));
        boolean any = false;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            String capital = Character.toUpperCase(key.charAt(0)) + key.substring(1);
            Object value = entry.getValue();
            if (value instanceof Bitmap) {
                if (!Boolean.TRUE.equals(settings.get("return" + capital)))
                    continue;
                if (Boolean.TRUE.equals(settings.get("encode" + capital))) {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    ((Bitmap) value).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    result.put("encoded" + capital, jpeg.toByteArray());
                }
                value = putImage((Bitmap) value);
            } else if (value instanceof String) {
                if (Boolean.FALSE.equals(settings.get("extract" + capital)))
                    continue;
            } else {
                continue;
            }
            result.put(key, value);
            any = true;
        }
        result.put(STATE, any ? "Valid" : "Empty");
    }

    /** The recognizer takes over another recognizer's result. */
    public static synchronized void consumeResult(long recognizer, long otherResult) {
        HashMap<String, Object> result = context(resultOf(recognizer));
        result.clear();
        result.putAll(context(otherResult));
    }

    public static synchronized byte[] serialize(long handle) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            HashMap<String, Object> values = new HashMap<>(context(handle));
            values.remove(RESULT);
            out.writeObject(values);
            out.close();
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized void deserialize(long handle, byte[] state) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(state));
            HashMap<String, Object> values = (HashMap<String, Object>) in.readObject();
            Object result = context(handle).get(RESULT);
            context(handle).clear();
            context(handle).putAll(values);
            if (result != null)
                context(handle).put(RESULT, result);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable native state", e);
        }
    }
}
