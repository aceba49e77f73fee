/*
 * Overlay variant that, on creation, logs an error, records finish reason 4 and closes the hosting
 * activity at once, so it never shows content.
 */
package ads.overlay;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import logging.AdLog;

public final class AdOverlayFinisher extends AdOverlay {

    public AdOverlayFinisher(Activity activity) {
        super(activity);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        AdLog.error("AdOverlayParcel is null or does not contain valid overlay type.");
        this.finishReason = 4;
        this.activity.finish();
    }

}
