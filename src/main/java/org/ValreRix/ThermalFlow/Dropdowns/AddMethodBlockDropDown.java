/*
 * Builds a popup of callable methods for a class carried by an AddBlockDropDown.JavaClassElement
 * and turns the tapped one into a MethodCallElement for a ThermalFlow script. inflateEditorPanel
 * hands loadMethods to HyperThread.execute, where it fills a new JavaClassElement with the class's
 * declared methods and, for superclasses named under "JAVARuntime.", their public methods. It then
 * posts displayPopup to the UI thread. getEditorEntries lists declared methods as buttons and
 * places superclass methods in a separate group, and the open panel is kept in a field so a button
 * can detach it before handing the element to the Listener.
 */
package org.ValreRix.ThermalFlow.Dropdowns;

import android.content.Context;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonViewCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.Utils.IgnoreAutoComplete;
import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.R;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.EndPoints.MethodCallElement;
import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Elements.Utils.Argument;
import org.ValreRix.ThermalFlow.ThermalFlowScript;

public class AddMethodBlockDropDown {

    /**
     * Popup currently open, or null; set in displayPopup, cleared by onDetach, and used by every
     * method button to close the popup.
     */
    private EntriesClassPanel panel =  null;

    /**
     * The JavaClassElement passed in supplies only cls and displayName; loadMethods builds a fresh
     * JavaClassElement, and that new one, not the argument, backs the popup entries.
     */
    public void inflateEditorPanel(AddBlockDropDown.JavaClassElement e, EditorListener editorListener, ThermalFlowScript script, Listener listener){
        HyperThread.execute(new Runnable() {
            @Override
            public void run() {
                AddBlockDropDown.JavaClassElement element = loadMethods(
                        e.cls,
                        e.displayName,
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
                // The popup is built on the UI thread once loading has returned, with the
                // argument's displayName as its title.
                editorListener.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayPopup(
                                editorListener,
                                script,
                                listener,
                                e.displayName.toString(),
                                element
                        );
                    }
                });
            }
        });
    }

    private void displayPopup(EditorListener editorListener, ThermalFlowScript script, Listener selectListener, String tittle, AddBlockDropDown.JavaClassElement element){
        panel = PopupUtils.inflateFloatingPanel(
                getEditorEntries(
                        editorListener,
                        editorListener.getContext(),
                        script,
                        selectListener,
                        element
                ),
                tittle, PopupUtils.AnchorSide.Below,
                new EntriesClassPanelCallbacks() {
                    @Override
                    public void onDetach(EntriesClassPanel panel) {
                        AddMethodBlockDropDown.this.panel = null;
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
     * Declared methods come first as full-width buttons, each followed by an extra InsEntry;
     * superclass methods are added after them only when superMethodCount is above zero.
     */
    private List<InsEntry> getEditorEntries(EditorListener editorListener, Context context, ThermalFlowScript script, Listener listener, AddBlockDropDown.JavaClassElement javaClassElement){
        List<InsEntry> entries = new LinkedList<>();

        entries.add(new InsEntry("", 4));

        for(int i = 0 ; i < javaClassElement.methodCount() ; i ++){
            AddBlockDropDown.ClassMethod method = javaClassElement.methodAt(i);
            // The button label joins the name and the parameter list, so add(int, String) appears
            // as "add (int, String)" and toString() appears as "toString ()".
            entries.add(new InsEntry(new ButtonViewCallBack() {
                @Override
                public void set(View itemHolderView) {

                    // The element records the loaded class's fully qualified name and the bare
                    // method name with no parameter list, so overloads of one name produce
                    // elements that differ only in their argument lists.
                    MethodCallElement e = new MethodCallElement();
                    e.setClassName(new OHString(javaClassElement.cls.getName()));
                    e.setMethodName(new OHString(method.name));
                    e.position.set(0, 0);

                    // Arguments are added in index order as clone() results of the stored Argument
                    // templates, not the templates themselves.
                    for(int i2 = 0 ; i2 < method.argumentCount() ; i2 ++){
                        e.getArgumentList().add(method.argumentAt(i2).clone());
                    }

                    // The popup is asked to detach before the listener receives the element.
                    panel.requestDetach();
                    listener.onSelected(e);
                }
            }, method.name + " (" + method.argumentsName + ")", InsEntry.Type.ButtonMatchParent));
            entries.add(new InsEntry("", 1));
        }

        // The group appears only when loadMethods stored at least one super method, which happens
        // only for a superclass whose name begins with "JAVARuntime.".
        if(javaClassElement.superMethodCount() > 0){
            Class superClass = javaClassElement.cls.getSuperclass();
            // If getSuperclass returns null, the group title falls back to "super ()".
            String superName = (superClass != null ? superClass.getSimpleName() : "");
            InsEntry superMethodsEntry = new InsEntry(new InsComponent("super (" + superName + ")", true, javaClassElement.editor));
            superMethodsEntry.insComponent.topbarColor = R.color.interface_panel;


            for(int i = 0 ; i < javaClassElement.superMethodCount() ; i ++){
                AddBlockDropDown.ClassMethod method = javaClassElement.superMethodAt(i);
                superMethodsEntry.insComponent.entries.add(new InsEntry(new ButtonViewCallBack() {
                    @Override
                    public void set(View itemHolderView) {

                        MethodCallElement e = new MethodCallElement();
                        // Super methods are also recorded against the loaded class's name, not the
                        // superclass's, and use the same label format and argument cloning as
                        // declared methods.
                        e.setClassName(new OHString(javaClassElement.cls.getName()));
                        e.setMethodName(new OHString(method.name));
                        e.position.set(0, 0);

                        for(int i2 = 0 ; i2 < method.argumentCount() ; i2 ++){
                            e.getArgumentList().add(method.argumentAt(i2).clone());
                        }

                        panel.requestDetach();
                        listener.onSelected(e);
                    }
                }, method.name + " (" + method.argumentsName + ")", InsEntry.Type.ButtonMatchParent));
            }

            // The group is placed between extra InsEntry items before and after it; none of these
            // three entries is added when there are no super methods.
            entries.add(new InsEntry("", 4));
            entries.add(superMethodsEntry);
            entries.add(new InsEntry("", 12));
        }

        return entries;
    }

    /**
     * Unlike the constructor loader, this applies no access-modifier filter: getDeclaredMethods
     * also returns private, protected and package-private methods, and each is added unless
     * annotated with IgnoreAutoComplete. Inherited methods are not in that array and are gathered
     * separately below, and the tag is cloned to become the new element's display name.
     */
    private AddBlockDropDown.JavaClassElement loadMethods(Class cls, OHString tag, LoadCallbacks callbacks){
        AddBlockDropDown.JavaClassElement ret = new AddBlockDropDown.JavaClassElement(cls, tag.clone());
        callbacks.setTotal(0);

        Method[] array = cls.getDeclaredMethods();

        for(int i = 0 ; i < array.length ; i ++){
            final Method javaMethod = array[i];

            if(javaMethod.getAnnotation(IgnoreAutoComplete.class) == null){
                AddBlockDropDown.ClassMethod method = new AddBlockDropDown.ClassMethod(javaMethod.getName(), javaMethod);

                Class[] args = javaMethod.getParameterTypes();
                String argumentsName = "";
                // Label text and Argument templates are built in one pass: for parameters (float,
                // java.lang.String), argumentsName becomes "float, String" while the Arguments
                // carry idx 0 "float" and idx 1 "java.lang.String".
                for(int j = 0 ; j < args.length ; j ++){
                    if(j > 0) argumentsName += ", ";
                    argumentsName += args[j].getSimpleName();

                    Argument a = new Argument();
                    a.idx = j;
                    a.classType.set(args[j].getName());
                    method.addArgument(a);
                }

                method.argumentsName.set(argumentsName);

                ret.addMethod(method);
            }

            callbacks.onStep();
        }

        // Superclass methods are loaded only when the superclass exists, is not Object and has a
        // name starting with "JAVARuntime."; any other superclass contributes nothing.
        Class superClass = cls.getSuperclass();
        if (superClass != null) {
            if (superClass != Object.class) {
                if (superClass.getName().startsWith("JAVARuntime.")) { //NATIVE CLASS ONLY
                    // getMethods returns only public methods, but it includes those the superclass
                    // inherits, down to Object's public methods, and those are listed too unless
                    // annotated with IgnoreAutoComplete.
                    Method[] superMethods = superClass.getMethods();


                    for (int i = 0; i < superMethods.length; i++) {
                        final Method javaMethod = superMethods[i];

                        if (javaMethod.getAnnotation(IgnoreAutoComplete.class) == null) {
                            AddBlockDropDown.ClassMethod method = new AddBlockDropDown.ClassMethod(javaMethod.getName(), javaMethod);

                            Class[] args = javaMethod.getParameterTypes();
                            String argumentsName = "";
                            for (int j = 0; j < args.length; j++) {
                                if (j > 0) argumentsName += ", ";
                                argumentsName += args[j].getSimpleName();

                                Argument a = new Argument();
                                a.idx = j;
                                a.classType.set(args[j].getName());
                                method.addArgument(a);
                            }

                            method.argumentsName.set(argumentsName);

                            ret.addSuperMethod(method);
                        }

                        // onStep fires once per declared method and once per superclass method,
                        // annotated ones included, while setTotal was given 0.
                        callbacks.onStep();
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Receives the MethodCallElement built for the tapped method, typed as FlowElement.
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

}
