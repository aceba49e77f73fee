/*
 * Wraps a JAVARuntime.Module as an editor module. onStart, onStop, onStartBuilded, openFile and
 * object selection are forwarded to the runtime module inside JavaJar.execute, and skipped when it
 * is null. Panel IDs recorded by the add*Panel methods become fragment pages and icons when
 * requestEditor builds the JavaEditor, so they must be added before that call. View methods act
 * only once the editor exists. runOnEngine queues work on EditorCore.runnables, and runOnModule
 * posts work to the UI thread.
 */
package com.valrerix.engine.Activities.Editor.Modules.Core;

import JAVARuntime.ExecutionAllow;
import JAVARuntime.ModuleConfig;
import JAVARuntime.PFile;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.valrerix.engine.Activities.Editor.Core.EditorCore;
import com.valrerix.engine.Activities.Editor.Interfaces.AnimationEditor.AnimationEditorFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.AnimationTimeLine.ATLFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.Console.ConsoleFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.Profiler.ProfilerFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectScripts.ProjectScriptsFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneSettings.SceneSettingsFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.engine.Activities.Editor.Panels.Editor;
import com.valrerix.engine.Activities.Editor.Panels.JavaEditor;
import com.valrerix.engine.Activities.Editor.Panels.Utils.Editor2Module;
import com.valrerix.engine.Core.Components.JCompiller.Interface;
import com.valrerix.engine.Core.Components.JCompiller.JavaJar;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class JavaModule extends Module {

    public JavaEditor editor;
    public JAVARuntime.Module runtimeModule;

    /**
     * These settings are returned unchanged by the overrides at the end of the class.
     */
    public boolean hideEditorTools = false;
    public boolean changeToGameViewWhenPlay = false;
    public boolean closeWhenDetached = false;
    public String requestComponent = null;


    public ArrayList<Panel> leftPanels = new ArrayList<Panel>();
    public ArrayList<Panel> rightPanels = new ArrayList<Panel>();
    public ArrayList<Panel> bottomPanels = new ArrayList<Panel>();

    public ModuleConfig moduleConfig;
    public ExecutionAllow executionAllow;

    public JavaModule(String tittle, JAVARuntime.Module module) {
        super(tittle);
        this.runtimeModule = module;

        leftPanels = new ArrayList<>();
        rightPanels = new ArrayList<>();
        bottomPanels = new ArrayList<>();

        moduleConfig = new ModuleConfig();
        // Both execution flags start true until a caller replaces executionAllow.
        executionAllow = new ExecutionAllow(true, true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The base onStart still runs when there is no runtime module; only the forwarding is
        // skipped.
        if(runtimeModule == null) return;


        JavaJar.execute(new Interface() {
            @Override
            public void run() {

                runtimeModule.onStart();

            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Module views are cleared before the runtime module is told to stop.
        if (editor != null)
            editor.getModuleContent().removeAllViews();


        if(runtimeModule == null) return;

        JavaJar.execute(new Interface() {
            @Override
            public void run() {
                runtimeModule.onStop();

            }
        });

    }

    @Override
    public void onStartBuilded() {
        // Runs the base onStart and then forwards onStartBuilded to the runtime module.
        super.onStart();

        if(runtimeModule == null) return;


        JavaJar.execute(new Interface() {
            @Override
            public void run() {

                runtimeModule.onStartBuilded();

            }
        });


    }


    @Override
    public Editor requestEditor(View modulePanel, Activity activity, FragmentManager fragmentManager) {
        // Each call replaces the editor field; the editor is keyed by "module" plus the title, and
        // its selection callback forwards to the runtime module.
        editor = new JavaEditor(modulePanel, activity, fragmentManager, "module" + super.getTittle(), new Editor2Module() {
            @Override
            public void onSelectObject(GameObject go) {

                if(runtimeModule == null) return;

                JavaJar.execute(new Interface() {
                    @Override
                    public void run() {
                        // A selected object is converted with toJAVARuntime; a deselection reaches
                        // the runtime module as null.
                        if (go != null)
                            runtimeModule.onObjectSelected(go.toJAVARuntime());
                        else
                            runtimeModule.onObjectSelected(null);
                    }
                });
            }
        });


        // Only panels of type Default produce pages, added in the order the IDs were recorded.
        for (Panel panel : leftPanels) {
            if (panel.type == Panel.Type.Default)
                addDefaultToPanel(editor.leftPages, editor.leftIcons, panel.defaultID, activity);

        }

        for (Panel panel : rightPanels) {
            if (panel.type == Panel.Type.Default)
                addDefaultToPanel(editor.rightPages, editor.rightIcons, panel.defaultID, activity);

        }

        for (Panel panel : bottomPanels) {
            if (panel.type == Panel.Type.Default)
                addDefaultToPanel(editor.bottomPages, editor.bottomIcons, panel.defaultID, activity);
        }


        // init is called only after all three page lists are filled.
        editor.init();

        return editor;
    }


    /**
     * Maps a known panel ID to a titled fragment page and its icon. Every matched case adds one
     * page and one icon, so pages and icons keep matching indices; an unknown ID adds neither. For
     * example, 111104 gives the project title with the folder icon and PFFragment, while 111110
     * gives the same title and icon but ProjectScriptsFragment.
     */
    private void addDefaultToPanel(FragmentPagerItems pages, List<Integer> icons, int defaultID, Context context) {

        Integer folderIcon = R.drawable.folder_left;

        // Titles come from string resources, except the Profiler, Inspector, Console and Animation
        // Time Line pages, which use fixed text.
        switch (defaultID) {

            case 111101: // world objects
                pages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
                icons.add(R.drawable.worldwide);
                break;
            case 111102: // world settings
                pages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldsettings), SceneSettingsFragment.class));
                icons.add(R.drawable.light_settings);
                break;
            case 111103: // create new
                pages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));
                icons.add(R.drawable.new_object);
                break;
            case 111104: // project files
                pages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
                icons.add(folderIcon);
                break;
            case 111105: // profiler
                pages.add(FragmentPagerItem.of(("Profiler"), ProfilerFragment.class));
                icons.add(R.drawable.statistics);
                break;
            case 111106: // inspector
                pages.add(FragmentPagerItem.of(("Inspector"), InspectorFragment.class));
                icons.add(R.drawable.properties);
                break;

            case 111107: // console
                pages.add(FragmentPagerItem.of(("Console"), ConsoleFragment.class));
                icons.add(R.drawable.console);
                break;
            case 111108: // animation editor
                pages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_animationeditor), AnimationEditorFragment.class));
                icons.add(R.drawable.wo_progressbar);
                break;
            case 111109: // animation time line
                pages.add(FragmentPagerItem.of(("Animation Time Line"), ATLFragment.class));
                icons.add(R.drawable.atl);
                break;
            case 111110: // project scripts
                pages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), ProjectScriptsFragment.class));
                icons.add(folderIcon);
                break;
        }


    }


    /**
     * Recorded panels take effect only on the next requestEditor call.
     */
    public void addLeftPanel(int defaultID) {
        leftPanels.add(new Panel(defaultID));
    }

    public void addRightPanel(int defaultID) {
        rightPanels.add(new Panel(defaultID));
    }

    public void addBottomPanel(int defaultID) {
        bottomPanels.add(new Panel(defaultID));
    }

    /**
     * Does nothing before requestEditor has created the editor.
     */
    public void addView(View v) {
        if (editor != null)
            editor.getModuleContent().addView(v);

    }

    public void removeView(View v) {
        if (editor != null)
            editor.getModuleContent().removeView(v);

    }

    /**
     * Closes the left, right and bottom panels together; does nothing before the editor exists.
     */
    public void closeAllPanels() {
        if (editor != null) {
            editor.openCloseLeft(false);
            editor.openCloseRight(false);
            editor.openCloseBottom(false);

        }
    }

    public void runOnEngine(JAVARuntime.Runnable runnable) {
        runOnEngine(runnable, 0);
    }

    /**
     * Retries after a ConcurrentModificationException while index is at most 3, so the first call
     * with index 0 gets at most five attempts (index 0 through 4); if the fifth attempt also
     * fails, the runnable is dropped after the stack trace is printed.
     */
    private void runOnEngine(JAVARuntime.Runnable runnable, int index) {
        try {
            EditorCore.runnables.add(runnable);
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            if (index <= 3)
                runOnEngine(runnable, index + 1);
        }
    }

    public void runOnModule(JAVARuntime.Runnable runnable) {
        // Runs on the UI thread of the activity held by Core.eventListeners.core2editor, so that
        // activity must be available.
        Core.eventListeners.core2editor.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    @Override
    public void openFile(PFile file) {

        // Files opened without a runtime module are ignored.
        if(runtimeModule == null) return;

        JavaJar.execute(new Interface() {
            @Override
            public void run() {

                runtimeModule.onOpenFile(file);

            }
        });
    }

    @Override
    public boolean hideEditorTools() {
        return hideEditorTools;
    }

    @Override
    public String requestComponent() {
        return requestComponent;
    }

    @Override
    public boolean isCloseWhenDetached() {
        return closeWhenDetached;
    }

    @Override
    public ModuleConfig getConfigs() {
        return moduleConfig;
    }


}
