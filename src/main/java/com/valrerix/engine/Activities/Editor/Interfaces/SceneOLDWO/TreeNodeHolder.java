/*
 * Builds one row of the hierarchy tree for a GameObject and keeps it current while it is on
 * screen. createNodeView inflates the row, fills in the name and icon, indents it by depth and
 * creates a polling Runnable that runs only while the row is attached to a window. Each poll
 * compares the object with the inspector's selected object to switch the text colour, re-reads the
 * name, then schedules itself again. The obj field set here is what SceneFragment reads to match
 * nodes and to handle clicks.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneOLDWO;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.R;
import com.unnamed.b.atv.model.TreeNode;

public class TreeNodeHolder extends TreeNode.BaseNodeViewHolder<GameObject> {

    /**
     * Null until createNodeView succeeds; SceneFragment compares it by reference.
     */
    public GameObject obj;
    private boolean isSelected = false;
    /**
     * Starts empty, so the first poll writes any name that differs.
     */
    private String lastName = "";
    /**
     * Depth from SceneFragment.calculateLevel; drives the left padding.
     */
    private int level;

    public TreeNodeHolder(Context context, int level) {
        super(context);
        this.level = level;
    }

    private ImageView iconV;
    private TextView tvValue;

    @Override
    public View createNodeView(TreeNode node, GameObject obj) {
        // Returning early for a missing context, object or transform leaves obj unset.
        if (context == null) {
            return null;
        }
        if (obj == null) {
            return null;
        }
        if (obj.transform == null) {
            return null;
        }

        final View view = LayoutInflater.from(context).inflate(R.layout.hierarchy_entry, null, false);


        tvValue = view.findViewById(R.id.textView2);
        iconV = view.findViewById(R.id.icon);

        tvValue.setText(obj.transform.name);

        this.obj = obj;

        if (iconV != null && context != null) {
            // A stacked-cubes icon for an object with at least one child, and a single cube for an
            // empty or null child list.
            if (obj.getChildren() != null) {
                if (!obj.getChildren().isEmpty()) {
                    iconV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cubes));
                } else {
                    iconV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cube));
                }
            } else {
                iconV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cube));
            }
        }

        ConstraintLayout temp = view.findViewById(R.id.content);

        // The indent is 4dp plus 16dp per level: at density 2.0, level 2 gives 8 + 64 = 72 px.
        temp.setPadding(dpToPx(4) + dpToPx(16) * level, 0, 0, 0);

        // Periodically syncs selection state and name with the game object
        Handler handler = new Handler();
        // Polls instead of receiving events, and always reschedules itself, so the loop ends only
        // when onViewDetachedFromWindow removes it.
        final Runnable poll = new Runnable() {
            public void run() {

                Log.e("Handler repeat", TreeNodeHolder.this.getClass().getName() + " l:70");

                if (TreeNodeHolder.this.obj != null) {
                    if (TreeNodeHolder.this.obj == Core.editor.inspectorConfig.selectedGameObject) {
                        TreeNodeHolder.this.setSelected();
                    } else {
                        TreeNodeHolder.this.setDesselected();
                    }

                    if (TreeNodeHolder.this.obj.transform != null) {
                        setName(TreeNodeHolder.this.obj.transform.name);
                    }

                    if (Core.worldController.loadedScene != null) {
                        int ObjCount = Core.worldController.loadedScene.ObjCount;
                    }

                } else {
                    TreeNodeHolder.this.setDesselected();
                }

                // The delay grows with frame time: base 350 and deltaTime 0.02 give 350 +
                // (int)(350 * 0.6) = 560 ms.
                handler.postDelayed(this, SceneConfig.running_update_milis + (int) ((float) SceneConfig.running_update_milis * (Time.getDeltaTime() * 30)));
            }
        };
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Clears any pending poll first, so a view attached again does not run two loops.
                handler.removeCallbacks(poll);
                handler.postDelayed(poll, SceneConfig.running_update_milis);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(poll);
            }
        });

        // isSelected starts false, so the first poll that finds this object selected switches on
        // the highlight.
        setUnselectedColor();

        return view;
    }

    private void setName(String name) {
        // Skips setText when the name has not changed.
        if (!this.lastName.equals(name)) {
            tvValue.setText(name);
            this.lastName = name;
        }
    }

    private void setSelected() {
        // Changes the colour only on a transition between states.
        if (!isSelected) {
            isSelected = true;

            if (tvValue != null) {
                tvValue.setTextColor(ContextCompat.getColor(context, R.color.hierarchy_container_tittle_selected));
            }
        }
    }

    private void setDesselected() {
        if (isSelected) {
            isSelected = false;
            setUnselectedColor();
        }
    }

    private void setUnselectedColor() {
        if (tvValue != null) {
            // Disabled objects get their own colour; obj must already be set when this runs.
            if (obj.enabled) {
                tvValue.setTextColor(ContextCompat.getColor(context, R.color.hierarchy_container_tittle_text_color));
            } else {
                tvValue.setTextColor(ContextCompat.getColor(context, R.color.hierarchy_container_tittle_text_desselected));
            }
        }
    }

    /**
     * Rounds dp times screen density: 16dp at density 2.75 gives 44 px.
     */
    public int dpToPx(int dp) {
        float density = context.getResources()
                .getDisplayMetrics()
                .density;
        return Math.round((float) dp * density);
    }
}
