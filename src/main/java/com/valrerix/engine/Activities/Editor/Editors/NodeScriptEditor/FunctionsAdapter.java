/*
 * Binds a list of Function objects to RecyclerView rows, showing each function's name plus nested
 * lists of its entries and joints, each drawn with dividers. Row buttons route edit requests
 * through the static NSEShared callbacks. Reordering and swipe-deletion are started through
 * OnStartDragListener callbacks, which must be set before rows are bound. Deletion through
 * onItemDelet keeps the removed function and its index so a snackbar action can put it back.
 * Moves, removals and additions all change the list and notify the adapter.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.JointsAdapter.JointsAdapter;
import com.valrerix.engine.Activities.Editor.Utils.RecyclerViewUtils.DragAndDrop.OnStartDragListener;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FunctionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the list passed to the constructor; the adapter edits that list in place, so the
     * caller sees every move, removal and insertion.
     */
    public List<Function> functions = new LinkedList<Function>();

    /**
     * Both listeners are read when a row is bound, so setting them later leaves already bound rows
     * without drag or long-press handlers until they rebind.
     */
    private OnStartDragListener startReOrder;
    private OnStartDragListener startDelet;
    private Context context;
    /**
     * View that anchors the undo snackbar; when null no undo prompt is shown.
     */
    private View SnackBarHolder;

    public FunctionsAdapter(List<Function> functions, Context context, View v) {
        this.functions = functions;
        this.context = context;
        SnackBarHolder = v;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 exists, matching getItemViewType.
        switch (viewType) {
            case 0:
                return new FunctionHolder(LayoutInflater.from(context).inflate(R.layout.nse_comp_function, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0: {
                workFunctions((FunctionHolder) holder, position);
                break;
            }
        }
    }

    /**
     * Every listener is reassigned on each bind because recycled holders keep the listeners from
     * the function they showed before.
     */
    private void workFunctions(FunctionHolder holder, int position) {
        Function func = functions.get(position);
        if (func != null) {
            holder.name.setText(func.name);

            slideWorks(holder.reorderV, holder.content, holder);

            holder.editContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position at click time.
                    int pos = holder.getAdapterPosition();
                    // NO_POSITION means the row is being removed or not yet laid out, so the click
                    // is dropped.
                    if (pos == RecyclerView.NO_POSITION) return;
                    // Forwards the function's joint list, the function and the row position to
                    // whichever editor callback NSEShared holds.
                    NSEShared.selectJoint(func.joins, func, pos);
                }
            });
            holder.editContentRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    // Rebinding the row rebuilds its nested entries and joints lists from the
                    // function's current data.
                    notifyItemChanged(pos);
                }
            });

            holder.editEntries.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    NSEShared.selectFuncENtries(pos);
                }
            });
            holder.editEntriesRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    notifyItemChanged(pos);
                }
            });

            // The entries list is shown only when the function has at least one entry; null and
            // empty both hide it.
            if (func.getEntries() != null) {
                if (func.getEntries().size() > 0) {
                    VariablesAdapter entriesAdapter = new VariablesAdapter(func.getEntries(), context, null);
                    LinearLayoutManager entriesLayoutM = new LinearLayoutManager(context) {
                        @Override
                        public boolean supportsPredictiveItemAnimations() {
                            return false;
                        }
                    };
                    holder.ELV.setVisibility(View.VISIBLE);
                    holder.ELV.setLayoutManager(entriesLayoutM);
                    holder.ELV.setAdapter(entriesAdapter);
                    // Layout suppression freezes the nested list after its adapter is set, so its
                    // own layout and scroll calls are held back while suppressed.
                    holder.ELV.suppressLayout(true);

                    // Clearing old decorations first keeps a recycled holder at exactly one
                    // divider decoration; otherwise each rebind would add another and the spacing
                    // would grow.
                    while (holder.ELV.getItemDecorationCount() > 0) {
                        holder.ELV.removeItemDecorationAt(0);
                    }

                    DividerItemDecorator mDividerItemDecorator = new DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.nse_divider_horizontal));
                    holder.ELV.addItemDecoration(mDividerItemDecorator);

                } else {
                    holder.ELV.setVisibility(View.GONE);
                }
            } else {
                holder.ELV.setVisibility(View.GONE);
            }
            // Joints follow the same rule as entries: a JointsAdapter is attached only when the
            // list is non-null and non-empty.
            if (func.joins != null) {
                if (func.joins.size() > 0) {
                    JointsAdapter jointsAdapter = new JointsAdapter(func.joins, func, context, null);
                    LinearLayoutManager entriesLayoutM = new LinearLayoutManager(context) {
                        @Override
                        public boolean supportsPredictiveItemAnimations() {
                            return false;
                        }
                    };
                    holder.LV.setVisibility(View.VISIBLE);
                    holder.LV.setLayoutManager(entriesLayoutM);
                    holder.LV.setAdapter(jointsAdapter);
                    holder.LV.suppressLayout(true);

                    while (holder.LV.getItemDecorationCount() > 0) {
                        holder.LV.removeItemDecorationAt(0);
                    }

                    DividerItemDecorator mDividerItemDecorator = new DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.nse_divider_horizontal));
                    holder.LV.addItemDecoration(mDividerItemDecorator);

                } else {
                    holder.LV.setVisibility(View.GONE);
                }
            } else {
                holder.LV.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Touch-down on the reorder handle starts a drag through startReOrder; a long press on the
     * content starts the delete gesture through startDelet.
     */
    private void slideWorks(ImageView reorderV, ConstraintLayout content, RecyclerView.ViewHolder holder) {
        if (startReOrder != null) {
            reorderV.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Toast.makeText(context, "Slide Up/Down to reorder.", Toast.LENGTH_SHORT).show();
                        startReOrder.onStartDrag(holder);
                    }
                    // Returning false leaves the touch event unconsumed, so other handlers still
                    // receive it.
                    return false;
                }
            });
        }
        if (startDelet != null) {
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(context, "Slide Left/Rigth to delete.", Toast.LENGTH_SHORT).show();
                    startDelet.onStartDrag(holder);
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return functions.size();
    }

    public static class FunctionHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout content;
        public TextView name;
        public ImageView editContent;
        public ImageView editEntries;
        public ImageView editContentRefresh;
        public ImageView editEntriesRefresh;
        public RecyclerView LV;
        public RecyclerView ELV;
        public ImageView reorderV;

        public FunctionHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.functionTV);
            LV = (RecyclerView) v.findViewById(R.id.functionLV);
            ELV = (RecyclerView) v.findViewById(R.id.functionELV);
            content = (ConstraintLayout) v.findViewById(R.id.content);
            editContent = (ImageView) v.findViewById(R.id.editFunc);
            editEntries = (ImageView) v.findViewById(R.id.editEntries);
            editContentRefresh = (ImageView) v.findViewById(R.id.editFuncRefresh);
            editEntriesRefresh = (ImageView) v.findViewById(R.id.editEntriesRefresh);
            reorderV = (ImageView) v.findViewById(R.id.reorderV);
        }
    }

    /**
     * Removes without keeping the function, so unlike onItemDelet it offers no undo.
     */
    public void onItemDismiss(int position) {
        functions.remove(position);
        notifyItemRemoved(position);
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // Exchanges just the two positions; e.g. from 2 to 3 swaps those two functions and every
        // other index keeps its function.
        Collections.swap(functions, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void onItemDelet(int position) {
        // The removed function and its index are saved before removal so undoDelete can restore it
        // at the same place.
        mRecentlyDeletedItem = functions.get(position);
        mRecentlyDeletedItemPosition = position;
        functions.remove(position);
        notifyItemRemoved(position);
        showUndoSnackbar();
    }

    /**
     * Only one deletion is remembered; a second onItemDelet overwrites these, so undo then
     * restores only the latest one.
     */
    Function mRecentlyDeletedItem = null;
    int mRecentlyDeletedItemPosition = 0;

    /**
     * Shown only when an anchor view was supplied; choosing Yes calls undoDelete.
     */
    private void showUndoSnackbar() {
        if (SnackBarHolder != null) {
            Snackbar snackbar = Snackbar.make(SnackBarHolder, "Undo last action?", Snackbar.LENGTH_LONG);
            snackbar.setTextColor(context.getResources().getColor(R.color.interface_text_color));
            snackbar.setActionTextColor(context.getResources().getColor(R.color.interface_text_color));
            snackbar.setAction("Yes", v -> undoDelete());
            snackbar.setBackgroundTint(context.getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        }
    }

    private void undoDelete() {
        // Reinserts at the saved index; e.g. deleting index 2 of five and undoing puts the
        // function back at 2 and shifts later rows down by one.
        functions.add(mRecentlyDeletedItemPosition, mRecentlyDeletedItem);
        notifyItemInserted(mRecentlyDeletedItemPosition);
    }

    public void addItem(Function function) {
        functions.add(function);
        // Appends at the end, so the notified position is the new last index, size minus one.
        notifyItemInserted(functions.size() - 1);
    }

    public void setStartReOrderCallBack(OnStartDragListener startReOrder) {
        this.startReOrder = startReOrder;
    }

    public void setStartDeletCallBack(OnStartDragListener startDelet) {
        this.startDelet = startDelet;
    }

    /**
     * Starts a reorder drag programmatically; setStartReOrderCallBack must have been called first.
     */
    public void startDrag(RecyclerView.ViewHolder holder) {
        startReOrder.onStartDrag(holder);
    }
}
