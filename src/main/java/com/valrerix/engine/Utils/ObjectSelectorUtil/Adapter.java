/*
 * Binds a flat list of GameObjects to rows of the object selector's hierarchy tree. Each row is
 * indented by its editor depth and shows an open/closed arrow for parents and an icon picked from
 * its components. Taps on the icon or name report the object through Callbacks.select, and taps on
 * the arrow or indentation through openClose. A long press builds a popup menu that edits the
 * hierarchy: new child or bone, reparenting through a single-choice dialog, JSON export, child
 * utilities and batch transform states. Title colors are recomputed by a Handler loop per bound
 * holder, which stops once ObjectSelector.brakeLoops is set or the holder's handlerID changes.
 */
package com.valrerix.engine.Utils.ObjectSelectorUtil;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.valrerix.engine.Activities.Editor.Panels.Files.Files;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Engine.World.WorldInstantiate;
import com.valrerix.engine.Engines.Utils.Interator;
import com.valrerix.engine.Engines.Utils.ListInterator;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    /**
     * Rows in display order, stored by reference; destroy clears this same list instance, so a
     * list passed in by a caller is emptied too.
     */
    private List<GameObject> objects;
    private LayoutInflater mInflater;
    private FragmentManager fragmentManager;
    /**
     * Receives row actions; its filter result decides whether a title is drawn in the disabled
     * color.
     */
    private Callbacks callback;
    private Context context;

    // data is passed into the constructor
    public Adapter(Context context, FragmentManager manager, List<GameObject> data, Callbacks callback) {
        this.context = context;
        this.fragmentManager = manager;
        this.mInflater = LayoutInflater.from(context);
        this.objects = data;
        this.callback = callback;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params be resolved.
        View view = mInflater.inflate(R.layout.wo_object, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GameObject o = objects.get(position);

        // Rows whose object or transform is missing are skipped entirely, leaving the holder's
        // views as they were from its previous binding.
        if (o == null || o.transform == null)
            return;

        holder.name.setText(o.getName());

        // Colors the title right away on selection instead of waiting for the next refresh tick.
        View.OnClickListener listener = v -> {
            if (callback != null) {
                callback.select(o);
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        };

        // Icon and name share one listener, so tapping either selects the row.
        holder.icon.setOnClickListener(listener);
        holder.name.setOnClickListener(listener);

        // keeps refreshing the title color until the holder is rebound or recycled
        if (!ObjectSelector.brakeLoops) {
            Handler handler = new Handler();
            // A fresh random token marks this binding. The runnable first fires after 1000 ms,
            // then every 500 ms, and reposts only while the holder still carries the same token.
            // Rebinding and onViewRecycled both write a new token, so they end the old loop after
            // its current run.
            holder.handlerID = RandomF.intRange(0, 9999999);
            final int myID = holder.handlerID;
            handler.postDelayed(new Runnable() {
                public void run() {
                    setTittleColor(holder, o);
                    if (!ObjectSelector.brakeLoops && myID == holder.handlerID) {
                        handler.postDelayed(this, 500);
                    }
                }
            }, 1000);
        }

        // Sets the color immediately so the row is correct before the first delayed tick.
        setTittleColor(holder, o);

        // The menu is rebuilt on every long press, and clicked items are told apart by title text.
        // Each title added here must therefore match its comparison below exactly, including the
        // literal Utils and Batch entries.
        View.OnLongClickListener longclickListener = view -> {
            if (o == null)
                return false;

            boolean skeleton = o.findComponent(Component.Type.SkeletonBone) != null;

            PopupMenu popupMenu = new PopupMenu(context, view);

            // The child bone entry is offered only for objects with a SkeletonBone while the
            // editor is in skeleton editing mode.
            if (skeleton && Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor)
                popupMenu.getMenu().add(context.getResources().getString(R.string.activity_editor_sceneobjects_newchildbone));

            popupMenu.getMenu().add(context.getResources().getString(R.string.activity_editor_sceneobjects_newchild));
            popupMenu.getMenu().add(context.getResources().getString(R.string.activity_editor_sceneobjects_setparnt));

            popupMenu.getMenu().add(context.getResources().getString(R.string.aactivity_editor_sceneobjects_export));

            SubMenu utilsMenu = popupMenu.getMenu().addSubMenu("Utils");
            utilsMenu.add("Randomize child rotation Y");
            utilsMenu.add("Delete all children");
            utilsMenu.add("Detach children");
            utilsMenu.add("Collapse children components");
            utilsMenu.add("Merge identical materials");
            utilsMenu.add("Force merge identical materials, based on texture name");


            SubMenu batchMenu = popupMenu.getMenu().addSubMenu("Batch");
            batchMenu.add("Set all static");
            batchMenu.add("Set all semi static");
            batchMenu.add("Set all dynamic");

            popupMenu.setOnMenuItemClickListener(item -> {
                if (o == null || fragmentManager == null)
                    return false;

                if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_sceneobjects_newchildbone))) {
                    // The new bone sits at (0, 0.5, 0), or under a bone parent repeats this bone's
                    // offset from it.
                    Vector3 bonePos = new Vector3(0, 0.5f, 0);
                    // Example: this bone at global (1, 2, 0) under a bone parent at (1, 1, 0)
                    // gives (0, 1, 0) for the new bone's Transform.
                    if (o.parent != null && o.parent.findComponent(Component.Type.SkeletonBone) != null)
                        bonePos = o.transform.getGlobalPosition().remove(o.parent.transform.getGlobalPosition());
                    SkeletonBone bone = new SkeletonBone();
                    bone.editionMode = true;
                    WorldInstantiate.instantiate(new GameObject(new Transform("Bone", bonePos), bone), o);
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_sceneobjects_newchild))) {
                    WorldInstantiate.instantiate(new GameObject("New Child"), o);
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_sceneobjects_setparnt))) {
                    // Choice ids encode the action. With a parent, 0 removes it, 1 moves the
                    // object up to its grandparent, and the sibling at index i gets id i + 2, so
                    // index 3 gives id 5. Without a parent, the id is the index among the world's
                    // root objects. onSelected decodes the same scheme.
                    ArrayList<MultiSelectModel> names = new ArrayList<>();
                    if (o.parent != null) {
                        names.add(new MultiSelectModel(0, context.getResources().getString(R.string.activity_editor_sceneobjects_removeparent)));
                        names.add(new MultiSelectModel(1, context.getResources().getString(R.string.activity_editor_sceneobjects_moveup)));
                        new ListInterator().interate(o.parent.getChildren(), new Interator() {
                            @Override
                            public void onObject(Object e, int index) {
                                GameObject child = (GameObject) e;

                                names.add(new MultiSelectModel(index + 2, child.getName()));
                            }

                            // Null entries get no choice, but ids still follow list indices, so
                            // decoding by index stays aligned.
                            @Override
                            public void onNull(int index) {

                            }
                        });
                    } else {
                        new ListInterator().interate(WorldController.loadedWorld.children, new Interator() {
                            @Override
                            public void onObject(Object e, int index) {
                                GameObject parent = (GameObject) e;

                                names.add(new MultiSelectModel(index, parent.getName()));
                            }

                            @Override
                            public void onNull(int index) {

                            }
                        });
                    }

                    // Min and max selection limits of one make the dialog return exactly one id,
                    // which onSelected reads as selectedIds.get(0).
                    new MultiSelectDialog()
                            .title(context.getResources().getString(R.string.activity_editor_sceneobjects_selectparent)) //setting title for dialog
                            .titleSize(25)
                            .positiveText(context.getResources().getString(R.string.activity_editor_ok))
                            .negativeText(context.getResources().getString(R.string.activity_editor_cancel))
                            .setMinSelectionLimit(1)
                            .setMaxSelectionLimit(1)
                            .multiSelectList(names) // the multi select model list with ids and name
                            .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                @Override
                                public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                    // Picking the object itself as its own new parent is ignored
                                    // by the identity checks in both branches.
                                    if (o.parent == null) {
                                        if (WorldController.loadedWorld.children.get(selectedIds.get(0)) != o)
                                            o.setParent(WorldController.loadedWorld.children.get(selectedIds.get(0)));
                                    } else {
                                        // selectedIds holds Integer values; comparing one with an
                                        // int literal unboxes it, so == compares numbers.
                                        if (selectedIds.get(0) == 0)
                                            o.setParent(null);
                                        else if (selectedIds.get(0) == 1)
                                            o.setParent(o.parent.parent);
                                        else if (o.parent.getChildren().get(selectedIds.get(0) - 2) != o)
                                            o.setParent(o.parent.getChildren().get(selectedIds.get(0) - 2));
                                    }

                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .show(fragmentManager, "multiSelectDialog");
                } else if (item.getTitle().equals(context.getResources().getString(R.string.aactivity_editor_sceneobjects_export))) {

                    // Export needs a folder chosen in the Files panel; a null or empty path shows
                    // the same error toast. Otherwise the serialized object is written under its
                    // name plus .go.
                    if (Files.selectedDirectoryFolder == null)
                        Toast.makeText(
                                context,
                                context.getResources().getString(R.string.activity_editor_sceneobjects_setparent_error1),
                                Toast.LENGTH_SHORT).show();
                    else if (Files.selectedDirectoryFolder.equals(""))
                        Toast.makeText(
                                context,
                                context.getResources().getString(R.string.activity_editor_sceneobjects_setparent_error1),
                                Toast.LENGTH_SHORT).show();
                    else {
                        Core.classExporter.exportJson(Files.selectedDirectoryFolder, o.getName() + ".go", o.serialize(context).toString(), context);
                    }
                } else if (item.getTitle().equals("Randomize child rotation Y")) {
                    // Each child keeps its X and Z Euler angles and gets a random Y from 0 to 360.
                    // An exception stops the loop at that child and is only printed.
                    try {
                        for (GameObject child : o.getChildren()) {
                            Vector3 angles = child.transform.getCriticalRotation().getEuler();
                            child.transform.setRotationEuler(angles.getX(), RandomF.floatRange(0, 360), angles.getZ());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getTitle().equals("Delete all children")) {
                    // Each non-null child is destroyed; null entries reach onNull and are ignored.
                    new ListInterator().interate(o.getChildren(), new Interator() {
                        @Override
                        public void onObject(Object e, int index) {
                            ObjectUtils.destroy((GameObject) e);
                        }

                        @Override
                        public void onNull(int index) {

                        }
                    });
                } else if (item.getTitle().equals("Detach children")) {
                    // Setting each child's parent to null detaches it from this object.
                    new ListInterator().interate(o.getChildren(), new Interator() {
                        @Override
                        public void onObject(Object e, int index) {
                            ((GameObject) e).setParent(null);
                        }

                        @Override
                        public void onNull(int index) {

                        }
                    });
                } else if (item.getTitle().equals("Collapse children components")) {
                    ObjectUtils.collapseComponents(o, context);

                    // offers to delete the now redundant children
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitle("Success");
                    dialog.setContentText("Delete all child objects?");
                    // Confirming destroys every child left after the collapse; choosing No keeps
                    // them.
                    dialog.setConfirmButton("Yes", sweetAlertDialog -> {
                        dialog.dismissWithAnimation();
                        for (GameObject child : o.getChildren()) {
                            ObjectUtils.destroy(child);
                        }
                    });
                    dialog.setCancelButton("No", sweetAlertDialog -> dialog.dismissWithAnimation());
                    dialog.show();
                } else if (item.getTitle().equals("Merge identical materials")) {
                    // The false flag gives the plain merge; the forced variant below passes true,
                    // which its menu title ties to texture names.
                    ObjectUtils.mergeIdenticalMaterials(o, context, false);
                } else if (item.getTitle().equals("Force merge identical materials, based on texture name")) {
                    ObjectUtils.mergeIdenticalMaterials(o, context, true);
                } else if (item.getTitle().equals("Set all static")) {
                    ObjectUtils.setAllState(o, Transform.State.STATIC);
                } else if (item.getTitle().equals("Set all semi static")) {
                    ObjectUtils.setAllState(o, Transform.State.SEMI_STATIC);
                } else if (item.getTitle().equals("Set all dynamic")) {
                    ObjectUtils.setAllState(o, Transform.State.DYNAMIC);
                }

                // Returning true marks the click handled, including titles that match no branch.
                return true;
            });

            popupMenu.show();

            // Returning false reports the long press as not handled.
            return false;
        };

        holder.icon.setOnLongClickListener(longclickListener);

        holder.name.setOnLongClickListener(longclickListener);

        // Indentation is the row-height dimension times the depth, so 48 px at depth 2 gives a 96
        // px left gap.
        int depth = o.getEditor().depth;

        ((LinearLayout.LayoutParams) holder.leftSpace.getLayoutParams()).width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * depth;

        // The enable checkbox row is always hidden in this list.
        holder.enableLayout.setVisibility(View.GONE);

        // Every branch sets an image, so a recycled holder never keeps the previous row's arrow:
        // down when expanded, left when collapsed, empty for objects without children.
        if (o.getChildren().size() > 0) {
            if (o.getEditor().isOpen())
                ImageUtils.setFromResourcesWithoutGlide(holder.open, R.drawable.down_arrow, context);
            else
                ImageUtils.setFromResourcesWithoutGlide(holder.open, R.drawable.left_arrow, context);
        } else {
            ImageUtils.setFromResourcesWithoutGlide(holder.open, R.drawable.empty_image, context);
        }

        setIcon(holder.icon, o, context);
    }

    /**
     * Picks one icon by a fixed priority. HPOP sets its icon first, but Camera, VehiclePhysics,
     * VehicleWheel, Light, ModelRenderer or Collider, checked in that order, replaces it. Only
     * when none of these nor HPOP is present does the object get the multi icon (if it has
     * children) or get hidden, tinted with the text color; the other branches clear the tint.
     * Example: an object with both Light and Collider shows the light icon.
     */
    public static void setIcon(ImageView imageView, GameObject o, Context context) {
        if (o == null || imageView == null)
            return;

        if (ObjectUtils.hasComponentFromType(o, Component.Type.HPOP)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_hpop, context);
            ImageUtils.clearColor(imageView);
        }

        if (ObjectUtils.hasComponentFromType(o, Component.Type.Camera)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_camera2, context);
            ImageUtils.clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(o, Component.Type.VehiclePhysics)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_vehicle, context);
            ImageUtils.clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(o, Component.Type.VehicleWheel)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_vehiclewheel, context);
            ImageUtils.clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(o, Component.Type.Light)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_light, context);
            ImageUtils.clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(o, Component.Type.ModelRenderer)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_modelrenderer2, context);
            ImageUtils.clearColor(imageView);
        } else if (ObjectUtils.hasComponentFromType(o, Component.Type.Collider)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(imageView, R.drawable.wo_collider2, context);
            ImageUtils.clearColor(imageView);
        } else if (!ObjectUtils.hasComponentFromType(o, Component.Type.HPOP)) {
            if (o.getChildren().size() > 0) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_multi, context);
            } else {
                imageView.setVisibility(View.GONE);
            }

            imageView.setColorFilter(ContextCompat.getColor(context, R.color.interface_text_color));
        }
    }

    /**
     * The disabled color wins over selection: a filtered-out object stays gray even when it is
     * ObjectSelector.selectedObject, which is compared by identity.
     */
    private void setTittleColor(ViewHolder holder, final GameObject o) {
        if (!callback.filter(o)) {
            holder.name.setTextColor(context.getResources().getColor(R.color.worldobjects_disabled_color));
        } else if (ObjectSelector.selectedObject == o) {
            holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.worldobjects_normal_color));
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // A new token ends any refresh loop still tied to this holder, since the loop's captured
        // id no longer matches.
        holder.handlerID = RandomF.intRange(0, 10000);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return objects.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout leftSpace;
        ImageView open;
        CheckBox enable;
        ImageView icon;
        LinearLayout background;
        View enableLayout;
        /**
         * Token of the one refresh loop allowed to keep running for this holder.
         */
        int handlerID;

        ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            enable = itemView.findViewById(R.id.enable);
            icon = itemView.findViewById(R.id.icon);
            background = itemView.findViewById(R.id.linearTopbar);
            enableLayout = itemView.findViewById(R.id.enableLayout);

            // The position is read at click time so it follows list changes. An unbound holder
            // gives NO_POSITION (-1), so the get throws and the exception is only printed.
            open.setOnClickListener(view -> {
                if (callback != null) {
                    try {
                        callback.openClose(objects.get(getAdapterPosition()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Tapping the indentation toggles the row just like the arrow.
            leftSpace.setOnClickListener(view -> {
                if (callback != null) {
                    try {
                        callback.openClose(objects.get(getAdapterPosition()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Any toggle is immediately reset to the object's isEnabled value, so the box only
            // mirrors state. The reset fires this listener once more, which then sets an unchanged
            // value and stops.
            enable.setOnCheckedChangeListener((compoundButton, b) -> {
                try {
                    enable.setChecked(objects.get(getAdapterPosition()).isEnabled());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public void setObjects(List<GameObject> objects) {
        setObjects(objects, true);
    }

    /**
     * With notify false, the caller must refresh the RecyclerView itself.
     */
    public void setObjects(List<GameObject> objects, boolean notify) {
        this.objects = objects;
        if (notify)
            notifyDataSetChanged();
    }

    /**
     * Clears the list, then drops the context, inflater, callback and fragment manager.
     * getItemCount reads objects, so call this only once the RecyclerView no longer uses the
     * adapter.
     */
    public void destroy() {
        this.context = null;
        if (objects != null)
            objects.clear();
        this.objects = null;
        this.mInflater = null;
        this.callback = null;
        this.fragmentManager = null;
    }
}
