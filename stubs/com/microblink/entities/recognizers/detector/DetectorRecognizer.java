// Stand-in for the scanning engine's detector recognizer: detects the document in a delivered frame and runs its templating classes.
package com.microblink.entities.recognizers.detector;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.microblink.entities.detectors.quad.document.DocumentDetector;
import com.microblink.entities.parsers.Parser;
import com.microblink.entities.processors.Processor;
import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.templating.ProcessorGroup;
import com.microblink.entities.recognizers.templating.TemplatingClass;
import com.microblink.geometry.Rectangle;
import com.microblink.recognition.NativeEngine;

import java.util.List;
import java.util.Map;

/**
 * A delivered recognition holds "fullDocumentImage" (the frame, a Bitmap, cropped to the document)
 * and "texts" (String[]): the text read by each parser of a templating class, in the order of
 * TemplatingClass.getParsers() (classification groups first). Each ImageReturnProcessor gets its
 * group's region of the frame. The class whose classifier accepts its classification fields is the
 * result (Valid); a document seen in fewer stable frames than the detector asks, or of no class, is
 * Uncertain.
 */
public final class DetectorRecognizer extends Recognizer<DetectorRecognizer, DetectorRecognizer.Result> {
    private final DocumentDetector mDetector;
    private TemplatingClass[] mTemplatingClasses = new TemplatingClass[0];
    private boolean mAllowFlippedRecognition = true;

    public DetectorRecognizer(@NonNull DocumentDetector detector) {
        this(detector, NativeEngine.constructRecognizer());
    }

    private DetectorRecognizer(DocumentDetector detector, long nativeContext) {
        super(nativeContext, new Result(NativeEngine.resultOf(nativeContext)));
        mDetector = detector;
    }

    public void setTemplatingClasses(@NonNull TemplatingClass... templatingClasses) {
        mTemplatingClasses = templatingClasses;
    }

    /**
     * The flag is stored here and copied by clone, but deliverRecognition never reads it, so in
     * this stub a flipped document is handled no differently. The engine's DetectorRecognizer uses
     * this setting during recognition.
     */
    public void setAllowFlippedRecognition(boolean allowFlippedRecognition) {
        mAllowFlippedRecognition = allowFlippedRecognition;
    }

    @Override
    public DetectorRecognizer clone() {
        DetectorRecognizer copy = new DetectorRecognizer(mDetector, NativeEngine.copy(getNativeContext()));
        copy.mTemplatingClasses = mTemplatingClasses;
        copy.mAllowFlippedRecognition = mAllowFlippedRecognition;
        return copy;
    }

    @Override
    public void deliverRecognition(@NonNull Map<String, Object> values) {
        Bitmap frame = (Bitmap) values.get("fullDocumentImage");
        String[] texts = values.get("texts") instanceof String[] ? (String[]) values.get("texts") : new String[0];
        clearProcessors();
        long result = getResult().getNativeContext();
        if (!mDetector.detect(frame)) {
            NativeEngine.setState(result, frame == null ? "Empty" : "Uncertain");
            return;
        }
        for (TemplatingClass templatingClass : mTemplatingClasses) {
            List<Parser> parsers = templatingClass.getParsers();
            int classifying = run(templatingClass.getClassificationProcessorGroups(), frame, parsers, texts, 0);
            if (templatingClass.getTemplatingClassifier() == null || templatingClass.getTemplatingClassifier().classify(templatingClass)) {
                run(templatingClass.getNonClassificationProcessorGroups(), frame, parsers, texts, classifying);
                NativeEngine.setState(result, "Valid");
                return;
            }
            clearProcessors();
        }
        NativeEngine.setState(result, "Uncertain");
    }

    /** Runs the groups' processors on the frame; returns the index of the next text. */
    private static int run(ProcessorGroup[] groups, Bitmap frame, List<Parser> parsers, String[] texts, int next) {
        for (ProcessorGroup group : groups) {
            if (group == null)
                continue;
            for (Processor processor : group.getProcessors()) {
                if (processor instanceof ImageReturnProcessor)
                    ((ImageReturnProcessor) processor).deliverImage(crop(frame, group.getLocation()));
            }
        }
        int end = next + TemplatingClass.parsersOf(groups).size();
        for (int i = next; i < end; i++)
            parsers.get(i).deliverText(i < texts.length && texts[i] != null ? texts[i] : "");
        return end;
    }

    private static Bitmap crop(Bitmap frame, Rectangle location) {
        int x = Math.round(location.getX() * frame.getWidth());
        int y = Math.round(location.getY() * frame.getHeight());
        int width = Math.max(1, Math.min(frame.getWidth() - x, Math.round(location.getWidth() * frame.getWidth())));
        int height = Math.max(1, Math.min(frame.getHeight() - y, Math.round(location.getHeight() * frame.getHeight())));
        return Bitmap.createBitmap(frame, x, y, width, height);
    }

    private void clearProcessors() {
        for (TemplatingClass templatingClass : mTemplatingClasses)
            for (ProcessorGroup[] groups : new ProcessorGroup[][]{templatingClass.getClassificationProcessorGroups(), templatingClass.getNonClassificationProcessorGroups()})
                for (ProcessorGroup group : groups)
                    if (group != null)
                        for (Processor processor : group.getProcessors())
                            processor.reset();
    }

    @Override
    public void resetRecognitionState() {
        super.resetRecognitionState();
        mDetector.reset();
        clearProcessors();
    }

    public static final class Result extends Recognizer.Result<Result> {
        Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public Result clone() {
            return new Result(NativeEngine.copy(getNativeContext()));
        }

        @Override
        public String toString() {
            return "Detector Recognizer";
        }
    }
}
