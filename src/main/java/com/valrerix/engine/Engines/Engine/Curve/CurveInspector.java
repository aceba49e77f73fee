/*
 * Builds an inspector entry that inflates the curve layout, sets its title text and hands the
 * layout's graph view to an EmbedCurveDisplay bound to the entry's curve.
 */
package com.valrerix.engine.Engines.Engine.Curve;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.CustomViewCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.Curve.graphkit.EditGraphView;
import com.valrerix.engine.R;

public class CurveInspector {

    public static InsEntry inflate(String tittle, Curve curve, Context context) {
        return new InsEntry(new CustomViewCallbacks() {
            @Override
            public void onCreate(View toInflate, Context context, final InsEntry entry) {
                // Reads the curve from the entry rather than the parameter, so the display follows
                // whatever object the entry holds.
                final Curve c = ((Curve) entry.object);
                final EditGraphView curveView = toInflate.findViewById(R.id.curveView);

                ((TextView) toInflate.findViewById(R.id.tittle)).setText(tittle);

                new EmbedCurveDisplay(c, curveView);
            }
        }, R.layout.inspector_component_slcurve, curve);
    }

}
