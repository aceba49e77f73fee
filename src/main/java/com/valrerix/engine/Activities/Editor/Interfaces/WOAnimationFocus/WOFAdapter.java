/*
 * Binds the left column of a flattened object tree in a RecyclerView: each WOFSingle becomes a row
 * with its title, an indent spacer, an expand arrow, an enable check box and a component-type
 * icon. Taps are forwarded to a WOFCallbacks listener, which decides how the list changes. Click
 * listeners are installed once per ViewHolder and resolve their row through getAdapterPosition at
 * click time, so they follow whichever list setObjects last supplied. The list is the owner's own
 * reference, so the owner can change it and then issue fine-grained notifications itself.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.WOAnimationFocus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.List;

public class WOFAdapter extends RecyclerView.Adapter<WOFAdapter.ViewHolder> {

    /**
     * Rows in display order, so index i is row i on screen; this is the caller's list as passed,
     * not a copy.
     */
    private List<WOFSingle> objects;
    private Context context;
    private LayoutInflater mInflater;
    private WOFCallbacks callback;
    private FragmentManager fragmentManager;

    /**
     * The inflater is built once from the given context and reused for every row; a null listener
     * makes all taps do nothing.
     */
    WOFAdapter(Context context, FragmentManager fragmentManager, List<WOFSingle> objects, WOFCallbacks delOnClickListener) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.mInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.callback = delOnClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.wo_object, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A row with no item or no transform returns before anything is set, leaving the holder's
        // views as they were.
        WOFSingle single = objects.get(position);
        if (single == null) return;
        if (single.gameObject.transform == null) return;
        if (single == null) return;
        if (single.gameObject.transform == null) return;

        holder.name.setText(single.tittle);


        // Icon and title share one listener that reports a selection; the arrow and the spacer are
        // wired for expand and collapse in ViewHolder instead.
        View.OnClickListener onClickListener = view -> {
            if (callback != null){
                callback.select(single);
            }
        };

        holder.icon.setOnClickListener(onClickListener);
        holder.name.setOnClickListener(onClickListener);


        ((LinearLayout.LayoutParams) holder.leftSpace.getLayoutParams()).width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * single.getEditor().depth;


        // The spacer just above is sized as the wo_object_height dimension times the editor depth:
        // a 40 px dimension at depth 2 gives an 80 px indent, and depth 0 gives none. setChecked
        // also runs the change listener set in ViewHolder whenever the value differs from the
        // box's current state.
        holder.enable.setChecked(single.gameObject.enabled);
        // The arrow shows expansion state only for objects with children: down when open, left
        // when closed; leaf rows get the empty image.
        if (single.gameObject.getChildren().size() > 0) {
            if (single.getEditor().open) {
                ImageUtils.setFromResources(holder.open, R.drawable.down_arrow, context);
            } else {
                ImageUtils.setFromResources(holder.open, R.drawable.left_arrow, context);
            }
        } else {
            ImageUtils.setFromResources(holder.open, R.drawable.empty_image, context);
        }

        setIcon(holder.icon, single);

    }

    /**
     * Checks component types in a fixed priority order and the first match wins, so an object with
     * both a Camera and a Light shows the camera icon. Component icons are shown untinted; an
     * object with none of the listed components is tinted with the interface text color and gets
     * the group icon if it has children, or is hidden otherwise.
     */
    private void setIcon(ImageView imageView, WOFSingle single) {
        if (single == null) return;
        if (imageView == null) return;
        if (single.gameObject == null) return;


        if (ObjectUtils.hasComponentFromType(single.gameObject, Component.Type.Camera)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_camera2, context);
            // A recycled view may still carry the tint from the fallback branch, so every
            // component icon clears it.
            clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(single.gameObject, Component.Type.VehiclePhysics)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_vehicle, context);
            clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(single.gameObject, Component.Type.VehicleWheel)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_vehiclewheel, context);
            clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(single.gameObject, Component.Type.UIController)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_uicontroller, context);
            clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(single.gameObject, Component.Type.UIJoystick)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_joystick, context);
            clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(single.gameObject, Component.Type.UIProgressBar)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_progressbar, context);
            clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(single.gameObject, Component.Type.UIImage)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_uimage, context);
            clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(single.gameObject, Component.Type.Light)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_light, context);
            clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(single.gameObject, Component.Type.ModelRenderer)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_modelrenderer2, context);
            clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(single.gameObject, Component.Type.Collider)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_collider2, context);
            clearColor(imageView);
        } else {
            if (single.gameObject.getChildren().size() > 0){
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_multi, context);
            }else{
                imageView.setVisibility(View.GONE);
            }
            imageView.setColorFilter(ContextCompat.getColor(context, R.color.interface_text_color));
        }
    }

    /**
     * Removes both the drawable's tint list and the view's color filter; any exception, such as
     * one from a view with no drawable, is swallowed.
     */
    private void clearColor(ImageView imageView) {
        if (imageView == null) return;
        try {
            imageView.getDrawable().setTintList(null);
            imageView.clearColorFilter();
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }


    /**
     * Child views are looked up once, when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        LinearLayout leftSpace;
        ImageView open, icon;
        CheckBox enable;
        LinearLayout background;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            leftSpace = view.findViewById(R.id.leftspace);
            open = view.findViewById(R.id.open);
            enable = view.findViewById(R.id.enable);
            icon = view.findViewById(R.id.icon);
            background = view.findViewById(R.id.linearTopbar);

            // Arrow and spacer both toggle expansion; the NO_POSITION check ignores clicks on a
            // holder whose row was removed but not yet laid out again.
            open.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (callback != null && pos != RecyclerView.NO_POSITION)
                    callback.openClose(objects.get(pos));
            });

            leftSpace.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (callback != null && pos != RecyclerView.NO_POSITION)
                    callback.openClose(objects.get(pos));
            });

            // Reports the new checked state for the row at the current adapter position, for
            // programmatic changes as well as taps.
            enable.setOnCheckedChangeListener((compoundButton, b) -> {
                if (callback != null) {
                    callback.enableDisableObject(objects.get(getAdapterPosition()), b);
                }
            });

        }
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setObjects(List<WOFSingle> objects) {
        setObjects(objects, true);
    }

    /**
     * With notify false the caller must send its own notifyItem calls, which lets the fragment
     * animate single inserts and removals.
     */
    public void setObjects(List<WOFSingle> objects, boolean notify) {
        this.objects = objects;
        if (notify) notifyDataSetChanged();
    }

    /**
     * Clears the list object itself, so any other holder of that same list, such as WOFRAdapter,
     * sees it empty too; the adapter must not be bound again afterwards because objects is null.
     */
    public void destroy() {
        context = null;
        if (objects != null)
            objects.clear();
        objects = null;
        mInflater = null;
        callback = null;
        fragmentManager = null;


    }
}
