// Stand-in for the scanning engine's FieldByFieldOverlayController: steps through the fields of a field-by-field scan, one parser at a time.
package com.microblink.fragment.overlay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.microblink.entities.parsers.Parser;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fieldbyfield.FieldByFieldElement;
import com.microblink.fieldbyfield.FieldByFieldRecognizer;
import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.fragment.overlay.listener.FieldByFieldResultListener;
import com.microblink.library.R;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.uisettings.FieldByFieldUISettings;
import com.microblink.view.recognition.RecognizerRunnerView;

public class FieldByFieldOverlayController implements ScanningOverlay {
    private final FieldByFieldElement[] elements;
    private final FieldByFieldResultListener resultListener;
    private RecognizerRunnerFragment fragment;
    private int currentElement;
    private TextView titleView;
    private TextView messageView;

    public FieldByFieldOverlayController(@NonNull FieldByFieldUISettings uiSettings, @NonNull FieldByFieldResultListener resultListener) {
        this.elements = uiSettings.getFieldByFieldBundle().getElements();
        this.resultListener = resultListener;
    }

    @Override
    public void onRecognizerRunnerFragmentAttached(@NonNull RecognizerRunnerFragment fragment, @NonNull Activity activity) {
        this.fragment = fragment;
    }

    @Override
    public void onRecognizerRunnerViewCreated(@NonNull RecognizerRunnerFragment fragment) {
        RecognizerRunnerView view = fragment.getRecognizerRunnerView();
        final Activity activity = fragment.getActivity();
        currentElement = 0;
        view.setRecognizerBundle(bundleForCurrentElement());

        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.mb_default_viewfinder, view, false);
        layout.findViewById(R.id.defaultBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        layout.findViewById(R.id.defaultTorchButton).setVisibility(View.GONE);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        messageView = new TextView(activity);
        texts.addView(titleView);
        texts.addView(messageView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(texts, lp);
        view.addChildView(layout, true);

        showCurrentElement();
    }

    private RecognizerBundle bundleForCurrentElement() {
        return new RecognizerBundle(new FieldByFieldRecognizer(elements[currentElement].getParser()));
    }

    /**
     * A recognition reached the view: the current field's parser holds what was read. A valid
     * field moves the scan on to the next one; after the last, the scan is done.
     */
    @Override
    public void onScanningDone(@NonNull RecognitionSuccessType recognitionSuccessType) {
        if (currentElement >= elements.length) {
            return;
        }
        Parser<?> parser = elements[currentElement].getParser();
        if (parser.getResult().getResultState() == Parser.Result.State.Valid) {
            currentElement++;
        }
        if (currentElement == elements.length) {
            resultListener.onScanningDone(RecognitionSuccessType.SUCCESSFUL);
        } else {
            showCurrentElement();
            fragment.getRecognizerRunnerView().reconfigureRecognizers(bundleForCurrentElement());
            fragment.getRecognizerRunnerView().resumeScanning(true);
        }
    }

    private void showCurrentElement() {
        if (currentElement < elements.length) {
            FieldByFieldElement element = elements[currentElement];
            titleView.setText(element.getTitleResourceID() != 0 ? titleView.getContext().getText(element.getTitleResourceID()) : "");
            messageView.setText(element.getMessageResourceID() != 0 ? messageView.getContext().getText(element.getMessageResourceID()) : "");
        }
    }
}
