/*
 * Feeds a RecyclerView with inspector rows built from a list of InspectorContainer items, drawing
 * button rows and collapsible component cards. getItemViewType turns each item's type into an int,
 * onCreateViewHolder inflates a layout for that int, and onBindViewHolder hands the holder to
 * workButton or workComponent. workComponent wires the collapse toggle, the title bar tint, a
 * long-click menu that edits the component and its game object, the enable checkbox and the topbar
 * icons, then rebuilds the entry views through InspectorController. All binds share the items list
 * and context; clear destroys every container and empties the list, and destroy also drops both
 * references, after which getItemCount reports 0.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InspectorController;
import com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.InspectorInterface;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.TopbarExtra;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.List;

/**
 * Keeps the caller's list object itself, so rows added to or removed from that list by other code
 * show up here once the adapter is notified.
 */
public class InspectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and replaceable through setItems; clear empties this very list in place, so the
     * owner's list is emptied as well.
     */
    public List<InspectorContainer> items;
    /**
     * Used for inflating layouts, reading colors, building popup menus, dialogs and toasts;
     * destroy sets it to null.
     */
    private Context context;

    /**
     * Holder for the inspector_button layout, whose only view of interest is the button with id
     * button2.
     */
    public static class ButtonHolder extends  RecyclerView.ViewHolder {
        public Button button;

        public ButtonHolder(@NonNull View itemView) {
            super(itemView);
            button =  itemView.findViewById(R.id.button2);
        }
    }

    /**
     * Holder for the inspector_component layout: OC holds the expanded state, content receives the
     * entry views, ETB is the enable checkbox and extras holds the topbar icons; workComponent
     * checks several of these for null before use.
     */
    public static class ComponentHolder extends  RecyclerView.ViewHolder {
        public TextView tittle;
        public ToggleButton OC;
        public LinearLayout content;
        public CheckBox ETB;
        public LinearLayout topbarBackgroud;
        public LinearLayout extras;

        public ComponentHolder(View itemView) {
            super(itemView);
            tittle = itemView.findViewById(R.id.tittle);
            OC = itemView.findViewById(R.id.component_oc);
            content = itemView.findViewById(R.id.component_content);
            ETB = itemView.findViewById(R.id.toggle);
            topbarBackgroud = itemView.findViewById(R.id.topbarBackgroud);
            extras = itemView.findViewById(R.id.extras);
        }

    }

    // View types: 0 game object, 1 button, 2 renderer, 3 component
    @Override
    public int getItemViewType(int position) {
        // Example: a Button item gives 1, a Renderer gives 2, and any type other than GameObject,
        // Button or Renderer falls through to 3, the component card.
        return items.get(position).type == InspectorContainer.Type.GameObject ? 0 : items.get(position).type == InspectorContainer.Type.Button ? 1 : items.get(position).type == InspectorContainer.Type.Renderer ? 2 : 3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder viewHolder = null;

        // Only view types 1 and 3 have a case here; for any other type viewHolder keeps its
        // initial value.
        try {
            switch (viewType){
                case 1:
                    v = LayoutInflater
                            .from(context)
                            .inflate(R.layout.inspector_button, parent, false);
                    viewHolder = new ButtonHolder(v);
                    break;

                case 3:
                    v = LayoutInflater
                            .from(context)
                            .inflate(R.layout.inspector_component, parent, false);
                    viewHolder = new ComponentHolder(v);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            com.valrerix.engine.Core.Core.console.LogError("Fatal error: your phone cannot alloc enough memory to open the properties. Maybe you are running to much work on this world?");
        }catch (OutOfMemoryError e){
            com.valrerix.engine.Core.Core.console.LogError("Fatal error: your phone cannot alloc enough memory to open the properties. Maybe you are running to much work on this world?");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards against the null holder that onCreateViewHolder can return when inflation failed.
        if(holder == null) return;
        // Dispatches on the type the holder was created with, which matches the int from
        // getItemViewType.
        switch (holder.getItemViewType()){
            case 1:
                workButton((ButtonHolder) holder, position);
                break;

            case 3:
                workComponent((ComponentHolder) holder, position, context);
                break;
        }
    }

    /**
     * Holders are recycled, so every listener here is reassigned on each bind to capture the
     * current item and position, and content and extras are emptied before being refilled.
     */
    private void workComponent(ComponentHolder componentHolder, int position, Context context) {
        if (items.get(position) == null) return;

        final InspectorContainer item = items.get(position);
        // A container flagged garbage gets no binding at all.
        if(item.garbage) return;

        if (componentHolder.OC != null){

            // Set before the setChecked calls below, so restoring the state also runs this
            // listener; collapsing uses a height of 0 rather than hiding the view, and the chosen
            // state is written back to editor.open when an editor exists.
            componentHolder.OC.setOnCheckedChangeListener((buttonView, isChecked) -> {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) componentHolder.content.getLayoutParams();

                if (isChecked){
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                }else{
                    layoutParams.height = 0;
                }

                componentHolder.content.setLayoutParams(layoutParams);
                try {
                    if (item.insComponent.editor != null)
                        item.insComponent.editor.open = isChecked;
                }catch (Exception | Error e){
                    e.printStackTrace();
                }
            });

            // Restores the open state from the editor so a card keeps its expansion when it
            // scrolls out and is rebound; without an editor the card always starts collapsed.
            if (item.insComponent.editor != null){
                componentHolder.OC.setChecked(item.insComponent.editor.open);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) componentHolder.content.getLayoutParams();

                if (componentHolder.OC.isChecked()){
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                }else{
                    layoutParams.height = 0;
                }

                componentHolder.content.setLayoutParams(layoutParams);
            }else{
                componentHolder.OC.setChecked(false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) componentHolder.content.getLayoutParams();

                if (componentHolder.OC.isChecked()){
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                }else{
                    layoutParams.height = 0;
                }

                componentHolder.content.setLayoutParams(layoutParams);
            }

            // topbarColorDirect wins when set; otherwise topbarColor is read as a color resource
            // id, and a missing resource falls back to interface_container_tittle.
            if (componentHolder.topbarBackgroud != null){
                if (item.insComponent != null){
                    if (context != null){
                        if (item.insComponent.topbarColorDirect == null){
                            try {
                                componentHolder.topbarBackgroud.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(item.insComponent.topbarColor)));
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                                componentHolder.topbarBackgroud.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.interface_container_tittle)));
                            }
                        }else{
                            componentHolder.topbarBackgroud.setBackgroundTintList(ColorStateList.valueOf(item.insComponent.topbarColorDirect.getInt()));
                        }
                    }else{
                        System.out.println("CONTEXT NULL ON COMPONENT INSPECTOR");
                    }
                }
            }

            // Tapping the title computes the new height from the negation of the current state,
            // then flips OC; the flip also runs the OC listener, which applies the same height and
            // writes editor.open again with the same value.
            componentHolder.tittle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) componentHolder.content.getLayoutParams();

                    if (!componentHolder.OC.isChecked()){
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    }else{
                        layoutParams.height = 0;
                    }

                    componentHolder.content.setLayoutParams(layoutParams);
                    componentHolder.OC.setChecked(!componentHolder.OC.isChecked());

                    if (item.insComponent.editor != null){
                        item.insComponent.editor.open = componentHolder.OC.isChecked();
                    }
                }
            });

            // Only cards with a component get the built-in menu, and only when no custom callbacks
            // are set; each action is picked by comparing the menu item's title text, so a title
            // changed in component_longc_menu makes its branch unreachable.
            if (item.component != null){
                componentHolder.tittle.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if(item.insComponent.insComponentCallbacks != null){
                            item.insComponent.insComponentCallbacks.longClicked(view, context, 0);
                        }else {
                            PopupMenu popupMenu = new PopupMenu(context, view);
                            popupMenu.getMenuInflater().inflate(R.menu.component_longc_menu, popupMenu.getMenu());

                            popupMenu.setOnMenuItemClickListener(menuItem -> {
                                // With no selected game object in the editor config, the click is
                                // consumed and nothing happens.
                                if (com.valrerix.engine.Core.Core.editor.inspectorConfig.selectedGameObject == null) return true;
                                /*
                                 * ACTION DELETE COMPONENT
                                 */
                                if (menuItem.getTitle().equals("Delete")) {
                                    // Delete asks for confirmation first; on confirm it removes
                                    // the component from item.gameObject and asks the panel, when
                                    // one was given, to reload at this row's position.
                                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                    pDialog.setTitleText("Delete " + item.insComponent.tittle + "?")
                                            .setContentText("You will lost it")
                                            .setConfirmText("Do it")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    pDialog.dismissWithAnimation();
                                                    if (item.gameObject != null){
                                                        item.gameObject.getObjectComponents().removeComponent(item.component);
                                                    }
                                                    if (inspectorInterface != null) inspectorInterface.reload(position);
                                                }
                                            })
                                            .setCancelText("Cancel")
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    pDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();

                                }
                                /*
                                 * ACTION COPY TO PASTE
                                 */
                                else if (menuItem.getTitle().equals("Copy to paste")) {
                                    // The clone goes into the editor-wide
                                    // inspectorConfig.copiedComponent, replacing any earlier copy;
                                    // the original stays on its object.
                                    com.valrerix.engine.Core.Core.editor.inspectorConfig.copiedComponent = item.component.clone(com.valrerix.engine.Core.Core.engine, context);
                                    Toast.makeText(context, "Component copied. Paste on another object.", Toast.LENGTH_SHORT).show();
                                }
                                /*
                                 * ACTION COPY TO PARENT
                                 */
                                else if (menuItem.getTitle().equals("Copy to parent")) {
                                    // The clone is appended straight to the parent's component
                                    // list; an object without a parent only gets a toast.
                                    if (item.component.gameObject != null){
                                        if (item.component.gameObject.parent != null){
                                            item.component.gameObject.parent.getObjectComponents().getComponentsList().add(item.component.clone(com.valrerix.engine.Core.Core.engine, context));
                                        }else{
                                            Toast.makeText(context, "Object is not a child", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                /*
                                 * ACTION COPY TO CHILD
                                 */
                                else if (menuItem.getTitle().equals("Copy to child")) {
                                    if (item.component.gameObject != null){
                                        // Copy to child builds a new GameObject whose Transform is
                                        // named after the component title, gives it the clone,
                                        // then instantiates it under the component's own object.
                                        GameObject child = new GameObject(new Transform(item.component.getTittle()));
                                        child.getObjectComponents().getComponentsList().add(item.component.clone(com.valrerix.engine.Core.Core.engine, context));
                                        item.component.gameObject.Instantiate(child, item.component.gameObject);
                                    }
                                }
                                /*
                                 * ACTION MOVE TO PASTE
                                 */
                                else if (menuItem.getTitle().equals("Move to paste")) {
                                    // The clone is stored before the original is removed, so the
                                    // paste buffer holds a separate instance from the one taken
                                    // off the object.
                                    com.valrerix.engine.Core.Core.editor.inspectorConfig.copiedComponent = item.component.clone(com.valrerix.engine.Core.Core.engine, context);
                                    Toast.makeText(context, "Component selected. Paste on another object.", Toast.LENGTH_SHORT).show();
                                    item.component.gameObject.getObjectComponents().removeComponent(item.component);
                                }
                                /*
                                 * ACTION MOVE TO CHILD
                                 */
                                else if (menuItem.getTitle().equals("Move to child")) {
                                    // Same steps as Copy to child, followed by removing the
                                    // original from the current object.
                                    if (item.component.gameObject != null){
                                        GameObject child = new GameObject(new Transform(item.component.getTittle()));
                                        child.getObjectComponents().getComponentsList().add(item.component.clone(com.valrerix.engine.Core.Core.engine, context));
                                        item.component.gameObject.Instantiate(child, item.component.gameObject);
                                        item.component.gameObject.getObjectComponents().removeComponent(item.component);
                                    }
                                }
                                /*
                                 * ACTION MOVE TO PARENT
                                 */
                                else if (menuItem.getTitle().equals("Move to parent")) {
                                    // Same steps as Copy to parent, followed by removing the
                                    // original; nothing is removed when there is no parent.
                                    if (item.component.gameObject != null){
                                        if (item.component.gameObject.parent != null){
                                            item.component.gameObject.parent.getObjectComponents().getComponentsList().add(item.component.clone(com.valrerix.engine.Core.Core.engine, context));
                                            item.component.gameObject.getObjectComponents().removeComponent(item.component);
                                        }else{
                                            Toast.makeText(context, "Object is not a child", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                //IGNORE OR SYNCHRONIZE ON NETWORK
                                else if(menuItem.getTitle().equals("Ignore")){
                                    // Ignore and Synchronize only flip ignoreNetwork, then call
                                    // refreshObject(0) on inspectorToCore when that bridge is set.
                                    if(item.component != null){
                                        item.component.ignoreNetwork = true;
                                        if (com.valrerix.engine.Core.Core.editor.inspectorToCore != null) com.valrerix.engine.Core.Core.editor.inspectorToCore.refreshObject(0);
                                    }
                                }
                                else if(menuItem.getTitle().equals("Synchronize")){
                                    if(item.component != null){
                                        item.component.ignoreNetwork = false;
                                        if (com.valrerix.engine.Core.Core.editor.inspectorToCore != null) com.valrerix.engine.Core.Core.editor.inspectorToCore.refreshObject(0);
                                    }
                                }
                                // Returning true tells the PopupMenu the item click was handled.
                                return true;
                            });

                            popupMenu.show();
                        }

                        return true;
                    }
                });
            }else {
                // Without a component, a long click only reaches the custom callbacks and does
                // nothing when there are none.
                componentHolder.tittle.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if(item.insComponent.insComponentCallbacks != null)item.insComponent.insComponentCallbacks.longClicked(view, context, 0);
                        return true;
                    }
                });

            }
        }

        // The checkbox shows only when allowEnable is set; its listener stores the state in
        // enabled and passes it to enableCallback as a Variable with an empty name and a boolean
        // value.
        if(componentHolder.ETB != null){
            if(item.insComponent.allowEnable){
                componentHolder.ETB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.insComponent.enabled = isChecked;

                        if (item.insComponent.enableCallback != null){
                            item.insComponent.enableCallback.set(new Variable("", isChecked));
                        }
                    }
                });

                // Runs after the listener is attached, so restoring the stored state also calls
                // enableCallback when the value changes.
                componentHolder.ETB.setChecked(item.insComponent.enabled);
                componentHolder.ETB.setVisibility(View.VISIBLE);
            }else {
                componentHolder.ETB.setVisibility(View.GONE);
            }
        }

        // Topbar icons are rebuilt on every bind, clearing the ones left by the previous item in
        // this holder.
        reloadExtras(componentHolder, context, item);

        componentHolder.tittle.setText(item.insComponent.tittle);
        // Entry views are rebuilt from scratch after removing old ones: Vector entries, Component
        // or ComponentList entries, and all other types each go to their own InspectorController
        // inflate method, which also receives the row position.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null){
            if (componentHolder.content != null){
                componentHolder.content.removeAllViews();

                for (InsEntry currentInspectorEntry : item.insComponent.entries){
                    if (currentInspectorEntry.type == InsEntry.Type.Vector) InspectorController. inflateVectorEntry(componentHolder.content, inflater,  currentInspectorEntry, position, context);
                    else if(currentInspectorEntry.type == InsEntry.Type.Component || currentInspectorEntry.type == InsEntry.Type.ComponentList){
                        InspectorController. inflateComponentEntry(componentHolder.content, inflater,  currentInspectorEntry, position, context);
                    } else InspectorController. inflateEntry(componentHolder.content, inflater,  currentInspectorEntry, position, true, context);
                }
            }
        }
    }

    /**
     * Adds one square ImageView per TopbarExtra, each 36dp on a side, with its weight set to the
     * pixel value of 36dp; every icon's click shows the same toast whichever extra it belongs to.
     */
    private void reloadExtras(ComponentHolder componentHolder, Context context, InspectorContainer item) {
        if(componentHolder.extras != null){
            componentHolder.extras.removeAllViews();

            for(TopbarExtra extra : item.insComponent.extrasList){
                ImageView iv = new ImageView(context);
                ImageUtils.setFromResources(iv, extra.icon,context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Mathf.dpToPx(36,context), Mathf.dpToPx(36,context));
                layoutParams.weight = Mathf.dpToPx(36, context);
                iv.setLayoutParams(layoutParams);
                componentHolder.extras.addView(iv);

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "Ignored in multiplayer sync", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * The button's text comes from buttonTittle, and a click passes the button and its row
     * position to buttonEntryCallback when one is set.
     */
    private void workButton(ButtonHolder buttonHolder, int position) {
        final InspectorContainer item = items.get(position);
        if(buttonHolder.button != null){
            buttonHolder.button.setText(item.buttonTittle);
            buttonHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(item.buttonEntryCallback != null){
                        item.buttonEntryCallback.onClicked(buttonHolder.button, position);
                    }
                }
            });
        }
    }

    /**
     * Without an InspectorInterface, deleting a component does not ask any panel to rebuild the
     * list.
     */
    public InspectorAdapter(List<InspectorContainer> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * For a list owned by a panel: after a row removes its component, the panel rebuilds the list.
     */
    public InspectorAdapter(List<InspectorContainer> items, Context context, InspectorInterface inspectorInterface) {
        // Delegates to the two-argument constructor so list and context are stored the same way,
        // then keeps the panel callback.
        this(items, context);
        this.inspectorInterface = inspectorInterface;
    }

    /**
     * Stays null with the two-argument constructor; only the Delete confirmation reads it.
     */
    private InspectorInterface inspectorInterface;

    @Override
    public int getItemCount() {
        // items is null after destroy, which makes the RecyclerView show no rows instead of
        // failing.
        if(items != null){
            return items.size();
        }
        return 0;
    }


    public List<InspectorContainer> getItems() {
        return items;
    }

    /**
     * Swaps in a new list and redraws every row; any Exception or Error thrown by the refresh is
     * printed and swallowed.
     */
    public void setItems(List<InspectorContainer> i){
        items = i;
        try {
            notifyDataSetChanged();
        }catch (Exception | Error e){
            e.printStackTrace();
        }
    }

    /**
     * Calls destroy on each non-null container before emptying the list; nothing here notifies the
     * RecyclerView, so the owner has to refresh it.
     */
    public void clear(){
        if(items != null){
            for(InspectorContainer con : items){
                if(con != null){
                    con.destroy();
                }
            }
            items.clear();
        }
    }

    /**
     * After clear, both references are dropped, so the adapter reports no items and keeps no link
     * to the Context.
     */
    public void destroy(){
        clear();
        items = null;
        context = null;
    }

}
