/*
 * Builds a column of four text lines when the panel attaches and keeps them in fields that refresh
 * rewrites. refresh runs once from onAttach and later through visibleOncePerSecond, which posts it
 * to the activity's UI thread because only that thread may change the views. Until onAttach has
 * created the views, refresh returns at once. Object counts walk the loaded world's tree
 * recursively through count.
 */
package com.valrerix.engine.Activities.Editor.Panels.Profiler;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.R;

import java.util.List;

/**
 * The profiler's statistics: frame rate and frame time, the objects of the loaded world (roots
 * and all) and the memory the program uses, refreshed once per second while visible.
 */
public class StatisticProfiler extends EditorPanel {

    private TextView fps, frameTime, objects, memory;

    public StatisticProfiler() {
        super(null, "Statistics");
    }

    @Override
    public View onAttach() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 8 dp converted to pixels; at a density of 2.0 this is 16 px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        fps = line(layout);
        frameTime = line(layout);
        objects = line(layout);
        memory = line(layout);
        // Fills the lines straight away, so they are not blank until the first periodic call.
        refresh();
        return layout;
    }

    private TextView line(LinearLayout layout) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.editor3d_v2_high_text_color));
        layout.addView(textView);
        return textView;
    }

    @Override
    public void visibleOncePerSecond() {
        // When there is no activity, the update is skipped.
        if (activity != null) activity.runOnUiThread(this::refresh);
    }

    private void refresh() {
        if (fps == null) return;
        float delta = Time.getUnscaledDeltaTime();
        // Frame rate is 1/delta truncated: a delta of 0.016 s gives 62.5, shown as 62. A zero or
        // negative delta shows 0 and avoids dividing by zero.
        fps.setText("FPS: " + (delta > 0 ? (int) (1f / delta) : 0));
        frameTime.setText(String.format("Frame time: %.1f ms", delta * 1000f));

        int roots = 0, all = 0;
        World world = WorldController.loadedWorld;
        if (world != null) {
            List<GameObject> list = world.getObjects();
            // roots is the size of the top-level list; all adds every descendant through count.
            roots = list.size();
            all = count(list);
        }
        objects.setText("Objects: " + all + " (" + roots + " at the root)");

        Runtime runtime = Runtime.getRuntime();
        // Used memory is total minus free, divided down to whole megabytes, so 150.9 MB shows as
        // 150.
        long usedMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
        memory.setText("Memory: " + usedMb + " / " + runtime.maxMemory() / (1024 * 1024) + " MB");
    }

    /**
     * Each non-null object counts 1 plus its subtree. A root with two children, one of which has a
     * child, gives 4. A null list or null entry adds 0.
     */
    private static int count(List<GameObject> list) {
        int n = 0;
        if (list == null) return 0;
        for (int i = 0; i < list.size(); i++) {
            GameObject object = list.get(i);
            if (object == null) continue;
            n += 1 + count(object.getChildren());
        }
        return n;
    }

    @Override
    public EditorPanel copy() {
        // The copy has no views until its own onAttach builds them.
        return new StatisticProfiler();
    }
}
