/*
 * Keeps an active flag and tints the view from it; every setActive calls refresh, which sets the
 * colour filter. Alone, a click flips the flag and shows the matching toast. Once IPToggleGroup
 * has set group, a click goes to the group instead, which calls setActive on each member and shows
 * no toast. The constructor calls refresh so the starting tint matches active.
 */
package com.valrerix.engine.Activities.Editor.Utils.InPanelButton;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrerix.engine.R;

/**
 * An icon in a panel that toggles on each click, drawn full (on) or faded (off). The optional
 * texts are shown as a toast when it turns on or off. Inside an IPToggleGroup the group decides.
 */
public class IPToggleButton {
    private final ImageView imageView;
    private final Context context;
    private boolean active;
    private String onText, offText;
    /**
     * Package-private so IPToggleGroup can set it; it stays null while the button stands alone.
     */
    IPToggleGroup group;

    public IPToggleButton(ImageView imageView, Context context) {
        this(false, imageView, context, null, null);
    }

    public IPToggleButton(ImageView imageView, Context context, String onText, String offText) {
        this(false, imageView, context, onText, offText);
    }

    public IPToggleButton(boolean active, ImageView imageView, Context context, String onText, String offText) {
        this.active = active;
        this.imageView = imageView;
        this.context = context;
        this.onText = onText;
        this.offText = offText;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (group != null) {
                        group.select(IPToggleButton.this);
                    } else {
                        // The flag flips before it is read, so the toast shows the new state:
                        // turning on shows onText.
                        setActive(!IPToggleButton.this.active);
                        String text = IPToggleButton.this.active ? IPToggleButton.this.onText : IPToggleButton.this.offText;
                        if (text != null) Toast.makeText(IPToggleButton.this.context, text, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Without this call the icon would keep its layout tint until the first click.
        refresh();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        refresh();
    }

    private void refresh() {
        if (imageView == null) return;
        // Primary colour when on, high-text colour when off.
        imageView.setColorFilter(context.getResources().getColor(active ? R.color.editor3d_v2_primary : R.color.editor3d_v2_high_text_color));
    }

    public void setVisible(boolean visible) {
        if (imageView != null) imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
