/*
 * Stand-in for kyleduo's BlurPopupWindow (com.kyleduo:blurpopupwindow), which no registry serves.
 * Only the members the app calls. The popup is a full-screen layer added over the activity's
 * content: the tint colour behind the inflated content view, placed by the gravity. The real
 * library also blurs a scaled screenshot behind it; this stand-in does not blur.
 */
package com.kyleduo.blurpopupwindow.library;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurPopupWindow extends FrameLayout {

    public interface OnDismissListener {
        void onDismiss(BlurPopupWindow popupWindow);
    }

    private final Activity activity;
    private View contentView;
    private View anchorView;
    private int gravity = Gravity.CENTER;
    /**
     * In this stub, scaleRatio and blurRadius are only stored and nothing reads them, so they have
     * no effect on screen. In the library, they set how the screenshot behind the popup is scaled
     * and how strongly it is blurred.
     */
    private float scaleRatio;
    private float blurRadius;
    private OnDismissListener onDismissListener;
    private boolean showing;

    public BlurPopupWindow(Context context) {
        super(context);
        this.activity = (Activity) context;
        setClickable(true);
        // Touching outside the content closes the popup.
        setOnClickListener(v -> dismiss());
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View view) {
        if (contentView != null) removeView(contentView);
        contentView = view;
        if (view != null) {
            view.setClickable(true);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        if (contentView != null) {
            ((LayoutParams) contentView.getLayoutParams()).gravity = gravity;
            requestLayout();
        }
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setTintColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) return;
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        if (onDismissListener != null) onDismissListener.onDismiss(this);
    }

    public static class Builder<T extends BlurPopupWindow> {
        private final Context context;
        private int contentLayout;
        private View contentView;
        private int gravity = Gravity.CENTER;
        private float scaleRatio;
        private float blurRadius;
        private int tintColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder<T> setContentView(int layout) {
            this.contentLayout = layout;
            return this;
        }

        public Builder<T> setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder<T> setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder<T> setScaleRatio(float scaleRatio) {
            this.scaleRatio = scaleRatio;
            return this;
        }

        public Builder<T> setBlurRadius(float blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        public Builder<T> setTintColor(int tintColor) {
            this.tintColor = tintColor;
            return this;
        }

        @SuppressWarnings("unchecked")
        public T build() {
            BlurPopupWindow window = new BlurPopupWindow(context);
            window.setGravity(gravity);
            window.setScaleRatio(scaleRatio);
            window.setBlurRadius(blurRadius);
            window.setTintColor(tintColor);
            View view = contentView;
            if (view == null && contentLayout != 0) {
                view = LayoutInflater.from(context).inflate(contentLayout, window, false);
            }
            window.setContentView(view);
            return (T) window;
        }
    }
}
