// Stand-in for the scanning engine's processor group: processors working on one region of the document.
package com.microblink.entities.recognizers.templating;

import androidx.annotation.NonNull;

import com.microblink.entities.processors.Processor;
import com.microblink.entities.recognizers.templating.dewarpPolicies.DewarpPolicy;
import com.microblink.geometry.Rectangle;

/**
 * Ignores the dewarp policy, unlike the engine's group, which applies it.
 */
public class ProcessorGroup {
    private final Rectangle mLocation;
    private final Processor[] mProcessors;

    public ProcessorGroup(@NonNull Rectangle location, @NonNull DewarpPolicy dewarpPolicy, @NonNull Processor... processors) {
        mLocation = location;
        mProcessors = processors;
    }

    @NonNull
    public Rectangle getLocation() {
        return mLocation;
    }

    @NonNull
    public Processor[] getProcessors() {
        return mProcessors;
    }
}
