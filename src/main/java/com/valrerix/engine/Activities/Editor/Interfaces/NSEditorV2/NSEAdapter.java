/*
 * RecyclerView adapter that shows a flat list of NSEItem rows as an indented tree. getItemViewType
 * turns each item's type into one of four view types, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder hands the row to a per-type binder. Each binder sets the indent
 * from the editor depth and, where the row has an arrow, picks the arrow from the open flag.
 * Holders send taps on the arrow or indent strip to Callbacks.openClose. The item list is shared
 * by reference with the owner: setObjects replaces it, and destroy empties it and drops every
 * reference.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.NSEditorV2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.List;

public class NSEAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Stored as given, not copied, so the owner's later edits show up after a notify, and destroy
     * clears the owner's list.
     */
    private List<NSEItem> objects;
    /**
     * Becomes null after destroy; every click handler checks it before calling out.
     */
    private Callbacks callback;
    private Context context;
    private FragmentManager fragmentManager;

    // data is passed into the constructor
    NSEAdapter(Context context, FragmentManager fragmentManager, List<NSEItem> objects, Callbacks call) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.mInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.callback = call;
    }

    /**
     * Maps FUNCTION to 0, WORKER to 1 and METHOD to 2, and maps both OnFALSE and OnTRUE to 3 so
     * they share one layout and binder.
     */
    @Override
    public int getItemViewType(int position) {
        NSEItem object = objects.get(position);
        if (object.type == NSEItem.Type.FUNCTION) {
            return 0;
        }
        if (object.type == NSEItem.Type.WORKER) {
            return 1;
        }
        if (object.type == NSEItem.Type.METHOD) {
            return 2;
        }
        if (object.type == NSEItem.Type.OnFALSE) {
            return 3;
        }
        if (object.type == NSEItem.Type.OnTRUE) {
            return 3;
        }
        // Any other type falls back to 0 and is drawn as a function row; FUNCTION then returns
        // early if the item has no function.
        return 0;
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These numbers must match getItemViewType; only 0 to 3 are ever returned, so default just
        // mirrors case 0.
        switch (viewType) {
            case 0:
                return new FunctionHolder(mInflater.inflate(R.layout.nse_function, parent, false));
            case 1:
                return new WorkerHolder(mInflater.inflate(R.layout.nse_worker, parent, false));
            case 2:
                // METHOD rows use the condition layout.
                return new MethodHolder(mInflater.inflate(R.layout.nse_condition, parent, false));
            case 3:
                return new ThenElseHolder(mInflater.inflate(R.layout.nse_then_else, parent, false));
            default:
                return new FunctionHolder(mInflater.inflate(R.layout.nse_function, parent, false));
        }
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the holder's own view type instead of recomputing it from position, so each cast
        // matches the holder class that onCreateViewHolder built for that type.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0: {
                FUNCTION((FunctionHolder) holder, position);
                break;
            }

            case 1: {
                JOINT((WorkerHolder) holder, position);
                break;
            }

            case 2: {
                METHOD((MethodHolder) holder, position);
                break;
            }
            case 3: {
                OnTRUEOnFalse((ThenElseHolder) holder, position);
                break;
            }
        }
    }

    /**
     * Binds a function row and skips it when the item or its function is null.
     */
    private void FUNCTION(FunctionHolder holder, int position) {
        NSEItem object = objects.get(position);

        if (object == null || object.function == null)
            return;

        // Listeners are replaced on every bind, so a recycled holder keeps none from its previous
        // row; the long-click returns false and leaves the event unconsumed.
        holder.name.setOnClickListener(v -> {
        });

        holder.name.setOnLongClickListener(v -> {

            return false;
        });

        // The indent is one wo_object_height per depth level. For example, a 40px dimension at
        // depth 3 gives 120px, and depth 0 shrinks the spacer to nothing.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.leftSpace.getLayoutParams();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * object.getEditor().depth;

        // Both branches set an image, so a recycled holder can't keep the previous row's arrow:
        // down means open, left means closed.
        if(object.getEditor().open) {
            ImageUtils.setFromResources(holder.open, R.drawable.down_arrow, context);
        } else {
            ImageUtils.setFromResources(holder.open, R.drawable.left_arrow, context);
        }
    }

    /**
     * Worker rows have no arrow view, so only the listeners and the indent are bound.
     */
    private void JOINT(WorkerHolder holder, int position) {
        NSEItem object = objects.get(position);

        if (object == null)
            return;

        holder.name.setOnClickListener(v -> {
        });

        holder.name.setOnLongClickListener(v -> {

            return false;
        });

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.leftSpace.getLayoutParams();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * object.getEditor().depth;


    }

    /**
     * Same steps as FUNCTION, but only a null item is skipped.
     */
    private void METHOD(MethodHolder holder, int position) {
        NSEItem object = objects.get(position);

        if (object == null)
            return;

        holder.name.setOnClickListener(v -> {
        });

        holder.name.setOnLongClickListener(v -> {

            return false;
        });

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.leftSpace.getLayoutParams();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * object.getEditor().depth;

        if(object.getEditor().open) {
            ImageUtils.setFromResources(holder.open, R.drawable.down_arrow, context);
        } else {
            ImageUtils.setFromResources(holder.open, R.drawable.left_arrow, context);
        }
    }

    /**
     * One binder serves both OnTRUE and OnFALSE rows.
     */
    private void OnTRUEOnFalse(ThenElseHolder holder, int position) {
        NSEItem object = objects.get(position);

        if (object == null)
            return;

        holder.name.setOnClickListener(v -> {
        });

        holder.name.setOnLongClickListener(v -> {

            return false;
        });

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.leftSpace.getLayoutParams();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * object.getEditor().depth;

        if(object.getEditor().open) {
            ImageUtils.setFromResources(holder.open, R.drawable.down_arrow, context);
        } else {
            ImageUtils.setFromResources(holder.open, R.drawable.left_arrow, context);
        }
    }


    // total number of rows
    @Override
    public int getItemCount() {
        // objects is null after destroy, so the adapter must not be queried once destroyed.
        return objects.size();
    }


    public void setObjects(List<NSEItem> alist) {
        setObjects(alist, true);
    }

    /**
     * With refresh false no notify is sent, and the caller must notify before the next layout, or
     * the RecyclerView keeps working from the old item count.
     */
    public void setObjects(List<NSEItem> alist, boolean refresh) {
        this.objects = alist;

        if (refresh)
            notifyDataSetChanged();
    }

    public class FunctionHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout leftSpace;
        ImageView open;
        LinearLayout background;

        FunctionHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            background = itemView.findViewById(R.id.linearTopbar);

            // The position is read when the tap happens, not stored, because the holder moves
            // between rows; NO_POSITION, such as during a pending removal, is ignored.
            open.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (callback != null && pos != RecyclerView.NO_POSITION)
                    callback.openClose(objects.get(pos));
            });

            // Tapping the indent strip has the same effect as tapping the arrow.
            leftSpace.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (callback != null && pos != RecyclerView.NO_POSITION)
                    callback.openClose(objects.get(pos));
            });

        }
    }

    public class WorkerHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout leftSpace;
        LinearLayout background;

        WorkerHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            background = itemView.findViewById(R.id.linearTopbar);

            // With no arrow, the indent strip is the only way to send openClose from a worker row.
            leftSpace.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (callback != null && pos != RecyclerView.NO_POSITION)
                    callback.openClose(objects.get(pos));
            });
        }
    }

    public class MethodHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout leftSpace;
        ImageView open;
        LinearLayout background;

        MethodHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            background = itemView.findViewById(R.id.linearTopbar);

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
        }
    }

    /**
     * Holder used for both OnTRUE and OnFALSE items.
     */
    public class ThenElseHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout leftSpace;
        ImageView open;
        LinearLayout background;

        ThenElseHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            background = itemView.findViewById(R.id.linearTopbar);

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


        }
    }

    /**
     * Call this only once the owner no longer needs the list: it empties the shared list, then
     * nulls every reference, so later taps do nothing and getItemCount would throw.
     */
    public void destroy() {
        context = null;

        // Clearing here also empties the owner's list, since it is the same instance.
        if (objects != null)
            objects.clear();

        objects = null;
        mInflater = null;
        callback = null;
        fragmentManager = null;
    }


}
