/*
 * Base class for editor modules. It holds a module's title, tab, flags and config, and offers
 * hooks such as openFile, onStart, onStop, requestEditor and requestComponent. These hooks do
 * nothing or return null here, and subclasses override them. Helpers reach the running editor
 * through static Core fields to read the selected object and activity, check game state and detach
 * the module. The stored tab links the helpers together: getTab creates and stores it, and
 * isSelected, isPresent, tabMatch, detach and detachAndClose all depend on it, so they report
 * false or do nothing until getTab has been given a layout.
 */
package com.valrerix.engine.Activities.Editor.Modules.Core;

import JAVARuntime.ExecutionAllow;
import JAVARuntime.ModuleConfig;
import JAVARuntime.PFile;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.engine.Activities.Editor.Core.EditorCore;
import com.valrerix.engine.Activities.Editor.Panels.Editor;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class Module {
    /**
     * Module's own alert codes for showPopup's alertType; showPopup maps them to SweetAlertDialog
     * types instead of passing them through.
     */
    public static final int ERROR_TYPE = 0;
    public static final int ALERT_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    //settings
    public String javaClassName;//the name of the class used in the java code to access that object
    //interface
    public TabLayout.Tab tab;
    //extras
    private String tittle;
    private int interfaceID;
    private ExecutionAllow execution;//if can be in execution or not (in editor or in the game)
    private boolean isRunning;
    private boolean showInPanelAtStart;
    private boolean focusOnSelectedObject = false;
    private boolean requestSelectedObject = false;
    private boolean closeWhenDetached = false;
    //configs
    private ModuleConfig moduleConfig = new ModuleConfig();

    /**
     * Only showInPanelAtStart and execution get non-default values here; the remaining flags start
     * false and tab starts null.
     */
    public Module(String tittle) {
        this.tittle = tittle;
        this.showInPanelAtStart = true;
        execution = new ExecutionAllow(true, true);
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public int getInterfaceID() {
        return interfaceID;
    }

    public void setInterfaceID(int interfaceID) {
        this.interfaceID = interfaceID;
    }

    public ExecutionAllow getExecution() {
        // Recreates the constructor's default when the field is null, for example after
        // setExecution(null), so callers never receive null.
        if (execution == null) execution = new ExecutionAllow(true, true);
        return execution;
    }

    public void setExecution(ExecutionAllow execution) {
        this.execution = execution;
    }

    //Extra functions
    public boolean isShowInPanelAtStart() {
        return showInPanelAtStart;
    }

    public void setShowInPanelAtStart(boolean showInPanelAtStart) {
        this.showInPanelAtStart = showInPanelAtStart;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public boolean isFocusOnSelectedObject() {
        return focusOnSelectedObject;
    }

    public void setFocusOnSelectedObject(boolean focusOnSelectedObject) {
        this.focusOnSelectedObject = focusOnSelectedObject;
    }

    public boolean isRequestSelectedObject() {
        return requestSelectedObject;
    }

    public void setRequestSelectedObject(boolean requestSelectedObject) {
        this.requestSelectedObject = requestSelectedObject;
    }

    public boolean isCloseWhenDetached() {
        return closeWhenDetached;
    }

    public void setCloseWhenDetached(boolean closeWhenDetached) {
        this.closeWhenDetached = closeWhenDetached;
    }

    //Core functions
    public void openFile(PFile file) {

    }

    public void onStartBuilded() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * Returns null by default; a subclass that shows a panel overrides this to build its Editor
     * from the given view, activity and fragment manager.
     */
    public Editor requestEditor(View context, Activity activity, FragmentManager fragmentManager) {
        return null;
    }

    public String requestComponent() {
        return null;
    }

    public void showPopup(int alertType, String title, String contentText, String confirmText, PopupListener popupListener) {

        // Any alertType other than SUCCESS_TYPE or ALERT_TYPE keeps this initial value, including
        // ERROR_TYPE and unknown codes such as 7.
        int mainType = 1;//Error
        if(alertType == Module.SUCCESS_TYPE){
            mainType = SweetAlertDialog.SUCCESS_TYPE;
        }else if(alertType == Module.ALERT_TYPE){
            mainType = SweetAlertDialog.WARNING_TYPE;
        }

        // The dialog sits in a one-element final array so the anonymous click listener can reach
        // the same dialog. Its context comes from getActivityContext, which returns null when the
        // editor lookup throws.
        final SweetAlertDialog[] dialog = {new SweetAlertDialog(getActivityContext(), mainType)};
        dialog[0].setTitle(title);
        dialog[0].setContentText(contentText);
        dialog[0].setConfirmText(confirmText);
        dialog[0].setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The dialog is dismissed before the listener runs; with a null listener the
                // button only closes the dialog.
                dialog[0].dismissWithAnimation();
                if(popupListener != null)
                    popupListener.onConfirm();
            }
        });

        dialog[0].show();
    }

    /**
     * Works like the single-button overload but adds a cancel button. Only this overload ever
     * calls PopupListener.onCancel.
     */
    public void showPopup(int alertType, String title, String contentText, String confirmText, String cancelText, PopupListener popupListener) {

        int mainType = 1;//Error
        if(alertType == Module.SUCCESS_TYPE){
            mainType = SweetAlertDialog.SUCCESS_TYPE;
        }else if(alertType == Module.ALERT_TYPE){
            mainType = SweetAlertDialog.WARNING_TYPE;
        }

        final SweetAlertDialog[] dialog = {new SweetAlertDialog(getActivityContext(), mainType)};
        dialog[0].setTitle(title);
        dialog[0].setContentText(contentText);
        dialog[0].setConfirmText(confirmText);
        dialog[0].setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog[0].dismissWithAnimation();
                if(popupListener != null)
                    popupListener.onConfirm();
            }
        });
        dialog[0].setCancelText(cancelText);
        dialog[0].setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog[0].dismissWithAnimation();
                if(popupListener != null)
                    popupListener.onCancel();
            }
        });

        dialog[0].show();
    }

    //Global Settings
    public ModuleConfig getConfigs() {
        return moduleConfig;
    }

    //Base Functions
    public GameObject getSelectedObject() {
        // Any exception while reading Core.editor.inspectorConfig, such as a NullPointerException
        // when Core.editor is null, is swallowed, and null is returned in that case.
        GameObject gameObject = null;
        try {
            gameObject = Core.editor.inspectorConfig.selectedGameObject;
        } catch (Exception ignored) {
        }
        return gameObject;
    }

    public boolean isSelected() {
        if (tab != null) {
            return tab.isSelected();
        }
        return false;
    }

    public Context getActivityContext() {
        Context context = null;
        try {
            // getActivityContext and getActivity make the same call; failures print a stack trace
            // and return null instead of throwing.
            context = Core.eventListeners.core2editor.getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    public Activity getActivity() {
        Activity activity = null;
        try {
            activity = Core.eventListeners.core2editor.getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    public boolean isGameRunning() {
        return Core.gameController.isRunning();
    }

    //Editor interactions
    public void detach() {//detaches the module when its tab is selected
        // This acts only when this module's tab is the selected one, so a module that never got a
        // tab never detaches.
        if (isSelected()) {
            try {
                Core.eventListeners.core2editor.detachModule();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void detachAndClose() {//detaches the module and removes its tab when its tab is selected
        if (isSelected()) {
            try {
                Core.eventListeners.core2editor.detachModule();
                // The tab is removed only if detachModule did not throw, because both calls share
                // one try block.
                if (EditorCore.editorCallbacks != null) {
                    EditorCore.editorCallbacks.removeModuleTab(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPresent() {//if the panel has a tab or not
        if (tab != null) {
            return true;
        }
        return false;
    }

    /**
     * Each call with a non-null layout replaces the stored tab, so later isSelected and tabMatch
     * checks refer to the newest tab. A null layout keeps the old tab and returns null.
     */
    public TabLayout.Tab getTab(TabLayout layout) {//creates a new tab for that module
        TabLayout.Tab newTab = null;
        if (layout != null) {
            newTab = layout.newTab();
            tab = newTab;
            tab.setText(getTittle());
        }
        return newTab;
    }

    public boolean tabMatch(TabLayout.Tab newTab) {
        if (tab != null) {
            // This compares object identity, so only the exact Tab instance created by getTab
            // matches.
            return tab == newTab;
        }
        return false;
    }

    //Events
    public boolean changeToGameViewWhenPlay() {
        return true;
    }

    public boolean gameMode() {
        return false;
    }

    public boolean hideEditorTools() {
        return false;
    }

}
