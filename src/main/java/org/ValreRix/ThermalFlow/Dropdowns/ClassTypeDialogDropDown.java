/*
 * Opens a popup that lets the user pick a Java class from the categories AddBlockDropDown loads,
 * and reports the chosen Class to a Listener. inflateEditorPanel does all its work on the UI
 * thread. While AddBlockDropDown.isLoading is set it shows a toast and stops; otherwise it loads
 * the class categories, builds grouped buttons with getEditorEntries and keeps the resulting panel
 * in a field. Tapping a class detaches the panel and passes its Class on, and destroy closes the
 * panel from outside.
 */
package org.ValreRix.ThermalFlow.Dropdowns;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonViewCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

import org.ValreRix.ThermalFlow.EditorListener;

public class ClassTypeDialogDropDown {

    /**
     * Open popup or null; set by inflateEditorPanel and cleared by onDetach or destroy.
     */
    private EntriesClassPanel panel = null;

    public void inflateEditorPanel(String tittle, EditorListener editorListener, Listener listener){
        final Activity activity = editorListener.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While this shared flag is set, no AddBlockDropDown is created and no popup
                // opens; only the toast is shown.
                if(AddBlockDropDown.isLoading.get()){
                    Toast.makeText(activity, "Please wait for the workspace to finish loading", Toast.LENGTH_SHORT).show();
                }else{
                    // A new AddBlockDropDown is created on every call, and loadAllClasses is
                    // called on the UI thread with null as its second argument. displayCategories
                    // is read right after it returns, so the popup shows whatever categories it
                    // holds at that moment.
                    AddBlockDropDown blockDropDown = new AddBlockDropDown();
                    blockDropDown.loadAllClasses(editorListener, null);


                    panel = PopupUtils.inflateFloatingPanel(
                            getEditorEntries(
                                    activity,
                                    listener,
                                    blockDropDown.displayCategories
                            ),
                            tittle, PopupUtils.AnchorSide.Below,
                            new EntriesClassPanelCallbacks() {
                                @Override
                                public void onDetach(EntriesClassPanel panel) {
                                    ClassTypeDialogDropDown.this.panel = null;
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
            }
        });
    }

    /**
     * Produces one InsComponent group, titled with the category name, for each category holding at
     * least one JavaClassElement; categories without one, including empty ones, add nothing, and
     * within a group only JavaClassElement items get buttons.
     */
    private List<InsEntry> getEditorEntries(Context context, Listener listener, List<AddBlockDropDown.ClassCategory> displayCategories){
        List<InsEntry> comps = new LinkedList<>();

        for(int i = 0 ; i < displayCategories.size() ; i ++){
            AddBlockDropDown.ClassCategory c = displayCategories.get(i);

            //Check if category contains java classes
            boolean javaContainer = false;
            for(int i2 = 0 ; i2 < c.elementCount() ; i2 ++){
                if(c.elementAt(i2) instanceof AddBlockDropDown.JavaClassElement){
                    javaContainer = true;
                    break;
                }
            }

            //Ignore if category is empty or doesn't contain java classes
            if(javaContainer)
            {
                InsEntry cate = new InsEntry(new InsComponent(c.name.toString(), true, c.editor));
                cate.insComponent.topbarColor = R.color.interface_panel;

                for(int i2 = 0 ; i2 < c.elementCount() ; i2 ++){
                    AddBlockDropDown.CategoryElement element = c.elementAt(i2);

                    if(element instanceof AddBlockDropDown.JavaClassElement){
                        AddBlockDropDown.JavaClassElement e = (AddBlockDropDown.JavaClassElement) element;
                        cate.insComponent.entries.add(new InsEntry(new ButtonViewCallBack() {
                            @Override
                            public void set(View itemHolderView) {
                                // The popup is detached before the class is reported, and the
                                // listener receives only the Class object, which is labelled by
                                // its simple name.
                                panel.requestDetach();
                                listener.onSelected(e.cls);
                            }
                        }, e.cls.getSimpleName() , InsEntry.Type.ButtonMatchParent));
                    }
                }

                comps.add(cate);
            }
        }

        return comps;
    }

    /**
     * Posted to the UI thread like the popup creation; it does nothing when no popup is open, and
     * otherwise detaches the popup and drops the reference.
     */
    public void destroy(EditorListener editorListener){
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
        /**
         * Receives the Class of the tapped entry.
         */
        void onSelected(Class cls);
        void onCancel();
    }


}
