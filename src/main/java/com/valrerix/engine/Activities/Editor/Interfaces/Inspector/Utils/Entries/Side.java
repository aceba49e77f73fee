/*
 * Controls one edge of a UIAnchor: a row layout holding a margin field, a remove button and a type
 * icon, plus a separate plus button shown while the edge is ignored. On every refresh, Anchor
 * calls setIgnored, or setActive followed by enableMargin and enableType. These reinstall
 * listeners that change the given AnchorSide in place. Changes made with the type icon, the remove
 * button or the plus button then ask the shared UIAnchor to update its width sizer for left and
 * right edges, or its height sizer for top and bottom.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Fixed;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Relative;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

class Side {
    ImageView plus, remove, type;
    LinearLayout layout;
    TextInputEditText margin;
    /**
     * True while the margin field has focus; enableMargin then returns at once and leaves both
     * text and listeners as they are.
     */
    boolean isEditing = false;
    /**
     * Shared with the other three Sides of the same Anchor; only its updateWidthSizer and
     * updateHeightSizer are called here.
     */
    UIAnchor uiAnchor;
    Context context;

    /**
     * The views are stored without null checks, and later methods dereference them, so the layout
     * must contain every id that Anchor looks up.
     */
    public Side(LinearLayout layout, ImageView plus, TextInputEditText margin, ImageView remove, ImageView type, UIAnchor uiAnchor,
                Context context
    ) {
        this.layout = layout;
        this.plus = plus;
        this.remove = remove;
        this.margin = margin;
        this.type = type;
        this.uiAnchor = uiAnchor;
        this.context = context;
    }

    public void disableType() {
        type.setVisibility(View.GONE);
    }

    /**
     * Without a Context no drawable can be loaded, so the icon is left as it is.
     */
    public void enableType(InsEntry entry, final AnchorSide side) {
        if (context == null) return;
        type.setVisibility(View.VISIBLE);

        // A click switches only between fixed and relative; a wrap side keeps its type, although
        // the sizer update below still runs.
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setRelative and setFixed create a value only when none exists, so an earlier
                // percent or margin survives switching back and forth.
                if (isFixed(side)) {
                    type.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.anchor_horizontal_relative));
                    setRelative(side);
                } else if (isRelative(side)) {
                        type.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.anchor_horizontal_fixed));
                        setFixed(side);
                }

                // Left and right edges affect width and top and bottom edges affect height, so
                // only the matching sizer is updated.
                if (side.direction == AnchorSide.Direction.left || side.direction == AnchorSide.Direction.right) {
                    uiAnchor.updateWidthSizer();
                } else if (side.direction == AnchorSide.Direction.top || side.direction == AnchorSide.Direction.bottom) {
                    uiAnchor.updateHeightSizer();
                }
            }
        });

        // An ignored side matches none of these branches and keeps whatever drawable it had.
        if (isFixed(side)) {
            type.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.anchor_horizontal_fixed));
        } else if (isWrap(side)) {
            type.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.anchor_horizontal_wrapcontent));
        } else if (isRelative(side)) {
            type.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.anchor_horizontal_relative));
        }
    }

    private boolean isFixed(AnchorSide side) {
        return side != null && side.anchoredType == AnchorSide.AnchoredType.fixed;
    }

    private void setFixed(AnchorSide side) {
        if (side == null) return;

        side.anchoredType = AnchorSide.AnchoredType.fixed;
        if (side.fixed == null) {
            // A side made fixed here starts at a margin of 50, while enableMargin uses 10 when it
            // finds a fixed side with no value.
            side.fixed = new Fixed(50.0F);
        }
    }

    private boolean isWrap(AnchorSide side) {
        return side != null && side.anchoredType == AnchorSide.AnchoredType.wrap;
    }

    private boolean isRelative(AnchorSide side) {
        return side != null && side.anchoredType == AnchorSide.AnchoredType.relative;
    }

    private void setRelative(AnchorSide side) {
        if (side == null) return;

        side.anchoredType = AnchorSide.AnchoredType.relative;
        if (side.relative == null) {
            side.relative = new Relative(10.0F);
        }
    }

    @SuppressLint("SetTextI18n")
    public void enableMargin(final AnchorSide side) {
        if (isEditing) return;
        // Shows the value cut to an int, so a percent of 12.7 shows as 12; a missing value is
        // created at 10, but the text is not updated on that pass.
        if (isRelative(side)) {
            if (side.relative != null) {
                margin.setText("" + (int) side.relative.percent);
            } else {
                side.relative = new Relative(10.0F);
            }
        } else if (isFixed(side)) {
            if (side.fixed != null) {
                margin.setText("" + (int) side.fixed.margin);
            } else {
                side.fixed = new Fixed(10.0F);
            }
        }

        // Commits on the search or done action, or on an Enter key-down without Shift, writing to
        // whichever type the side has at that moment. Returning false lets the default handling of
        // the action run too.
        margin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (
                        (actionId == EditorInfo.IME_ACTION_SEARCH ||
                                actionId == EditorInfo.IME_ACTION_DONE ||
                                (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        && (event == null || !event.isShiftPressed())
                ) {
                    if (isRelative(side)) {
                        if (side.relative != null) {
                            side.relative.percent = Mathf.StringToInt(textView.getText().toString());
                        } else {
                            side.relative = new Relative(Mathf.StringToInt(textView.getText().toString()));
                        }
                    } else if (isFixed(side)) {
                        if (side.fixed != null) {
                            side.fixed.margin = Mathf.StringToInt(textView.getText().toString());
                        } else {
                            side.fixed = new Fixed(Mathf.StringToInt(textView.getText().toString()));
                        }
                    }
                }

                return false;
            }
        });

        // Focus alone drives isEditing; after focus is lost, the next refresh rewrites the text,
        // and any input not committed with the action is lost.
        margin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isEditing = hasFocus;
            }
        });

        // Sets the side to ignore and collapses it at once instead of waiting for the next
        // refresh; its relative and fixed values are kept.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                side.anchoredType = AnchorSide.AnchoredType.ignore;
                setIgnored(side);

                if (side.direction == AnchorSide.Direction.left || side.direction == AnchorSide.Direction.right) {
                    uiAnchor.updateWidthSizer();
                } else if (side.direction == AnchorSide.Direction.top || side.direction == AnchorSide.Direction.bottom) {
                    uiAnchor.updateHeightSizer();
                }
            }
        });
    }

    /**
     * Hides the row and the type icon. The plus handler brings the side back as relative with its
     * percent reset to 10, even when an earlier value was kept.
     */
    public void setIgnored(final AnchorSide side) {
        layout.setVisibility(View.GONE);
        plus.setVisibility(View.VISIBLE);

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                side.anchoredType = AnchorSide.AnchoredType.relative;
                if (side.relative != null) {
                    side.relative.percent = 10;
                } else {
                    side.relative = new Relative(10.0F);
                }

                // Only visibility changes here; the margin text and type icon are filled in on
                // Anchor's next enableMargin and enableType pass.
                setActive();

                if (side.direction == AnchorSide.Direction.left || side.direction == AnchorSide.Direction.right) {
                    uiAnchor.updateWidthSizer();
                } else if (side.direction == AnchorSide.Direction.top || side.direction == AnchorSide.Direction.bottom) {
                    uiAnchor.updateHeightSizer();
                }
            }
        });

        disableType();
    }

    /**
     * Leaves the type icon's visibility to enableType, because setIgnored hides it through
     * disableType.
     */
    public void setActive() {
        layout.setVisibility(View.VISIBLE);
        plus.setVisibility(View.GONE);
    }
}
