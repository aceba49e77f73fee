/*
 * Shows the UIAnchor held in an inspector entry's Variable as four Side controls and keeps them in
 * step with it. draw reads the anchor through the entry's callback and builds one Side per edge
 * from views in the given layout. It fills them once, then starts a Handler loop that fills them
 * again after a random delay between the configured minimum and maximum inspector refresh rates.
 * The loop stops when the entry is garbage, when no GameObject is selected, or when reading that
 * state throws.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.engine.R;

public class Anchor {
    /**
     * Set on each draw call and read by refreshValues, so refreshValues only works after draw has
     * assigned them.
     */
    private Side top, bottom, left, right;

    /**
     * Returns early when the view is null, or when the entry, its callback, the Variable or its
     * uiAnchor is missing.
     */
    public void draw(InsEntry entry, final View v, final Context context) {
        if (v == null) {
            return;
        }

        final UIAnchor uiAnchor;

        if (entry != null && entry.insEntryCallBack != null) {
            Variable variable = entry.insEntryCallBack.get();
            uiAnchor = variable != null ? variable.uiAnchor : null;
        } else {
            uiAnchor = null;
        }

        if (uiAnchor == null) {
            return;
        }

        // Each Side gets its edge's row layout, plus button, margin field, remove button and type
        // icon; all four share one UIAnchor and one Context.
        top = new Side((LinearLayout) v.findViewById(R.id.topLayout), (ImageView) v.findViewById(R.id.topPlus), (TextInputEditText) v.findViewById(R.id.top_edittext), (ImageView) v.findViewById(R.id.top_remove), (ImageView) v.findViewById(R.id.topType), uiAnchor, context);
        bottom = new Side((LinearLayout) v.findViewById(R.id.bottomLayout), (ImageView) v.findViewById(R.id.bottomPlus), (TextInputEditText) v.findViewById(R.id.bottom_edittext), (ImageView) v.findViewById(R.id.bottom_remove), (ImageView) v.findViewById(R.id.bottomType), uiAnchor, context);
        right = new Side((LinearLayout) v.findViewById(R.id.rightLayout), (ImageView) v.findViewById(R.id.rightPlus), (TextInputEditText) v.findViewById(R.id.right_edittext), (ImageView) v.findViewById(R.id.right_remove), (ImageView) v.findViewById(R.id.rightType), uiAnchor, context);
        left = new Side((LinearLayout) v.findViewById(R.id.leftLayout), (ImageView) v.findViewById(R.id.leftPlus), (TextInputEditText) v.findViewById(R.id.left_edittext), (ImageView) v.findViewById(R.id.left_remove), (ImageView) v.findViewById(R.id.leftType), uiAnchor, context);

        refreshValues(uiAnchor, entry);

        // The no-argument Handler binds to the calling thread's Looper, so draw must run on a
        // thread that has one, and every refresh runs on that thread.
        final Handler handler = new Handler();
        final UIAnchor finaluiAnchor = uiAnchor;

        // The first refresh runs inspectorRefreshRateMin milliseconds after draw (with a minimum
        // of 200, that is 200 ms), and each later one reposts itself with a RandomF.Range delay
        // over the minimum and maximum.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("Handler repeat", Anchor.this.getClass().getName() + " l:90");
                // A garbage entry ends the loop without reposting, so the Side views are no longer
                // touched.
                if (entry.isGarbage()) return;
                refreshValues(finaluiAnchor, entry);

                // The loop goes on only while a GameObject is selected; an exception is printed,
                // and since nothing is reposted the loop ends.
                try {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        handler.postDelayed(this, RandomF.Range(Core.settingsController.editor.inspectorRefreshRateMin, Core.settingsController.editor.inspectorRefreshRateMax));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Core.settingsController.editor.inspectorRefreshRateMin);
    }

    /**
     * Runs the same steps for each edge. A null edge gets a new AnchorSide with the opposite
     * Direction (top gets bottom, left gets right), which writes into the stored anchor. An
     * ignored edge collapses to its plus button. Any other type shows the row, the margin and the
     * type icon.
     */
    private void refreshValues(UIAnchor uiAnchor, InsEntry entry) {
        if (uiAnchor.top == null) uiAnchor.top = new AnchorSide(AnchorSide.Direction.bottom);
        if (uiAnchor.top.anchoredType == AnchorSide.AnchoredType.ignore) {
            top.setIgnored(uiAnchor.top);
        } else {
            top.setActive();
            // enableMargin does nothing while its field has focus, so these periodic calls do not
            // overwrite text the user is typing.
            top.enableMargin(uiAnchor.top);
            top.enableType(entry, uiAnchor.top);
        }

        if (uiAnchor.bottom == null) uiAnchor.bottom = new AnchorSide(AnchorSide.Direction.top);
        if (uiAnchor.bottom.anchoredType == AnchorSide.AnchoredType.ignore) {
            bottom.setIgnored(uiAnchor.bottom);
        } else {
            bottom.setActive();
            bottom.enableMargin(uiAnchor.bottom);
            bottom.enableType(entry, uiAnchor.bottom);
        }

        if (uiAnchor.left == null) uiAnchor.left = new AnchorSide(AnchorSide.Direction.right);
        if (uiAnchor.left.anchoredType == AnchorSide.AnchoredType.ignore) {
            left.setIgnored(uiAnchor.left);
        } else {
            left.setActive();
            left.enableMargin(uiAnchor.left);
            left.enableType(entry, uiAnchor.left);
        }

        if (uiAnchor.right == null) uiAnchor.right = new AnchorSide(AnchorSide.Direction.left);
        if (uiAnchor.right.anchoredType == AnchorSide.AnchoredType.ignore) {
            right.setIgnored(uiAnchor.right);
        } else {
            right.setActive();
            right.enableMargin(uiAnchor.right);
            right.enableType(entry, uiAnchor.right);
        }
    }
}
