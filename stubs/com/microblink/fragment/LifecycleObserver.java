// Stand-in for the scanning engine's LifecycleObserver: follows the lifecycle of a RecognizerRunnerFragment.
package com.microblink.fragment;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

public interface LifecycleObserver {
    void onCreate(@Nullable Bundle inState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(@Nullable Configuration newConfig);

    void onSaveInstanceState(@Nullable Bundle outState);
}
