/*
 * Builds the project editor page and keeps it in step with the engine, the game controller and the
 * editor modules. After inflating the layout it sets up the module tab strip, the play/pause/stop
 * controls, the context menu, the floating panels and the EmbedMP area. It then installs callbacks
 * on shared static hubs (Core, EditorCore, Application) so those parts can drive this page, and
 * uses runOnUiThread where a callback may arrive off the UI thread. A single `editor` field holds
 * the active editing panel: each mode switch detaches the old panel before building the next one.
 * Tab selection feeds changeModule or startModule, and game start and stop move the strip between
 * the Editor (0) and Game (1) tabs.
 */
package com.valrerix.engine.Activities.Editor;

import JAVARuntime.Terrain;
import JAVARuntime.WorldController;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valrerix.engine.Activities.Editor.Core.EditorCallbacks;
import com.valrerix.engine.Activities.Editor.Core.EditorCore;
import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Extensions.ContextMenuListener;
import com.valrerix.engine.Activities.Editor.Extensions.ContextMenuWorker;
import com.valrerix.engine.Activities.Editor.Extensions.EmbedMP.EmbedMP;
import com.valrerix.engine.Activities.Editor.Extensions.EmbedMP.ToActivity;
import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.GameView.GVCStatic;
import com.valrerix.engine.Activities.Editor.Interfaces.GameView.GameViewConfig;
import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Activities.Editor.LayoutSettings.LayoutSettings;
import com.valrerix.engine.Activities.Editor.Modules.Core.Module;
import com.valrerix.engine.Activities.Editor.Panels.AnimationEditor;
import com.valrerix.engine.Activities.Editor.Panels.Editor;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Editor.Panels.GameEditor;
import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Activities.Editor.Panels.GraphicsSelector.GraphicsSelectorPanel;
import com.valrerix.engine.Activities.Editor.Panels.HPOPEditor;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.ScriptingEditor;
import com.valrerix.engine.Activities.Editor.Panels.TerrainEditor;
import com.valrerix.engine.Activities.Editor.Panels.UIEditor;
import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Activities.UtilsClasses.InterfaceAnimations;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.OnLoadListener;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.engine.Core.Components.Application.ActivityComunication;
import com.valrerix.engine.Core.Components.Application.Application;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Components.EventListeners.Core2editor;
import com.valrerix.engine.Core.Components.EventListeners.SaveListener;
import com.valrerix.engine.Core.Components.JCompiller.Interface;
import com.valrerix.engine.Core.Components.JCompiller.JCompilerToActivity;
import com.valrerix.engine.Core.Components.JCompiller.JavaJar;
import com.valrerix.engine.Core.Components.ProjectController.PublicCallbacks;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIController;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldUtils;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.UI.ActivityConnector;
import com.valrerix.engine.Engines.UI.ActivityReturn;
import com.valrerix.engine.Engines.UI.ConnectionReturn;
import com.valrerix.engine.Engines.UI.UIEngineConnection;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ImageUtils;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.Utils.Task.DelayedRun;
import com.valrerix.engine.Utils.Task.DelayedRunListener;

import java.util.ArrayList;

/**
 * Fragment hosting the editor UI. Its state lives in both instance fields and the static hooks it
 * assigns, so a second instance replaces the first one's handlers on those hooks.
 */
public class ProjectEditorFragment extends Fragment {

    /**
     * Root view inflated in onCreateView. The private findViewById helper searches through it, so
     * it must be set before init runs.
     */
    public View v;
    public LayoutInflater inflater;
    private Context context;
    private Activity activity;
    /**
     * Ad load listener this page installed, kept so onDestroyView can clear the ad's listener only
     * while it is still this one.
     */
    private OnLoadListener tehcLoadListener;
    public ConstraintLayout canvas;

    //Context menu
    private ContextMenuWorker contextMenuWorker;

    //Floating panels
    private PanelsController floatingPanels;

    //Animation configs
    public static int PANELS_ANIMATIONS_DURATION = 250;
    /**
     * Delay before panel animations start, zero so panels animate at once.
     */
    public static final int PANELS_DELAY_ANIMATIONS_DURATION = 0;
    public static final InterfaceAnimations.Interpolator ANIMATION_INTERPOLATOR = InterfaceAnimations.Interpolator.Accelerate;

    //Menu
    private Editor editor;
    /**
     * Layout handed to the engine through ConnectionReturn in startEngine.
     */
    private ConstraintLayout uiLayout;
    /**
     * Container every Editor panel is built on; each replacement editor receives this same view.
     */
    private View contentView;
    private FragmentManager fragmentManager;
    /**
     * Tab strip whose positions 0 to 6 are the native tabs (Editor, Game, UI, HPOP, Scripting,
     * Animation, Terrain), with module tabs appended after them.
     */
    TabLayout modulesTab;
    LinearLayout editorCanvas = null;

    //Modules
    LinearLayout executioncontrollers;
    /**
     * Play control buttons; child 0 of each is an ImageView that the game controller callbacks
     * tint to show the current state.
     */
    ConstraintLayout pause, play, stop;

    //Estados do play
    public static final int STATE_NOSTART = 0, STATE_START_UNSAVED = 1, STATE_SAVE_THEN_START = 2;

    //Utilos para a classe
    private float mPreviousX;
    private float mPreviousY;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP by the surface touch listener.
     */
    private boolean mIsDown;

    //################ EMBED MP
    public EmbedMP embedMP = null;

    //Callback registered on the project controller for this view
    private PublicCallbacks projectCallbacks;

    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view. It
     * stores the inflater, context, activity and child fragment manager before init, since init
     * and every callback it installs read these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.editor_interface, container, false);

        this.inflater = inflater;
        context = getContext();
        activity = getActivity();
        // The child fragment manager is passed to every Editor constructor, so editor panels nest
        // their fragments under this one.
        fragmentManager = getChildFragmentManager();

        // All wiring happens here, on each view creation, so recreating the view reinstalls every
        // hook.
        init();

        return v;
    }

    private void init() {

        // Must be found before startEngine, which passes it to the engine connection.
        uiLayout = findViewById(R.id.uilayout);

        contentView = findViewById(R.id.contentView);
        // The page opens in the general game editor; later mode switches replace this instance.
        editor = new GameEditor(contentView, activity, fragmentManager);

        // Order matters: workCenter creates modulesTab and the play controls that later callbacks
        // use, and workFloatingPanels must run before startEngine because each render pass calls
        // floatingPanels.updateUI.
        workCenter();
        workContextMenu();
        workFloatingPanels();

        callBacks(context);

        // This local TextView hides the field `v`; the compiler callback below captures it, while
        // the helper findViewById still uses the root view.
        TextView v = findViewById(R.id.versionv);
        if (v != null) {
            // The corner label shows "v" plus the app version when no compiler message is showing.
            v.setText("v" + Core.settingsController.getAppVersion(context));
        }

        //Callbacks para atualização do texto
        final boolean[] loop = {false};
        // One-element arrays let the anonymous callbacks change these flags. loop[0] is true
        // during the two-second display window; hasNewLoop[0] records that another message arrived
        // during it. Trace: message A at 0s starts the window; message B at 1s is shown and sets
        // hasNewLoop; at 2s the window ends and the version returns at 3.5s. With no second
        // message the version returns at 2s.
        final boolean[] hasNewLoop = {false};
        // The compiler may report from any thread, so every label change is posted to the UI
        // thread.
        Core.jCompiller.jCompilerToActivity = new JCompilerToActivity() {
            @Override
            public void update(final String word) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty message restores the version text at once, without
                        // waiting for the window.
                        if (word != null && !word.isEmpty()) {
                            v.setText(word);
                        }else{
                            v.setText("v" + Core.settingsController.getAppVersion(context));
                        }

                        // Only the first message in a burst starts a timer; later ones just set
                        // hasNewLoop, so at most one restore timer chain is pending.
                        if (!loop[0]) {
                            loop[0] = true;
                            // After 2000 ms the window closes; if a newer message came in
                            // meanwhile the version returns after a further 1500 ms, otherwise
                            // right away.
                            new DelayedRun().exec(2000, new DelayedRunListener() {
                                @Override
                                public void run() {
                                    loop[0] = false;
                                    if (hasNewLoop[0]) {
                                        hasNewLoop[0] = false;

                                        // The extra delay keeps a late message readable before the
                                        // version text replaces it.
                                        new DelayedRun().exec(1500, new DelayedRunListener() {
                                            @Override
                                            public void run() {
                                                hasNewLoop[0] = false;
                                                v.setText("v" + Core.settingsController.getAppVersion(context));
                                            }
                                        });
                                    } else {
                                        v.setText("v" + Core.settingsController.getAppVersion(context));
                                    }
                                }
                            });
                        } else {
                            // A message during an open window only extends the display; its text
                            // was already set above.
                            hasNewLoop[0] = true;
                        }
                    }
                });
            }
        };

        //Callbacks do editor core
        EditorCore.loadProject();
        // Callbacks that modules and EditorCore use to add, remove and focus their tabs on this
        // page's strip.
        EditorCore.editorCallbacks = new EditorCallbacks() {
            @Override
            public void addModuleTab(final Module module) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The module builds its own Tab from the strip; a null tab is not
                            // added, and an exception is printed and the method carries on.
                            TabLayout.Tab tab = module.getTab(modulesTab);
                            if (tab != null)
                                modulesTab.addTab(tab);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The interface ID is the strip's last index at this moment. Example: with
                        // the seven native tabs, the first module tab added gets ID 7. This runs
                        // even when no tab was added, in which case the ID is the current last
                        // tab's index.
                        module.setInterfaceID(modulesTab.getTabCount() - 1);
                    }
                });
            }

            @Override
            public void removeModuleTab(final Module module) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Removal happens only when the module reports itself present; the tab
                            // reference is then cleared.
                            if (module.isPresent()) {
                                modulesTab.removeTab(module.tab);
                                module.tab = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Stops every other running module, then shows this module's tab. Unlike add and
            // remove, this runs on the calling thread.
            @Override
            public void requestFocus(Module module) {

                for (Module focusModule : EditorCore.getAllModules()) {
                    if (module != focusModule) {
                        if (focusModule.isRunning()) {
                            focusModule.setRunning(false);
                            // loadedModule points at the module being stopped while its onStop
                            // runs.
                            EditorCore.loadedModule = null;
                            EditorCore.loadedModule = focusModule;
                            focusModule.onStop();

                            // Modules marked close-when-detached lose their tab as soon as they
                            // stop.
                            if (focusModule.isCloseWhenDetached() && focusModule.isPresent()) {
                                if (EditorCore.editorCallbacks != null)
                                    EditorCore.editorCallbacks.removeModuleTab(focusModule);
                            }
                        }
                    }
                }

                // A module that is already running keeps its current state; nothing is selected.
                if (!module.isRunning()) {
                    if (module.isPresent()) {
                        try {
                            modulesTab.getTabAt(module.getInterfaceID()).select();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // addModuleTab only queues its work on the UI thread, so the select that
                        // follows is wrapped in try: getTabAt can return null for an index that
                        // has no tab yet.
                        if (EditorCore.editorCallbacks != null)
                            EditorCore.editorCallbacks.addModuleTab(module);

                        try {
                            modulesTab.getTabAt(module.getInterfaceID()).select();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        //Callbacks do project controller
        Core.projectController.publicCallbacks.add(projectCallbacks = new PublicCallbacks() {
            // Runs on each project swap: reloads the game view config, may show an ad, restarts
            // the compiler for the project, stops the game, returns to tab 0 and rebuilds the game
            // editor.
            @Override
            public void onProjectSwap() {
                // The swap may be reported off the UI thread, and every step here touches views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Recarregar as configuração do gameviewconfig
                        loadConfigs(context);

                        //Mostrar um anuncio
                        if (UserController.isTehc)
                            if (Core.admobAds.tehcInteresticial != null) {
                                // If the interstitial is loaded it shows now; otherwise a one-shot
                                // listener shows it once it loads.
                                if (Core.admobAds.tehcInteresticial.isLoaded()) {
                                    Core.admobAds.tehcInteresticial.show(activity, new RequestListener() {
                                        @Override
                                        public void onError() {
                                        }

                                        @Override
                                        public void onSuccess() {
                                        }
                                    });
                                } else {
                                    // The listener is also stored in a field so onDestroyView can
                                    // remove it if the page goes away before the ad loads.
                                    Core.admobAds.tehcInteresticial.onLoadListener = tehcLoadListener = new OnLoadListener() {
                                        @Override
                                        public void onLoaded() {
                                            // The listener clears itself after showing, so a later
                                            // load does not show the ad again.
                                            Core.admobAds.tehcInteresticial.show(activity);
                                            Core.admobAds.tehcInteresticial.onLoadListener = null;
                                        }
                                    };
                                }
                            }

                        //Iniciar os trabalhos do jsciprt core
                        Core.jCompiller.onStartProject(activity);

                        //Desativar todos os modos da worldview
                        Core.editor.worldViewConfig.disableModes();

                        //Para o jogo se ele estiver em execução
                        if (Core.gameController.paused) {
                            // Same rule as the stop button: a paused game always stops, and a
                            // running game stops only when it is not a scheduled run.
                            Core.gameController.stopGame(context);
                        } else {
                            if (Core.gameController.gameRunning && !Core.gameController.scheduleGameRunning)
                                Core.gameController.stopGame(context);
                        }

                        //Fecha os modulos
                        try {
                            // Selecting tab 0 fires the tab listener, which stops running modules
                            // and may rebuild the editor through changeModule(0).
                            if (modulesTab.getTabCount() > 0)
                                modulesTab.getTabAt(0).select();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }

                        //Destroy o modo de edit atual se possivel
                        try {
                            // The old panel is detached before its replacement below is built on
                            // the same content view.
                            if (editor != null)
                                editor.onDettach();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //Atualizar o modo de edição
                        editor = new GameEditor(contentView, activity, fragmentManager);

                        // A project with no renderer chosen asks for one.
                        if (Engine.getGameSettings().getGraphicsSettings().getRenderer() == GraphicsSettings.Renderer.Unselected)
                            GraphicsSelectorPanel.show(context);
                    }
                });
            }
        });

        //Iniciar os calculos do engine
        startEngine();
    }

    /**
     * Connects the engine to this page. On each renderScene call it runs the queued EditorCore
     * runnables through JavaJar.execute, then posts the frame's UI work and a floating panel
     * refresh to the UI thread.
     */
    private void startEngine() {
        Core.onStartEngine(activity, new UIEngineConnection() {
            @Override
            public ConnectionReturn connect() {
                return new ConnectionReturn(new ActivityConnector() {
                    @Override
                    public void renderScene(final Engine engine, final ActivityReturn runnable) {

                        // The loop reads size on every pass, so runnables added while it runs also
                        // execute before the clear. Example: two queued, the first adds a third,
                        // so all three run and the list is then emptied.
                        JavaJar.execute(new Interface() {
                            @Override
                            public void run() {
                                for (int i = 0; i < EditorCore.runnables.size(); i++) {
                                    EditorCore.runnables.get(i).run();
                                }
                                EditorCore.runnables.clear();
                            }
                        });

                        // Drawing the frame's UI and refreshing floating panels must happen on the
                        // UI thread, after the queued runnables have been handed off.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null ActivityReturn skips only the scene UI; the panel refresh
                                // still runs.
                                if (runnable != null)
                                    runnable.renderScene(activity, engine);
                                floatingPanels.updateUI();
                            }
                        });
                    }
                }, uiLayout);
            }
        });
    }

    /**
     * Installs the page's static hooks: full-screen play handling, the core-to-editor event
     * handler and a world change listener. The first two replace any earlier handler; the world
     * listener is added to a list.
     */
    public void callBacks(Context context) {
        //Está em modo de tela cheia
        Application.activityComunication = new ActivityComunication() {
            @Override
            public void playMaximized() {
                // The flag is set before the top bar and context menu are hidden, so code that
                // reads it sees the maximized state.
                Application.runningMaximized = true;
                //Esconde a top bar
                MainCore.pageToMainListener.openCloseTopbar(false);
                ContextMenuWorker.contextMenuStatics.setOpenClose(false);

                if (editor != null)
                    editor.playMaximized();
            }

            // Leaving full screen only clears the flag and tells the editor; the top bar is not
            // reopened here.
            @Override
            public void stopMaximized() {
                Application.runningMaximized = false;
                if (editor != null)
                    editor.stopMaximed();
            }
        };

        //Calbacks da comunicação entre o core e o editor
        Core.eventListeners.core2editor = new Core2editor() {
            // Engine selections may come from another thread, so the editor update is posted to
            // the UI thread.
            @Override
            public void selectGameObject(final GameObject go) {
                activity.runOnUiThread(() -> {
                    //Controller para mudar o modo no editor
                    if (editor != null)
                        editor.selectGameObject(go);
                });
            }

            @Override
            public void openCloseInspector(boolean b) {
                // The inspector open state is passed straight through to the current editor.
                activity.runOnUiThread(() -> {
                    if (editor != null)
                        editor.openCloseInspector(b);
                });
            }

            // Switches to UI editing. The view config is set to 2D perspective and the UI scale
            // axis before the UIEditor is built, so the new panel starts with those settings.
            @Override
            public void enterUIEditor(final GameObject gameObject) {


                activity.runOnUiThread(() -> {
                    //Definição do perspective da janela de edição
                    Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D2;

                    //Define o eixo de edição da janela como o de ui
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.UIScale;
                    // The projection panel is closed on entering UI editing.
                    Core.editor.worldViewConfig.projectionOpen = false;

                    //Destroi o editor anterior
                    if (editor != null)
                        editor.onDettach();

                    //Cria o novo editor, para edição da UI
                    editor = new UIEditor(contentView, activity, fragmentManager);
                });


            }

            // Only the axis and projection state are restored; the perspective stays 2D and the
            // UIEditor stays in place until another mode switch replaces it.
            @Override
            public void leaveUIEditor(GameObject gameObject) {
                activity.runOnUiThread(() -> {
                    //Define o eixo de edição da janela como o de posição do object.
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Position;
                    Core.editor.worldViewConfig.projectionOpen = false;
                });

            }

            // Switches to HPOP editing in 3D with the HPOP add axis, replacing the current editor
            // with an HPOPEditor.
            @Override
            public void enterHPOPEditor() {


                activity.runOnUiThread(() -> {
                    //Definição do perspective da janela de edição
                    Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D3;

                    //Define o eixo de edição da janela como o de HPOP
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.HPOPAdd;

                    //Destroi o editor anterior
                    if (editor != null)
                        editor.onDettach();

                    //Cria o novo editor, para edição da HPOP
                    editor = new HPOPEditor(contentView, activity, fragmentManager);

                });



            }

            @Override
            public void leaveHPOPEditor() {
                // Leaving HPOP editing only restores the position axis; the panel stays until
                // another switch.
                activity.runOnUiThread(() -> {
                    //Define o eixo de edição da janela como o de posição do object.
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Position;
                });
            }

            // Switches to terrain editing in 3D with the terrain raise axis, then selects the
            // chosen terrain's object and tells the terrain editor which terrain to work on.
            @Override
            public void enterTerrainEditor() {
                activity.runOnUiThread(() -> {
                    //Definição do perspective da janela de edição
                    Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D3;

                    //Define o eixo de edição da janela como o de terreno
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.TerrainUpper;

                    //Destroi o editor anterior
                    if (editor != null)
                        editor.onDettach();

                    //Cria o novo editor, para edição do terreno
                    editor = new TerrainEditor(contentView, activity, fragmentManager);

                    //Select the terrain parent
                    try {
                        // The selected terrain may be null, so the lookup of its game object is
                        // wrapped in try.
                        Core.eventListeners.selectGameObject(Core.editor.worldViewConfig.selectedTerrain.gameObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Select the terrain on world view config
                    if (Core.eventListeners.core2TerrainEditor != null)
                        Core.eventListeners.core2TerrainEditor.selectTerrain(Core.editor.worldViewConfig.selectedTerrain);
                });
            }

            @Override
            public void leaveTerrainEditor() {
                // Leaving terrain editing only restores the position axis.
                activity.runOnUiThread(() -> {
                    //Define o eixo de edição da janela como o de posição do object.
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Position;
                });
            }

            // Animation editing is set up in changeModule(5), so these two hooks take no action
            // here.
            @Override
            public void enterAnimationEditor(GameObject gameObject, Animation animation) {
            }

            @Override
            public void leaveAnimationEditor(GameObject gameObject, Animation animation) {
            }

            // Runs on the calling thread and saves through whichever editor panel is active.
            @Override
            public void saveProject() {

                if (editor != null)
                    editor.saveProject();

            }

            // Script open requests go through the extension check in changeModule(String).
            @Override
            public void openScript(String intent) {
                changeModule(intent);
            }

            // Returning to tab 0 fires the tab listener, which stops running modules.
            @Override
            public void detachModule() {

                activity.runOnUiThread(() -> {
                    modulesTab.getTabAt(0).select();
                });

            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };

        // The scene view's own scene (controller, camera rig, axes), as WorldController expects it:
        // built once a world is open, reloaded with each world, dropped on a project swap. Its
        // objects run as the engine's editor objects (ghosts) and its camera is the view's camera.
        Core.worldController.callbacksList.add(new com.valrerix.engine.Core.Components.WorldController.PublicCallbacks() {
            // The editor scene built by the last onWorldChange, kept so its ghost objects can be
            // removed before a new scene replaces it.
            private World shown;

            // Builds the editor scene only while WorldController has none: once editorScene is
            // set, later world changes return at the first line until that field is cleared.
            @Override
            public void onWorldChange() {
                if (Core.worldController.editorScene != null) return;
                if (shown != null) Engine.removeGhosts(shown.getChildren());
                shown = new World();
                shown.simpleEditorScene(context);
                // Relies on simpleEditorScene creating an object named "Main Camera" with a Camera
                // component; the view config then renders through that camera.
                Core.editor.worldViewConfig.camera = shown.findGameObjectWithName("Main Camera").getObjectComponents().findComponent(Camera.class);
                // The scene is published to WorldController before its children are spawned as
                // editor ghosts.
                Core.worldController.editorScene = shown;
                Engine.spawnGhosts(shown.getChildren());
            }
        });
    }

    /**
     * Wires the context menu: exit goes back through the main page, and orientation locks are
     * saved and may restart the IDE.
     */
    private void workContextMenu() {
        contextMenuWorker = new ContextMenuWorker(activity, findViewById(R.id.context_menu),
                findViewById(R.id.opencontextmenu), new ContextMenuListener() {
            @Override
            public void onExit() {
                // Exit is handled as a back press on the hosting page.
                MainCore.pageToMainListener.onBackPressed();
            }

            @Override
            public void lockOrientation(final LayoutSettings.LockOrientation orientation) {
                // The lock is written to the editor's layout settings even while the game runs;
                // only the save and restart are skipped then.
                editor.layoutSettings.setLockOrientation(orientation);
                // Orientation changes need a stopped game because applying them may restart the
                // IDE after a save.
                if (Core.gameController.isStopped()) {
                    Core.eventListeners.requestSave(activity, new SaveListener() {
                        @Override
                        public void onSuccess(Activity activity) {
                            //Atualizar a orientação da renderView
                            EditorActivity.LoadedOrientation loadedOrientation = MainCore.pageToMainListener.getloadedOrientation();
                            // Decides whether the loaded orientation differs from the requested
                            // one. Examples: loaded Portrait, request Unlock, restart; loaded
                            // Portrait, request Landscape, restart; loaded Landscape, request
                            // Landscape, no restart; loaded Unlock, request Unlock, no restart.
                            if (loadedOrientation != EditorActivity.LoadedOrientation.Unlock) {
                                if (orientation == LayoutSettings.LockOrientation.Unlock) {
                                    MainCore.pageToMainListener.restartIDE();
                                    return;
                                }
                            }

                            if (orientation == LayoutSettings.LockOrientation.Landscape) {
                                if (loadedOrientation != EditorActivity.LoadedOrientation.LandScape) {
                                    MainCore.pageToMainListener.restartIDE();
                                    return;
                                }
                            } else if (orientation == LayoutSettings.LockOrientation.Portrait) {
                                if (loadedOrientation != EditorActivity.LoadedOrientation.Portrait) {
                                    MainCore.pageToMainListener.restartIDE();
                                    return;
                                }
                            }
                        }

                        // A failed save leaves the lock stored but does not restart.
                        @Override
                        public void onError(Activity activity) {

                        }
                    });
                } else {
                    // Shown when the game is running or paused.
                    Toast.makeText(context, "Please stop game before rotating the screen", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * The editor page hosts the floating panels that panels open through PopupUtils (such as the
     * renderer chooser), over the whole page.
     */
    private void workFloatingPanels() {
        // The floating panel area spans the whole page; the conversions below are fractions of its
        // size.
        final FrameLayout area = findViewById(R.id.floating_panels);
        floatingPanels = new PanelsController(activity, area);
        // Static hook through which panels reach this page's panel controller and measurements.
        Editor3DFragment.staticCalls = new Editor3DFragment.StaticCalls() {
            @Override
            public PanelsController getPanelsController() {
                return floatingPanels;
            }

            @Override
            public int measureTopBarPixels() {
                // Returns 0 before the top bar has been laid out.
                return findViewById(R.id.topbar).getHeight();
            }

            @Override
            public float convertDPToWidthPercentage(float dp) {
                // Math.max(1, ...) avoids division by zero before layout. Example: 100 dp at
                // density 2 is 200 px; over a 1000 px wide area that is 0.2.
                return Mathf.dpToPx(dp, context) / (float) Math.max(1, area.getWidth());
            }

            @Override
            public float convertDPToHeightPercentage(float dp) {
                return Mathf.dpToPx(dp, context) / (float) Math.max(1, area.getHeight());
            }

            @Override
            public void setTopRightText(final String text) {
                // As the compiler's messages: no text restores the version.
                activity.runOnUiThread(() -> ((TextView) findViewById(R.id.versionv)).setText(text != null ? text : "v" + Core.settingsController.getAppVersion(context)));
            }
        };
    }

    /**
     * Builds the tab strip (seven native tabs, then modules shown at start), its selection
     * listener, the play controls, the game controller callbacks, surface touch handling and
     * EmbedMP.
     */
    private void workCenter() {
        editorCanvas = findViewById(R.id.editor_canvas);
        if (editorCanvas != null) {
            // The edit canvas shows only while the world renders in edit mode.
            editorCanvas.setVisibility(Core.editor.worldViewConfig.renderingWorldEditMode ? View.VISIBLE : View.GONE);
        }

        modulesTab = findViewById(R.id.modules_tab);

        // The order of these seven tabs fixes the positions that onTabSelected and changeModule
        // switch on.
        modulesTab.addTab(createTab("Editor"));
        modulesTab.addTab(createTab("Game"));
        modulesTab.addTab(createTab("UI"));
        modulesTab.addTab(createTab("HPOP"));
        modulesTab.addTab(createTab("Scripting"));
        modulesTab.addTab(createTab("Animation"));
        modulesTab.addTab(createTab("Terrain"));

        // Highest native tab index; any position above 6 belongs to a module tab.
        EDITOR_NATIVE_MODULES_COUNT = 6;

        // Only modules that ask to appear at start get a tab here; a module whose tab fails to
        // build is printed and skipped.
        for (Module module : EditorCore.getModules()) {
            try {
                if (module.isShowInPanelAtStart()) {
                    TabLayout.Tab tab = module.getTab(modulesTab);
                    if (tab != null)
                        modulesTab.addTab(tab);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sorts selections into module tabs (above index 6) and native tabs, stopping running
        // modules and switching the editor to match.
        modulesTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position is read from the tab, so it reflects module tabs added or removed since
                // start.
                int index = tab.getPosition();

                // Module tabs are resolved by matching the tab against every module.
                if (index > EDITOR_NATIVE_MODULES_COUNT) {
                    for (Module module : EditorCore.getAllModules()) {

                        // The search stops at the first matching module that is not running;
                        // running modules after it in the list are not visited in this pass.
                        if (forInModuleList(tab, module, editorCanvas)) {
                            break;
                        }

                    }
                } else {
                    // Any running module is stopped when a native tab is picked; willChange then
                    // forces changeModule(0) to rebuild the game editor even if the mode already
                    // looks free.
                    boolean willChange = false;
                    for (Module module : EditorCore.getAllModules()) {
                        if (module.isRunning()) {
                            willChange = true;
                            module.setRunning(false);

                            EditorCore.loadedModule = null;
                            EditorCore.loadedModule = module;

                            module.onStop();

                            if (module.isCloseWhenDetached() && module.isPresent()) {

                                if (EditorCore.editorCallbacks != null)
                                    EditorCore.editorCallbacks.removeModuleTab(module);
                            }
                        }
                    }

                    // The Game tab is the only native tab that renders the world outside edit
                    // mode.
                    if (index == 1) {// It's igual to game view opened
                        Core.editor.worldViewConfig.renderingWorldEditMode = false;
                    } else {
                        Core.editor.worldViewConfig.renderingWorldEditMode = true;
                    }

                    if (editorCanvas != null)
                        editorCanvas.setVisibility(Core.editor.worldViewConfig.renderingWorldEditMode ? View.VISIBLE : View.GONE);

                    // The game's UI takes touches only while the Game tab shows the game over the
                    // whole surface.
                    GameView.staticCalls = index == 1 ? GameView.fullStaticCalls : GameView.nullStaticCalls;

                    // Position 1 has no branch in changeModule, so for the Game tab only the edit
                    // flag and canvas above change.
                    changeModule(index, null, willChange);
                }
            }

            // Returns true only for the matching module that is not yet running, whatever the
            // start outcome; it also stops any non-matching running module it meets.
            private boolean forInModuleList(TabLayout.Tab tab, Module module, LinearLayout editorCanvas) {
                if (module.tabMatch(tab)) {
                    if (!module.isRunning()) {

                        // Execution codes: -1 refuses with a toast, 1 starts at once, 2 saves
                        // first and starts after a successful save.
                        int execution = 0;

                        // The module declares whether it may start with the game stopped or
                        // running. Example: game stopped and onGameStopped true gives 2, a save
                        // then start.
                        if (Core.gameController.isStopped()) {
                            if (module.getExecution().onGameStopped()) {
                                execution = 2;
                            } else {
                                execution = -1;
                                // On refusal the module tab remains selected; no switch back is
                                // made.
                                Toast.makeText(context, "Please play game execution.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (module.getExecution().onGameRunning()) {
                                execution = 1;
                            } else {
                                execution = -1;
                                Toast.makeText(context, "Please stop game execution.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (execution == 1) {
                            startModule(module, editorCanvas);
                        } else if (execution == 2) {

                            // Starting waits for the save to succeed; a failed save leaves the
                            // module stopped.
                            Core.eventListeners.requestSave(activity, new SaveListener() {
                                @Override
                                public void onSuccess(Activity activity) {
                                    startModule(module, editorCanvas);
                                }

                                @Override
                                public void onError(Activity activity) {

                                }
                            });
                        }

                        return true;
                    }
                } else {
                    // Running modules that do not own the selected tab are stopped and may lose
                    // their tab.
                    if (module.isRunning()) {
                        module.setRunning(false);
                        EditorCore.loadedModule = null;
                        EditorCore.loadedModule = module;
                        module.onStop();

                        if (module.isCloseWhenDetached() && module.isPresent()) {
                            if (EditorCore.editorCallbacks != null)
                                EditorCore.editorCallbacks.removeModuleTab(module);
                        }
                    }
                }

                // False lets the caller keep searching the module list.
                return false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //##### Main execute controls
        executioncontrollers = findViewById(R.id.executioncontrollers);

        // Stop first clears world view modes.
        stop = findViewById(R.id.gv_stop);
        // The icons are final locals so the game controller callbacks below can tint them.
        final ImageView stop_fore = (ImageView) stop.getChildAt(0);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Core.editor.worldViewConfig.disableModes();

                // With nothing running, stop does nothing. A scheduled game that is not paused is
                // left alone.
                if (Core.gameController.paused) {
                    Core.gameController.stopGame(context);
                } else {
                    // A running scheduled game is not stopped by this button.
                    if (Core.gameController.gameRunning && !Core.gameController.scheduleGameRunning) {
                        Core.gameController.stopGame(context);
                    }
                }
            }
        });

        pause = findViewById(R.id.gv_pause);
        final ImageView pause_fore = (ImageView) pause.getChildAt(0);
        // Pause applies only to a game running by user request, not to a scheduled run.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Core.gameController.gameRunning && !Core.gameController.scheduleGameRunning) {
                    Core.gameController.pauseGame(context);
                }
            }
        });

        play = findViewById(R.id.gv_play);
        final ImageView play_fore = (ImageView) play.getChildAt(0);
        // Play has three outcomes: a paused game resumes; a game neither running nor scheduled
        // starts and the top bar and context menu close; a running game stops. A scheduled run
        // that is not running gets no action.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Core.editor.worldViewConfig.disableModes();

                if (Core.gameController.paused) {
                    Core.gameController.unPauseGame(context);
                } else {
                    if (!Core.gameController.gameRunning && !Core.gameController.scheduleGameRunning) {
                        Core.gameController.startGame(activity);

                        //Esconde a top bar
                        MainCore.pageToMainListener.openCloseTopbar(false);
                        ContextMenuWorker.contextMenuStatics.setOpenClose(false);
                    } else {
                        if (Core.gameController.gameRunning) {
                            Core.gameController.stopGame(context);
                        }
                    }
                }
            }
        });

        // Tab and icon changes driven by the game's own start, pause, resume and stop.
        Core.gameController.callbacks = new com.valrerix.engine.Core.Components.GameController.EditorCallbacks() {
            @Override
            public void onStart() {
                if (activity != null)
                    activity.runOnUiThread(() -> {
                        // From a non-Editor tab, only the first running module (from getModules)
                        // that asks to switch to the game view is stopped and the Game tab
                        // selected; otherwise the current tab stays.
                        if (modulesTab.getSelectedTabPosition() != 0) {
                            for (Module module : EditorCore.getModules()) {
                                if (module.isRunning()) {
                                    if (module.changeToGameViewWhenPlay()) {
                                        module.setRunning(false);

                                        // loadedModule refers to the stopping module while its
                                        // onStop runs.
                                        EditorCore.loadedModule = module;

                                        module.onStop();

                                        // Selecting tab 1 also fires the tab listener, which
                                        // clears edit rendering for the Game tab.
                                        modulesTab.getTabAt(1).select();
                                        Core.editor.worldViewConfig.renderingWorldEditMode = false;

                                        if (editorCanvas != null)
                                            editorCanvas.setVisibility(View.GONE);

                                        if (module.isCloseWhenDetached() && module.isPresent()) {

                                            if (EditorCore.editorCallbacks != null)
                                                EditorCore.editorCallbacks.removeModuleTab(module);
                                        }

                                        break;
                                    }
                                }
                            }

                        } else {//Se ele for 0 ou game view ele troca para game view mesmo.
                            // From the Editor tab, starting the game always moves to the Game tab.
                            modulesTab.getTabAt(1).select();
                            Core.editor.worldViewConfig.renderingWorldEditMode = false;

                            if (editorCanvas != null)
                                editorCanvas.setVisibility(View.GONE);
                        }
                        // Play icon is highlighted; stop and pause return to the base color.
                        ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                        ImageUtils.setColorFilter(pause_fore, context, R.color.interface_playbuttons_background);
                        ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background_on);
                    });
            }

            // Pause and resume tint the icons on the calling thread, unlike start and stop, which
            // post to the UI thread.
            @Override
            public void onPause() {
                ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                ImageUtils.setColorFilter(pause_fore, context, R.color.interface_accent);
                ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background);
            }

            @Override
            public void unPause() {
                ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                ImageUtils.setColorFilter(pause_fore, context, R.color.interface_playbuttons_background);
                ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background_on);
            }

            // Only the Game tab returns to the Editor tab; other tabs stay selected, while edit
            // rendering and the canvas come back in every case.
            @Override
            public void onStop() {
                if (activity != null)
                    activity.runOnUiThread(() -> {

                        if (modulesTab.getSelectedTabPosition() == 1) {
                            modulesTab.getTabAt(0).select();
                        }

                        Core.editor.worldViewConfig.renderingWorldEditMode = true;

                        if (editorCanvas != null)
                            editorCanvas.setVisibility(View.VISIBLE);

                        ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background_on);
                        ImageUtils.setColorFilter(pause_fore, context, R.color.interface_playbuttons_background);
                        ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background);
                    });
            }
        };

        //Edit view touchs
        MainCore.pageToMainListener.getSurfaceView().setOnTouchListener(new View.OnTouchListener() {
            // Each surface touch goes to the engine first; its exceptions are printed so the
            // editor still receives the touch.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                try {
                    Core.engine.input.onTouch(v, event);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                float x = event.getX();
                float y = event.getY();

                // A press lets the editor pick what lies under the touch point.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mIsDown = true;

                    if (editor != null)
                        editor.detectTouchPosition(x, y);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Delta from the previous event. Example: previous (100, 200), now (112, 195),
                    // gives a swipe of (12, -5).
                    float deltaX = x - mPreviousX;
                    float deltaY = y - mPreviousY;

                    if (editor != null)
                        editor.detectSwipe(deltaX, deltaY);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsDown = false;
                }

                // Updated on every action, so the first move after a press is measured from the
                // press point.
                mPreviousX = x;
                mPreviousY = y;

                // Always consumes the event, so the surface receives the whole gesture.
                return true;
            }
        });


        //Start do embedmp
        workEmbedMP();
    }

    /**
     * EmbedMP is placed clear of the editor panels using the sizes computed below.
     */
    private void workEmbedMP() {
        embedMP = new EmbedMP(findViewById(R.id.embedmp), context, getLayoutInflater(), new ToActivity() {
            @Override
            public int calculateLeftPanelSize() {

                // The left panel is subtracted only in landscape; portrait, or no editor, gives 0.
                if (Screen.orientation == Screen.Orientation.Landscape)
                    if (editor != null)
                        return editor.leftPanel.currentSize;

                return 0;
            }

            @Override
            public int calculateTopPanelSize() {
                // Top offset in pixels. Example at density 2: landscape, menu open, gives 72 + 84
                // = 156; menu closed gives 72. In portrait the left panel's size is added as well,
                // since there it counts toward the top.
                if (Screen.orientation == Screen.Orientation.Landscape) {
                    if (contextMenuWorker != null) {
                        if (contextMenuWorker.isOpen()) {
                            return Mathf.dpToPx(36, context) + Mathf.dpToPx(42, context);
                        }
                    }

                    return Mathf.dpToPx(36, context);
                } else if (Screen.orientation == Screen.Orientation.Portrait) {

                    int z = 0;

                    if (contextMenuWorker != null) {
                        if (contextMenuWorker.isOpen()) {
                            z += Mathf.dpToPx(42, context);
                        }
                    }

                    z += editor != null ? editor.leftPanel.currentSize : 0;

                    z += Mathf.dpToPx(36, context);

                    return z;
                }

                // Any other orientation gives no offset.
                return 0;
            }

            @Override
            public View getRootView() {
                return MainCore.pageToMainListener.getRootView();
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        });
    }

    /**
     * Checks the selection and required component, then switches the canvas, edit flag and editor
     * to the module's own and starts it. On a failed check it shows a dialog and returns to tab 0
     * without starting.
     */
    private void startModule(Module module, LinearLayout editorCanvas) {
        //Preparar os testes de objeto selecionado
        GameObject selectedObject = null;
        try {
            // A missing inspector config leaves selectedObject null instead of throwing.
            selectedObject = Core.editor.inspectorConfig.selectedGameObject;
        } catch (Exception e) {

        }

        //Teste de objeto selecionado
        if (selectedObject == null)
            if (module.isRequestSelectedObject()) {
                // The message is picked by MLString; the dialog closes itself on confirm.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitle("Ops!");
                dialog.setContentText(new MLString("Please select a object", "Selecione um objeto").toString());
                dialog.setConfirmText("Ok");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                    }
                });

                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Returning to tab 0 fires the tab listener; the module has not started yet,
                    // so nothing of it needs stopping.
                    modulesTab.getTabAt(0).select();
                } catch (Exception e) {
                }

                return;
            }

        //Verificar se ele exige um component padrão e se este component é o mesmo contido no objeto selecionado
        String require = module.requestComponent();
        // A null requirement is treated as none.
        if (require == null)
            require = "";
        if (!require.isEmpty()) {
            // Component presence is checked by title on the selected object.
            if (!ObjectUtils.hasComponentFromTittle(selectedObject, require)) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitle("Ops!");
                dialog.setContentText(new MLString("Please select a object with (" + require + ") component",
                        "Selecione um objeto com o componente (" + require + ")").toString());
                dialog.setConfirmText("Ok");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                    }
                });
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    modulesTab.getTabAt(0).select();
                } catch (Exception e) {
                }

                return;
            }
        }

        //Desativar os modos de edição atuais
        Core.editor.worldViewConfig.disableModes();

        //Mostrar um anuncio
        Core.admobAds.showModuleAd(activity);

        //Mostrar ou esconder as ferramentas do editor conforme o modulo
        if (module.hideEditorTools()) {
            // Modules that hide the editor tools hide the whole edit canvas.
            if (editorCanvas != null)
                editorCanvas.setVisibility(View.GONE);
        } else {
            if (editorCanvas != null)
                editorCanvas.setVisibility(View.VISIBLE);
        }
        // If gameMode throws, the edit rendering flag keeps its previous value.
        try {
            if (module.gameMode())
                Core.editor.worldViewConfig.renderingWorldEditMode = false;
            else
                Core.editor.worldViewConfig.renderingWorldEditMode = true;
        } catch (Exception e) {
        }


        //definir o modo de edição
        if (editor != null)
            editor.onDettach();

        //Copiar o editor do modulo
        module.setRunning(true);
        // The module is marked running before it supplies its editor, which replaces the detached
        // panel.
        editor = module.requestEditor(contentView, activity, fragmentManager);

        //Focar no objeto selecionado se possivel
        if (module.isFocusOnSelectedObject())
            if (Application.sceneViewIntarfaceApp != null)
                Application.sceneViewIntarfaceApp.focusObject(selectedObject);

        //Iniciar o modulo
        EditorCore.loadedModule = module;
        // loadedModule points at this module when onStart runs.
        module.onStart();
    }

    //Modulos
    private void changeModule(String intent) {
        // Only Java and MAGICSCRIPT files open, both in the Scripting tab with the path passed on;
        // any other extension takes no action.
        if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(intent), FormatDictionaries.JAVA))
            changeModule(4, intent, false);
        else if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(intent), FormatDictionaries.MAGICSCRIPT))
            changeModule(4, intent, false);
    }

    /**
     * Opens a tab with no file and no forced rebuild.
     */
    private void changeModule(int position) {
        changeModule(position, null, false);
    }

    /**
     * Switches the editor for a native tab. Positions 2 to 6 need a stopped game and a successful
     * save, so their switch happens later in the save callback; the tab sync at the end runs at
     * once.
     */
    private void changeModule(int position, String openingIntent, boolean mustUpdate) {
        if (position == 0) {
            // && binds tighter than ||, so this is (not Free3D and not Free2D) or mustUpdate.
            // Example: mode Free3D with mustUpdate false skips the rebuild; mode UIEditor
            // rebuilds.
            if (Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.Free3D &&
                    Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.Free2D || mustUpdate) {
                Core.editor.worldViewConfig.disableModes();

                if (editor != null)
                    editor.onDettach();

                editor = new GameEditor(contentView, activity, fragmentManager);

                // The game editor is the mode in which the play controls are visible.
                executioncontrollers.setVisibility(View.VISIBLE);
            }
        }

        if (position == 2) {
            // Entering again while already in UI edit mode has no effect.
            if (Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.UIEditor) {

                if (Core.gameController.isStopped()) {
                    Core.eventListeners.requestSave(activity, new SaveListener() {
                        @Override
                        public void onSuccess(Activity activity) {
                            Core.editor.worldViewConfig.disableModes();

                            // The first UIController in the world is opened and shown in the
                            // editor; if none exists one is created.
                            GameObject uiController = WorldUtils.findFirstWithComponent(Component.Type.UIController);

                            if (uiController != null) {
                                uiController.getEditor().open = true;
                                uiController.getEditor().setVisible(uiController, true);
                            } else {
                                //Criar um UIController
                                uiController = CreateNewFragment.createObject("UI Controller", new UIController());
                            }

                            try {
                                // The controller is notified before the editor, each in its own
                                // try so a failure in one does not skip the other.
                                Core.eventListeners.core2controller.enterUIEditor(uiController);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                Core.eventListeners.core2editor.enterUIEditor(uiController);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //Atualiza o objeto na scene view
                            if (Application.sceneViewIntarfaceApp != null)
                                Application.sceneViewIntarfaceApp.refreshObject(uiController);


                            //Activação do modulo de propagandas
                            Core.admobAds.showModuleAd(ProjectEditorFragment.this.activity);
                            //Esconde os controles de execução
                            executioncontrollers.setVisibility(View.GONE);
                        }

                        // A failed save leaves the current mode as it was.
                        @Override
                        public void onError(Activity activity) {

                        }
                    });
                } else {
                    // Mode switches need the game stopped first.
                    Toast.makeText(context, "Please stop game execution.", Toast.LENGTH_SHORT).show();
                }

            }
        }

        if (position == 3) {
            // Entering again while already in HPOP edit mode has no effect.
            if (Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.HPOPEditor) {

                if (Core.gameController.isStopped()) {
                    Core.eventListeners.requestSave(activity, new SaveListener() {
                        @Override
                        public void onSuccess(Activity activity) {
                            try {
                                Core.editor.worldViewConfig.disableModes();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The older HPOP component type is searched first.
                            GameObject hpopController = WorldUtils.findFirstWithComponent(Component.Type.HPOP);
                            // An HPOP turns into an HPOPV2 (an HPOP too) once loaded.
                            if (hpopController == null) hpopController = WorldUtils.findFirstWithComponent(Component.Type.HPOPV2);

                            if (hpopController != null) {
                                hpopController.getEditor().open = true;
                                hpopController.getEditor().setVisible(hpopController, true);
                            }


                            // With no HPOP object found, the selected HPOP keeps its previous
                            // value.
                            if (hpopController != null)
                                Core.editor.worldViewConfig.selectedHPOP = hpopController.getObjectComponents()
                                        .findComponent(HPOP.class);

                            try {
                                // Controller first, then the editor hook that builds the
                                // HPOPEditor on the UI thread.
                                Core.eventListeners.core2controller.enterHPOPEditor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                Core.eventListeners.core2editor.enterHPOPEditor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //Atualiza o objeto na scene view
                            if (hpopController != null && Application.sceneViewIntarfaceApp != null)
                                Application.sceneViewIntarfaceApp.refreshObject(hpopController);


                            //Activação do modulo de propagandas
                            Core.admobAds.showModuleAd(ProjectEditorFragment.this.activity);
                            //Esconde os controles de execução
                            executioncontrollers.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Activity activity) {

                        }
                    });
                } else {
                    Toast.makeText(context, "Please stop game execution.", Toast.LENGTH_SHORT).show();
                }

            }
        }

        if (position == 4) {
            // Here the mode is set to ScriptingModule directly, before the editor is replaced.
            if (Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.ScriptingModule) {
                if (Core.gameController.isStopped()) {
                    Core.eventListeners.requestSave(activity, new SaveListener() {
                        @Override
                        public void onSuccess(Activity activity) {
                            Core.editor.worldViewConfig.disableModes();
                            Core.admobAds.showModuleAd(ProjectEditorFragment.this.activity);
                            Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.ScriptingModule;
                            // The old panel is detached before the ScriptingEditor is built on the
                            // same content view.
                            editor.onDettach();
                            editor = new ScriptingEditor(contentView, ProjectEditorFragment.this.activity, fragmentManager);

                            //Abrir o scrit de interesse
                            if (openingIntent != null)
                                if (editor.supportFile(openingIntent)) {
                                    // A file opens only if the new editor reports it supports that
                                    // file.
                                    editor.openFile(openingIntent);
                                }

                            if (editorCanvas != null)
                                editorCanvas.setVisibility(View.GONE);

                            executioncontrollers.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Activity activity) {

                        }
                    });
                } else {
                    Toast.makeText(context, "Please stop game execution.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Animation editing requires a selected object with an AnimationPlayer, checked before any
        // save.
        if (position == 5) {
            if (Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.AnimationEditor) {
                if (Core.gameController.isStopped()) {
                    GameObject selectedObject = null;
                    try {
                        selectedObject = Core.editor.inspectorConfig.selectedGameObject;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A null selection has no AnimationPlayer, so it takes the error dialog
                    // branch.
                    if (ObjectUtils.hasComponentFromType(selectedObject, Component.Type.AnimationPlayer)) {

                        Core.eventListeners.requestSave(activity, new SaveListener() {
                            @Override
                            public void onSuccess(Activity activity) {
                                Core.editor.worldViewConfig.disableModes();
                                Core.admobAds.showModuleAd(ProjectEditorFragment.this.activity);
                                if (editor != null)
                                    editor.onDettach();
                                editor = new AnimationEditor(contentView, ProjectEditorFragment.this.activity, fragmentManager);

                                //Abrir a animação de interesse
                                if (openingIntent != null)
                                    if (editor.supportFile(openingIntent)) {
                                        editor.openFile(openingIntent);
                                    }

                                //Entrar no editor de animação do AnimationPlayer selecionado
                                if (Core.editor.inspectorConfig.selectedGameObject != null) {
                                    // The AnimationPlayer is fetched by type and cast, then put
                                    // into its editor mode, after which the selection is cleared.
                                    AnimationPlayer player = (AnimationPlayer) Core.editor.inspectorConfig.selectedGameObject
                                            .getObjectComponents().findComponent(Component.Type.AnimationPlayer);

                                    if (player != null)
                                        player.enterAnimationEditor(context, true);

                                    // Clearing the selection happens after the player has entered
                                    // its editor.
                                    Core.eventListeners.selectGameObject(null);
                                } else {
                                    // Reached if the selection was cleared between the check and
                                    // the save.
                                    Toast.makeText(activity, "Ops! something went wrong.", Toast.LENGTH_SHORT).show();
                                }

                                //Atualizar a visibilidade da barra de controle
                                executioncontrollers.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Activity activity) {

                            }
                        });
                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitle("Ops!");
                        dialog.setContentText(new MLString("Please select a object with (AnimationPlayer) component",
                                "Selecione um objeto com o componente (AnimationPlayer)").toString());
                        dialog.setConfirmText("Ok");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismissWithAnimation();
                            }
                        });
                        // The dismiss listener is added after show; closing the dialog returns to
                        // tab 0.
                        dialog.show();

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                modulesTab.getTabAt(0).select();
                            }
                        });
                    }
                } else {
                    Toast.makeText(context, "Please stop game execution.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (position == 6) {
            // Entering again while already in terrain edit mode has no effect.
            if (Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.TerrainEditor) {

                if (Core.gameController.isStopped()) {
                    Core.eventListeners.requestSave(activity, new SaveListener() {
                        @Override
                        public void onSuccess(Activity activity) {
                            Core.editor.worldViewConfig.disableModes();

                            // The list of selected terrains is rebuilt from every Terrain
                            // component in the world; clearing first keeps earlier entries from
                            // piling up.
                            ArrayList terrains =
                                    WorldController.listAllComponents("Terrain");

                            Core.editor.worldViewConfig.selectedTerrains.clear();
                            for (Terrain terrain : (ArrayList<Terrain>) terrains) {
                                Core.editor.worldViewConfig.selectedTerrains.add(terrain.component);
                            }

                            // The first terrain object found becomes the active one and is shown
                            // in the editor.
                            GameObject selectedTerrain = WorldUtils.findFirstWithComponent(Component.Type.Terrain);

                            if (selectedTerrain != null) {
                                selectedTerrain.getEditor().open = true;
                                selectedTerrain.getEditor().setVisible(selectedTerrain, true);
                            }


                            // With no terrain found, selectedTerrain keeps its previous value,
                            // which enterTerrainEditor then uses.
                            if (selectedTerrain != null)
                                Core.editor.worldViewConfig.selectedTerrain = (com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain) selectedTerrain.getObjectComponents()
                                        .findComponent(Component.Type.Terrain);

                            try {
                                // Controller first, then the editor hook that builds the
                                // TerrainEditor on the UI thread.
                                Core.eventListeners.core2controller.enterTerrainEditor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                Core.eventListeners.core2editor.enterTerrainEditor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //Atualiza o objeto na scene view
                            if (selectedTerrain != null && Application.sceneViewIntarfaceApp != null)
                                Application.sceneViewIntarfaceApp.refreshObject(selectedTerrain);

                            //Selecionar o terrain
                            Core.eventListeners.selectGameObject(selectedTerrain);


                            //Activação do modulo de propagandas
                            Core.admobAds.showModuleAd(ProjectEditorFragment.this.activity);
                            //Esconde os controles de execução
                            executioncontrollers.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Activity activity) {

                        }
                    });
                } else {
                    Toast.makeText(context, "Please stop game execution.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Keeps the strip in step when a switch did not start from a tab tap, such as an opened
        // script; selecting fires onTabSelected for that position, so an already selected tab is
        // left alone.
        try {
            if (modulesTab.getSelectedTabPosition() != position)
                modulesTab.getTabAt(position).select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Native tabs carry only a text label.
     */
    private TabLayout.Tab createTab(String name) {
        TabLayout.Tab tab = modulesTab.newTab();
        tab.setText(name);
        return tab;
    }

    //Índice da última aba de modulo nativo do editor
    int EDITOR_NATIVE_MODULES_COUNT = 0;

    //Load game view configs
    private void loadConfigs(Context context) {
        // Reads the game view config from "GVC.config" under "_EDITOR". When parsing yields null
        // or the JSON is malformed, a default config is used and written back to the file; other
        // exceptions propagate.
        try {
            //Try to load the config file.
            GVCStatic.gameViewConfig = new Gson().fromJson(Core.classExporter.loadJson
                    ("_EDITOR", "GVC.config", context), GameViewConfig.class);

            // A default is saved so the next load finds a file.
            if (GVCStatic.gameViewConfig == null) {
                GVCStatic.gameViewConfig = new GameViewConfig();

                //Save the new default config file to file system
                Core.classExporter.exportJson("_EDITOR", "GVC.config",
                        Core.classExporter.getBuilder().toJson(GVCStatic.gameViewConfig), context);
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is replaced by the default and saved over.
            e.printStackTrace();
            GVCStatic.gameViewConfig = new GameViewConfig();

            //Save the new default config file to file system
            Core.classExporter.exportJson("_EDITOR", "GVC.config",
                    Core.classExporter.getBuilder().toJson(GVCStatic.gameViewConfig), context);
        }
    }

    /**
     * Searches the inflated root, so it works only after onCreateView and returns null for an ID
     * not in this layout.
     */
    private <T extends View> T findViewById(int id) {
        return v.findViewById(id);
    }

    /**
     * Releases EmbedMP, removes this page's project callback and drops its pending ad listener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (embedMP != null)
            embedMP.destroy();
        embedMP = null;
        // Removal by identity, so other pages' project callbacks remain.
        Core.projectController.publicCallbacks.remove(projectCallbacks);
        projectCallbacks = null;
        // The ad listener is cleared only if it is still the one this page set, so a listener
        // installed elsewhere stays.
        if (Core.admobAds.tehcInteresticial != null && Core.admobAds.tehcInteresticial.onLoadListener == tehcLoadListener)
            Core.admobAds.tehcInteresticial.onLoadListener = null;
        tehcLoadListener = null;
    }
}
