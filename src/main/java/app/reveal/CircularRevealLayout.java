/*
 * Coordinator layout that hands its circular reveal state and its drawing to a helper built with
 * this view. draw and isOpaque go through the helper. drawSuper and isOpaqueSuper expose the base
 * layout's own drawing and opacity so the helper can reach them. Reveal info, overlay drawable and
 * scrim colour are all stored in and read from the helper.
 */
package app.reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.circularreveal.CircularRevealHelper;
import app.circularreveal.CircularRevealView;

public class CircularRevealLayout extends CoordinatorLayout implements CircularRevealView {

    /**
     * Field initialisers run only after the superclass constructor returns, so this is null during
     * that constructor.
     */
    public final CircularRevealHelper helper = new CircularRevealHelper(this);

    public CircularRevealLayout(Context context) {
        // Passes a null attribute set to the two-argument constructor.
        this(context, null);
    }

    @Override
    public void startReveal() {
        helper.startReveal();
    }

    @Override
    public void cancelReveal() {
        helper.cancelReveal();
    }

    @Override
    public void drawSuper(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // The null check covers calls made while the superclass constructor is still running,
        // before the helper exists; the base drawing is used then.
        if (helper != null) {
            helper.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean isOpaqueSuper() {
        return super.isOpaque();
    }

    @Override
    @Nullable
    public Drawable getCircularRevealOverlayDrawable() {
        return helper.getOverlayDrawable();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return helper.getScrimColor();
    }

    @Nullable
    @Override
    public CircularRevealView.CircularRevealInfo getRevealInfo() {
        return helper.getRevealInfo();
    }

    @Override
    public boolean isOpaque() {
        // Same fallback as draw for the window before the helper is assigned.
        return helper != null
                ? helper.isOpaque()
                : super.isOpaque();
    }

    @Override
    public void setCircularRevealOverlayDrawable(@Nullable Drawable drawable) {
        helper.setOverlayDrawable(drawable);
    }

    @Override
    public void setCircularRevealScrimColor(@ColorInt int color) {
        helper.setScrimColor(color);
    }

    @Override
    public void setRevealInfo(@Nullable CircularRevealView.CircularRevealInfo revealInfo) {
        helper.setRevealInfo(revealInfo);
    }

    public CircularRevealLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

}
