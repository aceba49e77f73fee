/*
 * Builds a square icon button for a bar and keeps its rounded background in step with its state.
 * createView makes a 32dp ImageView, tracks the finger to set pressed, and routes taps to
 * onClicked, which hands them to the listener. Every change of pressed, colour or connector goes
 * through refreshBackground, which rebuilds a GradientDrawable from the current colour and the
 * connector's corner radii. Subclasses change the look through currentColor and the tap through
 * onClicked. Setters return the button for chaining.
 */
package com.valrerix.engine.Activities.Editor.InterfaceComponents;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.R;

/**
 * Icon button of a bar. The connector says which sides join the neighbouring buttons: joined sides
 * get square corners, free sides round ones.
 */
public class TBButton extends TBElement {
    protected int icon;
    protected TBButtonListener listener;
    protected Connector connector;
    protected Context context;
    /**
     * A colour resource id, not a colour value; refreshBackground resolves it through the
     * resources.
     */
    protected int defaultColor = R.color.editor3d_v2_semi_panel;
    protected ImageView imageView;
    /**
     * -1 means no pressed colour: while held down the background then keeps currentColor.
     */
    protected int clickedColor = -1;
    /**
     * Written only by the touch listener; refreshBackground reads it.
     */
    private boolean pressed = false;

    public TBButton(int icon, TBButtonListener listener, Connector connector, Context context) {
        this.icon = icon;
        this.listener = listener;
        this.connector = connector;
        this.context = context;
    }

    public TBButton(int icon, TBButtonListener listener, Context context) {
        this(icon, listener, Connector.Disconnected, context);
    }

    @Override
    protected View createView(LinearLayout parent, Context context, LayoutInflater layoutInflater) {
        // The drawing context replaces the one from the constructor, so later colour lookups and
        // the listener get this one.
        this.context = context;
        imageView = new ImageView(context);
        // 32dp in pixels: at density 2.0 that is 64, and the padding below is 64 / 5 = 12 on every
        // side.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        int pad = size / 5;
        imageView.setPadding(pad, pad, pad, pad);
        imageView.setImageResource(icon);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressed starts on ACTION_DOWN and lasts through moves; any other action, such as
                // UP or CANCEL, ends it. The background is rebuilt only when the state flips.
                boolean now = event.getActionMasked() == MotionEvent.ACTION_DOWN || (pressed && event.getActionMasked() == MotionEvent.ACTION_MOVE);
                if (now != pressed) {
                    pressed = now;
                    refreshBackground();
                }
                // Returning false leaves the event to the view, so its click listener still fires.
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(v);
            }
        });
        refreshBackground();
        return imageView;
    }

    protected void onClicked(View v) {
        // With no listener a tap changes nothing beyond the pressed colour.
        if (listener != null) listener.onClick(v, context, this);
    }

    protected int currentColor() {
        return defaultColor;
    }

    protected void refreshBackground() {
        // Before createView there is no view to paint; the values set until then are used when it
        // is built.
        if (imageView == null) return;
        GradientDrawable background = new GradientDrawable();
        background.setColor(context.getResources().getColor(pressed && clickedColor != -1 ? clickedColor : currentColor()));
        // 6dp corners, 12px at density 2.0, kept only on the sides the connector leaves free.
        background.setCornerRadii(connector.radii(6 * context.getResources().getDisplayMetrics().density));
        imageView.setBackground(background);
    }

    /**
     * The colour shown while the button is held down.
     */
    public TBButton setClickedColor(int clickedColor) {
        // Not repainted here: the colour is read at the next change of pressed.
        this.clickedColor = clickedColor;
        return this;
    }

    public boolean isInside(Touch touch) {
        // Uses a fresh Rect per call, unlike the controller's shared scratch rect.
        return isTouchInElement(touch, new Rect());
    }

    public TBButton setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        refreshBackground();
        return this;
    }

    public TBButton setConnector(Connector connector) {
        this.connector = connector;
        refreshBackground();
        return this;
    }

    public TBButton setWidth(int width) {
        // Stored for TBElement.draw, which applies it as the layout width at the next draw; -1
        // keeps the view's own size.
        this.width = width;
        return this;
    }

    public TBButton setHeight(int height) {
        this.height = height;
        return this;
    }

    public void setIcon(int icon) {
        this.icon = icon;
        // Before drawing only the field changes, and createView picks it up.
        if (imageView != null) imageView.setImageResource(icon);
    }

    public Connector getConnector() {
        return connector;
    }

    public enum Connector {
        Disconnected, Left, Middle, Right, Top, Bottom;

        /**
         * Corner radii in GradientDrawable order: top-left, top-right, bottom-right, bottom-left.
         */
        float[] radii(float r) {
            float tl = 0, tr = 0, br = 0, bl = 0;
            switch (this) {
                case Disconnected: tl = tr = br = bl = r; break;
                case Left: tl = bl = r; break;
                case Right: tr = br = r; break;
                case Top: tl = tr = r; break;
                case Bottom: bl = br = r; break;
                // Middle lands here: joined on both sides, it keeps all four corners square.
                default: break;
            }
            // Each corner takes two values, x and y radius, so Left with r = 12 gives
            // {12,12,0,0,0,0,12,12}.
            return new float[]{tl, tl, tr, tr, br, br, bl, bl};
        }
    }
}
