/*
 * Shows the scene's game objects as rows of an indented tree in a RecyclerView and turns taps on
 * those rows into editor actions. Each bound row gets the object's name, a text colour for its
 * state, an indent by hierarchy depth, an expand arrow, an enable checkbox, a component-type icon
 * and a visibility toggle. Simple taps go to the Callbacks object (select, openClose,
 * enableDisableObject, refreshObject). A long press opens a popup menu whose actions work directly
 * on the scene through Core, ObjectUtils and ProjectConfig. After destroy() the adapter holds no
 * references and must not be bound again.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.WorldObjects;

import android.content.Context;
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
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.ProjectConfig;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.engine.Engines.Utils.Interator;
import com.valrerix.engine.Engines.Utils.ListInterator;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    /**
     * Rows map one-to-one onto this list by index. The caller's list is kept by reference, so
     * changes the caller makes show up after the next notify call.
     */
    private List<GameObject> objects;
    private LayoutInflater mInflater;
    private Context context;
    private Callbacks callback;
    private FragmentManager fragmentManager;

    public Adapter(Context context ,FragmentManager fragmentManager, List<GameObject> objects, Callbacks callback) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.mInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = mInflater.inflate(R.layout.wo_object, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A null object or transform returns early. The holder then keeps whatever text, icons and
        // listeners its previous binding left.
        GameObject object = objects.get(position);
        if (object == null)
            return;

        if (object.transform == null)
            return;

        holder.name.setText(object.transform.name);

        // The lambda captures this binding's object, so a click always selects the object the row
        // was last bound to.
        View.OnClickListener onClick = v -> {
            if (callback != null)
                callback.select(object);
        };

        holder.icon.setOnClickListener(onClick);
        holder.name.setOnClickListener(onClick);

        // Colour priority is selected, then dontDestroyOnLoad, then enabled or disabled. For
        // example, a selected object that is also disabled still shows colorPrimary.
        if (Core.editor.inspectorConfig.selectedGameObject == object) {
            holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {

            if (object.dontDestroyOnLoad) {
                holder.name.setTextColor(context.getResources().getColor(R.color.worldobjects_dtol_color));
            } else {
                if (object.enabled) {
                    holder.name.setTextColor(context.getResources().getColor(R.color.worldobjects_normal_color));

                } else {
                    holder.name.setTextColor(context.getResources().getColor(R.color.worldobjects_disabled_color));
                }
            }
        }


        // The same handler serves both the icon and the name. The menu is built fresh on each long
        // press, so its entries reflect the object's current components and the current editor
        // mode.
        View.OnLongClickListener longClick = v -> {
            if (object == null)
                return false;

            boolean skeleton = false;
            if (object.getObjectComponents().findComponent(Component.Type.SkeletonBone) != null) {
                skeleton = true;
            }

            PopupMenu popupMenu = new PopupMenu(context, v);
            // The "new child bone" entry appears only when the object has a SkeletonBone and the
            // world view is in SkeletonEditor mode.
            if (skeleton) {
                if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor) {
                    popupMenu.getMenu().add(context.getResources().getString(R.string.activity_editor_sceneobjects_newchildbone));
                }
            }
            popupMenu.getMenu().add(context.getResources().getString(R.string.activity_editor_sceneobjects_newchild));
            popupMenu.getMenu().add(context.getResources().getString(R.string.activity_editor_sceneobjects_setparnt));
            popupMenu.getMenu().add(context.getResources().getString(R.string.aactivity_editor_sceneobjects_export));

            // The Utils and Batch entries use literal titles, and the click listener matches them
            // by string equality. Renaming an entry therefore means changing both places.
            SubMenu utils = popupMenu.getMenu().addSubMenu("Utils");
            utils.add("Randomize child rotation Y");
            utils.add("Delete all children");
            utils.add("Detach children");
            utils.add("Collapse children colliders");
            utils.add("Collapse children components");
            utils.add("Merge identical materials");
            utils.add("Force merge identical materials, based on texture name");

            SubMenu batch = popupMenu.getMenu().addSubMenu("Batch");
            batch.add("Set all static");
            batch.add("Set all semi static");
            batch.add("Set all dynamic");

            // Items are dispatched by comparing the clicked title with the resource strings and
            // literals used to build the menu. A null fragmentManager makes every item return
            // false, not only the dialog one.
            popupMenu.setOnMenuItemClickListener(item -> {
                if (object == null)
                    return false;

                if (fragmentManager == null)
                    return false;


                if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_sceneobjects_newchildbone))) {

                    // By default the new bone sits half a unit up the Y axis from the object it is
                    // attached to.
                    Vector3 newObjPos = new Vector3(0, 0.5f, 0);

                    // When the parent's SkeletonBone lookup is non-null, the default is replaced
                    // by a value derived from this object's and its parent's global positions. The
                    // new bone then follows on from how this bone sits relative to its parent.
                    if (object.parent != null) {
                        if (object.parent.getObjectComponents().findComponents(Component.Type.SkeletonBone) != null) {
                            newObjPos = object.transform.getGlobalPosition().remove(object.parent.transform.getGlobalPosition()).multiply(1);
                        }
                    }

                    // The new bone is created with a SkeletonBone in edition mode. Only its
                    // component list is touched before it is queued.
                    GameObject childObj = new GameObject(new Transform("Bone", newObjPos));

                    SkeletonBone skeletonBone = new SkeletonBone();
                    skeletonBone.editionMode = true;
                    childObj.getObjectComponents().getComponentsList().add(skeletonBone);

                    // The child is not attached immediately. It is queued in the loaded scene's
                    // toInstantiate list, paired with this object.
                    Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(childObj, object));

                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_sceneobjects_newchild))) {
                    Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(new GameObject(new Transform("New Child")), object));
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_sceneobjects_setparnt))) {
                    // Ids are what onSelected decodes. With a parent, id 0 means remove parent, id
                    // 1 means move up, and sibling index i maps to id i + 2. Without a parent, the
                    // ids are the scene root indices.
                    ArrayList<MultiSelectModel> list = new ArrayList<>();

                    if (object.parent != null) {
                        list.add(new MultiSelectModel(0, context.getResources().getString(R.string.activity_editor_sceneobjects_removeparent)));
                        list.add(new MultiSelectModel(1, context.getResources().getString(R.string.activity_editor_sceneobjects_moveup)));

                        // Sibling ids are offset by 2, after "remove parent" and "move up"
                        new ListInterator().interate(object.parent.getChildren(), new Interator() {
                            @Override
                            public void onObject(Object o, int i) {
                                GameObject gameObject = (GameObject) o;

                                list.add(new MultiSelectModel(i + 2, gameObject.transform.name));
                            }

                            @Override
                            public void onNull(int i) {

                            }
                        });
                    } else {
                        // The root list includes this object itself. Picking it is ignored in
                        // onSelected.
                        new ListInterator().interate(Core.worldController.loadedScene.children, new Interator() {
                            @Override
                            public void onObject(Object o, int i) {
                                GameObject obj = (GameObject) o;
                                list.add(new MultiSelectModel(i, obj.transform.name));
                            }

                            @Override
                            public void onNull(int i) {

                            }
                        });
                    }

                    // Minimum and maximum selection are both 1, so selectedIds always holds
                    // exactly one id when onSelected runs.
                    MultiSelectDialog multiSelectDialog = new MultiSelectDialog()
                            .title(context.getResources().getString(R.string.activity_editor_sceneobjects_selectparent)) //setting title for dialog
                            .titleSize(25)
                            .positiveText(context.getResources().getString(R.string.activity_editor_ok))
                            .negativeText(context.getResources().getString(R.string.activity_editor_cancel))
                            .setMinSelectionLimit(1)
                            .setMaxSelectionLimit(1)
                            .multiSelectList(list) // the multi select model list with ids and name
                            .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                @Override
                                public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                                    // object.parent is read at submit time, not when the list was
                                    // built. The id-to-index mapping assumes the hierarchy did not
                                    // change while the dialog was open.
                                    if (object.parent == null) {
                                        if (Core.worldController.loadedScene.children.get(selectedIds.get(0)) != object)
                                            object.setParent(Core.worldController.loadedScene.children.get(selectedIds.get(0)));
                                    } else {
                                        // Example: a sibling at index 3 was listed with id 5, and
                                        // 5 - 2 gives back index 3 in the parent's children.
                                        if (selectedIds.get(0) == 0) {
                                            object.setParent(null);
                                        } else if (selectedIds.get(0) == 1) {
                                            // Move up takes the grandparent. If the parent is a
                                            // root, this is null and the object becomes a root.
                                            object.setParent(object.parent.parent);
                                        } else {

                                            // This comparison keeps the object from being made its
                                            // own parent when it picks itself from its sibling
                                            // list.
                                            if (object.parent.getChildren().get(selectedIds.get(0) - 2) != object)
                                                object.setParent(object.parent.getChildren().get(selectedIds.get(0) - 2));
                                        }
                                    }

                                }

                                @Override
                                public void onCancel() {

                                }


                            });

                    multiSelectDialog.show(fragmentManager, "multiSelectDialog");
                } else if (item.getTitle().equals(context.getResources().getString(R.string.aactivity_editor_sceneobjects_export))) {

                    // Export needs a selected project folder that is neither null nor empty.
                    // Otherwise a toast is shown and the item counts as handled.
                    if (ProjectConfig.selectedDirectoryFolder == null) {
                        Toast.makeText(context, context.getResources().getString(R.string.activity_editor_sceneobjects_setparent_error1), Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    if (ProjectConfig.selectedDirectoryFolder.equals("")) {
                        Toast.makeText(context, context.getResources().getString(R.string.activity_editor_sceneobjects_setparent_error1), Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    // The serialized object is written as JSON to a file named after the object
                    // with a .go suffix. For example, an object named Tree becomes Tree.go in the
                    // selected folder.
                    Core.classExporter.exportJson(ProjectConfig.selectedDirectoryFolder, object.transform.name + ".go", object.serialize(context).toString(), context);
                } else if (item.getTitle().equals("Randomize child rotation Y")) {


                    // X and Z Euler angles are kept and Y is replaced by RandomF.Range(0f, 360f).
                    // The first exception ends the loop, and children already processed keep their
                    // new rotation.
                    try {
                        for (GameObject child : object.getChildren()) {
                            child.transform.getRotation().fromEuler(child.transform.getRotation().getEulerAngles().vector.x, RandomF.Range(0f, 360f), child.transform.getRotation().getEulerAngles().vector.z);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getTitle().equals("Delete all children")) {

                    // Each child is passed to ObjectUtils.destroy. ListInterator walks the list
                    // and hands each entry to the callbacks.
                    new ListInterator().interate(object.getChildren(), new Interator() {
                        @Override
                        public void onObject(Object o, int i) {
                            GameObject go = (GameObject) o;
                            ObjectUtils.destroy(go);
                        }

                        @Override
                        public void onNull(int i) {

                        }
                    });


                } else if (item.getTitle().equals("Detach children")) {

                    // Setting the parent to null makes every child a root object, so they leave
                    // this object's subtree.
                    new ListInterator().interate(object.getChildren(), new Interator() {
                        @Override
                        public void onObject(Object o, int i) {
                            GameObject go = (GameObject) o;
                            go.setParent(null);
                        }

                        @Override
                        public void onNull(int i) {

                        }
                    });
                } else if (item.getTitle().equals("Collapse children colliders")) {
                    // The collapse is delegated entirely to ObjectUtils with this object as the
                    // root.
                    ObjectUtils.collapseColliders(object, context);
                } else if (item.getTitle().equals("Collapse children components")) {
                    // After collapsing the components, a warning dialog offers to delete the
                    // children. Yes destroys each current child; No only closes the dialog.
                    ObjectUtils.collapseComponents(object, context);

                    SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sDialog.setTitle("Success");
                    sDialog.setContentText("Delete all child objects?");
                    sDialog.setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sDialog.dismissWithAnimation();
                            for (GameObject c : object.getChildren()) {
                                ObjectUtils.destroy(c);
                            }
                        }
                    });

                    sDialog.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    });
                    sDialog.show();
                } else if (item.getTitle().equals("Merge identical materials")) {

                    ObjectUtils.mergeIdenticalMaterials(object, context, false);

                } else if (item.getTitle().equals("Force merge identical materials, based on texture name")) {

                    ObjectUtils.mergeIdenticalMaterials(object, context, true);

                }else if(item.getTitle().equals("Set all static")){
                    // These three Batch entries differ only in the Transform.State passed to
                    // setAllStatic.
                    ObjectUtils.setAllStatic(object, Transform.State.STATIC);
                }else if(item.getTitle().equals("Set all semi static")){
                    ObjectUtils.setAllStatic(object, Transform.State.SEMI_STATIC);
                }else if(item.getTitle().equals("Set all dynamic")){
                    ObjectUtils.setAllStatic(object, Transform.State.DYNAMIC);
                }

                // Every title that reaches this point, whether matched or not, is reported as
                // handled.
                return true;
            });
            popupMenu.show();


            // The popup is already showing at this point. The long click itself is returned as not
            // consumed.
            return false;
        };

        holder.icon.setOnLongClickListener(longClick);
        holder.name.setOnLongClickListener(longClick);

        // Indent by hierarchy depth
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.leftSpace.getLayoutParams();
        // The indent is the row height dimension times the hierarchy depth. For example, depth 2
        // gives twice the row height, and a root at depth 0 gets zero width.
        lp.width = (context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * object.getEditor().depth);

        // The checkbox listener set in ViewHolder is already attached here. If this call changes
        // the checked state, enableDisableObject is also called.
        holder.enable.setChecked(object.enabled);

        // A down arrow marks an expanded object and a left arrow a collapsed one. An object
        // without children gets an empty image, so a recycled row shows no stale arrow.
        if (object.getChildren().size() > 0) {
            if (object.getEditor().open) {
                ImageUtils.setFromResources(holder.open, R.drawable.down_arrow, context);
            } else {
                ImageUtils.setFromResources(holder.open, R.drawable.left_arrow, context);
            }
        } else {
            ImageUtils.setFromResources(holder.open, R.drawable.empty_image, context);
        }


        setIcon(holder.icon, object, context);

        refreshVision(holder, object);

        // The toggle flips the editor visibility, redraws the eye icon at once without a rebind,
        // then notifies the callback so the rest of the editor can react.
        holder.vision.setOnClickListener(v -> {
            if(object == null)
                return;

            object.getEditor().setVisible(object, !object.getEditor().isVisible());
            refreshVision(holder, object);
            if(callback != null){
                callback.refreshObject(object);
            }
        });
    }

    /**
     * Chooses the open or closed eye icon from the object's current editor visibility. It is used
     * both when binding and after a toggle.
     */
    private void refreshVision(ViewHolder holder, GameObject object){
        if(object.getEditor().isVisible()){
            ImageUtils.setFromResources(holder.vision, R.drawable.vision, context);
        }else{
            ImageUtils.setFromResources(holder.vision, R.drawable.vision_off, context);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Static so it can be called outside this adapter. HPOP is checked first, then the first match
     * in the else-if chain wins and overrides the HPOP icon. For example, an object with both
     * Light and ModelRenderer shows the light icon. Each branch sets visibility and clears the
     * colour filter, because recycled views may carry GONE or a tint from an earlier row.
     */
    public static void setIcon(ImageView imageView, GameObject object, Context context) {
        if (object != null && imageView != null) {

            if(ObjectUtils.hasComponentFromType(object, Component.Type.HPOP)){
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_hpop, context);
                ImageUtils.clearColor(imageView);
            }

            if (ObjectUtils.hasComponentFromType(object, Component.Type.Camera)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_camera2, context);
                ImageUtils.clearColor(imageView);
            } else if (ObjectUtils.hasComponentFromType(object, Component.Type.VehiclePhysics)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_vehicle, context);
                ImageUtils.clearColor(imageView);
            } else if (ObjectUtils.hasComponentFromType(object, Component.Type.VehicleWheel)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_vehiclewheel, context);
                ImageUtils.clearColor(imageView);
            } else if (ObjectUtils.hasComponentFromType(object, Component.Type.UIController)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_uicontroller, context);
                ImageUtils.clearColor(imageView);
            } else if (ObjectUtils.hasComponentFromType(object, Component.Type.UIJoystick)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_joystick, context);
                ImageUtils.clearColor(imageView);
            } else if (ObjectUtils.hasComponentFromType(object, Component.Type.UIProgressBar)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_progressbar, context);
                ImageUtils.clearColor(imageView);
            } else if (ObjectUtils.hasComponentFromType(object, Component.Type.UIImage)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_uimage, context);
                ImageUtils.clearColor(imageView);
            } else if (ObjectUtils.hasComponentFromType(object, Component.Type.Light)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_light, context);
                ImageUtils.clearColor(imageView);
            } else if (ObjectUtils.hasComponentFromType(object, Component.Type.ModelRenderer)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_modelrenderer2, context);
                ImageUtils.clearColor(imageView);
            } else if (ObjectUtils.hasComponentFromType(object, Component.Type.Collider)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(imageView, R.drawable.wo_collider2, context);
                ImageUtils.clearColor(imageView);
            } else if (!ObjectUtils.hasComponentFromType(object, Component.Type.HPOP)) {
                // Fallback: a tinted group icon for objects with children, otherwise the icon is
                // hidden. An HPOP object keeps the HPOP icon set above.
                if (object.getChildren().size() > 0) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageUtils.setFromResources(imageView, R.drawable.wo_multi, context);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                // Only the fallback icons are tinted. The typed icons above call clearColor
                // instead.
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.interface_text_color));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null entries still count as rows; onBindViewHolder just returns early for them.
        return objects.size();
    }

    /**
     * Convenience overload that always refreshes the whole list.
     */
    public void setObjects(List<GameObject> objects) {
        setObjects(objects, true);
    }

    /**
     * Passing notify false replaces the data without redrawing. The caller must then send its own
     * notify call before the rows match the new list.
     */
    public void setObjects(List<GameObject> objects, boolean notify) {
        this.objects = objects;
        if (notify)
            notifyDataSetChanged();

    }

    /**
     * clear() empties the very list that was passed in, so the caller's list is emptied too.
     * Nulling the fields releases the Context and callback.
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


    /**
     * The holder is an inner class so its listeners can reach callback and objects. The listeners
     * are set once per holder and look up the object by getAdapterPosition at click time, so they
     * follow whatever object the row is currently bound to. A failed lookup, such as a position of
     * -1, is caught and printed.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout leftSpace;
        ImageView open;
        CheckBox enable;
        ImageView icon;
        LinearLayout background;
        ImageView vision;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            enable = itemView.findViewById(R.id.enable);
            icon = itemView.findViewById(R.id.icon);
            background = itemView.findViewById(R.id.linearTopbar);
            vision = itemView.findViewById(R.id.vision);

            open.setOnClickListener(v -> {
                if (callback != null) {
                    try {
                        callback.openClose(objects.get(getAdapterPosition()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Tapping the indent area toggles expansion just like the arrow, which widens the
            // touch target on deep rows.
            leftSpace.setOnClickListener(v -> {
                if (callback != null) {
                    try {
                        callback.openClose(objects.get(getAdapterPosition()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            // This listener also fires when onBindViewHolder calls setChecked with a different
            // value, not only on user taps.
            enable.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (callback != null) {
                    try {
                        callback.enableDisableObject(objects.get(getAdapterPosition()), isChecked);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

        }
    }
}
