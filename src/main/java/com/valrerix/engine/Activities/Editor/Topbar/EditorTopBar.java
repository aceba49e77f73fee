/*
 * Builds and manages the editor's top toolbar, which is split into left, middle and right rows of
 * TBElement items. The constructor only fills three ordered element lists and publishes a static
 * StaticCalls hook. The left list holds the play, pause and stop toggles and the save button; the
 * right list holds the world settings, creation, profiler, settings, build, backup and help
 * buttons. Nothing is drawn until init supplies the three LinearLayouts and an inflater and then
 * draws every list in order. Later additions and removals go through staticCalls, which posts to
 * the UI thread and keeps each list and its layout in step. The play toggles also follow
 * GameController through a registered listener, and the arrow view flips cmOpen and reports it to
 * Main.
 */
package com.valrerix.engine.Activities.Editor.Topbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Activities.Editor.ConfigActivities.BuildProjectActivity;
import com.valrerix.engine.Activities.Editor.Extensions.ContextMenuWorker;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBButton;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBButtonListener;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElement;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBSpace;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggle;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggleGroup;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggleGroupListener;
import com.valrerix.engine.Activities.Editor.Panels.BakeGeneratorPanel.BakeGeneratorPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.ClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.ClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Editor3DSettings;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Panels.ExtraPanels.FogSettingsPanel;
import com.valrerix.engine.Activities.Editor.Panels.ExtraPanels.LightSettingsPanel;
import com.valrerix.engine.Activities.Editor.Panels.ExtraPanels.PhysicsSettingsPanel;
import com.valrerix.engine.Activities.Editor.Panels.ExtraPanels.PostSettingsPanel;
import com.valrerix.engine.Activities.Editor.Panels.ExtraPanels.SkyboxSettingsPanel;
import com.valrerix.engine.Activities.Editor.Panels.Inspector.Inspector;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.Ads.Admob.AdmobAds;
import com.valrerix.engine.Core.Components.EventListeners.SaveListener;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.GameController.GameControllerInterface;
import com.valrerix.engine.Core.Components.GameController.GameControllerListener;
import com.valrerix.engine.Core.Components.JCompiler.JCompiler;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.World.Settings.BraneVanSettings;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.DateTime.TimeDate;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ImageUtils;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.PopupMenu.Listener;
import com.valrerix.engine.Utils.PopupMenu.PopupMenu;
import com.valrerix.engine.Utils.ZipC.ZipUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds no views until init, but every draw helper uses leftContent, middleContent, rightContent
 * and layoutInflater, which only init assigns, so construction must come first and init second.
 */
public class EditorTopBar {
    /**
     * Gap in dp that inflateMicroSpace draws after every element, spacers included; it is separate
     * from the 4 dp that StaticCalls reports as element spacing.
     */
    public static final int MICRO_SPACE_DP = 2;
    /**
     * Each list keeps its row's elements in draw order; inflateElements walks them by index, and
     * the StaticCalls methods use contains on them to refuse a second copy of the same element.
     */
    private final List<TBElement> leftElementList = new LinkedList<>();
    private final List<TBElement> middleElementList = new LinkedList<>();
    private final List<TBElement> rightElementList = new LinkedList<>();

    private LinearLayout leftContent, middleContent, rightContent;
    private LayoutInflater layoutInflater;
    private Context context;
    private Activity activity;
    /**
     * Created in inflatePlayButtons; its indices follow addElement order: 0 stop, 1 pause, 2 play.
     */
    private TBToggleGroup playGroup;
    private ImageView openCM;
    /**
     * Flipped by taps on openCM; it starts false, so the first setBarSize shows the up arrow in
     * the high-text colour.
     */
    private boolean cmOpen = false;

    /**
     * Static, so each new EditorTopBar replaces it and outside callers reach the instance
     * constructed last; its callbacks capture that instance's lists and activity.
     */
    public static StaticCalls staticCalls;

    public EditorTopBar(Activity activity) {
        this.activity = activity;
        this.context = activity;

        // Every mutation below runs inside runOnUiThread, so callers on any thread can use it, and
        // the list change and the view change happen together on the UI thread.
        staticCalls = new StaticCalls() {
            @Override
            public void inflateLeftElement(TBElement element) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The contains check turns a repeated inflate of the same element into a
                        // no-op instead of drawing it twice; the middle and right variants work
                        // the same way.
                        if (!leftElementList.contains(element)) {
                            leftElementList.add(element);
                            EditorTopBar.this.inflateLeftElement(element);
                        }
                    }
                });
            }

            @Override
            public void inflateMiddleElement(TBElement element) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!middleElementList.contains(element)) {
                            middleElementList.add(element);
                            EditorTopBar.this.inflateMiddleElement(element);
                        }
                    }
                });
            }

            @Override
            public void inflateRightElement(TBElement element) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!rightElementList.contains(element)) {
                            rightElementList.add(element);
                            EditorTopBar.this.inflateRightElement(element);
                        }
                    }
                });
            }

            @Override
            public void deflateElement(TBElement element) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The element is checked against all three lists without stopping at the
                        // first hit, so it is removed from every row it sits in; an element found
                        // in none is ignored.
                        if (leftElementList.contains(element)) {
                            leftElementList.remove(element);
                            EditorTopBar.this.deflateLeftElement(element);
                        }

                        if (middleElementList.contains(element)) {
                            middleElementList.remove(element);
                            EditorTopBar.this.deflateMiddleElement(element);
                        }

                        if (rightElementList.contains(element)) {
                            rightElementList.remove(element);
                            EditorTopBar.this.deflateRightElement(element);
                        }
                    }
                });
            }

            @Override
            public int getElementSpacingPixels() {
                // Converts the 4 dp from getElementSpacingDP using Main.getContext() rather than
                // the activity held here.
                return Mathf.dpToPx(getElementSpacingDP(), Main.getContext());
            }

            @Override
            public int getElementSpacingDP() {
                return 4;
            }
        };

        //region elements

        this.leftElementList.add(new TBSpace(Mathf.dpToPx(0, context)));
        // The play group sits between two zero-dp spaces. Each space still gets its own micro
        // spacer when drawn, so the group and the save button are separated by two 2 dp spacers
        // instead of one.
        inflatePlayButtons(activity);
        this.leftElementList.add(new TBSpace(Mathf.dpToPx(0, context)));
        leftElementList.add(new TBButton(R.drawable.diskette, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                // Saving is delegated to Core.eventListeners; the toast and the interstitial
                // request happen only in onSuccess, and onError leaves the bar unchanged.
                Core.eventListeners.requestSave(activity, new SaveListener() {
                    @Override
                    public void onSuccess(Activity activity) {
                        Toast.makeText(activity, "Project saved!", Toast.LENGTH_SHORT).show();

                        //Inter ads
                        AdmobAds.wantEditorInterstitial();
                    }

                    @Override
                    public void onError(Activity activity1) {

                    }
                });
            }
        }, TBButton.Connector.Disconnected, context));

        // Light, skybox, fog, post, physics, branevan and bake form one connected run: Left first,
        // Middle in between, Right last. Reordering them needs the connectors changed to match.
        this.rightElementList.add(new TBButton(R.drawable.light_settings, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {

                // Each world settings button needs WorldController.loadedWorld because its panel
                // is built from that world's settings; with no world loaded only a toast appears
                // and no interstitial is requested.
                if (WorldController.loadedWorld != null) {
                    //AD
                    AdmobAds.wantEditorInterstitial();

                    // The light, skybox, fog and post panels are all given the world's
                    // getLigthSettings() result; only the physics and BraneVan buttons read other
                    // settings objects.
                    PopupUtils.inflateAnchoredFloatingPanel(v, new LightSettingsPanel(WorldController.loadedWorld.getLigthSettings()), PopupUtils.AnchorSide.Below, 0.3F, 0.8F);
                } else {
                    Toast.makeText(context, "Ops, no world loaded!", Toast.LENGTH_SHORT).show();
                }
            }
        }, TBButton.Connector.Left, context));

        this.rightElementList.add(new TBButton(R.drawable.skybox_settings, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                if (WorldController.loadedWorld != null) {
                    //AD
                    AdmobAds.wantEditorInterstitial();

                    PopupUtils.inflateAnchoredFloatingPanel(v, new SkyboxSettingsPanel(WorldController.loadedWorld.getLigthSettings()), PopupUtils.AnchorSide.Below, 0.3F, 0.7F);
                } else {
                    Toast.makeText(context, "Ops, no world loaded!", Toast.LENGTH_SHORT).show();
                }
            }
        }, TBButton.Connector.Middle, context));

        this.rightElementList.add(new TBButton(R.drawable.fog_settings, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                if (WorldController.loadedWorld != null) {

                    //AD
                    AdmobAds.wantEditorInterstitial();

                    LigthSettings settings = WorldController.loadedWorld.getLigthSettings();
                    PopupUtils.inflateAnchoredFloatingPanel(v, new FogSettingsPanel(settings), PopupUtils.AnchorSide.Below, 0.3F, 0.5F);
                } else {
                    Toast.makeText(context, "Ops, no world loaded!", Toast.LENGTH_SHORT).show();
                }
            }
        }, TBButton.Connector.Middle, context));

        this.rightElementList.add(new TBButton(R.drawable.ssao_settings, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                if (WorldController.loadedWorld != null) {
                    //AD
                    AdmobAds.wantEditorInterstitial();
                    PopupUtils.inflateAnchoredFloatingPanel(v, new PostSettingsPanel(WorldController.loadedWorld.getLigthSettings()), PopupUtils.AnchorSide.Below, 0.3F, 0.7F);
                } else {
                    Toast.makeText(context, "Ops, no world loaded!", Toast.LENGTH_SHORT).show();
                }
            }
        }, TBButton.Connector.Middle, context));

        this.rightElementList.add(new TBButton(R.drawable.gravity_white, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                if (WorldController.loadedWorld != null) {

                    //AD
                    AdmobAds.wantEditorInterstitial();

                    PopupUtils.inflateAnchoredFloatingPanel(v, new PhysicsSettingsPanel(WorldController.loadedWorld.getPhysicsSettings()), PopupUtils.AnchorSide.Below, 0.3F, 0.6F);
                } else {
                    Toast.makeText(context, "Ops, no world loaded!", Toast.LENGTH_SHORT).show();
                }
            }
        }, TBButton.Connector.Middle, context));

        this.rightElementList.add(new TBButton(R.drawable.route_white, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                if (WorldController.loadedWorld != null) {

                    //AD
                    AdmobAds.wantEditorInterstitial();

                    // This overload builds a ClassPanel from the BraneVanSettings class and the
                    // world's instance. Unlike the other panels it is given no size fractions, and
                    // both callbacks are empty, so the bar ignores detach and value changes.
                    PopupUtils.inflateAnchoredFloatingPanel(v, BraneVanSettings.class, WorldController.loadedWorld.getBraneVanSettings(), "BraneVan settings", PopupUtils.AnchorSide.Below, new ClassPanelCallbacks() {
                        @Override
                        public void onDetach(ClassPanel classPanel) {

                        }

                        @Override
                        public void onValueChange(ClassPanel classPanel) {

                        }
                    });
                } else {
                    Toast.makeText(context, "Ops, no world loaded!", Toast.LENGTH_SHORT).show();
                }
            }
        }, TBButton.Connector.Middle, context));

        this.rightElementList.add(new TBButton(R.drawable.bake, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                if (WorldController.loadedWorld != null) {

                    //AD
                    AdmobAds.wantEditorInterstitial();
                    // Bake opens its panel through BakeGeneratorPanel.show with the click context
                    // rather than as an anchored popup.
                    BakeGeneratorPanel.show(context);
                } else {
                    Toast.makeText(context, "Ops, no world loaded!", Toast.LENGTH_SHORT).show();
                }
            }
        }, TBButton.Connector.Right, context));


        // Zero-dp spaces on the right each add an extra micro spacer, widening the gaps between
        // the connected settings run, the new-object button, the profiler and the settings
        // buttons.
        this.rightElementList.add(new TBSpace(Mathf.dpToPx(0, context)));
        this.rightElementList.add(new TBButton(R.drawable.new_object_v2, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {

                //AD
                AdmobAds.wantEditorInterstitial();

                // The menu is anchored to the tapped button and filled from R.menu.cm_new.
                PopupMenu popupMenu = new PopupMenu(activity, v);
                popupMenu.show(R.menu.cm_new, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String pd) {
                        // The selected item's string goes to all ten catchers in turn with no
                        // early exit, so ContextMenuWorker alone decides what gets created.
                        ContextMenuWorker.catch3DObjectsMenu(pd);

                        ContextMenuWorker.catchVoxelMenu(pd);

                        ContextMenuWorker.catchParticlesMenu(pd);

                        ContextMenuWorker.catch2DObjectsMenu(pd);

                        ContextMenuWorker.catchComplexMenu(pd);

                        ContextMenuWorker.catchSoundMenu(pd);

                        ContextMenuWorker.catchLightMenu(pd);

                        ContextMenuWorker.catchSupremeUIMenu(pd);

                        ContextMenuWorker.catchOuOfMenu(pd);

                        ContextMenuWorker.catchSupremeAssetsMenu(pd);
                    }
                });
            }
        }, TBButton.Connector.Disconnected, context));

        this.rightElementList.add(new TBSpace(Mathf.dpToPx(0, context)));
        this.rightElementList.add(new TBButton(R.drawable.profiler, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {

                //AD
                AdmobAds.wantEditorInterstitial();
                // A new ProfilerV2 is built on every tap, and unlike the world buttons this one
                // needs no loaded world.
                PopupUtils.inflateAnchoredFloatingPanel(v, new ProfilerV2(), PopupUtils.AnchorSide.Below, 0.3F, 0.6F);
            }
        }, TBButton.Connector.Disconnected, context));

        this.rightElementList.add(new TBSpace(Mathf.dpToPx(0, context)));

        this.rightElementList.add(new TBButton(R.drawable.setting_3d_editor, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                //AD
                AdmobAds.wantEditorInterstitial();

                // Shows a ClassPanel generated from Editor3DSettings over the static
                // Panel3DView.settings object; its callbacks are empty.
                PopupUtils.inflateAnchoredFloatingPanel(v, Editor3DSettings.class, Panel3DView.settings, "Editor3D Settings", PopupUtils.AnchorSide.Below, new ClassPanelCallbacks() {
                    @Override
                    public void onDetach(ClassPanel classPanel) {

                    }

                    @Override
                    public void onValueChange(ClassPanel classPanel) {

                    }
                }, 0.3F, 0.8F);
            }
        }, TBButton.Connector.Disconnected, context));
        this.rightElementList.add(new TBButton(R.drawable.app_settings, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                //AD
                AdmobAds.wantEditorInterstitial();

                // Points the inspector at the game settings; the toast only tells the user where
                // to look.
                Inspector.openGameSettings();
                Toast.makeText(context, "Open properties panel.", Toast.LENGTH_SHORT).show();
            }
        }, TBButton.Connector.Disconnected, context));

        //Build apk
        this.rightElementList.add(new TBButton(R.drawable.apk_builder, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                // Build opens a separate activity through an explicit Intent; unlike most buttons
                // it neither requests an interstitial nor saves first.
                Intent i = new Intent(activity, BuildProjectActivity.class);
                activity.startActivity(i);
            }
        }, TBButton.Connector.Disconnected, context));

        this.rightElementList.add(new TBButton(R.drawable.save_backup, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                // The backup zips the project folder, so the project is saved first and zipping
                // starts only from onSuccess; if the save fails, no dialog or backup is made.
                Core.eventListeners.requestSave(activity, new SaveListener() {
                    @Override
                    public void onSuccess(Activity activity1) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
                        pDialog.setTitleText("Compressing project backup")
                                .setContentText("Please wait while we export a backup of your project.")
                                .show();
                        // Not cancelable, so the user cannot dismiss the progress dialog while the
                        // zip thread runs; only the UI callback below dismisses it.
                        pDialog.setCancelable(false);

                        // Zipping runs on a plain background thread so the UI thread stays free to
                        // animate the progress dialog.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String pName = Core.projectController.getLoadedProjectName();
                                String bLoc = Core.settingsController.editor.getBackupsDirectory(activity);
                                // The archive goes into the editor backups directory and is named
                                // from the project name, a space, a TimeDate timestamp and the
                                // FormatDictionaries.BACKUP suffix.
                                ZipUtils.createZip(Core.projectController.getProjectLocation(pName, activity), bLoc, pName + " " + TimeDate.getCurrentTimeNonSpecialC() + FormatDictionaries.BACKUP);

                                // The toast and the dismissal touch views, so they are posted back
                                // to the UI thread through Main.getActivity() after createZip
                                // returns.
                                Main.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "Backup created successfully", Toast.LENGTH_SHORT).show();
                                        pDialog.dismissWithAnimation();
                                    }
                                });

                            }
                        }).start();
                    }

                    @Override
                    public void onError(Activity activity) {

                    }
                });
            }
        }, TBButton.Connector.Disconnected, context));

        //more info
        this.rightElementList.add(new TBButton(R.drawable.interrogation, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                // Opens the legal information through Main, with no ad request.
                Main.openLegalInformation();
            }
        }, TBButton.Connector.Disconnected, context));

        //endregion
    }

    /**
     * Builds the stop, pause and play toggle group and adds it to the left row. It also registers
     * a GameController listener that moves the selection when the game state changes elsewhere.
     */
    private void inflatePlayButtons(Activity activity) {
        //region PlayButtons
        this.playGroup = new TBToggleGroup(context, new TBToggleGroupListener() {
            @Override
            public void onToggleChange(TBToggle toggle, int index, Context context) {

                //AD
                AdmobAds.wantEditorInterstitial();

                // index is the position of the tapped toggle: 0 stop, 1 pause, 2 play, from the
                // addElement order below.
                switch (index) {
                    // Play depends on the current state. When paused it resumes. When nothing is
                    // running or scheduled it starts the game, unless scripts are compiling. When
                    // a game is running, tapping play stops it.
                    case 2:
                        if (GameController.paused) {
                            GameController.unPauseGame(context);
                        } else if (!GameController.gameRunning && !GameController.scheduleGameRunning) {
                            if (JCompiler.isCompiling()) {
                                // Moves the selection back to stop because no game is started
                                // while JCompiler is compiling; the return skips startGame.
                                playGroup.setSelected(0, false);
                                Toast.makeText(context, new MLString("Please wait scripts compiler to finish.", "Por favor espere os scripts terminarem de compilar.").toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            //preparing game
                            GameController.startGame(activity);
                        } else if (GameController.gameRunning) {
                            GameController.stopGame(context);
                        }
                        break;
                    case 1:
                        // Pause acts only while a game runs and none is scheduled; any other tap
                        // on it leaves GameController untouched.
                        if (GameController.gameRunning && !GameController.scheduleGameRunning) {
                            GameController.pauseGame(context);
                        }
                        break;
                    // Stop ends a paused game or a running one. With no game running it just
                    // re-selects stop, first showing the compile message if scripts are compiling.
                    // A running game with a scheduled start falls through with no action.
                    case 0:
                        if (GameController.paused) {
                            GameController.stopGame(context);
                        } else if (GameController.gameRunning && !GameController.scheduleGameRunning) {
                            GameController.stopGame(context);
                        } else if (!GameController.gameRunning) {
                            if (JCompiler.isCompiling()) {
                                Toast.makeText(context, new MLString("Please wait scripts compiler to finish.", "Por favor espere os scripts terminarem de compilar.").toString(), Toast.LENGTH_SHORT).show();
                                playGroup.setSelected(0, false);
                                return;
                            }
                            playGroup.setSelected(0, false);
                        }
                        break;
                }
            }
        });
        // The addElement order fixes the indices that onToggleChange switches on and that
        // setSelected, hideElement and showElement use.
        this.playGroup.addElement(new TBToggle(R.drawable.topbar_stop, TBButton.Connector.Left, context));
        this.playGroup.addElement(new TBToggle(R.drawable.topbar_pause, TBButton.Connector.Middle, context));
        this.playGroup.addElement(new TBToggle(R.drawable.topbar_play, TBButton.Connector.Right, context));

        this.leftElementList.add(this.playGroup);

        // Game event listeners
        GameController.registerListener(new GameControllerListener(this, new GameControllerInterface() {
            @Override
            public void onStop() {
                // Each callback posts its playGroup change through runOnUiThread, so the change
                // lands on the UI thread whichever thread GameController calls from.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On stop the selection returns to the stop toggle and pause is hidden,
                        // the same state inflateElements sets at first draw.
                        playGroup.setSelected(0, false);
                        playGroup.hideElement(1);
                    }
                });
            }

            @Override
            public void onPause() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playGroup.setSelected(1, false);
                    }
                });
            }

            @Override
            public void onUnpause() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playGroup.setSelected(2, false);
                    }
                });
            }

            @Override
            public void onPlay() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On play the play toggle is selected and pause becomes visible again;
                        // onUnpause only reselects play and leaves visibility alone.
                        playGroup.setSelected(2, false);
                        playGroup.showElement(1);
                    }
                });
            }
        }));

        //endregion
    }

    /**
     * Builds a two-step delete: the bin reveals a hidden confirm button, and the confirm button
     * destroys the inspector's selected GameObject. The bin goes into the left row first and the
     * confirm button right after it.
     */
    private void inflateDeleteButton() {
        //region delete
        final Handler[] deleteHandler = new Handler[1];

        // deleteHandler is a one-slot array so the anonymous listener and runnable can share and
        // clear the same Handler; an empty slot tells the polling runnable to stop.
        final TBButton deleteConfirmButton = new TBButton(R.drawable.check_mark, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {
                // Destroys whatever Core.editor.inspectorConfig.selectedGameObject holds, then
                // selects null through the event listeners.
                ObjectUtils.destroy(Core.editor.inspectorConfig.selectedGameObject);

                Core.eventListeners.selectGameObject(null);

                // Hides itself and empties the handler slot, so the polling runnable stops
                // rescheduling at its next tick.
                tb.hide();
                if (deleteHandler[0] != null) {
                    deleteHandler[0] = null;
                }
            }
        }, TBButton.Connector.Right, context);
        deleteConfirmButton.setDefaultColor(R.color.interface_cv_buttons_green_selected);
        deleteConfirmButton.setDefaultColor(R.color.mp_item_cancel1);
        // Starts hidden; only the bin button reveals it.
        deleteConfirmButton.hide();

        this.leftElementList.add(new TBButton(R.drawable.bin, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tb) {

                // The bin works as a toggle: a second tap while the confirm button shows hides it
                // and empties the slot so polling ends.
                if (deleteConfirmButton.isVisible()) {
                    deleteConfirmButton.hide();

                    if (deleteHandler[0] != null) {
                        deleteHandler[0] = null;
                    }
                } else {
                    deleteConfirmButton.show();

                    // A Handler is created only when the slot is empty; new Handler() binds to the
                    // looper of the thread running this click.
                    if (deleteHandler[0] == null) {
                        deleteHandler[0] = new Handler();
                        // Hides the confirm button as soon as any touch is detected
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                // Every 50 ms the runnable scans all current touches; the first
                                // one pressed or down hides the confirm button, empties the slot
                                // and returns without rescheduling.
                                for (int i = 0; i < Input.touchCount(); i++) {
                                    Touch t = Input.getTouch(i);
                                    if (t != null) {
                                        if (t.isPressed() || t.isDown()) {
                                            deleteConfirmButton.hide();

                                            if (deleteHandler[0] != null) {
                                                deleteHandler[0] = null;
                                            }
                                            return;
                                        }
                                    }
                                }

                                // Reschedules itself only while the slot still holds a handler, so
                                // emptying the slot from either button or from this loop ends the
                                // polling.
                                if(deleteHandler[0] != null){
                                    deleteHandler[0].postDelayed(this, 50);
                                }
                            }
                        };
                        deleteHandler[0].postDelayed(r, 50);
                    }
                }
            }
        }, TBButton.Connector.Disconnected, context));
        this.leftElementList.add(deleteConfirmButton);

        //endregion
    }

    /**
     * Receives the three row layouts and the arrow view. The inflater is created before
     * inflateElements because every element draw uses it.
     */
    public void init(LinearLayout leftContent, LinearLayout middleContent, LinearLayout rightContent, ImageView openCM, Activity activity) {
        this.activity = activity;
        this.leftContent = leftContent;
        this.middleContent = middleContent;
        this.rightContent = rightContent;
        this.context = activity;
        this.openCM = openCM;

        this.layoutInflater = LayoutInflater.from(activity);

        inflateElements();

        openCM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips cmOpen, updates the arrow and passes the new state to
                // Main.openCloseTopbar.
                cmOpen = !cmOpen;

                setBarSize();

                Main.openCloseTopbar(cmOpen);
            }
        });

        // Applies the arrow look for cmOpen's current value before any tap.
        setBarSize();
    }

    private void setBarSize() {
        // Open shows a down arrow tinted with the primary colour; closed shows an up arrow tinted
        // with the high-text colour.
        if (cmOpen) {
            ImageUtils.setColorFilter(openCM, activity, R.color.editor3d_v2_primary);
            ImageUtils.setFromResourcesWithoutGlide(openCM, R.drawable.down_arrow, activity);
        } else {
            ImageUtils.setColorFilter(openCM, activity, R.color.editor3d_v2_high_text_color);
            ImageUtils.setFromResourcesWithoutGlide(openCM, R.drawable.up_arrow, activity);
        }
    }

    //region Element Inflater and deflater

    private void inflateElements() {
        // The layouts are cleared first, so running this again redraws each row from its list
        // instead of adding duplicate views.
        this.leftContent.removeAllViews();
        this.middleContent.removeAllViews();
        this.rightContent.removeAllViews();

        for (int i = 0; i < this.leftElementList.size(); i++)
            inflateLeftElement(this.leftElementList.get(i));

        for (int i = 0; i < this.middleElementList.size(); i++)
            inflateMiddleElement(this.middleElementList.get(i));

        for (int i = 0; i < this.rightElementList.size(); i++)
            inflateRightElement(this.rightElementList.get(i));

        // Pause starts hidden; the onPlay listener shows it and onStop hides it again.
        this.playGroup.hideElement(1);
    }

    /**
     * Draws the element at the end of the left row, then draws a micro spacer after it and passes
     * the spacer's getRootView() to the element's setSpaceAfter.
     */
    private void inflateLeftElement(TBElement element) {
        element.draw(this.leftContent, context, layoutInflater);
        element.setSpaceAfter(inflateMicroSpace(leftContent).getRootView());
    }

    private void inflateMiddleElement(TBElement element) {
        element.draw(this.middleContent, context, layoutInflater);
        element.setSpaceAfter(inflateMicroSpace(middleContent).getRootView());
    }

    private void inflateRightElement(TBElement element) {
        element.draw(this.rightContent, context, layoutInflater);
        element.setSpaceAfter(inflateMicroSpace(rightContent).getRootView());
    }

    /**
     * Removal is left to the element's removeFromPanel, given the row layout it was drawn in.
     */
    private void deflateLeftElement(TBElement element) {
        element.removeFromPanel(this.leftContent);
    }

    private void deflateMiddleElement(TBElement element) {
        element.removeFromPanel(this.middleContent);
    }

    private void deflateRightElement(TBElement element) {
        element.removeFromPanel(this.rightContent);
    }

    private TBSpace inflateMicroSpace(LinearLayout layout) {
        return inflateMicroSpace(context, layout, this.layoutInflater);
    }

    /**
     * Static and needing only a context, layout and inflater, so it works without an EditorTopBar
     * instance; the space is drawn into the layout right away and returned.
     */
    public static TBSpace inflateMicroSpace(Context context, LinearLayout layout, LayoutInflater layoutInflater) {
        TBSpace space = new TBSpace(Mathf.dpToPx(MICRO_SPACE_DP, context));
        space.draw(layout, context, layoutInflater);
        return space;
    }

    //endregion
}
