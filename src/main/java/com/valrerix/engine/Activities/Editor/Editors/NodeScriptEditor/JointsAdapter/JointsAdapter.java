/*
 * Shows a list of script joints as RecyclerView rows and lets the user edit them. Each row is a
 * condition, a for loop, or a setter with one, two or three variable slots plus an operator.
 * getItemViewType maps each joint to a view type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder sends each row to a work method. Those methods write variable and operator
 * choices straight back into the joint and refresh the row. Condition and for rows nest a fresh
 * read-only JointsAdapter for their branch lists. The reorder and delete drag callbacks must be
 * set before binding, because the reorder callback decides whether any edit control is wired at
 * all.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.JointsAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.JointUtils.ComposedCallbacks;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.JointUtils.JointsUtils;
import com.valrerix.engine.Activities.Editor.Utils.RecyclerViewUtils.DragAndDrop.OnStartDragListener;
import com.valrerix.engine.Engines.Engine.NodeScript.Enum.Comparator;
import com.valrerix.engine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.engine.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class JointsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list the rows show. The constructor replaces this initial empty list with the caller's
     * list reference, so removals, swaps and inserts made here change the caller's joints
     * directly.
     */
    public List<Joint> joints = new LinkedList<>();

    private Context context;
    /**
     * The enclosing function, passed to every variable editor and handed on to each nested branch
     * adapter.
     */
    public Function function;

    /**
     * Holds one undo slot: the last joint removed by onItemDelet and its index. A second delete
     * overwrites the first, so only the most recent removal can be restored.
     */
    Joint mRecentlyDeletedItem = null;
    int mRecentlyDeletedItemPosition = 0;

    private View SnackBarHolder;
    /**
     * Drag starters from the owning list. A null startReOrder makes every row read-only. A
     * non-null startDelet only takes effect when startReOrder is also set, because slideWorks is
     * reached only in that case.
     */
    private OnStartDragListener startReOrder, startDelet;

    /**
     * Takes no drag callbacks, so a freshly built adapter shows read-only rows until
     * setStartReOrderCallBack is called. The nested branch adapters rely on this.
     */
    public JointsAdapter(List<Joint> joints, Function function, Context context, View SnackBarHolder) {
        this.joints = joints;
        this.context = context;
        this.function = function;
        this.SnackBarHolder = SnackBarHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at 0, so a Method joint with a null method, or with a method type other than
        // Condition or For, falls back to the condition layout. Any joint type that is neither
        // Method nor Setter also falls back to it. workMethod then returns early on a null method
        // or condition.
        int type = 0;
        Joint joint = joints.get(position);
        if (joint.type == Joint.Type.Method) {
            if (joint.method != null && joint.method.type == Method.Type.Condition) {

                type = 0;

            } else if (joint.method != null && joint.method.type == Method.Type.For) {

                // View type 4 is the for-loop row, with a variable pair and a single nested
                // branch.
                type = 4;
            }
        } else if (joint.type == Joint.Type.Setter) {
            if (joint.worker.type == Worker.Type.Single) {

                // Setter types 1 to 3 all bind through workActionSetter and differ only in how
                // many variable slots it fills. Single fills one, Dual fills two, and WithOperator
                // fills three plus an operator.
                type = 1;

            } else if (joint.worker.type == Worker.Type.Dual) {

                type = 2;
            } else if (joint.worker.type == Worker.Type.WithOperator) {

                type = 3;
            }
        }

        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Types 2 and 3 share the dual setter layout, and type 1 uses the single one. actionHolder
        // looks up variableBCL and variableCCL in both, but only binds them for the types that use
        // them.
        switch (viewType) {

            case 0:
                holder = new conditionHolder(LayoutInflater.from(context).inflate(R.layout.nse_comp_condition, parent, false));
                break;
            case 1:
                holder = new actionHolder(LayoutInflater.from(context).inflate(R.layout.nse_comp_action_setter, parent, false));
                break;
            case 2:
                holder = new actionHolder(LayoutInflater.from(context).inflate(R.layout.nse_comp_action_setter_dual, parent, false));
                break;
            case 3:
                holder = new actionHolder(LayoutInflater.from(context).inflate(R.layout.nse_comp_action_setter_dual, parent, false));
                break;
            case 4:
                holder = new forHolder(LayoutInflater.from(context).inflate(R.layout.nse_comp_for, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's own view type rather than recomputing it from the joint, so the
        // cast always matches the layout that onCreateViewHolder built.
        switch (holder.getItemViewType()) {

            case 0:
                workMethod((conditionHolder) holder, position);
                break;
            case 1:
                workActionSetter((actionHolder) holder, position);
                break;
            case 2:
                workActionSetter((actionHolder) holder, position);
                break;
            case 3:
                workActionSetter((actionHolder) holder, position);
                break;
            case 4:
                workFor((forHolder) holder, position);
                break;
        }
    }

    //Condition
    private void workMethod(final conditionHolder holder, final int position) {

        final Joint joint = joints.get(position);

        // Both branches do the same thing: any row with a reorder callback gets its drag handle
        // and optional delete long-press wired. Without one, the handle is hidden.
        if (startReOrder != null && startDelet != null) {
            slideWorks(holder.reorderV, holder.content, holder);
        } else if (startReOrder != null) {
            slideWorks(holder.reorderV, holder.content, holder);
        } else {
            holder.reorderV.setVisibility(View.GONE);
        }

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Bails out before any slot is filled when the method or its condition is null. The row
        // then keeps only the handle setup done above.
        if (vi == null || joint.method == null || joint.method.condition == null) return;

        //Set Variables
        holder.variableACL.removeAllViews();
        {
            // Clears the slot first, so a recycled holder does not keep the previous joint's
            // variable views. Passes startReOrder != null as the first argument, the same test
            // that gates every other edit control here. The callback stores the chosen variable
            // into the condition's left side and rebinds this row at its bind-time position. Any
            // exception from the notify call is ignored, so the model change stays even if the
            // refresh fails.
            JointsUtils.createComposedVariable(startReOrder != null, holder.variableACL, vi, context, joint.method.condition.variable, function, new ComposedCallbacks() {
                @Override
                public void onResultVariable(CompostVariable compostVariable) {
                    joint.method.condition.variable = compostVariable;
                    try {
                        notifyItemChanged(position);
                    } catch (Exception e) {
                    }
                }
            });
        }

        holder.variableBCL.removeAllViews();
        {
            // Same pattern for the right-hand side of the comparison, stored into
            // condition.compare.
            JointsUtils.createComposedVariable(startReOrder != null, holder.variableBCL, vi, context, joint.method.condition.compare, function, new ComposedCallbacks() {
                @Override
                public void onResultVariable(CompostVariable compostVariable) {
                    joint.method.condition.compare = compostVariable;
                    try {
                        notifyItemChanged(position);
                    } catch (Exception e) {
                    }
                }
            });
        }

        //Set Comparator
        {
            // Inflates a fresh operator chip on each bind. It is inflated without a parent and
            // added to operatorCL below, after that container is emptied, so rebinding never
            // stacks chips.
            View copy = vi.inflate(R.layout.nse_comp_operator, null);
            final TextView operatorTV = copy.findViewById(R.id.nameTV);
            if (operatorTV != null) {

                // Turns the comparator into its symbol. For example, EqualHighThan becomes ">="
                // and InverseEqual becomes "!=". A null or unlisted comparator gives an empty
                // label.
                String op = joint.method.condition.comparator == Comparator.Equal ? "==" : joint.method.condition.comparator == Comparator.InverseEqual ? "!="
                        : joint.method.condition.comparator == Comparator.HighThan ? ">" : joint.method.condition.comparator == Comparator.SmallThan ? "<"
                        : joint.method.condition.comparator == Comparator.EqualHighThan ? ">=" : joint.method.condition.comparator == Comparator.EqualSmallThan ? "<=" : "";


                if (startReOrder != null) {
                    operatorTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context != null && operatorTV != null) {

                                PopupMenu popup = new PopupMenu(context, operatorTV);
                                popup.getMenuInflater().inflate(R.menu.nse_comparators, popup.getMenu());
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {

                                        // Matches the tapped menu title against the localized
                                        // string resources, so the menu titles and these strings
                                        // must stay identical. A title that matches none leaves
                                        // the comparator unchanged, but the row is still
                                        // refreshed.
                                        if (item.getTitle().equals(context.getResources().getString(R.string.nse_comparator_equivalence))) {
                                            joint.method.condition.comparator = Comparator.Equal;

                                        } else if (item.getTitle().equals(context.getResources().getString(R.string.nse_comparator_higher_than))) {
                                            joint.method.condition.comparator = Comparator.HighThan;

                                        } else if (item.getTitle().equals(context.getResources().getString(R.string.nse_comparator_small_than))) {
                                            joint.method.condition.comparator = Comparator.SmallThan;

                                        } else if (item.getTitle().equals(context.getResources().getString(R.string.nse_comparator_equal_higher_than))) {
                                            joint.method.condition.comparator = Comparator.EqualHighThan;

                                        } else if (item.getTitle().equals(context.getResources().getString(R.string.nse_comparator_equal_small_than))) {
                                            joint.method.condition.comparator = Comparator.EqualSmallThan;
                                        } else if (item.getTitle().equals(context.getResources().getString(R.string.nse_comparator_inverse_qual))) {
                                            joint.method.condition.comparator = Comparator.InverseEqual;

                                        }

                                        // Reads the holder's current position instead of the
                                        // bind-time one, so the refresh reaches the right row
                                        // after moves. It skips the refresh when the holder is no
                                        // longer attached to a position.
                                        int current = holder.getAdapterPosition();
                                        if (current != RecyclerView.NO_POSITION) notifyItemChanged(current);

                                        return true;
                                    }
                                });
                                popup.show();
                            }
                        }
                    });
                }

                operatorTV.setText(op);

                holder.operatorCL.removeAllViews();
                holder.operatorCL.addView(copy);
            }
        }

        //On True/False Joins Edit Listeners
        if (startReOrder != null) {
            holder.ontrueEditF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    // Hands the true-branch list, its owning joint, the live row position and true
                    // to NSEShared.selectJoint. The false button below passes falseJ and false.
                    if (current != RecyclerView.NO_POSITION) NSEShared.selectJoint(joint.method.trueJ, joint, current, true);
                }
            });

            holder.onfalseEditF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) NSEShared.selectJoint(joint.method.falseJ, joint, current, false);
                }
            });
        } else {
            // Read-only rows hide both branch edit buttons. Nested adapters never get a reorder
            // callback, so their rows always take this path.
            holder.ontrueEditF.setVisibility(View.GONE);
            holder.onfalseEditF.setVisibility(View.GONE);
        }

        // Builds a new child adapter over the same trueJ list on every bind. It has no drag
        // callbacks, so nested rows can be viewed but not edited, reordered or deleted here.
        if (joint.method.trueJ.size() > 0) {
            //Set on True Joins View
            JointsAdapter adapter = new JointsAdapter(joint.method.trueJ, function, context, SnackBarHolder);
            LinearLayoutManager manager = new LinearLayoutManager(context) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    // Turns off predictive item animations for the inner list.
                    return false;
                }
            };
            holder.TLV.setLayoutManager(manager);
            holder.TLV.setAdapter(adapter);
            // Suppresses layout passes in the inner list, which keeps the nested rows static
            // inside the outer row.
            holder.TLV.suppressLayout(true);

            DividerItemDecoration decoration = new DividerItemDecoration(holder.TLV.getContext(), manager.getOrientation());
            decoration.setDrawable(context.getResources().getDrawable(R.drawable.nse_divider_horizontal));
            // Adds the divider only when the inner list has none yet. A recycled holder would
            // otherwise gain one more divider per bind.
            if (holder.TLV.getItemDecorationCount() == 0) holder.TLV.addItemDecoration(decoration);
        } else {
            // Clears a recycled holder's old branch rows when this joint's branch is empty.
            holder.TLV.setAdapter(null);
        }

        // Mirrors the true branch for falseJ in the second inner list.
        if (joint.method.falseJ.size() > 0) {
            //Set on False Joins View
            JointsAdapter adapter = new JointsAdapter(joint.method.falseJ, function, context, SnackBarHolder);
            LinearLayoutManager manager = new LinearLayoutManager(context) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            };
            holder.FLV.setLayoutManager(manager);
            holder.FLV.setAdapter(adapter);
            holder.FLV.suppressLayout(true);

            DividerItemDecoration decoration = new DividerItemDecoration(holder.FLV.getContext(), manager.getOrientation());
            decoration.setDrawable(context.getResources().getDrawable(R.drawable.nse_divider_horizontal));
            if (holder.FLV.getItemDecorationCount() == 0) holder.FLV.addItemDecoration(decoration);
        } else {
            holder.FLV.setAdapter(null);
        }

    }

    private void workFor(final forHolder holder, final int position) {

        final Joint joint = joints.get(position);

        if (startReOrder != null && startDelet != null) {
            slideWorks(holder.reorderV, holder.content, holder);
        } else if (startReOrder != null) {
            slideWorks(holder.reorderV, holder.content, holder);
        } else {
            holder.reorderV.setVisibility(View.GONE);
        }

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Needs jointFor set on the method. Without it, the variable slots and the branch are left
        // as the recycled holder had them.
        if (vi == null || joint.method == null || joint.method.jointFor == null) return;

        //Set Variables
        holder.variableACL.removeAllViews();
        {
            // Fills the loop's first variable slot, writing the result back into jointFor.first
            // and rebinding this row.
            JointsUtils.createComposedVariable(startReOrder != null, holder.variableACL, vi, context, joint.method.jointFor.first, function, new ComposedCallbacks() {
                @Override
                public void onResultVariable(CompostVariable compostVariable) {
                    joint.method.jointFor.first = compostVariable;
                    try {
                        notifyItemChanged(position);
                    } catch (Exception e) {
                    }
                }
            });
        }

        holder.variableBCL.removeAllViews();
        {
            // Fills the second slot, stored into jointFor.second, with the same write-back and
            // refresh.
            JointsUtils.createComposedVariable(startReOrder != null, holder.variableBCL, vi, context, joint.method.jointFor.second, function, new ComposedCallbacks() {
                @Override
                public void onResultVariable(CompostVariable compostVariable) {
                    joint.method.jointFor.second = compostVariable;
                    try {
                        notifyItemChanged(position);
                    } catch (Exception e) {
                    }
                }
            });
        }

        //On True Joins Edit Listener
        if (startReOrder != null) {
            holder.ontrueEditF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    // The for row has only a true branch, so it always passes true with trueJ.
                    if (current != RecyclerView.NO_POSITION) NSEShared.selectJoint(joint.method.trueJ, joint, current, true);
                }
            });
        } else {
            holder.ontrueEditF.setVisibility(View.GONE);
        }

        // Same nested read-only child adapter, suppressed layout and single divider as the
        // condition row's true branch.
        if (joint.method.trueJ.size() > 0) {
            //Set on True Joins View
            JointsAdapter adapter = new JointsAdapter(joint.method.trueJ, function, context, SnackBarHolder);
            LinearLayoutManager manager = new LinearLayoutManager(context) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            };
            holder.TLV.setLayoutManager(manager);
            holder.TLV.setAdapter(adapter);
            holder.TLV.suppressLayout(true);

            DividerItemDecoration decoration = new DividerItemDecoration(holder.TLV.getContext(), manager.getOrientation());
            decoration.setDrawable(context.getResources().getDrawable(R.drawable.nse_divider_horizontal));
            if (holder.TLV.getItemDecorationCount() == 0) holder.TLV.addItemDecoration(decoration);
        } else {
            holder.TLV.setAdapter(null);
        }

    }

    //Worker
    private void workActionSetter(final actionHolder holder, final int position) {

        final Joint joint = joints.get(position);

        if (startReOrder != null && startDelet != null) {
            slideWorks(holder.reorderV, holder.content, holder);
        } else if (startReOrder != null) {
            slideWorks(holder.reorderV, holder.content, holder);
        } else {
            holder.reorderV.setVisibility(View.GONE);
        }

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reads joint.worker without a null check. getItemViewType already dereferenced the
        // worker's type for every Setter joint that reached this row.
        if (vi == null) return;

        //Set Variables
        holder.variableACL.removeAllViews();
        {
            // The target variable slot, filled for every setter type. The result is stored into
            // worker.variable.
            JointsUtils.createComposedVariable(startReOrder != null, holder.variableACL, vi, context, joint.worker.variable, function, new ComposedCallbacks() {
                @Override
                public void onResultVariable(CompostVariable compostVariable) {
                    joint.worker.variable = compostVariable;
                    try {
                        notifyItemChanged(position);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // Dual and WithOperator rows use the second slot as the source value, stored into
        // worker.toVariable. Single rows leave variableBCL untouched.
        if (joint.worker.type == Worker.Type.Dual || joint.worker.type == Worker.Type.WithOperator) {
            holder.variableBCL.removeAllViews();
            {
                JointsUtils.createComposedVariable(startReOrder != null, holder.variableBCL, vi, context, joint.worker.toVariable, function, new ComposedCallbacks() {
                    @Override
                    public void onResultVariable(CompostVariable compostVariable) {
                        joint.worker.toVariable = compostVariable;
                        try {
                            notifyItemChanged(position);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }

        // Only WithOperator rows fill the third slot (toVariable2) and show an operator chip
        // between the two operands.
        if (joint.worker.type == Worker.Type.WithOperator) {
            holder.variableCCL.removeAllViews();
            {
                JointsUtils.createComposedVariable(startReOrder != null, holder.variableCCL, vi, context, joint.worker.toVariable2, function, new ComposedCallbacks() {
                    @Override
                    public void onResultVariable(CompostVariable compostVariable) {
                        joint.worker.toVariable2 = compostVariable;
                        try {
                            notifyItemChanged(position);
                        } catch (Exception e) {
                        }
                    }
                });
            }

            //Set Operator
            {
                View copy = vi.inflate(R.layout.nse_comp_operator, null);
                final TextView operatorTV = copy.findViewById(R.id.nameTV);
                if (operatorTV != null) {

                    // Maps the operator to its symbol. For example, Multiply becomes "*" and
                    // Remove becomes "-". A null or unlisted operator gives an empty label.
                    String op = joint.worker.operator == Operator.Add ? "+" : joint.worker.operator == Operator.Remove ? "-"
                            : joint.worker.operator == Operator.Divide ? "/" : joint.worker.operator == Operator.Multiply ? "*" : "";

                    if (startReOrder != null) {
                        operatorTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                PopupMenu popup = new PopupMenu(context, operatorTV);
                                popup.getMenuInflater().inflate(R.menu.nse_operators, popup.getMenu());
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {

                                        // Matches the menu title against the localized operator
                                        // strings, as the comparator menu does. A title that
                                        // matches nothing keeps the current operator.
                                        if (item.getTitle().equals(context.getResources().getString(R.string.nse_operators_addiction))) {
                                            joint.worker.operator = Operator.Add;

                                        } else if (item.getTitle().equals(context.getResources().getString(R.string.nse_operators_subtraction))) {
                                            joint.worker.operator = Operator.Remove;

                                        } else if (item.getTitle().equals(context.getResources().getString(R.string.nse_operators_multiplication))) {
                                            joint.worker.operator = Operator.Multiply;

                                        } else if (item.getTitle().equals(context.getResources().getString(R.string.nse_operators_division))) {
                                            joint.worker.operator = Operator.Divide;

                                        }

                                        // Refreshes using the position captured at bind time, not
                                        // the holder's current position as the comparator popup
                                        // does.
                                        notifyItemChanged(position);

                                        return true;
                                    }
                                });
                                popup.show();
                            }
                        });
                    }

                    operatorTV.setText(op);

                    holder.operatorCL.removeAllViews();
                    holder.operatorCL.addView(copy);
                }
            }

        }

    }

    /**
     * Wires the row's two drag starts. Touching the handle starts a reorder drag, and a long press
     * on the row body starts a delete swipe. Each is wired only when its callback and view exist.
     */
    private void slideWorks(ImageView ddView, ConstraintLayout otherContent, RecyclerView.ViewHolder h) {

        if (startReOrder != null && ddView != null) {
            ddView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Starts the drag on the first touch-down instead of waiting for a long press.
                    // Returning false leaves the touch event unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Toast.makeText(context, "Slide Up/Down to reorder.", Toast.LENGTH_SHORT).show();
                        startReOrder.onStartDrag(h);

                    }

                    return false;
                }
            });
        }
        if (startDelet != null && otherContent != null) {
            otherContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    Toast.makeText(context, "Slide Left/Rigth to delete.", Toast.LENGTH_SHORT).show();
                    // Starting the drag through the delete listener lets the owner begin a
                    // swipe-to-delete for this holder. Returning true consumes the long press.
                    startDelet.onStartDrag(h);

                    return true;
                }
            });
        }

    }

    /**
     * Holds the for-loop row's views. Any id missing from nse_comp_for leaves its field null.
     */
    public static class forHolder extends RecyclerView.ViewHolder {

        public TextView name;

        public RecyclerView TLV;

        public ImageView reorderV;

        public LinearLayout variableACL, variableBCL;

        public ImageView ontrueEditF;

        public ConstraintLayout content;

        /**
         * Looks up both variable slots, the drag body contentDD, the handle, the single
         * true-branch list and its edit button.
         */
        public forHolder(@NonNull View itemView) {
            super(itemView);

            variableACL = itemView.findViewById(R.id.variableACL);
            variableBCL = itemView.findViewById(R.id.variableBCL);


            content = itemView.findViewById(R.id.contentDD);
            name = itemView.findViewById(R.id.functionTV);

            TLV = itemView.findViewById(R.id.ontrueLV);
            reorderV = itemView.findViewById(R.id.reorderV);
            ontrueEditF = itemView.findViewById(R.id.ontrueEditF);
        }
    }

    /**
     * Holds the condition row's views, with separate inner lists for the true (TLV) and false
     * (FLV) branches.
     */
    public static class conditionHolder extends RecyclerView.ViewHolder {

        public TextView name;

        public RecyclerView TLV, FLV;
        public ImageView reorderV;

        public LinearLayout variableACL, variableBCL;

        public ConstraintLayout operatorCL, content;

        public ImageView ontrueEditF;
        public ImageView onfalseEditF;

        /**
         * operatorCL hosts the comparator chip that workMethod inflates and replaces on each bind.
         */
        public conditionHolder(@NonNull View itemView) {
            super(itemView);

            variableACL = itemView.findViewById(R.id.variableACL);
            variableBCL = itemView.findViewById(R.id.variableBCL);
            operatorCL = itemView.findViewById(R.id.operatorCL);

            content = itemView.findViewById(R.id.contentDD);
            name = itemView.findViewById(R.id.functionTV);

            FLV = itemView.findViewById(R.id.onfalseLV);
            TLV = itemView.findViewById(R.id.ontrueLV);
            reorderV = itemView.findViewById(R.id.reorderV);

            ontrueEditF = itemView.findViewById(R.id.ontrueEditF);
            onfalseEditF = itemView.findViewById(R.id.onfalseEditF);
        }
    }

    /**
     * Shared by all three setter layouts. topConnector and bottomConnector are only recoloured by
     * disconnect and reconnect.
     */
    public static class actionHolder extends RecyclerView.ViewHolder {

        public ImageView reorderV;

        public ImageView topConnector, bottomConnector;

        public LinearLayout variableACL, variableBCL, variableCCL;

        public ConstraintLayout operatorCL;

        public ConstraintLayout content;

        /**
         * In the single setter layout, findViewById returns null for any slot that layout does not
         * contain, and workActionSetter never touches those slots for type 1.
         */
        public actionHolder(@NonNull View itemView) {
            super(itemView);

            variableACL = itemView.findViewById(R.id.variableACL);
            variableBCL = itemView.findViewById(R.id.variableBCL);
            variableCCL = itemView.findViewById(R.id.variableCCL);

            operatorCL = itemView.findViewById(R.id.operatorCL);

            content = itemView.findViewById(R.id.contentDD);

            topConnector = itemView.findViewById(R.id.topconnector);
            bottomConnector = itemView.findViewById(R.id.bottomconnector);

            reorderV = itemView.findViewById(R.id.reorderV);
        }
    }

    /**
     * Tints both connectors of a setter row with the drag colour. Condition rows, type 0, only
     * cast and change nothing. For rows, type 4, have no case and are left as they are.
     */
    public void disconnect(RecyclerView.ViewHolder holder) {
        switch (holder.getItemViewType()) {

            case 0:
                conditionHolder h = (conditionHolder) holder;
                break;
            case 1:
                actionHolder h1 = (actionHolder) holder;
                ImageViewCompat.setImageTintList(h1.topConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_draganddrop)));
                ImageViewCompat.setImageTintList(h1.bottomConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_draganddrop)));
                break;
            case 2:
                actionHolder h2 = (actionHolder) holder;
                ImageViewCompat.setImageTintList(h2.topConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_draganddrop)));
                ImageViewCompat.setImageTintList(h2.bottomConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_draganddrop)));
                break;
            case 3:
                actionHolder h3 = (actionHolder) holder;
                ImageViewCompat.setImageTintList(h3.topConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_draganddrop)));
                ImageViewCompat.setImageTintList(h3.bottomConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_draganddrop)));
                break;
        }
    }

    /**
     * Undoes disconnect by restoring the separate top and bottom connector colours for setter
     * types 1 to 3. Condition and for rows again stay unchanged.
     */
    public void reconnect(RecyclerView.ViewHolder holder) {
        switch (holder.getItemViewType()) {

            case 0:
                conditionHolder h = (conditionHolder) holder;
                break;
            case 1:
                actionHolder h1 = (actionHolder) holder;
                ImageViewCompat.setImageTintList(h1.topConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_action_setter_topconnector)));
                ImageViewCompat.setImageTintList(h1.bottomConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_action_setter_bottomconnector)));
                break;
            case 2:
                actionHolder h2 = (actionHolder) holder;
                ImageViewCompat.setImageTintList(h2.topConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_action_setter_topconnector)));
                ImageViewCompat.setImageTintList(h2.bottomConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_action_setter_bottomconnector)));
                break;
            case 3:
                actionHolder h3 = (actionHolder) holder;
                ImageViewCompat.setImageTintList(h3.topConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_action_setter_topconnector)));
                ImageViewCompat.setImageTintList(h3.bottomConnector, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.nse_action_setter_bottomconnector)));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return joints.size();
    }

    /**
     * Removes a row without storing it for undo, unlike onItemDelet.
     */
    public void onItemDismiss(int position) {
        joints.remove(position);
        notifyItemRemoved(position);
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // Swaps only the two entries, which equals a one-step move when they are neighbours. For
        // example, swapping 2 and 3 in [a,b,c,d] gives [a,b,d,c].
        Collections.swap(joints, fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
    }

    public List<Joint> getJoints() {
        return joints;
    }

    /**
     * Saves the joint and its index before removing it, so undoDelete can put it back at the same
     * place. Removing index 1 from [a,b,c] leaves [a,c], and undo restores [a,b,c].
     */
    public void onItemDelet(int i) {
        mRecentlyDeletedItem = joints.get(i);
        mRecentlyDeletedItemPosition = i;
        joints.remove(i);
        notifyItemRemoved(i);
        showUndoSnackbar();
    }

    private void showUndoSnackbar() {
        // With no holder view, no undo bar appears and the deletion simply stands.
        if (SnackBarHolder == null) return;

        Snackbar snackbar = Snackbar.make(SnackBarHolder, "Undo last action?", Snackbar.LENGTH_LONG);
        snackbar.setTextColor(context.getResources().getColor(R.color.interface_text_color));
        snackbar.setActionTextColor(context.getResources().getColor(R.color.interface_text_color));
        // Tapping the action reinserts the joint saved by the latest onItemDelet.
        snackbar.setAction("Yes", v -> undoDelete());
        snackbar.setBackgroundTint(context.getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }

    private void undoDelete() {
        // Inserts at the stored index and notifies that same index, so the row reappears where it
        // was. This assumes the list has not shrunk below that index since the delete.
        joints.add(mRecentlyDeletedItemPosition,
                mRecentlyDeletedItem);
        notifyItemInserted(mRecentlyDeletedItemPosition);
    }

    public void addItem(Joint j) {
        joints.add(j);
        // Appends at the end, so the new row's index is the old size. With 3 joints, the new one
        // lands at index 3.
        notifyItemInserted(joints.size() - 1);
    }

    /**
     * Also switches editing on: every bind tests this callback for non-null. Only rows bound after
     * this call get their edit controls, so set it before the list is shown.
     */
    public void setStartReOrderCallBack(OnStartDragListener startDrag) {
        this.startReOrder = startDrag;
    }

    /**
     * Only used together with the reorder callback, because slideWorks is reached only when
     * startReOrder is set.
     */
    public void setStartDeletCallBack(OnStartDragListener startDelet) {
        this.startDelet = startDelet;
    }

}
