/*
 * Builds the inspector page for one game object: a header with a name field and an enabled
 * checkbox, then four tabs whose selected tab decides what fills the middle area. show picks the
 * object, which is either the one handed in through the first constructor or setObject, or the
 * inspector's selected game object when the selection type is a game object. workTop then builds
 * the header, and workMid fills the tab body. The transform, physics and options tabs inflate
 * entry rows into midContent. The components tab feeds one list of containers to a RecyclerView
 * adapter and keeps it in step through component and script change listeners, which clear and
 * every tab click detach.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers;

import android.app.Activity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrerix.engine.Activities.Editor.Extensions.ComponentMenu;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorContainer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InspectorController;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.TopbarExtra;
import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Core.Components.Application.Application;
import com.valrerix.engine.Core.Components.Editor.InspectorConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentChangeListener;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ScriptChangeListener;
import com.valrerix.engine.Engines.Utils.Interator;
import com.valrerix.engine.Engines.Utils.ListInterator;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.ViewPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.ViewPagerItems;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ObjectDrawer extends Drawer{

    /**
     * Remembered per object through getEditor().tab. The constants map to pager positions 0 to 3
     * through explicit switches in workTop and its tab click listener, not through ordinal(). A
     * new tab therefore needs a pager page, a case in both of those switches and a case in
     * workMid.
     */
    public enum Tab
    {
        Transform,
        Components,
        Physics,
        Options
    }

    /**
     * Object the current page was built for, set by work. Every listener and entry callback
     * created here reads this field when it fires rather than a copy taken at build time, and
     * clearListeners relies on it still holding the object the listeners were attached to.
     */
    private GameObject currentObject;

    /**
     * Each ObjectDrawer instance has its own listeners. They are attached to at
     * most one object's lists at a time and must be detached through clearListeners before another
     * is attached.
     */
    private ScriptChangeListener scriptChangeListener;
    private ComponentChangeListener componentChangeListener;

    /**
     * Replaced by workTransform on each build and destroyed by clearMid before the next one.
     */
    List<InsEntry> transformEntries = new LinkedList<>();
    /**
     * Replaced by workPhysics on each build and destroyed by clearMid, like transformEntries.
     */
    List<InsEntry> physicsEntries = new LinkedList<>();
    /**
     * Built lazily on the first options build and then reused by later builds for the life of this
     * drawer; clearMid does not destroy these entries.
     */
    List<InsEntry> optionsEntries = null;

    /**
     * Created on the first components build and reused afterwards through setItems; clearMid
     * empties it whenever the middle area is rebuilt.
     */
    public InspectorAdapter adapter;

    /**
     * Set by the panel form: the object to show, instead of the inspector's selection.
     */
    private GameObject object;
    /**
     * Becomes true only through the first constructor or setObject and is never reset, so once
     * set, show no longer looks at the inspector's selection.
     */
    private boolean objectGiven = false;

    /**
     * Panel form: stores the object and marks it as given, so show builds for it whatever the
     * inspector's selection type is.
     */
    public ObjectDrawer(GameObject object, View scrollView, LinearLayout scrollContent, LinearLayout topContent, RecyclerView listView, Activity context, LayoutInflater layoutInflater)
    {
        super(scrollView, scrollContent, topContent, listView, context, layoutInflater);
        this.object = object;
        this.objectGiven = true;
    }

    /**
     * Shows another object in the same page.
     */
    public void setObject(GameObject object) {
        // clear runs before the field changes so clearListeners detaches the listeners from the
        // lists of the object they were attached to, while currentObject still points at it.
        clear();
        this.object = object;
        this.objectGiven = true;
        show();
    }

    /**
     * The component argument is not used; the call always delegates to reload(-1).
     */
    public void reload(Component component) {
        reload(-1);
    }

    /**
     * Inspector form: objectGiven stays false, so show builds only while the inspector's selection
     * type is GameObjct and then reads selectedGameObject.
     */
    public ObjectDrawer(LinearLayout topContent, LinearLayout midContent, LinearLayout bottomContent, RecyclerView listView, Activity context, LayoutInflater layoutInflater)
    {
        super(topContent, midContent, bottomContent, listView, context, layoutInflater);
    }

    @Override
    public void show() {
        super.show();
        // Without a given object and with any other selection type, nothing beyond super.show
        // runs.
        if(objectGiven || Core.editor.inspectorConfig.getSelectedType() == InspectorConfig.Type.GameObjct)
            work();
    }

    private void work()
    {
        currentObject = objectGiven ? object : Core.editor.inspectorConfig.selectedGameObject;

        // The page is built only when ObjectUtils.notGarbage accepts the object; otherwise nothing
        // beyond super.show is added.
        if(ObjectUtils.notGarbage(currentObject))
        {
            // A NullPointerException while building the header, tabs or tab body is printed and
            // swallowed, leaving whatever views were already added instead of ending the call with
            // an exception.
            try {
                workTop();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    private void workTop()
    {
        // Inflated without a parent and then added to topContent.
        View view = layoutInflater.inflate(R.layout.inspector_gameobject, null);
        topContent.addView(view);

        View name = view.findViewById(R.id.gameobject_name);

        CheckBox enabled = view.findViewById(R.id.enable);

        // String concatenation turns a null name into the text "null" rather than failing.
        Utils.setInputEditText("" + currentObject.transform.name, name);
        Utils.setInputEditType(Utils.InputEditTextType.SingleLineText, name);

        // On the Done action the typed text becomes the object's name and the scene view, when
        // present, is asked to refresh it. Returning false leaves the event unconsumed so the
        // default editor action handling still runs.
        Utils.getTiet(name).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    try{
                        currentObject.transform.name = v.getText().toString();
                        if(Application.sceneViewIntarfaceApp != null) {
                            try {
                                Application.sceneViewIntarfaceApp.refreshObject(currentObject);
                            }catch (Exception ignored) {}
                        }
                    }catch (Exception e) { e.printStackTrace();}
                }
                return false;
            }
        });

        // Losing focus commits the name too, so an edit is saved even when Done is never pressed;
        // any exception here is dropped silently.
        Utils.getTiet(name).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    try{
                        Editable gameobjectNameEditable = Utils.getTiet(name).getText();
                        if(gameobjectNameEditable != null){
                            currentObject.transform.name = gameobjectNameEditable.toString();
                            if(Application.sceneViewIntarfaceApp != null) Application.sceneViewIntarfaceApp.refreshObject(currentObject);
                        }
                    }catch (Exception e) { }
                }
            }
        });

        // The listener is attached before setChecked, so a change caused by the initial setChecked
        // only writes the object's own value back.
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentObject.enabled = isChecked;
            }
        });
        enabled.setChecked(currentObject.enabled);

        SmartTabLayout tabs = view.findViewById(R.id.objecttabs);

        // The pager's four pages share one layout and serve as tab targets; the content of the
        // chosen tab is built into midContent by workMid, not into these pages.
        ViewPager viewPager = new ViewPager(context);
        viewPager.setAdapter(new ViewPagerItemAdapter(ViewPagerItems.with(context)
                .add("Transform", R.layout.nse_comp_func_entries_right)
                .add("Components", R.layout.nse_comp_func_entries_right)
                .add("Physics", R.layout.nse_comp_func_entries_right)
                .add("Options", R.layout.nse_comp_func_entries_right)
                .create())
        );
        tabs.setViewPager(viewPager);
        // Restores the tab last chosen for this object, so reopening the object lands on the same
        // tab.
        switch (currentObject.getEditor().tab){
            case Transform: viewPager.setCurrentItem(0); break;
            case Components: viewPager.setCurrentItem(1); break;
            case Physics: viewPager.setCurrentItem(2); break;
            case Options: viewPager.setCurrentItem(3); break;
        }
        tabs.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Listeners are detached and nulled before rebuilding. workComponent reuses a
                // non-null listener, and that listener is tied to the containers list of the build
                // that created it. Clearing first makes the next components build create listeners
                // bound to its own new list instead of re-adding the old ones.
                clearListeners();
                switch (position) {
                    case 0:
                        currentObject.getEditor().tab = Tab.Transform;
                        break;
                    case 1:
                        currentObject.getEditor().tab = Tab.Components;
                        break;
                    case 2:
                        currentObject.getEditor().tab = Tab.Physics;
                        break;
                    case 3:
                        currentObject.getEditor().tab = Tab.Options;
                        break;
                }
                workMid();
            }
        });
        workMid();
    }

    private void clearListeners()
    {
        // Both removals go through currentObject, so this must run before currentObject is pointed
        // at another object. The fields are nulled even when no object is set.
        if(componentChangeListener != null && currentObject != null) currentObject.getObjectComponents().removeComponentChangeListener(componentChangeListener);
        componentChangeListener = null;
        if(scriptChangeListener != null && currentObject != null) currentObject.getObjectScripts().removeScriptChangeListener(scriptChangeListener);
        scriptChangeListener = null;
    }

    private void workMid()
    {
        // Old rows, adapter items and bottom views are removed before the selected tab builds new
        // ones.
        clearMid();
        clearBottom();

        switch (currentObject.getEditor().tab){
            case Transform : workTransform(); break;
            case Components : workComponent(); break;
            case Physics : workPhysics(); break;
            case Options: workOptions(); break;
        }
    }

    private void workTransform()
    {
        if(ObjectUtils.notGarbage(currentObject))
        {
            // Without an activity context no entries are built.
            if(context == null) return;

            transformEntries = currentObject.transform.getInspectorEntries(context);
            for (InsEntry entry : transformEntries)
            {
                // Rows are inflated by entry type at nesting level 0: vectors and nested
                // components get their own inflaters, and every other type uses the general one.
                if(entry.type == InsEntry.Type.Vector){
                    InspectorController.inflateVectorEntry(midContent, layoutInflater, entry, 0, context);
                }
                else if(entry.type == InsEntry.Type.Component){
                    InspectorController.inflateComponentEntry(midContent, layoutInflater, entry, 0, context);
                }else{
                    InspectorController.inflateEntry(midContent, layoutInflater, entry, 0, true, context);
                }
            }
        }
    }

    private void workComponent()
    {

        // The add button opens a ComponentMenu anchored to itself, and nothing happens if the
        // activity context is gone by the time of the click.
        Button addComp = new Button(context);
        addComp.setText(context.getResources().getString(R.string.activity_editor_inspector_add_component));

        midContent.addView(addComp);

        addComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context == null) return;
                new ComponentMenu(context, addComp).show();
            }
        });

        // Shared by the adapter and both listeners built below, so list indexes are adapter
        // positions. Components come first and scripts after. With two components and one script,
        // positions 0 and 1 are components and 2 is the script; a component added later is
        // appended at 3, after the script.
        List<InspectorContainer> containers = new LinkedList<>();

        new ListInterator().interate(currentObject.getObjectComponents().getComponentsList(), new Interator() {
            @Override
            public void onObject(Object object, int index) {

                Component component = (Component) object;

                // Null components are skipped here and onNull ignores empty slots, so neither gets
                // a row.
                if(component == null) return;

                InspectorContainer container = createInspectorContainer(component);
                containers.add(container);
            }
            @Override
            public void onNull(int index) { }
        });

        // Scripts get containers wrapping their InsComponent only, without a Component, so the
        // component removal listener cannot find them.
        for(InsComponent insComponent : currentObject.getObjectScripts().getScripts(context)){
            InspectorContainer container = new InspectorContainer(currentObject, InspectorContainer.Type.Component, insComponent);
            containers.add(container);
        }

        if(componentChangeListener == null) {
            // Component listener. onAdded appends a container and posts notifyItemInserted for the
            // last position to the UI thread. onRemoved finds the container through the
            // component's back reference.
            componentChangeListener = new ComponentChangeListener() {
                @Override
                public void onAdded(Component component) {
                    if(component != null){
                        InspectorContainer container = createInspectorContainer(component);
                        containers.add(container);

                        if(context != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null){
                                        try {
                                            adapter.notifyItemInserted(containers.size() - 1);
                                        }catch (Exception e) { e.printStackTrace(); }
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onRemoved(Component component) {
                    // The position is read before removal and captured for the posted notify. With
                    // containers [A, B, C], removing B gives idx 1, the list becomes [A, C], and
                    // notifyItemRemoved(1) runs on the UI thread. The back reference is then
                    // cleared.
                    if(component != null && component.inspectorContainer != null && containers.contains(component.inspectorContainer)){
                        int idx = containers.indexOf(component.inspectorContainer);
                        containers.remove(component.inspectorContainer);
                        component.inspectorContainer = null;
                        if(context != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null){
                                        try {
                                            adapter.notifyItemRemoved(idx);
                                        }catch (Exception e) { e.printStackTrace(); }
                                    }
                                }
                            });
                        }
                    }
                }
            };
        }
        currentObject.getObjectComponents().addComponentChangeListener(componentChangeListener);

        if(scriptChangeListener == null) {
            // Script listener, the script-side counterpart of the component listener above.
            scriptChangeListener = new ScriptChangeListener() {
                @Override
                public void onAdded(NodeScript script, int index) {
                    if(script != null){
                        // The index from the event is used only to build the InsComponent. The
                        // container itself is always appended at the end, matching the position
                        // passed to notifyItemInserted.
                        InsComponent insComponent = currentObject.getObjectScripts().getInsComponentFromScript(context, index, script);
                        InspectorContainer container = new InspectorContainer(currentObject, InspectorContainer.Type.Component, insComponent);
                        containers.add(container);
                        if(context != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null){
                                        try {
                                            adapter.notifyItemInserted(containers.size() - 1);
                                        }catch (Exception e) { e.printStackTrace(); }
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onRemoved(NodeScript script) {
                    // Containers are matched to the script by identity of its insComponent, with i
                    // counting the position. The method returns straight after removing, so the
                    // for-each iterator is never advanced over the modified list. The position is
                    // copied into finalX because the posted Runnable may only capture an
                    // effectively final local.
                    if(script != null && script.insComponent != null) {
                        int i = 0;
                        for (InspectorContainer container : containers) {
                            if(container != null && container.insComponent == script.insComponent)
                            {
                                containers.remove(i);

                                if(context != null) {
                                    int finalX = i;
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (adapter != null){
                                                try {
                                                    adapter.notifyItemRemoved(finalX);
                                                }catch (Exception e) { e.printStackTrace(); }
                                            }
                                        }
                                    });
                                }

                                return;
                            }
                            i++;
                        }
                    }
                }
            };
        }
        // Registration happens on every components build, which is why clearListeners has to run
        // between builds.
        currentObject.getObjectScripts().addScriptChangeListener(scriptChangeListener);

        // The first build creates the adapter over this list, and later builds hand the new list
        // to the same adapter.
        if(adapter == null) adapter = new InspectorAdapter(containers, context);
        else adapter.setItems(containers);

        // A new layout manager is set on each build, with predictive item animations turned off.
        listView.setLayoutManager(new LinearLayoutManager(context){
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });
        listView.setAdapter(adapter);

        // Currently adds nothing to the bottom area.
        componentBottom();
    }

    /**
     * Wraps a component for the adapter. The header toggle reads and writes component.enabled
     * through the callback, and set ignores a null variable. The container is stored on the
     * component so onRemoved can find its position later.
     */
    private InspectorContainer createInspectorContainer(Component component)
    {
        InsComponent insComponent = new InsComponent(component.getTittle(), component.enabled, new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable == null) return;
                component.enabled = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", component.enabled);
            }
        }, component.getEditor());
        // A non-zero getInspectorColor replaces topbarColor; the direct colour is always copied.
        insComponent.topbarColorDirect = component.getInspectorColorDirect(context);
        // 0 (no tint of its own) keeps the box's default colour.
        if (component.getInspectorColor(context) != 0) insComponent.topbarColor = component.getInspectorColor(context);
        insComponent.entries = component.getInspectorEntries(context);
        // A null entry list from the component becomes an empty list.
        if(insComponent.entries == null) insComponent.entries = new ArrayList<>();

        // Components with ignoreNetwork set get a disconnected icon in their header.
        if(component.ignoreNetwork) insComponent.extrasList.add(new TopbarExtra(R.drawable.disconnected));

        component.inspectorContainer = new InspectorContainer(currentObject, InspectorContainer.Type.Component, insComponent, component);
        return component.inspectorContainer;
    }

    private void workPhysics()
    {
        // An object that is not its own masterParent gets a warning line first, but its physics
        // entries are still built so they can be edited.
        if(currentObject.masterParent != currentObject)
        {
            TextView text = new TextView(context);
            text.setTextColor(context.getResources().getColor(R.color.colorAccent));
            text.setText("Physics only works on superior objects" + "\n" + "You still can configure it.");
            midContent.addView(text);
        }

        // Rows are dispatched by entry type the same way as in workTransform.
        physicsEntries = currentObject.getObjectPhysics().getInspectorEntries(context);
        for (InsEntry entry : physicsEntries) {
            if(entry.type == InsEntry.Type.Vector) InspectorController.inflateVectorEntry(midContent, layoutInflater, entry, 0, context);
            else if(entry.type == InsEntry.Type.Component) InspectorController.inflateComponentEntry(midContent, layoutInflater, entry, 0, context);
            else InspectorController.inflateEntry(midContent, layoutInflater, entry, 0, true, context);
        }
    }

    private void workOptions()
    {
        // Options view, inflated without a parent and added to midContent.
        View view = layoutInflater.inflate(R.layout.inspector_gameobject_options, null);
        midContent.addView(view);

        CheckBox doNotDestroyOnLoad = view.findViewById(R.id.dontdestroyonload);

        if(currentObject.parent == null){ // Only root objects show this option
            doNotDestroyOnLoad.setChecked(currentObject.dontDestroyOnLoad);
            doNotDestroyOnLoad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    currentObject.dontDestroyOnLoad = isChecked;
                }
            });
            doNotDestroyOnLoad.setVisibility(View.VISIBLE);
        }else
            doNotDestroyOnLoad.setVisibility(View.GONE);

        // The callbacks read currentObject when they run, so entries built for one object follow
        // whichever object the page shows later.
        if(optionsEntries == null){
            optionsEntries = new LinkedList<>();

            // Meta ID reads and writes the object's duplicable GUID as a string; a null variable
            // leaves it unchanged.
            optionsEntries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if(variable != null) currentObject.getGuid().setDUPLICABLE_GUID(variable.str_value);
                }

                @Override
                public Variable get() {
                    return new Variable("", currentObject.getGuid().getDUPLICABLE_GUID());
                }
            }, "Meta ID", InsEntry.Type.SLStringWrap));

            // Text entry holding the warning about animation keyframes, built from an English and
            // a Portuguese string through MLString.
            optionsEntries.add(new InsEntry(new MLString("Changing meta ID will lose all animation keyframes of this object", "Mudar o meta ID vai resultar na perda de todos os keyframes de animações que se referem a esse objeto").toString(), 14));

        }

        for(InsEntry entry: optionsEntries){
            if(entry.type == InsEntry.Type.Vector) InspectorController.inflateVectorEntry(midContent, layoutInflater, entry, 0, context);
            else if(entry.type == InsEntry.Type.Component) InspectorController.inflateComponentEntry(midContent, layoutInflater, entry, 0, context);
            else InspectorController.inflateEntry(midContent, layoutInflater, entry, 0, true, context);
        }
    }

    /**
     * Empties the adapter and notifies it, catching Errors as well as Exceptions. It then destroys
     * the transform and physics entries and removes every middle view. The entry lists keep their
     * destroyed entries until the next build of that tab replaces them.
     */
    private void clearMid()
    {
        if(adapter != null)
        {
            adapter.clear();
            try {
                adapter.notifyDataSetChanged();
            }catch (Exception | Error e){
                e.printStackTrace();
            }
        }

        for (InsEntry entry: physicsEntries)
        {
            if(entry != null)
                entry.destroy();
        }
        for (InsEntry entry: transformEntries)
        {
            if(entry != null)
                entry.destroy();
        }

        midContent.removeAllViews();
    }

    private void clearBottom()
    {
        bottomContent.removeAllViews();
    }

    @Override
    public void clear() {
        super.clear();
        clearListeners();
        clearMid();
        clearBottom();
    }
    /////////////////
    /// Components
    /////////////////

    private void componentBottom()
    {

    }

}
