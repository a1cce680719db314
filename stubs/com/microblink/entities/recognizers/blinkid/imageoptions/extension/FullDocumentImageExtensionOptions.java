// Stand-in for the scanning engine's full document image extension option.
package com.microblink.entities.recognizers.blinkid.imageoptions.extension;

import androidx.annotation.NonNull;

public interface FullDocumentImageExtensionOptions {
    void setFullDocumentImageExtensionFactors(@NonNull ImageExtensionFactors fullDocumentImageExtensionFactors);

    @NonNull
    ImageExtensionFactors getFullDocumentImageExtensionFactors();
}
