/*
 * Binds console Log entries to RecyclerView rows, one console_log row per entry. Each row shows a
 * tag-prefixed heading, the full message in an expandable body, a repeat count when it is above
 * one, and a tinted top bar. The arrow button flips the open flag on the entry's editor object and
 * rebinds that row, so expansion state lives on the Log rather than in the adapter. The list is
 * held by reference, so the owner changes it and then calls a notify method.
 */
package com.valrerix.engine.Activities.Editor.Panels.Console;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Core.Components.Console.Log;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.List;

public class ConsoleAdapter extends RecyclerView.Adapter<ConsoleAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private List<Log> logs;
    private Context context;

    public ConsoleAdapter(Context context, List<Log> data) {
        this.mInflater = LayoutInflater.from(context);
        // The list is stored as given, not copied, so changes the caller makes appear after the
        // next notify call.
        this.logs = data;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.console_log, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null entry returns early, and the row keeps whatever it showed before.
        final Log item = logs.get(position);
        if (item == null) {
            return;
        }


        // An explicit tittle wins. Otherwise the heading falls back to the message cut to 96
        // characters, so a 120-character message shows characters 0 to 95 while the body below
        // still shows all 120.
        if (item.tittle != null)
            holder.tittle.setText(item.tag + ": " + item.tittle);
        else {
            if (item.message != null) {
                String str = item.message;
                if (str.length() >= 96) {
                    str = str.substring(0, 96);
                }

                holder.tittle.setText(item.tag + ": " + str);
            }
        }

        holder.message.setText(item.message);

        // Only counts above 1 are shown. A count of 0 or 1 hides the badge with GONE, so it takes
        // no space.
        if (item.quantity > 1) {
            holder.quantity.setVisibility(View.VISIBLE);
            holder.quantity.setText(item.quantity + "");
        } else
            holder.quantity.setVisibility(View.GONE);

        // The open flag is read from the Log's editor object, so the arrow direction and body
        // visibility survive scrolling and rebinding.
        if (item.getEditor().open) {
            ImageUtils.setFromResources((ImageView) holder.open, R.drawable.down_arrow, context);

            holder.contentLayout.setVisibility(View.VISIBLE);
        } else {
            ImageUtils.setFromResources((ImageView) holder.open, R.drawable.left_arrow, context);

            holder.contentLayout.setVisibility(View.GONE);
        }

        // An entry with no color gets the interface_panel resource color on its top bar.
        if (item.color != null)
            ImageUtils.setColorFilter(holder.linearTopbar, context, item.color);
        else
            ImageUtils.setColorFilter(holder.linearTopbar, context, R.color.interface_panel);

        holder.open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the flag and then notifying the row makes onBindViewHolder redraw the
                // arrow and body from the new state.
                item.getEditor().open = !item.getEditor().open;

                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    /**
     * Looks up the row's views once and forwards taps on the whole row to the registered
     * ItemClickListener with the adapter position. With no listener set, taps are ignored.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tittle;
        View open;
        View contentLayout;
        TextView quantity;
        LinearLayout linearTopbar;
        TextView message;

        ViewHolder(View itemView) {
            super(itemView);
            tittle = itemView.findViewById(R.id.name);
            quantity = itemView.findViewById(R.id.quantity);
            message = itemView.findViewById(R.id.message);
            open = itemView.findViewById(R.id.open);
            contentLayout = itemView.findViewById(R.id.contentLayout);
            linearTopbar = itemView.findViewById(R.id.linearTopbar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Reads straight from the shared list, so an index outside it throws as the list does.
     */
    Log getItem(int id) {
        return logs.get(id);
    }

    void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener, and passing null turns row taps off.
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
