/*
 * Overlay variant that adds nothing; everything is inherited from AdOverlay.
 */
package ads.overlay;

import android.app.Activity;

public final class AdOverlayPlain extends AdOverlay {

	public AdOverlayPlain(Activity activity) {
		super(activity);
	}
}
