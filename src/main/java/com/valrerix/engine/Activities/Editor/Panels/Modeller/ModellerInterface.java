/*
 * Builds the modeller toolbar out of an already inflated view. Each action button's click is
 * forwarded to one method of the supplied listeners. The toggle buttons only hold on/off state,
 * which other code reads through these public fields. Every field is null until onCreate runs, so
 * it must be called before anything reads them. The delete button does not call a listener
 * directly: it opens a floating menu whose entries delete vertices, delete faces, or remove
 * doubles. The three selection-mode toggles are combined into one group.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.Utils.PopupMenu.FloatingPopupMenu;
import com.valrerix.engine.Activities.Editor.Utils.InPanelButton.IPButton;
import com.valrerix.engine.Activities.Editor.Utils.InPanelButton.IPButtonListener;
import com.valrerix.engine.Activities.Editor.Utils.InPanelButton.IPToggleButton;
import com.valrerix.engine.Activities.Editor.Utils.InPanelButton.IPToggleGroup;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.PopupMenu.MenuItem;
import com.valrerix.engine.Utils.PopupMenu.OnSelectedListener;

import java.util.LinkedList;
import java.util.List;

public class ModellerInterface {
    /**
     * Toggle states are read from outside; for example, the picking code checks
     * multiSelection.isActive() through ModellerToPanel.getInterface().
     */
    public IPToggleButton multiSelection, backfaceCulling, wireframe, singleVerticeMode, showVerticesPoint;
    /**
     * Holds the vertex, edge and face mode toggles created at the end of onCreate; the field has
     * the same name as its type.
     */
    public IPToggleGroup IPToggleGroup;
    public IPButton extrude, fillface, unselect, invertFaces, delete, save;

    public void onCreate(final View v, final Context context, final ModellerInterfaceListeners listeners) {
        // Each MLString is turned into a plain string here, so the button keeps the text chosen at
        // construction time.
        multiSelection = new IPToggleButton((ImageView) v.findViewById(R.id.multiselection), context, new MLString("Multi selection activated", "Multi seleção ativada.").toString(), new MLString("Multi selection disabled", "Muili seleção desativada.").toString());

        backfaceCulling = new IPToggleButton(true, (ImageView) v.findViewById(R.id.backfaceculling), context, new MLString("Backface culling disabled", "Renderização de face oculta ativada").toString(), new MLString("Backface culling activated", "Renderização de face oculta desativada").toString());
        wireframe = new IPToggleButton(true, (ImageView) v.findViewById(R.id.wireframe), context, new MLString("Wireframe activated", "Wireframe ativado").toString(), new MLString("Wireframe disabled", "Wireframe desativado").toString());
        singleVerticeMode = new IPToggleButton((ImageView) v.findViewById(R.id.singleverticemode), context, new MLString("Consider vertices in the same position as unique", "Considerar vertices na mesma posição como unicos").toString(), new MLString("Disregard vertices in the same position", "Desconsiderar vertices na mesma posição").toString());
        showVerticesPoint = new IPToggleButton(false, (ImageView) v.findViewById(R.id.points), context, new MLString("Points activated", "Pontos ativado").toString(), new MLString("Points disabled", "Pontos desativado").toString());

        // Each listener callback uses the captured listeners object, so onCreate needs a non-null
        // one or every click would throw.
        extrude = new IPButton((ImageView) v.findViewById(R.id.extrude), context, new IPButtonListener() {
            @Override
            public void onClick(Context context, View view) {
                listeners.extrude();
            }
        });
        fillface = new IPButton((ImageView) v.findViewById(R.id.fillface), context, new IPButtonListener() {
            @Override
            public void onClick(Context context, View view) {
                listeners.fillface();
            }
        });
        unselect = new IPButton((ImageView) v.findViewById(R.id.unselect), context, new IPButtonListener() {
            @Override
            public void onClick(Context context, View view) {
                listeners.unselect();
            }
        });
        invertFaces = new IPButton((ImageView) v.findViewById(R.id.invertfaces), context, new IPButtonListener() {
            @Override
            public void onClick(Context context, View view) {
                listeners.invertFaces();
            }
        });
        // A new menu list is built on each click, so the menu entries are never shared between two
        // popups.
        delete = new IPButton((ImageView) v.findViewById(R.id.delete), context, new IPButtonListener() {
            @Override
            public void onClick(Context context, View view) {
                List<MenuItem> items = new LinkedList<>();

                items.add(new MenuItem("Vertices", new OnSelectedListener() {
                    @Override
                    public void onSelected() {
                        listeners.deleteVertices();
                    }
                }));
                items.add(new MenuItem("Faces", new OnSelectedListener() {
                    @Override
                    public void onSelected() {
                        listeners.deleteFaces();
                    }
                }));

                // A title row showing "---" acts as a divider between the two delete entries and
                // "Remove doubles".
                items.add(new MenuItem(MenuItem.Type.Tittle, "---"));

                items.add(new MenuItem("Remove doubles", new OnSelectedListener() {
                    @Override
                    public void onSelected() {
                        listeners.removeDoubles();
                    }
                }));

                // The menu is anchored to the root view passed to onCreate, not to the clicked
                // button view.
                FloatingPopupMenu.show(v, PopupUtils.AnchorSide.Right, items, context);
            }
        });
        // The save button is bound to the view with id apply.
        save = new IPButton((ImageView) v.findViewById(R.id.apply), context, new IPButtonListener() {
            @Override
            public void onClick(Context context, View view) {
                listeners.save();
            }
        });

        // The three mode toggles are locals, so they can only be reached later through the group.
        IPToggleButton verticeSelection = new IPToggleButton((ImageView) v.findViewById(R.id.verticemode), context);
        IPToggleButton edgeSelection = new IPToggleButton((ImageView) v.findViewById(R.id.edgemode), context);
        // Edge and face modes are hidden, so vertex mode is the only selection mode shown.
        edgeSelection.setVisible(false);
        IPToggleButton faceSelection = new IPToggleButton((ImageView) v.findViewById(R.id.facemode), context);
        faceSelection.setVisible(false);

        IPToggleGroup = new IPToggleGroup(verticeSelection, edgeSelection, faceSelection);
    }

}
