/*
 * Wraps an ImageView already in the layout: the constructor attaches a click handler that passes
 * the stored context and the clicked view to an IPButtonListener. With a null view or listener no
 * handler is set, and with a null view setVisible does nothing.
 */
package com.valrerix.engine.Activities.Editor.Utils.InPanelButton;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Binds a click listener to an icon that is already in a panel's layout.
 */
public class IPButton {
    protected final ImageView imageView;
    protected final Context context;

    public IPButton(ImageView imageView, Context context, final IPButtonListener listener) {
        this.imageView = imageView;
        this.context = context;
        if (imageView != null && listener != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(IPButton.this.context, view);
                }
            });
        }
    }

    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden icon takes no room in the layout.
        if (imageView != null) imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
