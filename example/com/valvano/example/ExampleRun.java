package com.valvano.example;

import android.content.Intent;

import com.valvano.apiserver.ApiServer;
import com.valvano.reader.MainLooper;
import com.valvano.reader.ValvanoSDKTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the example host app (README: Start) under Robolectric, on a phone without su, with the
 * API server stand-in on loopback; ExampleActivity prints each callback's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ValvanoSDKTest.DeviceSu.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra("server_url", ApiServer.start());
        try {
            ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class, start).setup().get();
            MainLooper.await(() -> app.done, () -> "the example got no answer to completeScanDeployment");
        } finally {
            ApiServer.stop();
        }
    }
}
