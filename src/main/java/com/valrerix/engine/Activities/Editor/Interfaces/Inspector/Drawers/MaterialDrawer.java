/*
 * Shows the inspector entries of one material given at construction, adding each entry to the
 * middle container with a layout picked by its type. show calls work, which checks the material
 * and then passes through workTop and workMid to workMaterialEntries. clear undoes this by
 * destroying the cached entries and emptying the containers. The entry list is the only state kept
 * between calls, so a show that follows clear fetches the entries from the material again.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InspectorController;
import com.valrerix.engine.Engines.Engine.Material.Material;

import java.util.List;

/**
 * Inspector page that lists a material's entries in midContent; the top and bottom containers stay
 * empty.
 */
public class MaterialDrawer extends Drawer {

    /**
     * When something outside this class sets it, clearMid empties and notifies it before the
     * entries are destroyed.
     */
    public InspectorAdapter adapter;
    List<InsEntry> entries = null;

    private Material material;

    /**
     * In this form scrollContent is both midContent and bottomContent, so the entries and
     * clearBottom both act on that one container.
     */
    public MaterialDrawer(Material material, View scrollView, LinearLayout scrollContent, LinearLayout topContent, RecyclerView listView, Activity context, LayoutInflater layoutInflater) {
        super(scrollView, scrollContent, topContent, listView, context, layoutInflater);
        this.material = material;
    }

    public MaterialDrawer(Material material, LinearLayout topContent, LinearLayout midContent, LinearLayout bottomContent, RecyclerView listView, Activity context, LayoutInflater layoutInflater) {
        super(topContent, midContent, bottomContent, listView, context, layoutInflater);
        this.material = material;
    }

    @Override
    public void show() {
        super.show();
        work();
    }

    private void work() {
        // A null material only shows a toast, and nothing is drawn.
        if (material != null) {
            workTop();
        } else {
            Toast.makeText(context, "Failed to load material", Toast.LENGTH_SHORT).show();
        }
    }

    private void workTop() {
        workMid();
    }

    private void workMid() {
        workMaterialEntries();
    }

    private void workMaterialEntries() {
        // Entries are fetched when missing and reused until the drawer is cleared.
        if (entries == null) {
            entries = material.getInspectorEntries(context);
            System.out.println("AQUI");
        }

        // Each entry is appended to midContent in list order, and its type decides which
        // InspectorController helper inflates it.
        for (InsEntry squati : entries) {
            if (squati.type == InsEntry.Type.Vector) {
                InspectorController.inflateVectorEntry(midContent, layoutInflater, squati, 0, context);
            } else if (squati.type == InsEntry.Type.Component) {
                InspectorController.inflateComponentEntry(midContent, layoutInflater, squati, 0, context);
            } else {
                InspectorController.inflateEntry(midContent, layoutInflater, squati, 0, true, context);
            }
        }
    }

    private void componentBottom() {
    }

    private void clearMid() {
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        // Like the game settings page, this list is dropped after its entries are destroyed.
        if (entries != null) {
            for(InsEntry entry: entries){
                if(entry!=null)
                    entry.destroy();
            }
            entries = null;
        }

        // The views are removed only after the entries behind them are destroyed and the list is
        // reset.
        midContent.removeAllViews();
    }

    private void clearBottom() {
        bottomContent.removeAllViews();
    }

    @Override
    public void clear() {
        super.clear();
        // super.clear removes the views, but only clearMid destroys the entries.
        clearMid();
        // Emptying bottomContent again here does no harm when it is the same container as
        // midContent.
        clearBottom();
    }
}
