/*
 * Builds a popup listing the public constructors of a class and turns the one the user taps into a
 * ConstructorCallElement for a ThermalFlow script. inflateEditorPanel hands the reflection work to
 * HyperThread.execute, where loadConstructors collects ClassConstructor records. It then posts to
 * the UI thread with runOnUiThread to open the floating panel, whose buttons come from
 * getEditorEntries. The open panel is kept in a field so a button can detach it before reporting
 * the new element to the caller's Listener, and the panel's onDetach callback clears that field.
 */
package org.ValreRix.ThermalFlow.Dropdowns;

import android.content.Context;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonViewCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.Utils.IgnoreAutoComplete;
import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.EndPoints.ConstructorCallElement;
import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Elements.Utils.Argument;
import org.ValreRix.ThermalFlow.ThermalFlowScript;

public class AddConstructorBlockDropDown {

    /**
     * Popup currently open, or null. It is assigned when displayPopup inflates it, cleared by
     * onDetach, and read by each constructor button to close the popup before reporting a
     * selection.
     */
    private EntriesClassPanel panel =  null;

    /**
     * Reflection runs inside the HyperThread runnable, and only the finished list is passed into
     * the UI-thread runnable, so displayPopup always receives a fully built list.
     */
    public void inflateEditorPanel(Class cls, EditorListener editorListener, ThermalFlowScript script, Listener listener){
        HyperThread.execute(new Runnable() {
            @Override
            public void run() {
                // The callbacks given here ignore progress, so the setTotal and onStep calls made
                // by loadConstructors have no effect for this caller.
                List<ClassConstructor> fieldContainer = loadConstructors(
                        cls,
                        new OHString(cls.getSimpleName()),
                        new LoadCallbacks(){
                            @Override
                            public void onStep() {
                                //nothing
                            }

                            @Override
                            public void setTotal(int total) {
                                //nothing
                            }
                        }
                );
                // Panel creation works with Android views, so it is posted with runOnUiThread
                // instead of running inside the loading runnable.
                editorListener.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayPopup(
                                editorListener,
                                script,
                                listener,
                                cls.getSimpleName(),
                                fieldContainer,
                                cls
                        );
                    }
                });
            }
        });
    }

    /**
     * Stores the inflated panel in the field so the buttons built by getEditorEntries can detach
     * it; the caller passes the class's simple name as the title.
     */
    private void displayPopup(EditorListener editorListener, ThermalFlowScript script, Listener selectListener, String tittle, List<ClassConstructor> constructors, Class cls){
        panel = PopupUtils.inflateFloatingPanel(
                getEditorEntries(
                        editorListener,
                        editorListener.getContext(),
                        script,
                        selectListener,
                        constructors,
                        cls
                ),
                tittle,
                PopupUtils.AnchorSide.Below,
                new EntriesClassPanelCallbacks() {
                    @Override
                    public void onDetach(EntriesClassPanel panel) {
                        // Clearing the reference when the panel goes away keeps the field from
                        // pointing at a detached popup.
                        AddConstructorBlockDropDown.this.panel = null;
                    }

                    @Override
                    public void onValueChange(EntriesClassPanel panel) {
                    }
                },
                0.35F,
                0.099999994F,
                0.30F,
                0.80F
        );
    }

    /**
     * Produces one full-width button per constructor, in the order loadConstructors returned them,
     * each followed by an extra InsEntry; an empty constructor list yields only the leading entry.
     */
    private List<InsEntry> getEditorEntries(EditorListener editorListener, Context context, ThermalFlowScript script, Listener listener, List<AddConstructorBlockDropDown.ClassConstructor> constructors, Class cls){
        List<InsEntry> entries = new LinkedList<>();

        entries.add(new InsEntry("", 4));

        for(int i = 0 ; i < constructors.size() ; i ++){
            // Captured per iteration so each button's callback builds the call for its own
            // constructor.
            ClassConstructor constructor = constructors.get(i);
            entries.add(new InsEntry(new ButtonViewCallBack() {
                @Override
                public void set(View itemHolderView) {

                    // The element stores the fully qualified name from getName, such as
                    // java.lang.StringBuilder, rather than the simple name shown as the title, and
                    // it starts at position (0, 0).
                    ConstructorCallElement e = new ConstructorCallElement();
                    e.setClassName(new OHString(cls.getName()));
                    e.position.set(0, 0);

                    // Arguments are added in index order, each as the result of clone() on the
                    // stored Argument rather than the stored object itself.
                    for(int i = 0 ; i < constructor.argumentCount() ; i ++){
                        e.getArgumentList().add(constructor.argumentAt(i).clone());
                    }

                    // The popup is asked to detach before the listener receives the element.
                    panel.requestDetach();
                    listener.onSelected(e);
                }
            }, constructor.name.toString(), InsEntry.Type.ButtonMatchParent));
            entries.add(new InsEntry("", 1));
        }

        return entries;
    }

    /**
     * Only public constructors without the IgnoreAutoComplete annotation are kept; private,
     * protected and package-private ones returned by getDeclaredConstructors are skipped. The
     * result follows the array order from getDeclaredConstructors, which Java does not define as
     * sorted.
     */
    private List<ClassConstructor> loadConstructors(Class cls, OHString tag, LoadCallbacks callbacks){
        List<ClassConstructor> ret = Collections.synchronizedList(new ArrayList<ClassConstructor>());
        // The total is reported as 0, even though onStep is later called once per declared
        // constructor, skipped ones included.
        callbacks.setTotal(0);

        Constructor[] array = cls.getDeclaredConstructors();
        for(int i = 0 ; i < array.length ; i ++){
            Constructor constructor = array[i];

            if(constructor != null){
                if(constructor.getAnnotation(IgnoreAutoComplete.class) == null){
                    if(Modifier.isPublic(constructor.getModifiers())){

                        Class[] args = constructor.getParameterTypes();

                        // The label is built from simple parameter type names: a constructor
                        // taking (int, String) becomes "new (int, String)", and a no-argument one
                        // becomes "new ()".
                        String outName = "new (";
                        for(int j = 0 ; j < args.length ; j ++){
                            if(j > 0) outName += ", ";
                            outName += args[j].getSimpleName();
                        }
                        outName += ")";

                        ClassConstructor e = new ClassConstructor(outName, constructor);

                        // argumentsName receives the same full label as name, so both hold text
                        // like "new (int, String)".
                        e.argumentsName.set(outName);
                        ret.add(e);

                        // Each parameter becomes an Argument whose idx is its position and whose
                        // classType is the name from getName; for (int, String) that gives idx 0
                        // with "int" and idx 1 with "java.lang.String".
                        for(int j = 0 ; j < args.length ; j ++){
                            Argument a = new Argument();
                            a.idx = j;
                            a.classType.set(args[j].getName());
                            e.addArgument(a);
                        }
                    }
                }
            }
            callbacks.onStep();
        }


        return ret;
    }

    /**
     * Receives the ConstructorCallElement built for the tapped constructor, typed as FlowElement.
     */
    public interface Listener{
        void onSelected(FlowElement element);
    }

    /**
     * Called from the loading thread
     * */
    interface LoadCallbacks{
        void setTotal(int total);
        void onStep();
    }

    /**
     * Holds a reflected constructor with its display label and argument templates; the arguments
     * list is wrapped with Collections.synchronizedList and is filled through addArgument while
     * loading.
     */
    public static class ClassConstructor{
        final OHString name = new OHString();
        final OHString argumentsName = new OHString();
        final List<Argument> arguments = Collections.synchronizedList(new ArrayList<>());
        final Constructor constructor;

        public ClassConstructor(String rawName, Constructor constructor){
            this.name.set(rawName);
            this.constructor = constructor;
        }

        void addArgument(Argument a){
            this.arguments.add(a);
        }

        int argumentCount(){
            return this.arguments.size();
        }

        Argument argumentAt(int i){
            return this.arguments.get(i);
        }
    }

}
