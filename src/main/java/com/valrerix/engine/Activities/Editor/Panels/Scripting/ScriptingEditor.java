/*
 * Drives the scripting panel of the editor. It places a project-scripts page in a side panel and
 * stacks four layers (background, welcome, code view, missing-Java) inside one ConstraintLayout,
 * showing one foreground layer at a time through goToState. The layers are inflated asynchronously
 * in a chain and cached by key through MainCore.pageToMainListener, so a later visit reuses them.
 * Script opening arrives through openFile or through the static ScriptingCore.core2Editor hook set
 * in the constructor, and both end in openScript, which saves and unloads any open script before
 * building a fresh MSEditorV3. On detach the script is saved, the layers are released and the
 * scene is reloaded once a save succeeds.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.valrerix.engine.Activities.Editor.Editors.MagicScriptV3.MSEditorV3;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.PopupCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.ProjectViewUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectScripts.ProjectScriptsFragment;
import com.valrerix.engine.Activities.Editor.Panels.Editor;
import com.valrerix.engine.Activities.Editor.Panels.Utils.OnSwipeChanged;
import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Core.Components.EventListeners.SaveListener;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ImageUtils;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.File;

/**
 * Editor panel registered under the key "scripting". The MSEditorV3 it holds is given
 * moduleContent and switches layers through an UpperCommunication callback that reads and sets
 * this class's state.
 */
public class ScriptingEditor extends Editor {
    /**
     * Container found by R.id.modulelayout; inspectorWork empties it and puts a single
     * moduleContent inside.
     */
    LinearLayout moduleRoot;
    /**
     * Parent of all four layers, and the layout handed to MSEditorV3; onDettach removes every
     * child from it.
     */
    ConstraintLayout moduleContent;
    /**
     * These stay null until the inflate chain in inspectorWork reaches them; goToState catches the
     * resulting exception if it is called earlier.
     */
    private View
            backgroundView,
            welcomeView,
            codeView,
            missingJavaView;

    /**
     * Null until the inflate chain finishes or a script is opened, and reset to null in onDettach;
     * every use in this class checks for null first.
     */
    private MSEditorV3 msEditorV3 = null;

    //States:
    private State state = State.Welcome;


    //Constructors:
    public ScriptingEditor(View view, Activity activity, FragmentManager fragmentManager) {
        super(view, activity, fragmentManager, "scripting");

        // The left and bottom page lists are filled before the inherited setup calls that follow.
        createPages();
        initInterface();

        inspectorWork();

        workLeft();
        // The right side is only worked in landscape; createRightPages adds no page in either
        // orientation.
        if(Screen.orientation == Screen.Orientation.Landscape) workRigth();
        workBottom();

        // Static hook: each new ScriptingEditor replaces the previous one, so open requests routed
        // through ScriptingCore reach the most recently built instance.
        ScriptingCore.core2Editor = new Core2Editor() {
            @Override
            public void openScript(String scriptSource) {
                ScriptingEditor.this.openScript(scriptSource);
            }

            @Override
            public boolean possibleSupportedFile(String scriptSource) {
                // Matches the whole path string against the SCRIPT formats, while supportFile
                // below matches only the extension.
                return FormatDictionaries.formatMatch(scriptSource, FormatDictionaries.SCRIPT);
            }

            @Override
            public boolean supportFile(String scriptSource) {
                return ScriptingCore.supportFile(scriptSource);
            }
        };

        // Entering the scripting panel clears any selected game object.
        Core.eventListeners.selectGameObject(null);

        onSwipeChanged = new OnSwipeChanged() {
            @Override
            public void onSwipeEnabledOrChanged() {
                // Hides the script editor while any swipe flag is true and shows it only when all
                // are false; for example allowSwipes {false, true} hides it at the second entry
                // and returns at once.
                if(msEditorV3 != null){
                    for (boolean b:
                         allowSwipes) {
                        if(b){
                            msEditorV3.hideView();
                            return;
                        }
                    }
                    msEditorV3.showView();
                }
            }
        };
    }


    //Page Creators:
    private void createPages() {
        createLeftPages();
        createRightPages();
        createBottomPages();
    }

    private void createLeftPages(){
        // In landscape the project scripts page sits on the left; createBottomPages puts the same
        // page at the bottom in portrait, so it appears once in either orientation.
        leftPages = FragmentPagerItems.with(context).create();
        if(Screen.orientation == Screen.Orientation.Landscape){
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), ProjectScriptsFragment.class));
            // Icons are added right after their page, so each icon index matches its page index.
            leftIcons.add(R.drawable.folder_left);
        }
    }

    private void createRightPages(){
        rightPages = FragmentPagerItems.with(context).create();
    }

    private void createBottomPages(){
        bottomPages =  FragmentPagerItems.with(context).create();
        if(Screen.orientation == Screen.Orientation.Portrait){
            bottomPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), ProjectScriptsFragment.class));
            bottomIcons.add(R.drawable.folder_left);
        }
    }

    //Pages Works:
    public void inspectorWork(){
        // Rerunning this resets the inspector: old children are removed, a new ConstraintLayout is
        // built and the four layers are attached to it again.
        moduleRoot = view.findViewById(R.id.modulelayout);
        //Set/Reset the content of inspector
        moduleRoot.removeAllViews();
        //Set the full editor layout
        moduleContent = new ConstraintLayout(context);
        moduleRoot.addView(moduleContent);
        moduleContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each layer starts inflating only in the previous layer's callback, so they are added in
        // the order background, welcome, code, missing-Java, which fixes their stacking. This
        // method returns before any of them exist.
        inflateBackground(new InflateListener() {
            @Override
            public void onFinish(View inflated) {
                backgroundView = inflated;
                inflateWelcome(new InflateListener() {
                    @Override
                    public void onFinish(View inflated) {
                        welcomeView = inflated;
                        inflateCodeView(new InflateListener() {
                            @Override
                            public void onFinish(View inflated) {
                                codeView = inflated;
                                inflateMissingJava(new InflateListener() {
                                    @Override
                                    public void onFinish(View inflated) {
                                        missingJavaView = inflated;

                                        // Runs only after all four views are set, so goToState can
                                        // touch each of them.
                                        goToState(State.Welcome);
                                        // The first pass builds the editor; a later pass saves and
                                        // unloads its script but keeps the same instance.
                                        if(msEditorV3 == null){
                                            msEditorV3 = new MSEditorV3(context, moduleContent, layoutInflater, new UpperCommunication() {
                                                @Override
                                                public View changeState(State state) {
                                                    return goToState(state);
                                                }

                                                @Override
                                                public State getState() {
                                                    return ScriptingEditor.this.state;
                                                }
                                            });
                                        }else {
                                            if(msEditorV3.hasScript()){
                                                msEditorV3.saveScript();
                                                msEditorV3.unload();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    //Shows only the view of the given state, brings it to front and returns it
    private View goToState(State state){
        // The state is recorded even when the view changes below fail.
        this.state = state;
        try{
            // The background stays visible in every state; for CodeView, the welcome and
            // missing-Java layers become GONE and the code layer VISIBLE.
            backgroundView.setVisibility(View.VISIBLE);
            welcomeView.setVisibility(state == State.Welcome ? View.VISIBLE : View.GONE);
            codeView.setVisibility(state == State.CodeView ? View.VISIBLE : View.GONE);
            missingJavaView.setVisibility(state == State.MissingJava ? View.VISIBLE : View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            switch (state){
                case Welcome:
                    welcomeView.bringToFront();
                    return welcomeView;
                case CodeView:
                    codeView.bringToFront();
                    return codeView;
                case MissingJava:
                    missingJavaView.bringToFront();
                    return missingJavaView;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached when a view is missing or the switch matches no case, so callers must accept
        // null.
        return null;
    }

    //Inflation Functions
    private void inflateBackground(InflateListener inflateListener){
        // A view cached on an earlier visit is reused instead of being inflated again.
        View v = MainCore.pageToMainListener.findCachedView("scripting_editor_background");
        if(v != null){
            // addView throws if the cached view still has a parent; the error is printed and the
            // view is used anyway.
            try{
                moduleContent.addView(v);
            }catch (Exception e){
                e.printStackTrace();
            }
            v.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflateListener.onFinish(v);
            return;
        }

        // AsyncLayoutInflater builds the view off the main thread and calls back on the main
        // thread; the result is cached under the same key before the chain continues.
        asyncLayoutInflater.inflate(R.layout.codeview_background, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                moduleContent.addView(view);
                view.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                MainCore.pageToMainListener.storeCachedView("scripting_editor_background", view);
                inflateListener.onFinish(view);
            }
        });
    }
    private void inflateWelcome(InflateListener inflateListener){
        // Same cache-or-inflate pattern as inflateBackground under its own key; the button wiring
        // below runs only on a fresh inflate, so a cached view keeps the listeners it was given
        // then.
        View v = MainCore.pageToMainListener.findCachedView("scripting_editor_welcome");
        if(v != null){
            try{
                moduleContent.addView(v);
            }catch (Exception e){
                e.printStackTrace();
            }
            v.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflateListener.onFinish(v);
            return;
        }

        asyncLayoutInflater.inflate(R.layout.codeview_welcome, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                ((Button)view.findViewById(R.id.ms)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Creates the project's Files/Scripts folder, along with any missing
                        // parents, before the popup is shown for that folder.
                        File file = new File(Core.projectController.getLoadedProjectLocation(context) + "/Files/Scripts/");
                        if(!file.exists()) file.mkdirs();
                        ProjectViewUtils.ShowNewMSPopup(context, Core.projectController.getLoadedProjectLocation(context) + "/Files/Scripts/", true, new PopupCallbacks() {
                            @Override
                            public void onSucess() {
                                Toast.makeText(context, "Success! please refresh project files on left panel", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(context, "Ops! something wen't wrong.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                ((Button)view.findViewById(R.id.java)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(Core.projectController.getLoadedProjectLocation(context) + "/Files/Scripts/");
                        if(!file.exists()) file.mkdirs();
                        ProjectViewUtils.ShowNewJavaPopup(context, Core.projectController.getLoadedProjectLocation(context) + "/Files/Scripts/", new PopupCallbacks() {
                            @Override
                            public void onSucess() {
                                Toast.makeText(context, "Success! please refresh project files on left panel", Toast.LENGTH_SHORT).show();
                                // As from the files panel: the new script joins the compiled set.
                                Core.jCompiller.recompileAll();
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(context, "Ops! something wen't wrong.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                ((Button)view.findViewById(R.id.button4)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes the project's JAVARuntime folder and then requests a new
                        // download, so the runtime is fetched again.
                        File javaLoc = new File(Core.projectController.getLoadedProjectLocation(context) + "/JAVARuntime/");
                        Core.projectController.deletion.deleteFile(javaLoc.getAbsolutePath(), null);
                        Utils.requestJavaDownload(context, null);
                    }
                });
                // The coding icon is set only on a fresh inflate, like the listeners above.
                ImageUtils.setFromResources((ImageView) view.findViewById(R.id.codingicon), R.drawable.ns_icon_1, context);
                moduleContent.addView(view);
                view.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                MainCore.pageToMainListener.storeCachedView("scripting_editor_welcome", view);
                inflateListener.onFinish(view);
            }
        });
    }
    private void inflateCodeView(InflateListener inflateListener){
        // Cache-or-inflate as above; this layer gets no listeners of its own.
        View v = MainCore.pageToMainListener.findCachedView("scripting_editor_codeview");
        if(v != null){
            try{
                moduleContent.addView(v);
            }catch (Exception e){
                e.printStackTrace();
            }
            v.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflateListener.onFinish(v);
            return;
        }

        asyncLayoutInflater.inflate(R.layout.codeview_scripting, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                moduleContent.addView(view);
                view.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                MainCore.pageToMainListener.storeCachedView("scripting_editor_codeview", view);
                inflateListener.onFinish(view);
            }
        });
    }
    private void inflateMissingJava(InflateListener inflateListener){
        // Same cache-or-inflate pattern; the download button below is wired only when the view is
        // freshly inflated.
        View v = MainCore.pageToMainListener.findCachedView("scripting_editor_missingjava");
        if(v != null){
            try{
                moduleContent.addView(v);
            }catch (Exception e){
                e.printStackTrace();
            }
            v.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflateListener.onFinish(v);
            return;
        }

        asyncLayoutInflater.inflate(R.layout.codeview_missingjava, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                ((Button)view.findViewById(R.id.button3)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Downloading needs a logged-in user; otherwise a toast is shown, the
                        // login screen is opened and nothing is deleted.
                        if(Core.settingsController.userController.isLogged()){
                            File javaLoc = new File(Core.projectController.getLoadedProjectLocation(context) + "/JAVARuntime/");
                            Core.projectController.deletion.deleteFile(javaLoc.getAbsolutePath(), null);
                            Utils.requestJavaDownload(context, null);
                        }else {
                            Toast.makeText(context, "Please login to download packages", Toast.LENGTH_SHORT).show();
                            Core.settingsController.userController.openLoginScreen(context);
                        }
                    }
                });
                ImageUtils.setFromResources((ImageView)view.findViewById(R.id.javalogo), R.drawable.java_logo, context);
                moduleContent.addView(view);
                view.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                MainCore.pageToMainListener.storeCachedView("scripting_editor_missingjava", view);
                inflateListener.onFinish(view);
            }
        });
    }

    //Open script
    public void openScript(String scriptSource){
        // scriptSource is a path relative to the loaded project folder; for example
        // "Files/Scripts/a.java" becomes the project location plus "/Files/Scripts/a.java".
        File file = new File(Core.projectController.getLoadedProjectLocation(context) + "/" + scriptSource);
        // Missing files and folders are ignored, leaving any open script as it is.
        if(file.exists() && !file.isDirectory()){
            if(msEditorV3 != null){
                if(msEditorV3.hasScript()){
                    msEditorV3.saveScript();
                    msEditorV3.unload();
                }
            }

            // A fresh editor is built for every opened script instead of reusing the old one.
            msEditorV3 = new MSEditorV3(context, moduleContent, layoutInflater, new UpperCommunication() {
                @Override
                public View changeState(State state) {
                    return goToState(state);
                }

                @Override
                public State getState() {
                    return ScriptingEditor.this.state;
                }
            });
            msEditorV3.loadFile(scriptSource);
        }
    }

    //Action Listeners
    @Override
    public void onDettach() {
        // Saves the open script before the editor reference is dropped (saveClose also compiles a MagicScript).
        if(msEditorV3 != null){
            if(msEditorV3.hasScript()){
                msEditorV3.saveClose();
                msEditorV3.unload();
            }
        }
        msEditorV3 = null;

        // Detaching all children lets the cached layers be added to the new moduleContent that
        // inspectorWork builds on the next visit.
        moduleContent.removeAllViews();

        super.onDettach();
        // When the save succeeds, the selection is cleared and the editor scene currentScene.scn
        // is reloaded in the background; a failed save does nothing.
        Core.eventListeners.requestSave(context, new SaveListener() {
            @Override
            public void onSuccess(Activity activity) {
                Core.eventListeners.selectGameObject(null);

                Core.worldController.backgroundLoadWorld("_EDITOR", "currentScene.scn", false, context);
            }

            @Override
            public void onError(Activity activity) {

            }
        });
    }

    @Override
    public boolean supportFile(String fileLocation) {
        // Only the extension is compared, so the folder part of the path has no effect; a file
        // passes if its extension is in either the JAVA or the MAGICSCRIPT dictionary.
        return FormatDictionaries.formatMatch(StringUtils.getExtensionName(fileLocation), FormatDictionaries.JAVA) ||
                FormatDictionaries.formatMatch(StringUtils.getExtensionName(fileLocation), FormatDictionaries.MAGICSCRIPT);
    }

    @Override
    public void openFile(String fileLocation) {
        // Files with an unsupported extension are dropped without any message.
        if(supportFile(fileLocation)){
            openScript(fileLocation);
        }
    }


    /**
     * One value per foreground layer that goToState can show.
     */
    public enum State{
        Welcome, CodeView, MissingJava
    }

}
