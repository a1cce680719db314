// Stand-in for the scanning engine's templating class: one kind of document, its classification and other processor groups.
package com.microblink.entities.recognizers.templating;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.parsers.Parser;
import com.microblink.entities.processors.Processor;
import com.microblink.entities.processors.parserGroup.ParserGroupProcessor;

import java.util.ArrayList;
import java.util.List;

public class TemplatingClass {
    private TemplatingClassifier mClassifier;
    private ProcessorGroup[] mClassificationProcessorGroups = new ProcessorGroup[0];
    private ProcessorGroup[] mNonClassificationProcessorGroups = new ProcessorGroup[0];

    public void setTemplatingClassifier(@Nullable TemplatingClassifier classifier) {
        mClassifier = classifier;
    }

    @Nullable
    public TemplatingClassifier getTemplatingClassifier() {
        return mClassifier;
    }

    public void setClassificationProcessorGroups(@NonNull ProcessorGroup... groups) {
        mClassificationProcessorGroups = groups;
    }

    @NonNull
    public ProcessorGroup[] getClassificationProcessorGroups() {
        return mClassificationProcessorGroups;
    }

    public void setNonClassificationProcessorGroups(@NonNull ProcessorGroup... groups) {
        mNonClassificationProcessorGroups = groups;
    }

    @NonNull
    public ProcessorGroup[] getNonClassificationProcessorGroups() {
        return mNonClassificationProcessorGroups;
    }

    /** The parsers of this class: those of the classification groups first, then the others'. */
    @NonNull
    public List<Parser> getParsers() {
        List<Parser> parsers = parsersOf(mClassificationProcessorGroups);
        parsers.addAll(parsersOf(mNonClassificationProcessorGroups));
        return parsers;
    }

    @NonNull
    public static List<Parser> parsersOf(@NonNull ProcessorGroup[] groups) {
        List<Parser> parsers = new ArrayList<>();
        for (ProcessorGroup group : groups)
            if (group != null)
                for (Processor processor : group.getProcessors())
                    if (processor instanceof ParserGroupProcessor)
                        for (Parser parser : ((ParserGroupProcessor) processor).getParsers())
                            parsers.add(parser);
        return parsers;
    }
}
