/*
 * RecyclerView adapter that renders a flattened tree of TreeElement rows. Each bind gives the
 * element the adapter handle and its holder and lets the element draw itself. It then sets name,
 * background, indent by depth, arrow, extras and listeners that forward to TreeAdapterCallbacks.
 * Selection lives here and changes through setSelected, which redraws only the old and new rows.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.Extras.ExtraEntry;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.List;

public class TreeAdapter extends RecyclerView.Adapter<TreeViewHolder>{

    /**
     * Visible rows in display order; the list is held, not copied, so the caller's list is what is
     * shown.
     */
    private List<TreeElement> mData;
    private LayoutInflater mInflater;
    private Context context;
    private int spaceSize = 0;
    private int elementHeight = 0;
    private TreeAdapterCallbacks callbacks;
    /**
     * Highlighted row, compared by reference during binding.
     */
    private TreeElement selectedElement;
    private TreeElement oldSelectedEElement;
    /**
     * One object shared by all binds and overwritten whenever a drawInterface runs, so its colour
     * is valid only right after determineAppearance.
     */
    public final TextViewAppearance textViewAppearance = new TextViewAppearance();

    public TreeAdapter(List<TreeElement> data, Context context, TreeAdapterCallbacks callbacks){
        this.mData = data;
        this.context = context;
        this.callbacks = callbacks;

        // Both read the panel row dimension, so the indent step equals the row height passed to
        // extras.
        spaceSize = (int) context.getResources().getDimension(R.dimen.editor3d_v2_panel_row);
        elementHeight = (int) context.getResources().getDimension(R.dimen.editor3d_v2_panel_row);

        if(mInflater==null){
            mInflater = LayoutInflater.from(context);
        }
    }

    @Override
    public TreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for(TreeElement o:mData){
            if(o.getType()==viewType){
                return o.newLeftHolder(context, parent, mInflater);
            }
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Each element's own type is the view type, which ties holder creation to the current
        // data.
        TreeElement el = mData.get(position);
        return el.getType();
    }

    @Override
    public void onBindViewHolder(TreeViewHolder holder, int position) {
        final TreeElement element = mData.get(position);
        // Holders are recycled, so on every bind the element gets a fresh adapter handle and
        // holder reference before it draws.
        element.adapterToTreeElement = adapterToTreeElement;
        element.treeViewHolder = holder;
        element.onBindOnLeftPanel(context, holder);

        String displayName = element.getDisplayName();

        // A null name writes empty text so a recycled row never shows the previous element's name.
        if(displayName!=null){
            holder.name.setText(displayName);
        }else{
            holder.name.setText("");
        }

        if(selectedElement == element){
            ImageUtils.setBackgroundColorResource(holder.layout, context, R.color.editor3d_v2_panel_selected_elements);
        }else{
            // Unselected rows alternate the row_1 and row_2 colours by whether the position is
            // even.
            if(Mathf.isEven(position)){
                ImageUtils.setBackgroundColorResource(holder.layout, context, R.color.editor3d_v2_panel_row_1);
            }else {
                ImageUtils.setBackgroundColorResource(holder.layout, context, R.color.editor3d_v2_panel_row_2);
            }
        }

        // Tapping the name is always a plain click, even on a parent row.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onClick(element);
            }
        });

        // Without a drawInterface the text colour is left as it is.
        if(element.drawInterface!=null){
            element.drawInterface.determineAppearance(element, context, textViewAppearance);
            holder.name.setTextColor(textViewAppearance.color);
        }

        if(element.iconDrawer!=null) {
            element.iconDrawer.draw(context, holder.icon, element);
        }

        ViewGroup.LayoutParams spaceSizeParams = holder.leftSpace.getLayoutParams();
        // Indent grows linearly with depth: with a 40-pixel row dimension, depth 2 gives an
        // 80-pixel left space.
        spaceSizeParams.width = spaceSize * element.getDepth();
        holder.leftSpace.setLayoutParams(spaceSizeParams);

        // Parents show a down arrow when open and a left arrow when closed, and taps on arrow,
        // icon or indent toggle them. Leaves show a transparent image, and those taps count as
        // plain clicks.
        if(element.isHaveChildren()){
            if(element.adapterData.open) {
                ImageUtils.setFromResources(holder.openClose, R.drawable.down_arrow, context);
            }else{
                ImageUtils.setFromResources(holder.openClose, R.drawable.left_arrow, context);
            }

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.openCloseElement(element);
                }
            };

            holder.openClose.setOnClickListener(listener);
            holder.icon.setOnClickListener(listener);
            holder.leftSpace.setOnClickListener(listener);
        }else{
            ImageUtils.setFromResources(holder.openClose, R.drawable.full_transparent_image, context);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onClick(element);
                }
            };

            holder.openClose.setOnClickListener(listener);
            holder.icon.setOnClickListener(listener);
            holder.leftSpace.setOnClickListener(listener);
        }

        if(holder.extras != null){
            // Cleared before drawing so recycled rows do not pile up views from earlier binds.
            holder.extras.removeAllViews();
            List<ExtraEntry> extras = element.getExtrasList();
            if(!extras.isEmpty()){
                for(int i = 0 ; i < extras.size(); i++){
                    extras.get(i).draw(mInflater, context, holder.extras, elementHeight);
                }
            }
        }

        if(holder.leftExtras != null){
            holder.leftExtras.removeAllViews();
            List<ExtraEntry> extras = element.getLeftExtrasList();
            if(!extras.isEmpty()){
                for(int i = 0 ; i < extras.size(); i++){
                    extras.get(i).draw(mInflater, context, holder.leftExtras, elementHeight);
                }
            }
        }

        // One listener serves every part of the row; returning false leaves the long click
        // unconsumed.
        View.OnLongClickListener listener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                callbacks.onLongClick(element, view);
                return false;
            }
        };

        if(holder.name!=null) holder.name.setOnLongClickListener(listener);
        if(holder.layout!=null) holder.layout.setOnLongClickListener(listener);
        if(holder.openClose!=null) holder.openClose.setOnLongClickListener(listener);
        if(holder.icon!=null) holder.icon.setOnLongClickListener(listener);
        if(holder.leftSpace!=null) holder.leftSpace.setOnLongClickListener(listener);
        if(holder.extras!=null) holder.extras.setOnLongClickListener(listener);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<TreeElement> getData() {
        return mData;
    }

    /**
     * Replaces the list without notifying RecyclerView, so the caller must notify or use the
     * two-argument form.
     */
    public void setData(List<TreeElement> data) {
        this.mData = data;
    }

    public void setData(List<TreeElement> data, boolean notify) {
        this.mData = data;

        if(notify){
            // Any exception from the notification is printed and swallowed; the new list stays
            // assigned either way.
            try {
                notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Handle given to every bound element; refresh takes an adapter position and redraws only that
     * row.
     */
    private final AdapterToTreeElement adapterToTreeElement = new AdapterToTreeElement() {
        @Override
        public void refresh(int pos) {
            notifyItemChanged(pos);
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public TreeElement getSelectedElement() {
            return selectedElement;
        }
    };

    /**
     * Rows are found by indexOf in the current data, and an element not present (index -1) is not
     * redrawn.
     */
    public void setSelected(TreeElement selectedElement){
        oldSelectedEElement = this.selectedElement;
        this.selectedElement = selectedElement;

        if(oldSelectedEElement!=null){
            int oldSelected = mData.indexOf(oldSelectedEElement);
            if(oldSelected>=0){
                notifyItemChanged(oldSelected);
            }
        }

        if(this.selectedElement!=null){
            int currentSelected = mData.indexOf(this.selectedElement);
            if(currentSelected>=0){
                notifyItemChanged(currentSelected);
            }
        }
    }
}
