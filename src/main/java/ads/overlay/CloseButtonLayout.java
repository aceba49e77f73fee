/*
 * Frame layout that holds one centered image close button, sizes it from a CloseButtonConfig,
 * picks its icon from a string flag, and reports clicks on the button or the surrounding layout to
 * an optional OverlayCloseListener. When a flag-supplied duration is positive, the button fades in
 * from transparent on construction, and hiding it later cancels that fade. Flags are read through
 * AdFlags on each use.
 */
package ads.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import client.AdClient;
import client.AdFlags;

import com.google.android.gms.internal.ads.Fh;
import com.google.android.gms.internal.ads.ju;
import com.google.android.gms.internal.ads.qu;

import platform.PlatformVersion;

import res.R;

import runtime.AdsRuntime;

public final class CloseButtonLayout extends FrameLayout implements View.OnClickListener {

    /**
     * May be null, in which case onClick does nothing.
     */
    public final OverlayCloseListener listener;

    public final ImageButton closeButton;

    public CloseButtonLayout(
            Context context, CloseButtonConfig layoutConfig, @Nullable OverlayCloseListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(this);
        ImageButton imageButton = new ImageButton(context);
        this.closeButton = imageButton;
        // closeButton must already be assigned here, because applyCloseButtonIcon sets the icon on
        // that field.
        applyCloseButtonIcon();
        imageButton.setBackgroundColor(0);
        imageButton.setOnClickListener(this);
        AdClient.get();
        int left = ju.D(context, layoutConfig.paddingLeft);
        AdClient.get();
        int top = ju.D(context, 0);
        AdClient.get();
        int right = ju.D(context, layoutConfig.paddingRight);
        AdClient.get();
        int bottom = ju.D(context, layoutConfig.paddingBottom);
        imageButton.setPadding(left, top, right, bottom);
        imageButton.setContentDescription("Interstitial close button");
        AdClient.get();
        // The button's box adds padding to the icon size on each padded side; with size 32 and
        // left, right and bottom padding 4, the width passed to ju.D is 40 and the height is 36.
        // Top padding is always 0.
        int width = ju.D(context, layoutConfig.size + layoutConfig.paddingLeft + layoutConfig.paddingRight);
        AdClient.get();
        int height = ju.D(context, layoutConfig.size + layoutConfig.paddingBottom);
        // Gravity 17 is Gravity.CENTER, so the button sits centered in the layout.
        LayoutParams params = new LayoutParams(width, height, 17);
        addView(imageButton, params);

        long fadeInDuration = ((Long) AdFlags.getInstance().getValue(Fh.W0)).longValue();
        // A zero or negative duration skips the fade and leaves the button fully opaque.
        if(fadeInDuration <= 0) {
            return;
        }

        CloseButtonFadeListener listener2;

        // The fade listener is attached only when this flag is true; otherwise null is set on the
        // animator.
        if (((Boolean) AdFlags.getInstance().getValue(Fh.X0)).booleanValue()) {
            listener2 = new CloseButtonFadeListener(this);
        } else {
            listener2 = null;
        }

        // Starts fully transparent so the animation to alpha 1 plays over the flag's duration in
        // milliseconds.
        closeButton.setAlpha(0.0f);

        ViewPropertyAnimator propertyAnimator = closeButton
                .animate()
                .alpha(1.0f)
                .setDuration(fadeInDuration);

        propertyAnimator.setListener(listener2);

    }

    public static ImageButton getCloseButton(CloseButtonLayout layout) {
        return layout.closeButton;
    }

    public final void setCloseButtonHidden(boolean hidden) {
        // 8 is View.GONE, so a hidden button takes no layout space; when the fade flag is
        // positive, any running fade is also cancelled.
        if (hidden) {
            closeButton.setVisibility(8);

            if(((Long) AdFlags.getInstance().getValue(Fh.W0)).longValue() > 0) {
                closeButton.animate().cancel();
                closeButton.clearAnimation();
            }
        } else {
            closeButton.setVisibility(0);
        }
    }

    /**
     * Falls back to the platform dialog button icon before Jelly Bean, when the flag is empty or
     * "default", when AdsRuntime has no resources, when the value is neither "white" nor "black",
     * or when the resource lookup throws.
     */
    public final void applyCloseButtonIcon() {
        Drawable buttonImage;

        String buttonImageString = (String) AdFlags.getInstance().getValue(Fh.V0);

        if (!PlatformVersion.isAtLeastJellyBean() || TextUtils.isEmpty(buttonImageString) || "default".equals(buttonImageString)) {
            closeButton.setImageResource(android.R.drawable.btn_dialog);
            return;
        }

        Resources resources = AdsRuntime.getInstance().getResources();
        if (resources == null) {
            closeButton.setImageResource(android.R.drawable.btn_dialog);
            return;
        }

        buttonImage = null;
        try {
            if ("white".equals(buttonImageString)) {
                buttonImage = resources.getDrawable(R.drawable.close_white);
            } else if ("black".equals(buttonImageString)) {
                buttonImage = resources.getDrawable(R.drawable.close_black);
            }
        } catch (Resources.NotFoundException exc) {
            qu.b("Close button resource not found, falling back to default.");
        }

        if (buttonImage == null) {
            closeButton.setImageResource(android.R.drawable.btn_dialog);
        } else {
            closeButton.setImageDrawable(buttonImage);
            closeButton.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    @Override
    public final void onClick(View view) {
        OverlayCloseListener clickListener = listener;
        if (clickListener != null) {
            clickListener.onCloseClicked();
        }
    }

}
