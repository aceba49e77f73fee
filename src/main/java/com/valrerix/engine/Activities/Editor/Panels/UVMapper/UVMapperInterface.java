/*
 * Binds the UV mapper toolbar images to toggle and push buttons and exposes them as public fields
 * for the panel to query. onCreate must run before any field is read, because every field stays
 * null until then. The unselect and save buttons forward their clicks to the supplied
 * UVMapperInterfaceListeners. The three mode buttons share one toggle group, with edge and face
 * mode hidden so only vertex mode is offered.
 */
package com.valrerix.engine.Activities.Editor.Panels.UVMapper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valrerix.engine.Activities.Editor.Utils.InPanelButton.IPButton;
import com.valrerix.engine.Activities.Editor.Utils.InPanelButton.IPButtonListener;
import com.valrerix.engine.Activities.Editor.Utils.InPanelButton.IPToggleButton;
import com.valrerix.engine.Activities.Editor.Utils.InPanelButton.IPToggleGroup;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

public class UVMapperInterface {

    public IPToggleButton multiSelection;
    public IPToggleButton wireframe;
    public IPToggleButton texture;
    public IPToggleButton singleVerticeMode;
    public IPButton unselect;
    public IPButton save;

    /**
     * Holds the vertex, edge and face mode buttons. The group is the only reference the class
     * keeps to them.
     */
    public IPToggleGroup MDToggleGroup; //MD = Mode Drivers


    public void onCreate(View view, Context context, UVMapperInterfaceListeners listeners) {
        // Each toggle gets two messages, the first for its on state and the second for its off
        // state. Each MLString pairs English and Portuguese text.
        multiSelection = new IPToggleButton((ImageView) view.findViewById(R.id.multiselection), context, new MLString(
                "Multi selection activated",
                "Multi seleção ativada."
        ).toString(), new MLString(
                "Multi selection disabled",
                "Muili seleção desativada."
        ).toString());

        wireframe = new IPToggleButton(true, (ImageView) view.findViewById(R.id.wireframe), context, new MLString(
                "Wireframe activated",
                "Wireframe ativado"
        ).toString(), new MLString(
                "Wireframe disabled",
                "Wireframe desativado"
        ).toString());

        singleVerticeMode = new IPToggleButton((ImageView) view.findViewById(R.id.singleverticemode), context, new MLString(
                "Consider vertices in the same position as unique",
                "Considerar vertices na mesma posição como unicos"
        ).toString(), new MLString(
                "Disregard vertices in the same position",
                "Desconsiderar vertices na mesma posição"
        ).toString());

        texture = new IPToggleButton(true, (ImageView) view.findViewById(R.id.texture), context, new MLString(
                "Enabled to render material texture",
                "Ativado a renderizar a textura do material"
        ).toString(), new MLString(
                "Disabled rendering material texture",
                "Desativado a renderizar a textura do material"
        ).toString());

        // The listeners passed to onCreate are called at click time, not while the buttons are
        // built.
        unselect = new IPButton((ImageView) view.findViewById(R.id.unselect), context, new IPButtonListener() {
            @Override
            public void onClick(Context context, View view) {
                listeners.unselect();
            }
        });


        save = new IPButton((ImageView) view.findViewById(R.id.apply), context, new IPButtonListener() {
            @Override
            public void onClick(Context context, View view) {
                listeners.save();
            }
        });


        //Mode Drivers:
        IPToggleButton vertex = new IPToggleButton((ImageView) view.findViewById(R.id.verticemode), context);

        IPToggleButton edge = new IPToggleButton((ImageView) view.findViewById(R.id.edgemode), context);
        // The edge and face buttons are still created and grouped but are hidden, leaving vertex
        // mode as the only visible choice.
        edge.setVisible(false);

        IPToggleButton faces = new IPToggleButton((ImageView) view.findViewById(R.id.facemode), context);
        faces.setVisible(false);


        MDToggleGroup = new IPToggleGroup(vertex, edge, faces);
    }

}
