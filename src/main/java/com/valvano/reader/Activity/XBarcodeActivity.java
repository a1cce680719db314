/*
 * Runs a continuous barcode scanner whose view subclasses can extend with addChildView. The first
 * decoded text that differs from the last one stops decoding and plays the scan sound. The decoded
 * frame is then uploaded as a Base64 image with the stored API key behind a loading dialog. On
 * success or failure the activity finishes and reports to the static callback. The sound player is
 * made in onCreate and released in onDestroy or, if still playing then, by its completion
 * listener.
 */
package com.valvano.reader.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.valvano.reader.Callback.ValvanoBarcodeCallback;
import com.valvano.reader.DataAccess.Callback.RequestDataCallback;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.DataAccess.RequestData;
import com.valvano.reader.Dialog.XLoadingDialog;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.ValvanoImage;
import com.valvano.reader.R;
import com.valvano.reader.ValvanoSDK;

import java.util.List;

public abstract class XBarcodeActivity extends Activity {
    private MediaPlayer mMediaPlayer = null;
    /**
     * Must be assigned before a code is decoded, because both upload outcomes call it without a
     * null check.
     */
    public static ValvanoBarcodeCallback callback;
    private DecoratedBarcodeView barcodeView;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xbarcode);
        this.barcodeView = findViewById(R.id.barcode_scanner);
        // barcodeListener is a field initializer, so it is already set when onCreate registers it.
        this.barcodeView.decodeContinuous(this.barcodeListener);
        this.barcodeView.setStatusText("");
        // MediaPlayer.create returns null when the sound cannot be loaded; soundNotification then
        // plays nothing.
        mMediaPlayer = MediaPlayer.create(this, ValvanoSDK.ScanningSound);
    }

    /**
     * Only valid after onCreate, since barcodeView is null until then.
     */
    protected void addChildView(View childView){
        barcodeView.addView(childView);
    }

    /**
     * OK dismisses the dialog and finishes the activity.
     */
    private void scanningNotPossible() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Camera Issue");
        builder.setMessage("Device did not support Barcode Scanning.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * Starts empty, and the comparison ignores case, so "abc" followed by "ABC" is treated as a
     * repeat.
     */
    private String previousText = "";
    private final BarcodeCallback barcodeListener = new BarcodeCallback() {
        public void barcodeResult(final BarcodeResult result) {
            // Ignore repeated scans of the same code
            if(result.getText().equalsIgnoreCase(previousText)){
                return;
            }
            // Stored before the upload starts, so frames decoded while the request runs are
            // dropped as repeats; decoding stops, so no other code starts a second upload.
            previousText = result.getText();
            barcodeView.getBarcodeView().stopDecoding();
            soundNotification();
            ValvanoImage barcodeImage = new ValvanoImage();
            barcodeImage.APIKey = LocalData.getInstance(XBarcodeActivity.this).getStringSharedPreference("valvano_local_api_key");
            barcodeImage.fileType = 6;
            // The uploaded image is the decoded camera frame, not a rendered barcode.
            barcodeImage.fileString = Utilities.getBase64String(result.getBitmapWithResultPoints(0),0);
            XLoadingDialog.showDialog(XBarcodeActivity.this);
            RequestData.getInstance(XBarcodeActivity.this).createImage(barcodeImage, new RequestDataCallback() {

                public void completeCreateImageSuccess(String id, String imageUrl) {
                    // The activity is finished before the callback runs, so the caller receives
                    // the result after the scanner is closing.
                    XLoadingDialog.dismissDialog();
                    finish();
                    callback.barcodeResults(result.getText(),result.getBitmapWithResultPoints(0),id,"");
                }

                public void completeRequestDataError(String error) {
                    XLoadingDialog.dismissDialog();
                    finish();
                    // On failure the text is empty, the bitmap and id are null, and the message
                    // carries code 316 followed by the request error.
                    callback.barcodeResults("",null,null,"316-Unable to process Barcode Image.\n"+error);
                }
            });
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    protected void onResume() {
        super.onResume();
        if (this.barcodeView != null) {
            this.barcodeView.resume();
        }
    }

    protected void onPause() {
        super.onPause();
        if (this.barcodeView != null) {
            this.barcodeView.pause();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // A player that is still playing is released by its completion listener once playback
        // ends; any other is released here.
        if (mMediaPlayer != null) {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
        }
    }

    private void soundNotification(){
        if(mMediaPlayer != null){
            mMediaPlayer.start();
            // The listener is set on every scan, replacing the earlier one.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer mp) {
                    // The field is null only after onDestroy, so while the activity lives the
                    // player is kept for reuse.
                    if(mMediaPlayer == null) {
                        mp.release();
                    }
                }
            });
        }
    }

}
