/*
 * Binds five alignment buttons in an inspector row to the alignment of a UIText taken from the
 * entry's callback variable. draw resolves the UIText, looks up the five image views, tints them
 * once for the current alignment, then gives each button a click listener that sets one alignment
 * and tints again. setColors tints the button matching each of the five handled alignments with
 * the primary color and the other four with the interface text color, so the highlight marks the
 * current choice. draw has to run first, because it stores the context and the views that
 * setColors reads.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

public class TextAlignment {

    /**
     * Kept between draw calls: if the entry, its callback or its variable is null, the UIText from
     * an earlier draw stays in use.
     */
    private UIText uiText;
    /**
     * Saved by draw so setColors can resolve color resources later from the click listeners.
     */
    private Context context;
    private ImageView left, leftv, center, right, rightv;

    /**
     * Does nothing when the view is null. It stops before the view lookups when no UIText has ever
     * been found, so no listeners are attached in that case.
     */
    public void draw(InsEntry insEntry, View view, Context context) {
        if (view == null) return;
        this.context = context;
        if (insEntry != null)
            if (insEntry.insEntryCallBack != null) {
                Variable variable = insEntry.insEntryCallBack.get();
                if (variable != null) {
                    this.uiText = variable.uiText;
                }
            }

        if (uiText == null) return;

        // The ids name the five positions: view start, text start, center, text end and view end,
        // matching the alignment each listener sets below.
        leftv = view.findViewById(R.id.leftv);
        left = view.findViewById(R.id.left);
        center = view.findViewById(R.id.center);
        right = view.findViewById(R.id.right);
        rightv = view.findViewById(R.id.rightv);

        // Initial tint, so the stored alignment is highlighted before any click.
        setColors(uiText.getAlignment());

        // Each listener writes the alignment and then reads it back through getAlignment, so the
        // highlight shows what UIText reports after the set, not just the button pressed.
        leftv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiText.setAlignment(UIText.Alignment.StartOfTheView);
                setColors(uiText.getAlignment());
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiText.setAlignment(UIText.Alignment.StartOfTheText);
                setColors(uiText.getAlignment());
            }
        });

        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiText.setAlignment(UIText.Alignment.Center);
                setColors(uiText.getAlignment());
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiText.setAlignment(UIText.Alignment.EndOfTheText);
                setColors(uiText.getAlignment());
            }
        });

        rightv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiText.setAlignment(UIText.Alignment.EndOfTheView);
                setColors(uiText.getAlignment());
            }
        });
    }

    /**
     * Every case sets all five buttons, so whatever highlight an earlier call left is replaced
     * rather than added to.
     */
    private void setColors(UIText.Alignment alignment) {
        switch (alignment) {
            // Example: StartOfTheView tints leftv with colorPrimary and left, center, right and
            // rightv with interface_text_color.
            case StartOfTheView:
                ImageUtils.setColorFilter(leftv, context, R.color.colorPrimary);
                ImageUtils.setColorFilter(left, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(center, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(right, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(rightv, context, R.color.interface_text_color);
                break;
            case StartOfTheText:
                ImageUtils.setColorFilter(leftv, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(left, context, R.color.colorPrimary);
                ImageUtils.setColorFilter(center, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(right, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(rightv, context, R.color.interface_text_color);
                break;
            case Center:
                ImageUtils.setColorFilter(leftv, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(left, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(center, context, R.color.colorPrimary);
                ImageUtils.setColorFilter(right, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(rightv, context, R.color.interface_text_color);
                break;
            case EndOfTheText:
                ImageUtils.setColorFilter(leftv, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(left, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(center, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(right, context, R.color.colorPrimary);
                ImageUtils.setColorFilter(rightv, context, R.color.interface_text_color);
                break;
            case EndOfTheView:
                ImageUtils.setColorFilter(leftv, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(left, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(center, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(right, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(rightv, context, R.color.colorPrimary);
                break;
        }
    }
}
