package com.valvano.reader.DataAccess;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.valvano.reader.Callback.ValvanoFaceCallback;
import com.valvano.reader.Processor.ScannerProcessor;

import java.lang.ref.WeakReference;

/*
 * Values kept for the SDK: the stored ones (api key, token, attempt counter, billing domain) in
 * one SharedPreferences file, and the state of the running session in static fields.
 */
public class LocalData {
    private static final String PREFERENCE_NAME = "valvano_local_data";

    public static ScannerProcessor mScanner = null;
    public static String mScannerOnBoardingID = "";
    public static String mFaceOnBoardingID = "";
    public static String mHologramOnBoardingID = "";
    public static String mReferenceID = "";
    public static String mUserID = "";
    public static boolean mUsePreviewOCR = false;
    public static boolean mOnPremiseSaveData = false;
    public static ValvanoFaceCallback mFaceCallback = null;
    public static WeakReference<Activity> mCurrentActivity = null;

    private final SharedPreferences mPreferences;

    private LocalData(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static LocalData getInstance(Context context) {
        // The context keeps its SharedPreferences object, so each instance reads and writes the
        // same file; the application context is used, so no activity is kept alive.
        return new LocalData(context.getApplicationContext());
    }

    public String getStringSharedPreference(String key) {
        return mPreferences.getString(key, "");
    }

    public int getIntSharedPreference(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void newSharedPreference(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void newSharedPreference(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void clearSharedPreferences() {
        mPreferences.edit().clear().apply();
    }
}
