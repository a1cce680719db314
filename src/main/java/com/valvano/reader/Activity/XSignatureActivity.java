/*
 * Collects a handwritten signature in an XSignatureView and uploads it as a base64 image, then
 * reports the outcome to the static callback. The view is created in onCreate, so subclasses must
 * call initSignature, clearSignature and submitSignature only after super.onCreate. Each submit
 * shows a loading dialog, finishes the activity when the request returns, and calls the callback
 * once, with either the new file id or an error message.
 */
package com.valvano.reader.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valvano.reader.Callback.ValvanoSignatureCallback;
import com.valvano.reader.DataAccess.Callback.RequestDataCallback;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.DataAccess.RequestData;
import com.valvano.reader.Dialog.XLoadingDialog;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.ValvanoImage;
import com.valvano.reader.View.XSignatureView;

public abstract class XSignatureActivity extends Activity
{
    // For accessing callback
    public static ValvanoSignatureCallback callback;

    // For accessing data
    private XSignatureView signatureView = null;
    /**
     * Read only in onCreate when the view is built, so a subclass must set it before calling
     * super.onCreate for the new width to take effect.
     */
    protected float signatureStrokeWidth = 12.0f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Create the signature view
        signatureView = new XSignatureView(XSignatureActivity.this, signatureStrokeWidth);
    }

    protected void initSignature(LinearLayout layout)
    {
        // Generate the signature view
        layout.addView(signatureView);
    }

    protected void clearSignature()
    {
        // Clear the signature view
        signatureView.clearSignature();
    }

    protected void submitSignature()
    {
        // Call request to upload the signature
        final ValvanoImage signatureImage = new ValvanoImage();
        // The API key comes from shared preferences saved under "valvano_local_api_key".
        signatureImage.APIKey = LocalData.getInstance(XSignatureActivity.this).getStringSharedPreference("valvano_local_api_key");
        signatureImage.fileType = 7;
        signatureImage.fileString = Utilities.getBase64String(signatureView.getSignatureBitmap(), 0);

        // The dialog stays on screen until either request callback dismisses it.
        XLoadingDialog.showDialog(XSignatureActivity.this);

        RequestData.getInstance(XSignatureActivity.this).createImage(signatureImage, new RequestDataCallback()
        {
            @Override
            public void completeCreateImageSuccess(String fileId, String fileUrl)
            {
                // Send back the signature information to the callback
                XLoadingDialog.dismissDialog();
                // The activity finishes before the callback runs, and the bitmap is taken from the
                // view again instead of reusing the one that was uploaded.
                finish();
                callback.signatureResult(signatureView.getSignatureBitmap(), fileId, "");
            }

            @Override
            public void completeRequestDataError(String error)
            {
                // Failed to process the request
                XLoadingDialog.dismissDialog();
                finish();
                // On failure the bitmap is null and the file id is empty, and the message starts
                // with the code 317 followed by the request's error text.
                callback.signatureResult(null,"", "317-Unable to process Signature Image.\n" + error);
            }
        });

    }
}
