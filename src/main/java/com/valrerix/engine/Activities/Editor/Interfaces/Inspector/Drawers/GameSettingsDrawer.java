/*
 * Builds the game-settings inspector page: a two-tab strip (Cloud, Java) in the top area and,
 * below it, the settings entries of whichever tab is stored in the engine's game settings. show
 * builds the top area, and both the first build and every tab click go through workMid. workMid
 * destroys the previous tab's entries and views, then inflates the current tab's entries into
 * midContent. The chosen tab lives in the shared game settings object rather than in this drawer,
 * so a new drawer reopens on the last tab.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InspectorController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.ViewPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.ViewPagerItems;

import java.util.List;

public class GameSettingsDrawer extends Drawer {

    public InspectorAdapter adapter;
    /**
     * Tab values map to pager pages by order: Cloud is page 0 and Java is page 1, both when
     * restoring the selection and when handling clicks.
     */
    public enum Tab {Cloud, Java}
    /**
     * Entries of the tab now on screen; clearMid destroys and nulls them, so they are fetched
     * again from the settings after each rebuild.
     */
    List<InsEntry> cloudEntries = null;
    List<InsEntry> javaEntries = null;

    public GameSettingsDrawer(View scrollView, LinearLayout scrollContent, LinearLayout topContent, RecyclerView listView, Activity context, LayoutInflater layoutInflater) {
        super(scrollView, scrollContent, topContent, listView, context, layoutInflater);
    }

    public GameSettingsDrawer(LinearLayout topContent, LinearLayout midContent, LinearLayout bottomContent, RecyclerView listView, Activity context, LayoutInflater layoutInflater) {
        super(topContent, midContent, bottomContent, listView, context, layoutInflater);
    }

    @Override
    public void show() {
        super.show();
        work();
    }

    private void work() {
        workTop();
    }

    private void workTop() {
        // A fresh tab strip is added on each show, so a second show without a clear in between
        // would stack two strips in topContent.
        View v = layoutInflater.inflate(R.layout.inspector_gamesettings, null);
        topContent.addView(v);

        SmartTabLayout objecttabs = v.findViewById(R.id.objecttabs);
        // The pager is not placed in any layout here; it only backs the tab strip, and both pages
        // share one layout, so the settings rows are drawn in midContent instead.
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new ViewPagerItemAdapter(ViewPagerItems.with(context)
                .add("Cloud", R.layout.nse_comp_func_entries_right)
                .add("Java", R.layout.nse_comp_func_entries_right)
                .create()));
        objecttabs.setViewPager(pager);

        //Define a posição da Tab de acordo com o settings
        switch (Core.engine.getGameSettings(context).tab) {
            // Restores the saved tab: a stored Java selects page 1, while Cloud and the default
            // case select page 0.
            case Cloud:
                pager.setCurrentItem(0);
                break;
            case Java:
                pager.setCurrentItem(1);
                break;
            default:
                pager.setCurrentItem(0);
                break;
        }

        //Evento quando o usuário clica na tab
        objecttabs.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Stores the clicked tab in the shared game settings before rebuilding, because
                // workMid reads the tab from there; any position other than 0 or 1 keeps the
                // stored tab and rebuilds it.
                switch (position) {
                    case 0:
                        Core.engine.getGameSettings(context).tab = Tab.Cloud;
                        break;
                    case 1:
                        Core.engine.getGameSettings(context).tab = Tab.Java;
                        break;
                }
                workMid();
            }
        });
        // Fills the middle area for the restored tab right away, since no click happens on first
        // show.
        workMid();
    }

    private void workMid() {
        clearMid();
        clearBottom();
        switch (Core.engine.getGameSettings(context).tab) {
            case Cloud:
                workCloud();
                break;
            case Java:
                workJava();
                break;
            default:
                workCloud();
                break;
        }
    }

    private void workCloud() {
        // Coming through workMid this list is always null, so the entries are rebuilt from the
        // cloud settings on each tab switch.
        if (cloudEntries == null)
            cloudEntries = Core.engine.getGameSettings(context).getCloudSettings().getInspectorEntries(context);

        for (InsEntry squati : cloudEntries) {
            // Vector and Component entries have their own inflaters and every other type uses the
            // generic one; all rows are inflated with index 0.
            if (squati.type == InsEntry.Type.Vector) {
                InspectorController.inflateVectorEntry(midContent, layoutInflater, squati, 0, context);
            } else if (squati.type == InsEntry.Type.Component) {
                InspectorController.inflateComponentEntry(midContent, layoutInflater, squati, 0, context);
            } else {
                InspectorController.inflateEntry(midContent, layoutInflater, squati, 0, true, context);
            }
        }
    }

    private void workJava() {
        // Same flow as workCloud, reading the Java settings instead.
        if (javaEntries == null)
            javaEntries = Core.engine.getGameSettings(context).getJavaSettings().getInspectorEntries(context);

        for (InsEntry squati : javaEntries) {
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

        // Both lists are released whichever tab is shown: each non-null entry is destroyed before
        // the list is dropped, and then the views are removed.
        if(cloudEntries != null){
            for(InsEntry entry: cloudEntries){
                if(entry!=null)
                    entry.destroy();
            }
            cloudEntries = null;
        }

        if(javaEntries != null){
            for(InsEntry entry: javaEntries){
                if(entry!=null)
                    entry.destroy();
            }
            javaEntries = null;
        }

        midContent.removeAllViews();
    }

    private void clearBottom() {
        bottomContent.removeAllViews();
    }

    @Override
    public void clear() {
        // The base clear only removes views, so the cached entries are destroyed here as well.
        super.clear();
        clearMid();
        clearBottom();
    }
}
