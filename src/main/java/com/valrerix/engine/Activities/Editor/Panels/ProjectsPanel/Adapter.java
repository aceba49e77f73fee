/*
 * RecyclerView adapter that shows a list of strings as rows, each row inflated from the
 * project_single_v3 layout with its string set into the title view. The list is either supplied or
 * starts empty. addElements and removeElements change it and send the matching insert or remove
 * notification, so only the changed rows are updated.
 */
package com.valrerix.engine.Activities.Editor.Panels.ProjectsPanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    private final List<String> localDataSet;
    private final LayoutInflater inflater;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView tittle;

        public ViewHolder(View view) {
            super(view);
            tittle = view.findViewById(R.id.tittle);

        }
    }

    public Adapter(List<String> localDataSet, Context context) {
        // The given list is kept as is, not copied, so later add and remove calls also change the
        // caller's list.
        this.localDataSet = localDataSet;
        this.inflater = LayoutInflater.from(context);
    }
    public Adapter(Context context){
        this.localDataSet = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);

    }

    @NonNull
    @Override
    public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View view = inflater.inflate(R.layout.project_single_v3, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
        String item = localDataSet.get(position);
        holder.tittle.setText(item);

    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }


    public void addElements(List<String> list){
        // Inserted rows start at the old size: with 3 rows, adding 2 notifies a range starting at
        // 3 with length 2.
        int last = localDataSet.size();
        localDataSet.addAll(list);
        notifyItemRangeInserted(last, list.size());
    }

    public void removeElements(List<String> list){
        for (String s : list){
            // The index is read before removal so the notification names the row's old position;
            // remove(Object) drops only the first equal entry.
            int index = localDataSet.indexOf(s);
            localDataSet.remove(s);
            notifyItemRemoved(index);
        }
    }
}
