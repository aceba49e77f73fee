/*
 * Builds the block-picker dropdown for the flow editor. It gathers static classes, the built-in
 * "Special" blocks, dynamic classes and events into named categories, then shows them as a
 * floating panel of buttons. Static categories live in a shared static list that is filled only
 * while it is empty, guarded by the isLoading flag, and progress is reported through shared atomic
 * counters. Each instance rebuilds its own displayCategories from that static list plus provider
 * data before showing the panel. Picking an entry detaches the panel and hands a FlowElement to
 * the caller's Listener.
 */
package org.ValreRix.ThermalFlow.Dropdowns;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonViewCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.EndPoints.BranchElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.EventElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.GetExternalVariableElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.GetVariableElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.LoopElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.SetVariableElement;
import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Elements.Utils.Argument;
import org.ValreRix.ThermalFlow.Language.Utils.ClassReference;
import org.ValreRix.ThermalFlow.Language.Utils.EventReference;
import org.ValreRix.ThermalFlow.ThermalFlowScript;

public class AddBlockDropDown {
    /**
     * Shared by every instance and filled at most once per load, since willLoadStatic reports true
     * only while this list is empty; each instance copies its contents into displayCategories.
     */
    public static final List<ClassCategory> staticCategories = Collections.synchronizedList(new ArrayList<>());
    /**
     * Count of items loaded so far in the current pass, reset to zero when a static load starts;
     * read by both progress text builders.
     */
    public static final AtomicInteger loadCount = new AtomicInteger();
    /**
     * Expected item total for the progress text, set by calculateTotal before a static load.
     */
    public static final AtomicInteger loadTotal = new AtomicInteger();
    /**
     * Per-item percentage shown as "current"; reset to zero after each class is added.
     */
    public static final AtomicInteger classLoadPercent = new AtomicInteger();
    /**
     * Set through compareAndSet so that only one static load runs at a time, whether it was
     * started by init or by inflateEditorPanel.
     */
    public static final AtomicBoolean isLoading = new AtomicBoolean();
    /**
     * One shared name object handed to the iterator for every reference whose categories are null.
     */
    public static final OHString uncategorizedName = new OHString("Uncategorized");
    private static final boolean USE_PARALLEL_STREAM = false;

    /**
     * Receives one call per category and class pair produced by forEachToReference.
     */
    interface Iterator {
        void add(OHString categoryName, Class cls, OHString classDisplayName);
    }

    /**
     * The open floating panel, or null; displayPopup sets it and the panel's onDetach callback
     * clears it, so later detach requests skip a panel that is already gone.
     */
    private EntriesClassPanel panel = null;
    /**
     * Per-instance list that loadAllClasses clears and rebuilds, and that getEditorEntries reads
     * to build the panel.
     */
    public final List<ClassCategory> displayCategories = Collections.synchronizedList(new ArrayList<>());
    private SweetAlertDialog loadProgressPopup = null;

    /**
     * Preloads static categories without opening a panel and reports progress through
     * initCallbacks. When static categories already exist, or another load holds isLoading,
     * nothing runs and neither refresh nor finish is called.
     */
    public void init(EditorListener editorListener, InitCallbacks initCallbacks){
        if(AddBlockDropDown.willLoadStatic()) {
            if (isLoading.compareAndSet(false, true)){
                HyperThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is shared, so it is reset here before this pass begins
                        // counting.
                        loadCount.set(0);
                        calculateTotal(editorListener);
                        loadAllClasses(editorListener, new LoadCallbacks() {
                            @Override
                            public void onClassLoaded(Class cls) {
                                loadCount.incrementAndGet();
                                initCallbacks.refresh();
                            }

                            @Override
                            public void onEventLoaded(String eventName) {
                                loadCount.incrementAndGet();
                                initCallbacks.refresh();
                            }

                            @Override
                            public void resetPercent() {
                                classLoadPercent.set(0);
                                initCallbacks.refresh();
                            }

                            @Override
                            public void setPercent(int percent) {
                                classLoadPercent.set(percent);
                                initCallbacks.refresh();
                            }
                        });
                        // The flag is cleared before finish is called, so a finish handler that
                        // opens the panel passes the isLoading check.
                        isLoading.set(false);
                        initCallbacks.finish();
                    }
                });
            }

        }
    }

    /**
     * Formats the shared counters. For example, loadCount 30 and loadTotal 120 give 30/120 = 0.25
     * × 100 = 25, so the text is "total: 30/120 25%" followed by the current percent. With both
     * counts at zero the float division yields NaN, and the int cast turns that into 0%.
     */
    public String getPublicProgressBarText(){
        String progress = loadCount.get() + "/" + loadTotal.get();
        String percent = ((int) (((float) loadCount.get() / (float) loadTotal.get()) * 100f)) + "%";
        String currentPercent = classLoadPercent.get() + "%";

        return "total: " + progress + " " + percent + "\ncurrent: " + currentPercent;
    }

    /**
     * Same figures as getPublicProgressBarText, placed under a fixed message for the loading popup
     * body.
     */
    private String getProgressBarText(){
        String text = new MLString("Preparing the first opening, please wait a second.", "Preparando a primeira abertura, por favor aguarde um segundo.").toString();
        String title = new MLString("loaded classes", "classes carregadas").toString();

        String progress = loadCount.get() + "/" + loadTotal.get();
        String percent = ((int) (((float) loadCount.get() / (float) loadTotal.get()) * 100f)) + "%";
        String currentPercent = classLoadPercent.get() + "%";

        return text + "\n" + "total: " + progress + " " + percent + "\ncurrent: " + currentPercent;
    }

    /**
     * Opens the block picker anchored under the category name. On the first use it shows a
     * progress popup while the static classes load, and otherwise it rebuilds only the display
     * list before showing the panel.
     */
    public void inflateEditorPanel(String categoryName, EditorListener editorListener, ThermalFlowScript script, Listener listener){
        // While any load is in progress the user gets a toast and no panel.
        if(isLoading.get()){
            Toast.makeText(editorListener.getContext(), "Please wait for the workspace to finish loading", Toast.LENGTH_SHORT).show();
            return;
        }

        if (willLoadStatic()) {
            // The flag may be claimed by another caller between the get above and this point.
            // compareAndSet makes the claim atomic, and a lost race returns silently.
            if (!isLoading.compareAndSet(false, true)) {
                return;
            }
            // The progress popup is a dialog, so it is created and shown on the UI thread before
            // the loading work is handed to HyperThread.
            editorListener.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadCount.set(0);
                    loadProgressPopup = new SweetAlertDialog(editorListener.getContext(), SweetAlertDialog.PROGRESS_TYPE);

                    loadProgressPopup.setTitle(new MLString("Loading", "Carregando").toString());
                    loadProgressPopup.setContentText(getProgressBarText());
                    loadProgressPopup.setCanceledOnTouchOutside(false);
                    loadProgressPopup.show();

                    HyperThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The total must be set before loading starts, or the first progress
                            // texts would divide by a stale total.
                            calculateTotal(editorListener);

                            loadAllClasses(editorListener, new LoadCallbacks() {
                                @Override
                                public void onClassLoaded(Class cls) {
                                    loadCount.incrementAndGet();
                                    // Every progress update is posted back to the UI thread,
                                    // because it changes the dialog from the loading code.
                                    if (loadProgressPopup != null) {
                                        editorListener.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadProgressPopup.setContentText(getProgressBarText());
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onEventLoaded(String eventName) {
                                    loadCount.incrementAndGet();
                                    if (loadProgressPopup != null) {
                                        editorListener.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadProgressPopup.setContentText(getProgressBarText());
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void resetPercent() {
                                    classLoadPercent.set(0);
                                    if(loadProgressPopup != null){
                                        editorListener.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadProgressPopup.setContentText(getProgressBarText());
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void setPercent(int percent) {
                                    classLoadPercent.set(percent);
                                    if(loadProgressPopup != null){
                                        editorListener.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadProgressPopup.setContentText(getProgressBarText());
                                            }
                                        });
                                    }
                                }
                            });
                            // Cleared before the panel is shown, so picks made inside it are not
                            // blocked by the isLoading check.
                            isLoading.set(false);

                            editorListener.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The popup is dismissed and its reference dropped before the
                                    // panel appears. Callbacks check for null before posting
                                    // further updates.
                                    loadProgressPopup.dismissWithAnimation();
                                    loadProgressPopup = null;

                                    displayPopup(editorListener,script, listener, categoryName);
                                }
                            });

                        }
                    });
                }
            });

        } else {
            // Static categories already exist, so loadAllClasses skips the static part, rebuilds
            // displayCategories and then shows the panel. No progress popup is used and isLoading
            // is not touched.
            HyperThread.execute(new Runnable() {
                @Override
                public void run() {
                    loadAllClasses(editorListener, null);

                    editorListener.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayPopup(editorListener,script, listener, categoryName);
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the entries from displayCategories and opens them as a floating panel below the
     * anchor, keeping a reference so that selections and destroy can detach it.
     */
    private void displayPopup(EditorListener editorListener,ThermalFlowScript script, Listener listener, String categoryName){
        panel = PopupUtils.inflateFloatingPanel(getEditorEntries(editorListener, editorListener.getContext(), script, listener),
                categoryName,
                PopupUtils.AnchorSide.Below,
                new EntriesClassPanelCallbacks() {
                    @Override
                    public void onDetach(EntriesClassPanel panel) {
                        // Clearing the field here keeps later requestDetach calls from reaching a
                        // panel that is already detached.
                        AddBlockDropDown.this.panel = null;
                    }
                    @Override
                    public void onValueChange(EntriesClassPanel panel) {
                    }
                },
                0.35f, 0.099999994f, 0.3f, 0.8f);
    }

    /**
     * Turns each display category into a collapsible component whose children are full-width
     * buttons, one per element, in list order. The category's InspectorEditor is passed along, so
     * its open state follows that object.
     */
    private List<InsEntry> getEditorEntries(EditorListener editorListener, Context context, ThermalFlowScript script, Listener listener){
        List<InsEntry> entries = new LinkedList<>();

        for(int i = 0; i < this.displayCategories.size(); i++){
            ClassCategory category = this.displayCategories.get(i);

            InsEntry mainEntry = new InsEntry(new InsComponent(category.name.toString(), true, category.editor));
            mainEntry.insComponent.topbarColor = R.color.interface_panel;

            for(int i1 = 0; i1 < category.elementCount(); i1++){
                CategoryElement categoryElement = category.elementAt(i1);

                // Each element kind gets its own button action. A class button opens a second
                // dropdown of its methods, and only that dropdown's selection reaches listener.
                if(categoryElement instanceof JavaClassElement){
                    JavaClassElement javaClassElement = (JavaClassElement) categoryElement;
                    mainEntry.insComponent.entries.add(new InsEntry(new ButtonViewCallBack() {
                        @Override
                        public void set(View view) {
                            new AddMethodBlockDropDown().inflateEditorPanel(javaClassElement, editorListener, script, new AddMethodBlockDropDown.Listener() {
                                @Override
                                public void onSelected(FlowElement flowElement) {
                                    // The panel is detached before the caller is notified, so the
                                    // picker closes whatever the caller then does.
                                    if(panel != null){
                                        panel.requestDetach();
                                    }

                                    listener.onSelected(flowElement);
                                }
                            });
                        }
                    }, javaClassElement.displayName.toString(), InsEntry.Type.ButtonMatchParent));

                } else if (categoryElement instanceof BlockElement) {
                    BlockElement blockElement = (BlockElement) categoryElement;

                    mainEntry.insComponent.entries.add(new InsEntry(new ButtonViewCallBack() {
                        @Override
                        public void set(View view) {
                            if(panel != null){
                                panel.requestDetach();
                            }

                            // The listener receives the result of clone() rather than the stored
                            // element, which stays in its category for later clicks.
                            listener.onSelected(blockElement.flowElement.clone());
                        }
                    }, blockElement.tittle.toString(), InsEntry.Type.ButtonMatchParent));
                } else if (categoryElement instanceof ClickElement) {
                    ClickElement clickElement = (ClickElement) categoryElement;
                    mainEntry.insComponent.entries.add(new InsEntry(new ButtonViewCallBack() {
                        @Override
                        public void set(View view) {
                            // A ClickElement decides for itself what to spawn; only when it calls
                            // spawn is the panel detached and the element forwarded.
                            clickElement.listener.onClick(view,
                                    context,
                                    new ClickElement.ClickReverseListener() {
                                        @Override
                                        public void spawn(FlowElement flowElement) {
                                            if(panel != null){
                                                panel.requestDetach();
                                            }

                                            listener.onSelected(flowElement);
                                        }
                                    });
                        }
                    }, clickElement.tittle.toString(), InsEntry.Type.ButtonMatchParent));
                }else{
                    // Any CategoryElement subtype without a branch above stops panel building with
                    // this exception, so a new element kind needs its own branch here.
                    throw new RuntimeException("The class type " + categoryElement.getClass().getName() + " was not registered here!");
                }
            }

            entries.add(mainEntry);
        }

        return entries;
    }

    /**
     * refresh is called after every progress change, and finish once after the load ends.
     */
    public interface InitCallbacks{
        void refresh();
        void finish();
    }

    /**
     * resetPercent is called after each class is added, so the current percent returns to zero
     * between classes.
     */
    interface LoadCallbacks {
        void onClassLoaded(Class cls);
        void onEventLoaded(String eventName);
        void resetPercent();
        void setPercent(int percent);
    }

    /**
     * Detaching happens on the UI thread, so this may be called from any thread.
     */
    public void destroy(EditorListener editorListener) {
        editorListener.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(panel != null){
                    panel.requestDetach();
                    panel = null;
                }
            }
        });
    }

    public interface Listener{
        void onSelected(FlowElement flowElement);
    }

    /**
     * The total is the sum of the provider's static class, dynamic class and event counts for the
     * current script.
     */
    public void calculateTotal(EditorListener editorListener){
        loadTotal.set(editorListener.getProvider().getStaticClassesCount() + editorListener.getProvider().getDynamicClassesCount() + editorListener.getProvider().getEventsCount(editorListener.getScript()));
    }

    /**
     * Rebuilds displayCategories in a fixed order: the static categories first, loading them if
     * none exist yet, then the dynamic classes, then the events. Categories keep the order of
     * their first appearance, and same-named ones merge.
     */
    public void loadAllClasses(EditorListener editorListener, LoadCallbacks loadCallbacks){
        loadStaticClasses(editorListener, loadCallbacks);

        //Export all categories to the display list
        this.displayCategories.clear();
        // Each display category takes the static category's InspectorEditor object, so its open
        // state is shared. This happens inside the element loop, so a static category with no
        // elements keeps a fresh editor.
        for(int i = 0; i < staticCategories.size(); i++){
            ClassCategory category = staticCategories.get(i);
            ClassCategory displayCategory = findAppendDisplayCategory(category.name);

            for(int i1 = 0; i1 < category.elementCount(); i1++){
                CategoryElement element = category.elementAt(i1);

                displayCategory.setEditor(category.getEditor());
                displayCategory.addElement(element);
            }
        }

        //Add dynamic classes to the display category
        forEachReferences(editorListener.getProvider().listAllDynamicClasses(), new Iterator() {
            @Override
            public void add(OHString categoryName, Class cls, OHString classDisplayName) {
                // Dynamic classes go only into the display list, so they are rebuilt on every call
                // and never stored in staticCategories.
                System.out.println("Dynamic class: " + cls.getName() + " category: " + categoryName);

                ClassCategory category = findAppendDisplayCategory(categoryName);
                category.addElement(new JavaClassElement(cls, classDisplayName.clone()));

                if(loadCallbacks != null){
                    loadCallbacks.onClassLoaded(cls);
                    loadCallbacks.resetPercent();
                }
            }
        });

        List<EventReference> eventClasses = editorListener.getProvider().listAllEvents(editorListener.getScript());

        // Each event becomes an EventElement block in every category it lists. An event with an
        // empty category array appears nowhere, and no progress callback fires for events.
        for(int i = 0; i < eventClasses.size(); i++){
            EventReference eventRef = eventClasses.get(i);

            for(int i1 = 0; i1 < eventRef.getCategories().length; i1++){
                String category = eventRef.getCategories()[i1];

                ClassCategory categoryReference = findAppendDisplayCategory(category);
                categoryReference.addElement(new BlockElement(new EventElement(eventRef.name), eventRef.name));
            }
        }
    }

    /**
     * Does nothing once static categories exist. Otherwise it first adds the built-in Special
     * blocks, so that "Special" becomes the first static category, then groups every static class
     * reference by category.
     */
    private void loadStaticClasses(EditorListener editorListener, LoadCallbacks loadCallbacks){
        if (willLoadStatic()) {
            loadCustoms(editorListener);

            forEachReferences(editorListener.getProvider().listAllStaticClasses(), new Iterator() {
                @Override
                public void add(OHString categoryName, Class cls, OHString classDisplayName) {
                    ClassCategory category = findAppendStaticCategory(categoryName);
                    category.addElement(new JavaClassElement(cls, classDisplayName.clone()));

                    if(loadCallbacks != null){
                        loadCallbacks.onClassLoaded(cls);
                        loadCallbacks.resetPercent();
                    }
                }
            });
        }
    }

    private void loadCustoms(EditorListener editorListener){
        // setOpen(true) on this category's editor makes Special start expanded, and loadAllClasses
        // carries that same editor object into the display category.
        ClassCategory classCategory = findAppendStaticCategory("Special");
        classCategory.editor.setOpen(true);

        classCategory.addElement(new BlockElement(new BranchElement(), "Branch"));
        classCategory.addElement(new BlockElement(new GetVariableElement(), "Get Variable"));
        classCategory.addElement(new BlockElement(new SetVariableElement(), "Set Variable"));
        classCategory.addElement(new BlockElement(new LoopElement(), "Loop"));

        // "New" is a ClickElement rather than a fixed block. Its handler opens a class type
        // chooser and then a constructor chooser, and spawns only when both selections are not
        // null. Cancelling the type chooser does nothing.
        classCategory.addElement(new ClickElement("New", new ClickElement.ClickElementListener() {
            @Override
            public void onClick(View view, Context context, ClickElement.ClickReverseListener reverseListener) {
                new ClassTypeDialogDropDown().inflateEditorPanel("New", editorListener, new ClassTypeDialogDropDown.Listener() {
                    @Override
                    public void onSelected(Class cls) {
                        if(cls != null){
                            new AddConstructorBlockDropDown().inflateEditorPanel(cls, editorListener, editorListener.getScript(), new AddConstructorBlockDropDown.Listener() {
                                @Override
                                public void onSelected(FlowElement flowElement) {
                                    if(flowElement != null){
                                        reverseListener.spawn(flowElement);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }));

        classCategory.addElement(new BlockElement(new GetExternalVariableElement(), "Get External Variable"));
    }

    /**
     * True only while staticCategories is empty, which makes it the "first load" test for every
     * instance.
     */
    public static boolean willLoadStatic(){
        return staticCategories.isEmpty();
    }

    /**
     * Visits the references in list order and expands each one into its category pairs.
     */
    private void forEachReferences(List<ClassReference> dynamicReferences, Iterator iterator){
        for(int i = 0; i < dynamicReferences.size(); i++){
            ClassReference ref = dynamicReferences.get(i);

            forEachToReference(iterator, ref);
        }
    }

    /**
     * A reference with categories {"Math", "Util"} produces two add calls with the same class and
     * display name. Null categories produce one call under "Uncategorized", and an empty array
     * produces none.
     */
    private void forEachToReference(Iterator iterator, ClassReference ref){
        Class remoteClass = ref.getCls();
        String[] categories = ref.getCategories();

        if(categories != null){
            for (int i1 = 0; i1 < categories.length; i1++){
                String rawCategories = categories[i1];
                iterator.add(new OHString(rawCategories), remoteClass, ref.displayName);
            }
        }else{
            iterator.add(uncategorizedName, remoteClass, ref.displayName);
        }
    }

    private ClassCategory findAppendDisplayCategory(String category) {
        return findAppendDisplayCategory(new OHString(category));
    }

    /**
     * A linear search by name.equals. The first match is returned, and if none is found a new
     * category is appended, so repeated names merge into one entry in order of first use.
     */
    private ClassCategory findAppendDisplayCategory(OHString categoryName) {
        ClassCategory categoryObject = null;
        for(int i = 0; i < this.displayCategories.size(); i++){
            ClassCategory iterator = this.displayCategories.get(i);
            if(iterator.name.equals(categoryName)){
                categoryObject = iterator;
                break;
            }
        }

        if(categoryObject == null){
            categoryObject = new ClassCategory(categoryName);
            this.displayCategories.add(categoryObject);
        }

        return categoryObject;
    }

    private ClassCategory findAppendStaticCategory(String category) {
        return findAppendStaticCategory(new OHString(category));
    }

    /**
     * Same find-or-append rule as the display version, but it works on the shared static list.
     */
    private ClassCategory findAppendStaticCategory(OHString categoryName) {
        ClassCategory categoryObject = null;
        for(int i = 0; i < staticCategories.size(); i++){
            ClassCategory iterator = staticCategories.get(i);
            if(iterator.name.equals(categoryName)){
                categoryObject = iterator;
                break;
            }
        }

        if(categoryObject == null){
            categoryObject = new ClassCategory(categoryName);
            staticCategories.add(categoryObject);
        }

        return categoryObject;
    }

    /**
     * A named group of elements plus the InspectorEditor that the panel uses for the group's open
     * state. The element list is synchronized because loading and panel building may run on
     * different threads.
     */
    public static class ClassCategory{
        /**
         * The name is copied in with set() rather than holding the caller's object.
         */
        final OHString name = new OHString();
        final List<CategoryElement> elements = Collections.synchronizedList(new ArrayList<>());
        InspectorEditor editor = new InspectorEditor();

        ClassCategory(OHString name){
            this.name.set(name);
        }

        ClassCategory(String name){
            this.name.set(name);
        }

        void addElement(CategoryElement el){
            this.elements.add(el);
        }

        int elementCount(){
            return this.elements.size();
        }

        CategoryElement elementAt(int i){
            return this.elements.get(i);
        }

        InspectorEditor getEditor() {
            return editor;
        }

        void setEditor(InspectorEditor editor) {
            this.editor = editor;
        }
    }

    /**
     * The base type for panel entries. getEditorEntries accepts only its ClickElement,
     * BlockElement and JavaClassElement subclasses.
     */
    public static class CategoryElement{
        InspectorEditor editor = new InspectorEditor();

        InspectorEditor getEditor() {
            return editor;
        }

        void setEditor(InspectorEditor editor) {
            this.editor = editor;
        }
    }

    /**
     * An entry whose action is supplied by its listener, which reports any FlowElement it produces
     * back through ClickReverseListener.spawn.
     */
    public static class ClickElement extends CategoryElement{
        final OHString tittle = new OHString();
        final ClickElementListener listener;

        public ClickElement(String tittle, ClickElementListener listener){
            this.tittle.set(tittle);
            this.listener = listener;
        }

        interface ClickElementListener{
            void onClick(View view, Context context, ClickReverseListener reverseListener);
        }

        interface ClickReverseListener{
            void spawn(FlowElement flowElement);
        }
    }

    /**
     * A ready-made FlowElement template with its button label; clicks hand out clones of it.
     */
    public static class BlockElement extends CategoryElement{
        final OHString tittle = new OHString();
        final FlowElement flowElement;

        public BlockElement(FlowElement flowElement, String tittle){
            this.flowElement = flowElement;
            this.tittle.set(tittle);
        }
    }

    /**
     * A class entry with its display name. The display name is whatever the caller passes, which
     * is a clone() in both places that create one here.
     */
    public static class JavaClassElement extends CategoryElement {
        final Class cls;
        final OHString displayName;
        List<ClassMethod> methods = Collections.synchronizedList(new ArrayList<>());
        List<ClassMethod> superMethods = Collections.synchronizedList(new ArrayList<>());

        public JavaClassElement(Class cls, OHString displayName) {
            this.cls = cls;
            this.displayName = displayName;
        }

        void addMethod(ClassMethod method){
            this.methods.add(method);
        }

        int methodCount(){
            return this.methods.size();
        }

        ClassMethod methodAt(int i){
            return this.methods.get(i);
        }

        void addSuperMethod(ClassMethod method){
            this.superMethods.add(method);
        }

        int superMethodCount(){
            return this.superMethods.size();
        }

        ClassMethod superMethodAt(int i){
            return this.superMethods.get(i);
        }
    }

    /**
     * A reflected method with its name, an argument name string and its Argument list, kept in
     * insertion order.
     */
    public static class ClassMethod{
        final OHString name = new OHString();
        final OHString argumentsName = new OHString();
        final List<Argument> arguments = Collections.synchronizedList(new ArrayList<>());
        final Method method;

        public ClassMethod(String name, Method method) {
            this.name.set(name);
            this.method = method;
        }

        void addArgument(Argument arg){
            this.arguments.add(arg);
        }

        int argumentCount(){
            return this.arguments.size();
        }

        Argument argumentAt(int i){
            return this.arguments.get(i);
        }


    }
}
