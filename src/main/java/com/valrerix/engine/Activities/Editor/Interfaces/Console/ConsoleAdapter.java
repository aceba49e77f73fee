/*
 * Turns a list of console Log entries into RecyclerView rows, each with a tinted top bar, a
 * header, a repeat count and a collapsible message body. The list passed to the constructor is
 * read directly at bind time, so changes the owner makes to it show after a notify call. Tapping a
 * row's open arrow flips that log's editor open flag and rebinds the row, while a tap anywhere on
 * the row goes to the optional ItemClickListener.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Console;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Core.Components.Console.Log;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.List;

public class ConsoleAdapter extends RecyclerView.Adapter<ConsoleAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the owner can refill it in place and then notify.
     */
    private List<Log> logs;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    // data is passed into the constructor
    ConsoleAdapter(Context context, List<Log> logs) {
        this.mInflater = LayoutInflater.from(context);
        this.logs = logs;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.console_log, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Null entries are skipped without touching the row's views.
        Log log = this.logs.get(position);
        if (log == null) {
            return;
        }
        // An explicit title wins; otherwise the header falls back to the message's first 96
        // characters (32 * 3). For example, a 200-character message shows characters 0 to 95, and
        // a 40-character one shows whole. If both are null, the header text is not set here.
        if (log.tittle != null) {
            holder.tittle.setText(log.tag + ": " + log.tittle);
        } else {
            if (log.message != null) {
                String message = log.message;
                int length = message.length();
                String titleMessage = length >= 32 * 3 ? message.substring(0, 32 * 3) : message;

                holder.tittle.setText( log.tag +": " + titleMessage);
            }
        }

        holder.message.setText(log.message);

        // The count badge appears only for repeated entries; a quantity of 1 or less hides it with
        // GONE so it takes no space.
        if (log.quantity > 1) {
            holder.quantity.setVisibility(View.VISIBLE);
            holder.quantity.setText("" + log.quantity);
        } else {
            holder.quantity.setVisibility(View.GONE);
        }

        // The per-log editor open flag, not the row, holds the expanded state, so it survives
        // recycling: a down arrow and a visible body when open, a left arrow and a hidden body
        // when closed.
        if (log.getEditor().open) {
            ImageUtils.setFromResources((ImageView) holder.open, R.drawable.down_arrow, context);
            holder.contentLayout.setVisibility(View.VISIBLE);
        } else {
            ImageUtils.setFromResources((ImageView)holder.open, R.drawable.left_arrow, context);
            holder.contentLayout.setVisibility(View.GONE);
        }

        // Without a log colour the top bar uses the panel colour resource, so a recycled row never
        // keeps an earlier log's tint.
        if (log.color != null) {
            ImageUtils.setColorFilter(holder.linearTopbar, context, log.color);
        } else {
            ImageUtils.setColorFilter(holder.linearTopbar, context, R.color.interface_panel);

        }

        // A new listener is set on each bind; it toggles the flag and asks the adapter to rebind
        // this one position, which reruns the branch above.
        holder.open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.getEditor().open = !log.getEditor().open;
                ConsoleAdapter.this.notifyItemChanged(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.logs.size();
    }

    /**
     * Returns the entry at an index in the backing list; the index must be from 0 to
     * getItemCount() minus 1.
     */
    Log getItem(int i) {
        return this.logs.get(i);
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the row's views once per inflated layout so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tittle, quantity, message;
        View open, contentLayout;
        LinearLayout linearTopbar;

        ViewHolder(View itemView) {
            super(itemView);
            this.tittle = itemView.findViewById(R.id.name);
            this.quantity = itemView.findViewById(R.id.quantity);
            this.message = itemView.findViewById(R.id.message);
            this.open = itemView.findViewById(R.id.open);
            this.contentLayout = itemView.findViewById(R.id.contentLayout);
            this.linearTopbar = itemView.findViewById(R.id.linearTopbar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() can be NO_POSITION while the row is being removed or changed;
            // the listener receives that value as-is.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
