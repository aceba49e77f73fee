/*
 * Shows a list of script variables as editable rows, and lets the user reorder them, delete them
 * with one-step undo, change their type and edit their names and values. Every bind rebuilds a
 * row's three slots from scratch: a type chip with a popup menu, a name field or read-only label,
 * and a value editor or placeholder. The variable's editableInNSE flag decides which variant each
 * slot gets. Drag gestures reach the outside only through the two OnStartDragListener callbacks
 * set with the setters. The adapter shares its list with the caller, so every add, remove, move
 * and type change here is seen through that list.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils.VariableUtilsInputVarCallbacks;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils.VariablesUtils;
import com.valrerix.engine.Activities.Editor.Utils.RecyclerViewUtils.DragAndDrop.OnStartDragListener;
import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Has a single row type, so every dispatch in the adapter routes to VariableHolder and
 * workVariable.
 */
public class VariablesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the caller's list in the constructor; the adapter keeps that reference, so
     * changes made here also change the caller's list.
     */
    public List<Variable> variables = new LinkedList<>();

    private Context context;

    /**
     * Only the most recent deletion is kept, so a second delete before undo overwrites the first
     * and only the later one can be restored.
     */
    Variable mRecentlyDeletedItem = null;
    /**
     * The index the deleted item held, used by undoDelete to put it back at the same place.
     */
    int mRecentlyDeletedItemPosition = 0;

    /**
     * The view the undo Snackbar is attached to; when null, deletions happen without any undo
     * prompt.
     */
    private View SnackBarHolder;
    /**
     * Both callbacks start as null, which leaves the reorder handle hidden and the long-press
     * delete inactive until the setters are called.
     */
    private OnStartDragListener startReOrder;
    private OnStartDragListener startDelet;

    /**
     * Stores the given list by reference rather than copying it, together with the context used
     * for inflation, colours and toasts.
     */
    public VariablesAdapter(List<Variable> variables, Context c, View SnackBarHolder) {
        this.variables = variables;
        this.context = c;
        this.SnackBarHolder = SnackBarHolder;
    }

    /**
     * Always 0. The switches in onCreateViewHolder, onBindViewHolder, disconnect and reconnect all
     * depend on this single value.
     */
    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 falls through to return null; that can only happen if
        // getItemViewType starts returning other values.
        switch (viewType) {
            case 0:
                View variableView = LayoutInflater.from(context).inflate(R.layout.nse_comp_create_var, parent, false);
                return new VariableHolder(variableView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                workVariable((VariableHolder) holder, position, context);
                break;
        }
    }

    /**
     * Recycled holders still carry child views and listeners from the variable they showed before.
     * For that reason each slot is cleared with removeAllViews and refilled, and every listener is
     * reassigned on each bind.
     */
    private void workVariable(VariableHolder holder, int position, Context context) {
        Variable variable = variables.get(position);

        if (variable != null && holder != null) {
            if (holder.reorderV != null) {
                // The drag handle works only when a reorder callback exists and the variable is
                // editable. Otherwise noSlideWorks overwrites any drag listeners left from an
                // earlier binding of this recycled holder, so a non-editable row cannot start a
                // drag.
                if (startReOrder != null && variable.editableInNSE) {
                    slideWorks(holder.reorderV, holder.content, holder);
                    holder.reorderV.setVisibility(View.VISIBLE);
                } else {
                    noSlideWorks(holder.reorderV, holder.content, holder);
                    holder.reorderV.setVisibility(View.GONE);
                }
            }
            if (context != null) {
                // The row's slot views are inflated with no parent and then added by hand to the
                // holder's LinearLayouts below.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View variableAV = inflater.inflate(R.layout.nse_comp_variable_type, null);
                TextView typeTV = (TextView) variableAV.findViewById(R.id.nameTV);
                if (typeTV != null) {
                    String typeName = variable.getTypeName();
                    // Tapping the type chip opens the type menu only for editable variables; for
                    // the rest it shows a toast and nothing changes.
                    variableAV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (variable.editableInNSE && context != null && variableAV != null) {
                                PopupMenu pop = new PopupMenu(context, variableAV);

                                pop.getMenuInflater().inflate(R.menu.nse_var_type, pop.getMenu());
                                pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // The chosen type is matched by the menu item's visible
                                        // title, so titles in the nse_var_type menu must match
                                        // these strings exactly. Some titles differ from the enum
                                        // names, for example "Object" maps to GameObject and
                                        // "Script" maps to NodeScript. A title that matches
                                        // nothing leaves the type as it was but still redraws the
                                        // row.
                                        if (item.getTitle().equals("Open on Documentation")) {
                                            Core.eventListeners.openDocumentationClass(variable.getTypeName(), context);
                                        } else if (item.getTitle().equals("Float")) {
                                            variable.setType(Variable.Type.Float);
                                        } else if (item.getTitle().equals("Int")) {
                                            variable.setType(Variable.Type.Int);
                                        } else if (item.getTitle().equals("String")) {
                                            variable.setType(Variable.Type.String);
                                            // Only the String choice also resets str_value to
                                            // empty after changing the type; every other choice
                                            // leaves the stored values as setType leaves them.
                                            variable.str_value = "";
                                        } else if (item.getTitle().equals("Boolean")) {
                                            variable.setType(Variable.Type.Boolean);
                                        } else if (item.getTitle().equals("Vector2")) {
                                            variable.setType(Variable.Type.Vector2);
                                        } else if (item.getTitle().equals("Vector3")) {
                                            variable.setType(Variable.Type.Vector3);
                                        } else if (item.getTitle().equals("Quaternion")) {
                                            variable.setType(Variable.Type.Quaternion);
                                        } else if (item.getTitle().equals("Transform")) {
                                            variable.setType(Variable.Type.Transform);
                                        } else if (item.getTitle().equals("Object")) {
                                            variable.setType(Variable.Type.GameObject);
                                        } else if (item.getTitle().equals("ModelRenderer")) {
                                            variable.setType(Variable.Type.MeshRenderer);
                                        } else if (item.getTitle().equals("Collider")) {
                                            variable.setType(Variable.Type.Collider);
                                        } else if (item.getTitle().equals("Light")) {
                                            variable.setType(Variable.Type.Light);
                                        } else if (item.getTitle().equals("Camera")) {
                                            variable.setType(Variable.Type.Camera);
                                        } else if (item.getTitle().equals("VehiclePhysics")) {
                                            variable.setType(Variable.Type.VehiclePhysics);
                                        } else if (item.getTitle().equals("VehicleWheel")) {
                                            variable.setType(Variable.Type.VehicleWheel);
                                        } else if (item.getTitle().equals("UIProgressBar")) {
                                            variable.setType(Variable.Type.UIProgressBar);
                                        } else if (item.getTitle().equals("UIRect")) {
                                            variable.setType(Variable.Type.UIRect);
                                        } else if (item.getTitle().equals("UIAnchor")) {
                                            variable.setType(Variable.Type.UIAnchor);
                                        } else if (item.getTitle().equals("UIText")) {
                                            variable.setType(Variable.Type.UIText);
                                        } else if (item.getTitle().equals("UIImage")) {
                                            variable.setType(Variable.Type.UIImage);
                                        } else if (item.getTitle().equals("UIAspectRatio")) {
                                            variable.setType(Variable.Type.UIAspectRatio);
                                        } else if (item.getTitle().equals("UIController")) {
                                            variable.setType(Variable.Type.UIController);
                                        } else if (item.getTitle().equals("UIEventListener")) {
                                            variable.setType(Variable.Type.UIEventListener);
                                        } else if (item.getTitle().equals("UIJoystick")) {
                                            variable.setType(Variable.Type.UIJoystick);
                                        } else if (item.getTitle().equals("AnimationPlayer")) {
                                            variable.setType(Variable.Type.AnimationPlayer);
                                        } else if (item.getTitle().equals("SoundPlayer")) {
                                            variable.setType(Variable.Type.SoundPlayer);
                                        } else if (item.getTitle().equals("SoundListener")) {
                                            variable.setType(Variable.Type.SoundListener);
                                        } else if (item.getTitle().equals("Staticbody")) {
                                            variable.setType(Variable.Type.StaticBody);
                                        } else if (item.getTitle().equals("Rigidbody")) {
                                            variable.setType(Variable.Type.Rigidbody);
                                        } else if (item.getTitle().equals("ForceField")) {
                                            variable.setType(Variable.Type.ForceField);
                                        } else if (item.getTitle().equals("AreaTrigger")) {
                                            variable.setType(Variable.Type.AreaTrigger);
                                        } else if (item.getTitle().equals("File")) {
                                            variable.setType(Variable.Type.File);
                                        } else if (item.getTitle().equals("Color")) {
                                            variable.setType(Variable.Type.Color);
                                        } else if (item.getTitle().equals("Key")) {
                                            variable.setType(Variable.Type.Key);
                                        } else if (item.getTitle().equals("Axis")) {
                                            variable.setType(Variable.Type.Axis);
                                        } else if (item.getTitle().equals("Touch")) {
                                            variable.setType(Variable.Type.Touch);
                                        } else if (item.getTitle().equals("List")) {
                                            variable.setType(Variable.Type.List);
                                        } else if (item.getTitle().equals("Animation")) {
                                            variable.setType(Variable.Type.Animation);
                                        } else if (item.getTitle().equals("Collision")) {
                                            variable.setType(Variable.Type.Collision);
                                        } else if (item.getTitle().equals("Material")) {
                                            variable.setType(Variable.Type.Material);
                                        } else if (item.getTitle().equals("Laser")) {
                                            variable.setType(Variable.Type.Laser);
                                        } else if (item.getTitle().equals("Ray")) {
                                            variable.setType(Variable.Type.Ray);
                                        } else if (item.getTitle().equals("RayDirection")) {
                                            variable.setType(Variable.Type.RayDirection);
                                        } else if (item.getTitle().equals("LaserHit")) {
                                            variable.setType(Variable.Type.LaserHit);
                                        } else if (item.getTitle().equals("Script")) {
                                            variable.setType(Variable.Type.NodeScript);
                                        }else if (item.getTitle().equals("HPOP")) {
                                            variable.setType(Variable.Type.HPOP);
                                        }else if (item.getTitle().equals("SkeletonBone")) {
                                            variable.setType(Variable.Type.SkeletonBone);
                                        }else if (item.getTitle().equals("IOFile")) {
                                            variable.setType(Variable.Type.IOFile);
                                        }
                                        // The position is read again at click time rather than
                                        // taken from the bind, because the row may have moved or
                                        // been deleted since. NO_POSITION means the holder is no
                                        // longer tied to an item, so no redraw is requested.
                                        int currentPosition = holder.getAdapterPosition();
                                        if (currentPosition != RecyclerView.NO_POSITION) {
                                            notifyItemChanged(currentPosition);
                                        }
                                        // Returning true marks the click as handled for every
                                        // item, the documentation entry included.
                                        return true;
                                    }
                                });
                                pop.show();
                            } else {
                                Toast.makeText(context, "Variable cant be edited.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // The chip replaces any view left in slot A from an earlier binding.
                    typeTV.setText(typeName);
                    holder.variableACL.removeAllViews();
                    holder.variableACL.addView(variableAV);
                }
                // An editable variable gets a single-line text field for its name; a non-editable
                // one gets a read-only label.
                if (variable.editableInNSE) {
                    View inputView = inflater.inflate(R.layout.nse_comp_variable_inputtext, null);
                    TextInputEditText text = (TextInputEditText) inputView.findViewById(R.id.inputT1);
                    if (text != null) {
                        final String name = variable.name;
                        Utils.setInputEditType(Utils.InputEditTextType.SingleLineText, text);
                        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // The name is written back only when the keyboard's Done action
                                // fires. Text typed and then left without pressing Done is never
                                // stored in variable.name, and is lost when the row is rebound.
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    variable.name = v.getText().toString();
                                }

                                // Returning false lets the platform carry on with its default
                                // handling of the action after the name is saved.
                                return false;
                            }
                        });
                        // setText does not fire the editor-action listener, so filling the field
                        // with the current name does not write anything back.
                        text.setText(name);
                        holder.variableBCL.removeAllViews();
                        holder.variableBCL.addView(inputView);
                    }
                } else {
                    // For non-editable variables the name cannot be changed; tapping it only
                    // explains this with a toast.
                    View nameView = inflater.inflate(R.layout.nse_comp_variable, null);
                    TextView nameTV = (TextView) nameView.findViewById(R.id.nameTV);
                    if (nameTV != null) {
                        String name = variable.name;
                        nameTV.setText(name);
                        nameView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(context, "Variable cant be edited.", Toast.LENGTH_SHORT).show();
                            }
                        });
                        nameTV.setText(name);
                        holder.variableBCL.removeAllViews();
                        holder.variableBCL.addView(nameView);
                    }
                }
                if (variable.editableInNSE) {
                    // These types have an inline value editor built by
                    // VariablesUtils.createInputVar. Any other type, for example a GameObject
                    // reference, shows a "Null" placeholder in the value slot instead.
                    if (variable.type == Variable.Type.Float ||
                            variable.type == Variable.Type.Int ||
                            variable.type == Variable.Type.String ||
                            variable.type == Variable.Type.Vector3 ||
                            variable.type == Variable.Type.Vector2 ||
                            variable.type == Variable.Type.Boolean ||
                            variable.type == Variable.Type.Quaternion ||
                            variable.type == Variable.Type.Color ||
                            variable.type == Variable.Type.RayDirection ||
                            variable.type == Variable.Type.LaserHit) {
                        holder.variableCCL.removeAllViews();
                        // Both callbacks are left empty, so clicks inside the value editor do
                        // nothing beyond what createInputVar itself sets up.
                        VariablesUtils.createInputVar(true, holder.variableCCL, inflater, variable, new VariableUtilsInputVarCallbacks() {
                            @Override
                            public void onLongClick(View view) {

                            }

                            @Override
                            public void onClick(View view) {

                            }
                        });
                    } else {
                        View clickToAddView = inflater.inflate(R.layout.nse_comp_variable_click_to_add, null);
                        TextView playV = (TextView) clickToAddView.findViewById(R.id.nameTV);
                        playV.setText("Null");
                        holder.variableCCL.removeAllViews();
                        holder.variableCCL.addView(clickToAddView);
                    }
                    // Editable rows label the value area "Value"; non-editable rows show the
                    // variable's nonEditableNote in the same TextView instead.
                    holder.valueTV.setText("Value");

                    if(holder.hide != null){
                        // The new listener is set before setChecked, so the listener from this
                        // holder's previous variable cannot receive the state change and write it
                        // into the wrong variable. setChecked then fires the new listener, which
                        // writes back the value it just read, leaving hideInProperties unchanged.
                        holder.hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                variable.hideInProperties = isChecked;
                                System.out.println("CHCKED "+isChecked);
                            }
                        });
                        holder.hide.setChecked(variable.hideInProperties);
                        holder.hide.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.variableCCL.removeAllViews();
                    holder.valueTV.setText(variable.nonEditableNote);

                    if(holder.hide != null){
                        // The listener is replaced with one that does not touch the variable
                        // before the checkbox is cleared and hidden. This stops a listener left
                        // from an editable variable from resetting that variable's
                        // hideInProperties flag.
                        holder.hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                System.out.println("CHCKED OUT "+isChecked);
                            }
                        });
                        holder.hide.setChecked(false);
                        holder.hide.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Pressing the handle starts a reorder drag at once. A long press on the row content starts a
     * swipe-to-delete through the second callback. Each callback is wired only when it has been
     * set and the view exists.
     */
    private void slideWorks(ImageView reorderV, LinearLayout delV, RecyclerView.ViewHolder holder) {
        if (startReOrder != null && reorderV != null) {
            reorderV.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Toast.makeText(context, "Slide Up/Down to reorder.", Toast.LENGTH_SHORT).show();
                        startReOrder.onStartDrag(holder);
                    }

                    // Consuming every touch keeps the handle's events from also reaching the views
                    // beneath it while the drag is active.
                    return true;
                }
            });
        }


        if (startDelet != null && delV != null) {
            delV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(context, "Slide Left/Rigth to delete.", Toast.LENGTH_SHORT).show();
                    startDelet.onStartDrag(holder);
                    return true;
                }
            });
        }
    }

    /**
     * Installs listeners that consume touches and long presses without starting any drag. This
     * overwrites the active listeners that slideWorks may have left on a recycled holder. As in
     * slideWorks, it only acts when the matching callback has been set.
     */
    private void noSlideWorks(ImageView reorderV, LinearLayout delV, RecyclerView.ViewHolder holder) {
        if (startReOrder != null && reorderV != null) {
            reorderV.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
        }


        if (startDelet != null && delV != null) {
            delV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }
    }

    /**
     * Tints both connectors with the drag colour while a row is being dragged; reconnect restores
     * the normal colours. Both cast to VariableHolder and use the adapter's context for colour
     * lookup.
     */
    public void disconnect(RecyclerView.ViewHolder holder) {
        switch (holder.getItemViewType()) {
            case 0:
                VariablesAdapter.VariableHolder itemHolder0 = (VariablesAdapter.VariableHolder) holder;
                ImageViewCompat.setImageTintList(itemHolder0.topConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_draganddrop)));
                ImageViewCompat.setImageTintList(itemHolder0.bottomConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_draganddrop)));
                break;
        }
    }


    public void reconnect(RecyclerView.ViewHolder holder) {
        switch (holder.getItemViewType()) {
            case 0:
                VariablesAdapter.VariableHolder itemHolder0 = (VariablesAdapter.VariableHolder) holder;
                // The top and bottom connectors get different resting colours, unlike the single
                // drag colour used by disconnect.
                ImageViewCompat.setImageTintList(itemHolder0.topConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_create_var)));
                ImageViewCompat.setImageTintList(itemHolder0.bottomConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_create_var_bottomconnector)));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return variables.size();
    }

    /**
     * Removes the row with no record of it, unlike onItemDelet, so no undo is possible after this
     * call.
     */
    public void onItemDismiss(int position) {
        variables.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Exchanges the two entries rather than shifting the ones between them. A move between
     * neighbouring rows, such as 1 to 2 on [a,b,c], gives [a,c,b], which matches the single-row
     * move reported to the RecyclerView.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(variables, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public List<Variable> getVariables() {
        return variables;
    }

    /**
     * Saves the item and its index before removing it, so undo can restore it. For example,
     * deleting index 2 of [a,b,c,d] leaves [a,b,d]; tapping Yes puts c back at index 2.
     */
    public void onItemDelet(int position) {
        mRecentlyDeletedItem = variables.get(position);
        mRecentlyDeletedItemPosition = position;
        variables.remove(position);
        notifyItemRemoved(position);
        showUndoSnackbar();
    }

    /**
     * When SnackBarHolder is null, no prompt is shown and the deletion stays, although the item
     * remains saved for undo.
     */
    private void showUndoSnackbar() {
        if (SnackBarHolder != null) {
            Snackbar snackbar = Snackbar.make(SnackBarHolder, "Undo last action?", Snackbar.LENGTH_LONG);
            snackbar.setTextColor(context.getResources().getColor(R.color.interface_text_color));
            snackbar.setActionTextColor(context.getResources().getColor(R.color.interface_text_color));
            // The action restores only the item saved by the latest onItemDelet.
            snackbar.setAction("Yes", v -> undoDelete());
            snackbar.setBackgroundTint(context.getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        }
    }

    /**
     * Re-inserts the saved item at its recorded index and tells the RecyclerView exactly one row
     * appeared there.
     */
    private void undoDelete() {
        variables.add(mRecentlyDeletedItemPosition, mRecentlyDeletedItem);
        notifyItemInserted(mRecentlyDeletedItemPosition);
    }

    /**
     * Appends to the end, so the new row's index is size minus one after the add. For example,
     * adding to three items notifies position 3.
     */
    public void addItem(Variable entry) {
        variables.add(entry);
        // notify the adapter that an entry was added
        notifyItemInserted(variables.size() - 1);
    }

    /**
     * The handle's visibility and listeners are decided at bind time, so rows already shown change
     * only after they are bound again.
     */
    public void setStartReOrderCallBack(OnStartDragListener startD) {
        startReOrder = startD;
    }

    /**
     * Like the reorder callback, this takes effect for a row only on its next bind through
     * slideWorks.
     */
    public void setStartDeletCallBack(OnStartDragListener startD) {
        startDelet = startD;
    }

    /**
     * Looks up each child view once, when the holder is created. A missing id leaves the field
     * null: binding checks reorderV, content and hide for null, but not the three slot layouts or
     * valueTV.
     */
    public static class VariableHolder extends RecyclerView.ViewHolder {
        public ImageView topConnector, bottomConnector, reorderV;
        public ConstraintLayout operatorCL;
        public LinearLayout variableACL, variableBCL, variableCCL, content;
        public TextView valueTV;
        public CheckBox hide;

        public VariableHolder(View itemView) {
            super(itemView);
            variableACL = itemView.findViewById(R.id.variableACL);
            variableBCL = itemView.findViewById(R.id.variableBCL);
            variableCCL = itemView.findViewById(R.id.variableCCL);
            operatorCL = itemView.findViewById(R.id.operatorCL);
            topConnector = itemView.findViewById(R.id.topconnector);
            bottomConnector = itemView.findViewById(R.id.bottomconnector);
            content = itemView.findViewById(R.id.contentDD);
            reorderV = itemView.findViewById(R.id.reorderV);
            // The label above the value slot, which shows either "Value" or the variable's
            // nonEditableNote.
            valueTV = itemView.findViewById(R.id.textView7);
            hide = itemView.findViewById(R.id.hide);
        }
    }
}
