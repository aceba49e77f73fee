/*
 * Shows a list of NSEItem objects in a RecyclerView, one row per item, inflated from the
 * wo_object_right layout. Each row holder keeps the row's image view. Binding looks up the item at
 * the row's position and returns early when it is null. setObjects replaces the backing list and,
 * by default, tells the RecyclerView to redraw every row.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.NSEditorV2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.R;

import java.util.List;

public class NSERAdapter extends RecyclerView.Adapter<NSERAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<NSEItem> objects;
    private CallbacksRight callback;

    private Context context;

    /**
     * Keeps the list reference it is given, so getItemCount always reports the size of whichever
     * list was last set here.
     */
    NSERAdapter(Context context, List<NSEItem> obj, CallbacksRight callback){

        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.objects = obj;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.wo_object_right, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        NSEItem obj = objects.get(position);

        if(obj == null) return;
    }

    @Override
    public int getItemCount(){ return objects.size(); }

    public void setObjects(List<NSEItem> objects) { setObjects(objects, true); }
    /**
     * With notify false the list is swapped but the RecyclerView still shows the old rows until
     * some notify call is made on this adapter.
     */
    public void setObjects(List<NSEItem> objects, boolean notify){
        this.objects = objects;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void destroy(){ }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);

            // The view is looked up once per holder so that binding can reuse it without searching
            // the row again.
            icon = (ImageView) itemView.findViewById(R.id.vision);

        }
    }
}
