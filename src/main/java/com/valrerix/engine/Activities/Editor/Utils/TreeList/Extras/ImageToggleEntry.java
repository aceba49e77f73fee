/*
 * The on/off state is held by the ToggleListener, not here. draw adds a square ImageView the
 * height of the row, and refresh reads isChecked each time to pick the image and tint. The setters
 * must run before draw, since draw and refresh read those fields, and any left unset are 0.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList.Extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An icon toggle: each click flips the listener's state, and the icon shows the on or off image
 * tinted with the on or off colour.
 */
public class ImageToggleEntry extends ExtraEntry {
    private final ToggleListener listener;
    private int onImage, offImage, onColor, offColor;
    private int padding;

    public ImageToggleEntry(ToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(LayoutInflater inflater, final Context context, LinearLayout parent, int height) {
        final ImageView image = new ImageView(context);
        // The padding is in dp and is converted to pixels; the int cast drops the fraction, so 3
        // dp at density 1.5 gives 4 px.
        int pad = (int) (padding * context.getResources().getDisplayMetrics().density);
        image.setPadding(pad, pad, pad, pad);
        refresh(image, context);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes the opposite of the current state, then refresh reads isChecked
                // again, so the icon shows whatever the listener holds after onChange.
                listener.onChange(!listener.isChecked());
                refresh(image, context);
            }
        });
        // Width and height are both the row height, so the icon is square.
        parent.addView(image, new LinearLayout.LayoutParams(height, height));
    }

    private void refresh(ImageView image, Context context) {
        boolean on = listener.isChecked();
        image.setImageResource(on ? onImage : offImage);
        image.setColorFilter(context.getResources().getColor(on ? onColor : offColor));
    }

    public void setOnImage(int onImage) {
        this.onImage = onImage;
    }

    public void setOffImage(int offImage) {
        this.offImage = offImage;
    }

    public void setOnColor(int onColor) {
        this.onColor = onColor;
    }

    public void setOffColor(int offColor) {
        this.offColor = offColor;
    }

    /**
     * In dp.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }
}
