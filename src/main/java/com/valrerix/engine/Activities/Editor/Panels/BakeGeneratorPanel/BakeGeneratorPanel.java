/*
 * Builds a floating panel with two buttons above a tree of the loaded world's objects. The tree
 * gets its rows from listRoot and listChildren, and both go through elements. elements wraps each
 * kept object in an ObjectDisplay, adds it to displays and returns a row for it. listRoot clears
 * displays first, so the list holds only the displays of rows listed since the root was last
 * listed. Select all and Bake work on that shared list and nothing else.
 */
package com.valrerix.engine.Activities.Editor.Panels.BakeGeneratorPanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeInterface;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeListView;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses which objects of the open world go into the static batching bake: a tree of the
 * world's objects with a toggle each, and a button that applies the choice (a chosen object is
 * made static and its model renderers join the bake; the others' renderers leave it).
 */
public class BakeGeneratorPanel extends EditorPanel {

    /**
     * One entry per listed row, filled by elements and emptied by listRoot; the button handlers
     * read it.
     */
    private final List<ObjectDisplay> displays = new ArrayList<>();

    public BakeGeneratorPanel() {
        super(null, "Bake generator");
    }

    /**
     * Opens the panel floating over the editor.
     */
    public static void show(Context context) {
        PopupUtils.inflateFloatingPanel(new BakeGeneratorPanel(), 0.25f, 0.1f, 0.5f, 0.8f);
    }

    @Override
    public View onAttach() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button all = new Button(context);
        all.setText("Select all");
        Button bake = new Button(context);
        bake.setText("Bake");
        buttons.addView(all);
        buttons.addView(bake);
        layout.addView(buttons);

        RecyclerView recyclerView = new RecyclerView(context);
        // A height of 0 with weight 1 makes the list take all the space left below the button row.
        layout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        final TreeListView tree = new TreeListView(activity, recyclerView, new TreeInterface() {
            @Override
            public List<TreeElement> listRoot() {
                displays.clear();
                // With no loaded world, elements gets null and the tree shows an empty list.
                List<GameObject> roots = WorldController.loadedWorld != null ? WorldController.loadedWorld.getObjects() : null;
                return elements(roots);
            }

            @Override
            public List<TreeElement> listChildren(TreeElement parent) {
                // getGameObject returns the row's ObjectDisplay, not a GameObject, and a null
                // display gives the row no children.
                ObjectDisplay display = ((ObjectElement) parent).getGameObject();
                return display != null ? elements(display.gameObject.getChildren()) : null;
            }

            @Override
            public void onOpenCloseElement(TreeElement element, boolean nowIsOpen) {
            }

            @Override
            public void onSelected(TreeElement current) {
            }

            @Override
            public void onLongClick(TreeElement current, View fromView) {
            }

            @Override
            public void afterDraw() {
            }
        });

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every recorded display without rebuilding rows, so the adapter is notified
                // to redraw the toggles.
                for (ObjectDisplay display : displays) display.selected = true;
                tree.getAdapter().notifyDataSetChanged();
            }
        });
        bake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = 0;
                for (ObjectDisplay display : displays) {
                    // Objects that became garbage after their rows were built are skipped and are
                    // not counted.
                    if (!ObjectUtils.notGarbage(display.gameObject)) continue;
                    display.apply();
                    // The count includes only chosen objects with a model renderer, so three
                    // chosen objects of which one has a renderer report 1.
                    if (display.selected && display.hasModelRenderer()) count++;
                }
                Toast.makeText(context, count + " objects will be baked", Toast.LENGTH_SHORT).show();
            }
        });
        return layout;
    }

    /**
     * Rows for the objects of the list (editor objects left out), each keeping its display.
     */
    private List<TreeElement> elements(List<GameObject> objects) {
        List<TreeElement> list = new ArrayList<>();
        // A null list gives an empty, non-null result, so the tree always gets a list back.
        if (objects == null) return list;
        for (int i = 0; i < objects.size(); i++) {
            GameObject object = objects.get(i);
            // Editor and garbage objects get no row and no display, so their children are never
            // listed here either.
            if (!ObjectUtils.notGarbage(object) || object.isEditor()) continue;
            ObjectDisplay display = new ObjectDisplay(object);
            displays.add(display);
            ObjectElement element = new ObjectElement(display);
            element.setHaveChildren(!object.getChildren().isEmpty());
            list.add(element);
        }
        return list;
    }

    @Override
    public EditorPanel copy() {
        return new BakeGeneratorPanel();
    }
}
