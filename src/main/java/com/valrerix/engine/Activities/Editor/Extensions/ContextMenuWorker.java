/*
 * Builds the editor's slide-out context menu and turns picks from its create menu into new scene
 * objects. A worker instance wires the buttons of one menu view, keeps an open flag in step with
 * that view's visibility, and publishes itself through the static contextMenuStatics hook. The "+"
 * popup hands the chosen label string to catchAll, which offers it to every static catch method in
 * turn. Each catch method compares the label with its own fixed strings and, on a match, builds
 * GameObjects with components (many placed at a clone of the 3D cursor), adds them to the world
 * and selects them. Supreme UI widgets go under a root found or created by getSUIController, and a
 * missing SupremeAssets prefab opens a marketplace package page instead.
 */
package com.valrerix.engine.Activities.Editor.Extensions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.valrerix.engine.R;
import com.valrerix.engine.Utils.PopupMenu.Listener;
import com.valrerix.engine.Utils.PopupMenu.PopupMenu;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.engine.Activities.Editor.LayoutSettings.LayoutSettings;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Cursor3D;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Editor3DPanel;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.PackageViewer;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.PackageInfoListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentUtils.ObjectReference;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Prototyping.SlideRotate;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.HumanSkeletonGenerator;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Text3D.Text3D;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunkSpawner;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelCollider;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelPhysics;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PlayerSystem.VoxelHand;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PlayerSystem.VoxelPlayerController;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Material.MaterialManager;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIImageEntry;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUITextEntry;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIButton;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUICheckBox;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUICircularMask;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUICircularProgressBar;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIConstraintLayout;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIDrivingWheel;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIImage;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIJoystick;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIKeyEventListener;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUILinearLayout;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIProgressBar;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUISlideArea;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIText;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection.SUILinearInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.Getters.SUICircularProgressBarHandleGetter;
import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.Getters.SUIDrivingWheelGetter;
import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.Getters.SUIJoystickBackgroundGetter;
import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.Getters.SUIJoystickHandleGetter;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIImageUtils;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.WorldInstantiate;
import com.valrerix.engine.Engines.Engine.World.WorldUtils;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Instance state covers only one menu view, its listener and its open flag; all object creation is
 * static, so catchAll and the catch methods can be called without any worker existing.
 */
public class ContextMenuWorker {
    /**
     * Lets other parts of the editor open or close the context menu of the page shown last.
     */
    public static ContextMenuStatics contextMenuStatics;

    /**
     * Root view of the menu bar; setOpenClose switches it between VISIBLE and GONE, so a hidden
     * bar also gives up its layout space.
     */
    private final View contextMenu;
    /**
     * Receives only the orientation-lock and exit actions; picks from the create menu bypass it
     * and go straight to the static catch methods.
     */
    private final ContextMenuListener contextMenuListener;
    /**
     * Matches the bar's visibility only while every change goes through setOpenClose; the open
     * button reads this flag, not the view, to pick the next state.
     */
    private boolean open = false;

    /**
     * The editor page's context menu: the open button shows or hides the menu bar. On the bar,
     * "+" offers the create-object menu, whose picks go to the catch methods below; the lock
     * offers the orientation locks and the exit leaves the editor, both through the listener.
     */
    public ContextMenuWorker(final Activity activity, View contextMenu, final View openButton, final ContextMenuListener contextMenuListener) {
        this.contextMenu = contextMenu;
        this.contextMenuListener = contextMenuListener;
        // Runs before any click listener is attached, so the bar starts hidden with the flag
        // false. Without it the view would keep the visibility its layout gave it while open still
        // says false, and a bar visible from the layout would look unchanged after the first tap,
        // which sets it visible again.
        setOpenClose(false);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the stored flag: false becomes true and shows the bar, true becomes
                // false and hides it.
                setOpenClose(!open);
            }
        });
        contextMenu.findViewById(R.id.cm_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is filled from the cm_new menu resource; the pd string of the chosen
                // entry is all catchAll uses, so renaming an entry in the menu resource stops it
                // from matching unless the string in its catch method is changed to the same text.
                new PopupMenu(activity, v).show(R.menu.cm_new, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String pd) {
                        catchAll(pd);
                    }
                });
            }
        });
        contextMenu.findViewById(R.id.cm_lock_orientation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popup entries are built from the LockOrientation constants in declaration order,
                // using name() so that each entry's text is exactly its constant's name.
                LayoutSettings.LockOrientation[] locks = LayoutSettings.LockOrientation.values();
                String[] names = new String[locks.length];
                for (int i = 0; i < locks.length; i++) names[i] = locks[i].name();
                new PopupMenu(activity, v).show(names, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String pd) {
                        // valueOf turns the chosen text back into its constant; this works because
                        // the entries were made with name(), and any text that is not a constant
                        // name would throw IllegalArgumentException here.
                        contextMenuListener.lockOrientation(LayoutSettings.LockOrientation.valueOf(pd));
                    }
                });
            }
        });
        contextMenu.findViewById(R.id.cm_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit is fully delegated; this class neither closes the bar nor touches the
                // activity on exit.
                contextMenuListener.onExit();
            }
        });
        // Each newly constructed worker overwrites the static hook, so only the latest worker's
        // bar is reachable through it; the anonymous object holds a reference to this worker,
        // keeping it and its view reachable until a later worker replaces it.
        contextMenuStatics = new ContextMenuStatics() {
            @Override
            public void setOpenClose(boolean open) {
                // Qualified with ContextMenuWorker.this because an unqualified setOpenClose inside
                // the anonymous class would call this same override again and recurse without end.
                ContextMenuWorker.this.setOpenClose(open);
            }
        };
    }

    /**
     * Returns the stored flag; if other code sets the view's visibility directly, this value and
     * what is on screen can disagree.
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * The single place where flag and visibility change together: true gives View.VISIBLE, false
     * gives View.GONE.
     */
    public void setOpenClose(boolean open) {
        this.open = open;
        contextMenu.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * Hands one create-menu pick to every catch method; only the one knowing the label acts.
     */
    public static void catchAll(String pd) {
        // Every method runs for every pick. Those that read the 3D cursor before checking the
        // label clone it even when the label is not theirs, and the assets method also fetches the
        // context. Because each check is written as "Label".equals(pd), a null pd matches nothing
        // and creates nothing, and matching is exact and case-sensitive.
        catch3DObjectsMenu(pd);
        catchVoxelMenu(pd);
        catchParticlesMenu(pd);
        catch2DObjectsMenu(pd);
        catchComplexMenu(pd);
        catchSoundMenu(pd);
        catchLightMenu(pd);
        catchSupremeUIMenu(pd);
        catchOuOfMenu(pd);
        catchSupremeAssetsMenu(pd);
    }

    /**
     * Narrow view of a worker exposed through the static hook: holders can open or close its bar
     * but cannot reach the view or the listener.
     */
    public interface ContextMenuStatics {
        void setOpenClose(boolean open);
    }

    public static void catch3DObjectsMenu(String selectedEntry) {
        if ("Cube".equals(selectedEntry)) {
            CreateNewFragment.createObject("Cube", "@@ASSET@@Engine/Primitives/Models/cube.obj", Main.getActivity());
        } else if ("Sphere".equals(selectedEntry)) {
            CreateNewFragment.createObject("Sphere", "@@ASSET@@Engine/Primitives/Models/sphere.obj", Main.getActivity());
        } else if ("Cylinder".equals(selectedEntry)) {
            CreateNewFragment.createObject("Cylinder", "@@ASSET@@Engine/Primitives/Models/cylinder.obj", Main.getActivity());
        } else if ("Cone".equals(selectedEntry)) {
            CreateNewFragment.createObject("Cone", "@@ASSET@@Engine/Primitives/Models/cone.obj", Main.getActivity());
        } else if ("Circle".equals(selectedEntry)) {
            CreateNewFragment.createObject("Circle", "@@ASSET@@Engine/Primitives/Models/circle.obj", Main.getActivity());
        } else if ("Torus".equals(selectedEntry)) {
            CreateNewFragment.createObject("Torus", "@@ASSET@@Engine/Primitives/Models/torus.obj", Main.getActivity());
        } else if ("Capsule".equals(selectedEntry)) {
            CreateNewFragment.createObject("Capsule", "@@ASSET@@Engine/Primitives/Models/capsule.obj", Main.getActivity());
        } else if ("HalfCapsule".equals(selectedEntry)) {
            // Here the label and the model file differ in form: "HalfCapsule" loads
            // half_capsule.obj.
            CreateNewFragment.createObject("HalfCapsule", "@@ASSET@@Engine/Primitives/Models/half_capsule.obj", Main.getActivity());
        }
    }

    /**
     * Both entries name the object "Square"; "Square forward" differs only in loading square90.obj
     * instead of square.obj, so in the scene the two are told apart by model, not by name.
     */
    public static void catch2DObjectsMenu(String selectedEntry) {
        if ("Square".equals(selectedEntry)) {
            CreateNewFragment.createObject("Square", "@@ASSET@@Engine/Primitives/Models/square.obj", Main.getActivity());
        } else if ("Square forward".equals(selectedEntry)) {
            CreateNewFragment.createObject("Square", "@@ASSET@@Engine/Primitives/Models/square90.obj", Main.getActivity());
        }
    }

    public static void catchComplexMenu(String selectedEntry) {
        Vector3 position;
        try {
            // Cloned so the new object gets its own vector instead of the cursor's. If reading it
            // throws, for example a NullPointerException when Cursor3D.position is null, the stack
            // trace is printed and a fresh new Vector3() is used instead, so a pick still creates
            // an object.
            position = Cursor3D.position.clone();
        } catch (Exception e) {
            position = new Vector3();
            e.printStackTrace();
        }
        // HPOP, STerrain and Road go to dedicated builders that take the position and activity;
        // the STerrain pick is named "Terrain", not by its label.
        if ("HPOP".equals(selectedEntry)) {
            CreateNewFragment.createHPOP("HPOP", position, Main.getActivity());
        } else if ("STerrain".equals(selectedEntry)) {
            CreateNewFragment.createTerrainV2("Terrain", position, Main.getActivity());
        } else if ("Road".equals(selectedEntry)) {
            CreateNewFragment.createRoad("Road", position, Main.getActivity());
        } else if ("Text3D".equals(selectedEntry)) {
            // This createObject overload takes the position and a single component and no
            // activity.
            CreateNewFragment.createObject("Text3D", position, new Text3D());
        } else if ("HumanSkeleton Joints".equals(selectedEntry)) {
            // The generator returns a finished GameObject; its position vector is overwritten in
            // place with set, then the object is instantiated and selected in the inspector.
            GameObject obj = HumanSkeletonGenerator.generateHumanSkeleton();
            obj.transform.getPosition().set(position);
            WorldInstantiate.instantiate(obj);
            Core.eventListeners.selectGameObject(obj);
        }
    }

    /**
     * Three labels: a bare chunk, a bare chunk spawner, or a complete player rig with a head
     * camera, a gizmo and on-screen controls. None of them reads the 3D cursor; the chunk and
     * spawner are instantiated with whatever position createObject gives them.
     */
    public static void catchVoxelMenu(String selectedEntry) {
        if ("Voxel Chunk".equals(selectedEntry)) {
            WorldInstantiate.instantiate(CreateNewFragment.createObject("Chunk", new LinkedList<>(Arrays.asList(
                    new VoxelChunk()
            ))));
        } else if ("Voxel Player".equals(selectedEntry)) {
            // The player root carries the controller, a chunk spawner, physics and two colliders
            // built with the same 0.75f and 1f arguments, the second offset by (0, 1, 0) on Y.
            GameObject object = CreateNewFragment.createObject("VPlayer", new LinkedList<>(Arrays.asList(
                    new VoxelPlayerController(10f),
                    new VoxelChunkSpawner(),
                    new VoxelCollider(0.75f, 1f, new Vector3()),
                    new VoxelCollider(0.75f, 1f, new Vector3(0, 1, 0)),
                    new VoxelPhysics()
            )));
            // Starts the rig 45 units up on Y regardless of where the 3D cursor is.
            object.transform.setPosition(0, 45, 0);

            // Created before the head because the VoxelHand on the head takes an ObjectReference
            // to it in its constructor; the gizmo gets its parent and its cube child further down.
            GameObject gizmo = new GameObject("Gizmo");

            // The head holds the camera, the sound listener, a vertical SlideRotate built with 10,
            // -90 and 90, and the hand; it is placed 1.8 units above the root on Y.
            GameObject headGo = new GameObject("Head", new Camera(0.2f), new SoundListener(), new SlideRotate(SlideRotate.Direction.Vertical, 10, -90, 90), new VoxelHand(new ObjectReference(gizmo)));
            headGo.transform.setPosition(0, 1.8f, 0);
            object.addChild(headGo);

            // Set while the gizmo still has no parent; it becomes a child of the head on the next
            // line.
            gizmo.transform.setIgnoreParentMatrix(true);
            headGo.addChild(gizmo);

            // A cube model built the same way as the "Cube" primitive; its ModelRenderer's
            // material file is loaded, switched to the Transparent/SelfIlumin shader and given a
            // colour, then assigned back. The cast assumes createModelObject attached a
            // ModelRenderer.
            GameObject cubeTile = CreateNewFragment.createModelObject("Cube", "@@ASSET@@Engine/Primitives/Models/cube.obj", Main.getActivity());
            ModelRenderer undeMod = (ModelRenderer) cubeTile.findComponent(Component.Type.ModelRenderer);
            Material mat = MaterialManager.load(undeMod.materialFile);
            mat.setShaderName("Transparent/SelfIlumin");
            mat.setColor("color", new ColorINT(50, 255, 255, 255));
            undeMod.setMaterial(mat);

            // The tile is offset by 0.5 and scaled by 1.05, making it 5% larger than the source
            // cube model.
            cubeTile.transform.setPosition(0.5f);
            cubeTile.transform.setScale(1.05f);

            gizmo.addChild(cubeTile);

            // Root of the on-screen controls: a rect matching its parent on both axes, an
            // SUIController, and a constraint layout that positions the children added below.
            SUICoordinatorInjection parentConstraintInjection = new SUICoordinatorInjection();
            parentConstraintInjection.heightUnitType = SUIUnit.UnitType.MatchParent;
            parentConstraintInjection.widthUnitType = SUIUnit.UnitType.MatchParent;

            GameObject SUI = new GameObject("UI", new SUIRect(parentConstraintInjection), new SUIController(), new SUIConstraintLayout());

            /* Joystick */
            GameObject joystick = buildJoystick();

            // A 100 by 100 DIP square with left and bottom margins of 10.
            SUIConstraintInjection constraintInjection = new SUIConstraintInjection();
            constraintInjection.width = 100;
            constraintInjection.widthUnitType = SUIUnit.UnitType.DIP;
            constraintInjection.height = 100;
            constraintInjection.heightUnitType = SUIUnit.UnitType.DIP;
            constraintInjection.leftMargin = 10;
            constraintInjection.bottomMargin = 10;

            ((SUIRect) joystick.findComponent(Component.Type.SUIRect)).setLayoutInjection(constraintInjection);
            ((SUIJoystick) joystick.findComponent(Component.Type.SUIJoystick)).setAxisName("joystick");

            SUI.addChild(joystick);

            /* Slide area */
            SUIConstraintInjection constraintInjection2 = new SUIConstraintInjection();
            // MatchConstraint on both axes makes the slide area's size come from its anchors: the
            // left anchor is the joystick with ToRightOf and a 20 margin, while the right, top and
            // bottom anchors get targets but no anchor object.
            constraintInjection2.widthUnitType = SUIUnit.UnitType.MatchConstraint;
            constraintInjection2.heightUnitType = SUIUnit.UnitType.MatchConstraint;

            constraintInjection2.leftMargin = 20;

            constraintInjection2.leftAnchor.set(joystick);
            constraintInjection2.leftAnchor.setConstraintTarget(SUIConstraintInjection.HorizontalConstraintTarget.ToRightOf);

            constraintInjection2.rightAnchor.setConstraintTarget(SUIConstraintInjection.HorizontalConstraintTarget.ToRightOf);
            constraintInjection2.topAnchor.setConstraintTarget(SUIConstraintInjection.VerticalConstraintTarget.ToTopOf);
            constraintInjection2.bottomAnchor.setConstraintTarget(SUIConstraintInjection.VerticalConstraintTarget.ToBottomOf);

            SUI.addChild(CreateNewFragment.createObject("SlideArea", new LinkedList<>(Arrays.asList(
                    new SUIRect(constraintInjection2),
                    new SUISlideArea("slide")
            ))));

            /* Run button */
            SUIConstraintInjection constraintInjection3 = new SUIConstraintInjection();
            // A 50 by 50 DIP button whose left and right anchors both point at the joystick and
            // whose bottom is tied to the joystick's top with a 75 margin; its top is Unfixed, so
            // its height comes from the 50 DIP size alone.
            constraintInjection3.widthUnitType = SUIUnit.UnitType.DIP;
            constraintInjection3.heightUnitType = SUIUnit.UnitType.DIP;

            constraintInjection3.width = 50;
            constraintInjection3.height = 50;
            constraintInjection3.bottomMargin = 75;

            constraintInjection3.leftAnchor.set(joystick);
            constraintInjection3.leftAnchor.setConstraintTarget(SUIConstraintInjection.HorizontalConstraintTarget.ToLeftOf);

            constraintInjection3.rightAnchor.set(joystick);
            constraintInjection3.rightAnchor.setConstraintTarget(SUIConstraintInjection.HorizontalConstraintTarget.ToRightOf);

            constraintInjection3.topAnchor.setConstraintTarget(SUIConstraintInjection.VerticalConstraintTarget.Unfixed);
            constraintInjection3.bottomAnchor.set(joystick);
            constraintInjection3.bottomAnchor.setConstraintTarget(SUIConstraintInjection.VerticalConstraintTarget.ToTopOf);

            // The run button's event entry uses InputMode.Ghost; the break and put buttons below
            // use InputMode.LayerSystem.
            SUI.addChild(CreateNewFragment.createObject("Run button", new LinkedList<>(Arrays.asList(
                    new SUIRect(constraintInjection3),
                    new SUIButton(),
                    new SUIKeyEventListener("run", new SUIEventEntry(SUIEventEntry.InputMode.Ghost))
            ))));

            /* Break button */
            SUIConstraintInjection constraintInjection4 = new SUIConstraintInjection();
            // A 50 by 50 DIP red button 20 above the bottom and 60 in from the right; kept in a
            // variable because the put button anchors to it.
            constraintInjection4.widthUnitType = SUIUnit.UnitType.DIP;
            constraintInjection4.heightUnitType = SUIUnit.UnitType.DIP;

            constraintInjection4.width = 50;
            constraintInjection4.height = 50;

            constraintInjection4.bottomMargin = 20;
            constraintInjection4.rightMargin = 60;

            constraintInjection4.rightAnchor.setConstraintTarget(SUIConstraintInjection.HorizontalConstraintTarget.ToRightOf);
            constraintInjection4.bottomAnchor.setConstraintTarget(SUIConstraintInjection.VerticalConstraintTarget.ToBottomOf);

            GameObject breakButton = CreateNewFragment.createObject("Break button", new LinkedList<>(Arrays.asList(
                    new SUIRect(constraintInjection4),
                    new SUIButton(new SUIImageEntry(new ColorINT(255, 0, 0))),
                    new SUIKeyEventListener("breakBlock", new SUIEventEntry(SUIEventEntry.InputMode.LayerSystem))
            )));

            SUI.addChild(breakButton);

            /* Put button*/
            SUIConstraintInjection constraintInjection5 = new SUIConstraintInjection();
            // Same 50 DIP size but only 20 in from the right, so it sits 40 further right than the
            // break button (60 minus 20), with its bottom tied to the break button's top plus a 25
            // margin.
            constraintInjection5.widthUnitType = SUIUnit.UnitType.DIP;
            constraintInjection5.heightUnitType = SUIUnit.UnitType.DIP;

            constraintInjection5.width = 50;
            constraintInjection5.height = 50;

            constraintInjection5.bottomMargin = 25;
            constraintInjection5.rightMargin = 20;

            constraintInjection5.rightAnchor.setConstraintTarget(SUIConstraintInjection.HorizontalConstraintTarget.ToRightOf);
            constraintInjection5.bottomAnchor.set(breakButton);
            constraintInjection5.bottomAnchor.setConstraintTarget(SUIConstraintInjection.VerticalConstraintTarget.ToTopOf);

            SUI.addChild(CreateNewFragment.createObject("Put button", new LinkedList<>(Arrays.asList(
                    new SUIRect(constraintInjection5),
                    new SUIButton(new SUIImageEntry(new ColorINT(0, 0, 255))),
                    new SUIKeyEventListener("putBlock", new SUIEventEntry(SUIEventEntry.InputMode.LayerSystem))
            ))));

            // The UI becomes a child of the player root, so instantiating the root also brings in
            // the controls along with the head and gizmo.
            object.addChild(SUI);

            // Here selection and view centring come before WorldInstantiate.instantiate; the other
            // paths that select an object in this class instantiate it first.
            Core.eventListeners.selectGameObject(object);
            Editor3DPanel.centerViewForAllPanels();

            WorldInstantiate.instantiate(object);
        } else if ("Voxel Spawner".equals(selectedEntry)) {
            // A spawner alone, the same component the player rig also carries.
            WorldInstantiate.instantiate(CreateNewFragment.createObject("Spawner", new LinkedList<>(Arrays.asList(
                    new VoxelChunkSpawner()
            ))));
        }
    }

    /**
     * Reads the cursor only after the label has matched, so other picks do not touch it here; the
     * emitter is then placed, instantiated and selected.
     */
    public static void catchParticlesMenu(String selectedEntry) {
        if ("Particle emitter".equals(selectedEntry)) {
            Vector3 position;
            try {
                position = Cursor3D.position.clone();
            } catch (Exception e) {
                position = new Vector3();
                e.printStackTrace();
            }
            GameObject object = CreateNewFragment.createObject("Particles", new LinkedList<>(Arrays.asList(
                    new ParticleEmitter()
            )));
            object.transform.setPosition(position);
            WorldInstantiate.instantiate(object);
            Core.eventListeners.selectGameObject(object);
        }
    }

    /**
     * For each of four labels, checks whether the matching SupremeAssets prefab already exists in
     * the loaded project; if so it is loaded as a prefab, otherwise the marketplace package page
     * is opened so it can be installed. The context comes from Main, not from a worker.
     */
    public static void catchSupremeAssetsMenu(String selectedEntry) {
        final Context context = Main.getContext();

        Vector3 position;
        try {
            position = Cursor3D.position.clone();
        } catch (Exception e) {
            position = new Vector3();
            e.printStackTrace();
        }

        if ("AFPP".equals(selectedEntry)) {
            // For a project root of /p and the AFPP label, prefabPath becomes
            // /p/Files/SupremeAssets/Systems/AFPP/Objects/AFPP.go; only this absolute path is
            // checked, while loadPrefab receives the relative path and a name derived from it by
            // getFileName.
            String projectRoot = ProjectController.getLoadedProjectLocation(context);
            String prefabPathName = "Files/SupremeAssets/Systems/AFPP/Objects/AFPP.go";
            String prefabPath = projectRoot + "/" + prefabPathName;
            if (new File(prefabPath).exists()) {
                WorldUtils.loadPrefab(StringUtils.getFileName(prefabPathName, true), prefabPathName);
            } else {
                // All four misses open the same package id "2109", so changing it here alone
                // leaves the other three branches pointing at the old package.
                showSupremeAssetsMarketplace(context, "2109");
            }
        } else if ("ATPP".equals(selectedEntry)) {
            String projectRoot = ProjectController.getLoadedProjectLocation(context);
            String prefabPathName = "Files/SupremeAssets/Systems/ATPP/Objects/ATPP.go";
            String prefabPath = projectRoot + "/" + prefabPathName;
            if (new File(prefabPath).exists()) {
                WorldUtils.loadPrefab(StringUtils.getFileName(prefabPathName, true), prefabPathName);
            } else {
                showSupremeAssetsMarketplace(context, "2109");
            }
        } else if ("CarPhysics".equals(selectedEntry)) {
            String projectRoot = ProjectController.getLoadedProjectLocation(context);
            // The file name contains a space; it is used unchanged in both the existence check and
            // loadPrefab.
            String prefabPathName = "Files/SupremeAssets/Systems/CarPhysics/Objects/SUV Car.go";
            String prefabPath = projectRoot + "/" + prefabPathName;
            if (new File(prefabPath).exists()) {
                WorldUtils.loadPrefab(StringUtils.getFileName(prefabPathName, true), prefabPathName);
            } else {
                showSupremeAssetsMarketplace(context, "2109");
            }
        } else if ("EnemyBot".equals(selectedEntry)) {
            String projectRoot = ProjectController.getLoadedProjectLocation(context);
            // The EnemyBot label loads SkeletonOutlaw.go, so the prefab name differs from the
            // label.
            String prefabPathName = "Files/SupremeAssets/Systems/EnemyBot/Objects/SkeletonOutlaw.go";
            String prefabPath = projectRoot + "/" + prefabPathName;
            if (new File(prefabPath).exists()) {
                WorldUtils.loadPrefab(StringUtils.getFileName(prefabPathName, true), prefabPathName);
            } else {
                showSupremeAssetsMarketplace(context, "2109");
            }
        }
    }

    /**
     * Shows a progress dialog that outside touches cannot cancel, asks StoreCore to select the
     * package, and reacts to one of two callbacks. On success the dialog is dismissed,
     * PackageViewer is started and a toast is shown; on error the same dialog turns into an error
     * dialog with an Ok button. If the dialog cannot be built, alert stays null and the callbacks'
     * own try blocks catch what follows.
     */
    private static void showSupremeAssetsMarketplace(Context context, String id) {
        SweetAlertDialog alert = null;
        try {
            alert = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            alert.setCanceledOnTouchOutside(false);
            alert.setContentText("Loading package...");
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copied into a final local so the anonymous listener can capture it, since alert itself
        // is assigned inside the try and is not effectively final.
        final SweetAlertDialog finalAlert = alert;
        StoreCore.selectPackage(id, context, new PackageInfoListener() {
            @Override
            public void openActivity() {
                try {
                    finalAlert.dismissWithAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The Intent carries no extras; what PackageViewer shows is not passed from here.
                Intent i = new Intent(context, PackageViewer.class);
                context.startActivity(i);
                Toast.makeText(context, "Plase install SupremeAssets on the project.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                try {
                    // Reuses the progress dialog instead of opening a second one: its type becomes
                    // ERROR_TYPE, outside touches may now cancel it, and Ok dismisses it.
                    finalAlert.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    finalAlert.setTitle("Ops!");
                    finalAlert.setContentText("Something went wrong! =[");
                    finalAlert.setCanceledOnTouchOutside(true);
                    finalAlert.setConfirmButton("Ok", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finalAlert.dismissWithAnimation();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sun is created with a fixed rotation quaternion in addition to the position; Point and Spot
     * take only the position, each with its own Light arguments.
     */
    public static void catchLightMenu(String selectedEntry) {
        Vector3 position;
        try {
            position = Cursor3D.position.clone();
        } catch (Exception e) {
            position = new Vector3();
            e.printStackTrace();
        }

        if ("Sun".equals(selectedEntry)) {
            CreateNewFragment.createObject("Sun light", position, new Quaternion(0.793, 0.609, 0, 0), new Light(Light.Type.Sun, 0.9f, 0f));
        } else if ("Point".equals(selectedEntry)) {
            CreateNewFragment.createObject("Point light", position, new Light(Light.Type.Point, 1, 10));
        } else if ("Spot".equals(selectedEntry)) {
            CreateNewFragment.createObject("Spot light", position, new Light(Light.Type.Spot, 0.9f, 0f, 10));
        }
    }

    /**
     * Matching is exact, so "Player" here does not collide with "Voxel Player" in the voxel menu,
     * and "Listener" does not collide with anything else in this class.
     */
    public static void catchSoundMenu(String selectedEntry) {
        Vector3 position;
        try {
            position = Cursor3D.position.clone();
        } catch (Exception e) {
            position = new Vector3();
            e.printStackTrace();
        }
        if ("Player".equals(selectedEntry)) {
            CreateNewFragment.createObject("Sound Player", position, new SoundPlayer());
        } else if ("Listener".equals(selectedEntry)) {
            CreateNewFragment.createObject("Sound Listener", position, new SoundListener());
        }
    }

    /**
     * "SUI Interface" always creates a new top-level root; every other label first obtains a root
     * from getSUIController, builds the widget under it and, if no root comes back, shows a toast
     * instead. Selection and view centring of the new object are queued through Engine.runOnEngine
     * in every branch.
     */
    public static void catchSupremeUIMenu(String selectedEntry) {
        if ("SUI Interface".equals(selectedEntry)) {
            SUICoordinatorInjection parent = new SUICoordinatorInjection();
            parent.widthUnitType = SUIUnit.UnitType.MatchParent;
            parent.heightUnitType = SUIUnit.UnitType.MatchParent;

            GameObject root = CreateNewFragment.createObject("SUI Interface", new LinkedList<>(Arrays.asList(
                    new SUIController(),
                    new SUIRect(parent)
            )));

            // Unlike the widget entries, this root is created without a parent and then
            // instantiated on its own.
            WorldInstantiate.instantiate(root);

            // Selecting and centring are handed to Engine.runOnEngine rather than run directly in
            // the menu callback; the anonymous runnable captures root, which is never reassigned.
            Engine.runOnEngine(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    Core.eventListeners.selectGameObject(root);
                    Panel3DView.centerViewForAllPanels();
                }
            });
        } else if ("SUI Image".equals(selectedEntry)) {
            // Passing root as the parent argument places the image under the resolved root; its
            // SUIRect uses the default injection.
            final GameObject root = getSUIController();
            if (root != null) {
                final GameObject go = CreateNewFragment.createObject("Image", root, new LinkedList<>(Arrays.asList(
                        new SUIRect(),
                        new SUIImage()
                )));
                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    // Any exception from building or showing the toast is printed and not
                    // rethrown, so a failed pick ends without further effect.
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("SUI Panel".equals(selectedEntry)) {
            final GameObject root = getSUIController();
            if (root != null) {
                // Same path as the image entry, but the SUIImage is given a grey tint built with
                // the float ColorINT constructor.
                final GameObject go = CreateNewFragment.createObject("Panel", root, new LinkedList<>(Arrays.asList(
                        new SUIRect(),
                        new SUIImage(new SUIImageEntry(new ColorINT(0.7f, 0.7f, 0.7f)))
                )));
                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("SUI Text".equals(selectedEntry)) {
            final GameObject root = getSUIController();
            if (root != null) {
                final GameObject go = CreateNewFragment.createObject("Text", root, new LinkedList<>(Arrays.asList(
                        new SUIRect(),
                        new SUIText()
                )));
                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("SUI LinearLayout".equals(selectedEntry)) {
            final GameObject root = getSUIController();
            if (root != null) {
                final GameObject go = CreateNewFragment.createObject("LinearLayout", root, new LinkedList<>(Arrays.asList(
                        new SUIRect(),
                        new SUILinearLayout()
                )));
                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("SUI ConstraintLayout".equals(selectedEntry)) {
            final GameObject root = getSUIController();
            if (root != null) {
                final GameObject go = CreateNewFragment.createObject("ConstraintLayout", root, new LinkedList<>(Arrays.asList(
                        new SUIRect(),
                        new SUIConstraintLayout()
                )));
                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("SUI CheckBox".equals(selectedEntry)) {
            final GameObject root = getSUIController();
            if (root != null) {
                // A horizontal linear layout with a tinted background; its three children are laid
                // out left to right in the order they are added: handle, spacer, label.
                final GameObject go = CreateNewFragment.createObject("CheckBox", root, new LinkedList<>(Arrays.asList(
                        new SUIRect(),
                        new SUILinearLayout(SUILinearLayout.Orientation.Horizontal),
                        new SUIImage(new SUIImageEntry(new ColorINT(0.5f, 0.8f, 0.8f, 0.8f)))
                )));

                if (go != null) {
                    SUILinearInjection inj = new SUILinearInjection();
                    inj.heightUnitType = SUIUnit.UnitType.MatchParent;
                    // The handle gets width 26 and the spacer width 8, both with weight set to 0
                    // explicitly and no width unit type set, while the label leaves weight unset
                    // and matches the parent's width.
                    inj.width = 26;
                    inj.weight = 0;

                    go.addChild(new GameObject("Handle", new SUIRect(inj), new SUICheckBox()));

                    SUILinearInjection inj1 = new SUILinearInjection();
                    inj1.heightUnitType = SUIUnit.UnitType.MatchParent;
                    inj1.width = 8;
                    inj1.weight = 0;

                    go.addChild(new GameObject("Space", new SUIRect(inj1)));

                    SUILinearInjection inj2 = new SUILinearInjection();
                    inj2.heightUnitType = SUIUnit.UnitType.MatchParent;
                    inj2.widthUnitType = SUIUnit.UnitType.MatchParent;

                    SUITextEntry txt = new SUITextEntry();
                    txt.setAlignment(SUITextEntry.Alignment.MiddleLeft);

                    // The label object is named "My Checkbox" and its text is aligned MiddleLeft,
                    // beside the handle.
                    go.addChild(new GameObject("My Checkbox", new SUIRect(inj2), new SUIText(txt)));
                }

                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("SUI Button".equals(selectedEntry)) {
            final GameObject root = getSUIController();
            if (root != null) {
                // The inner child is also named "Button"; it matches the parent on both axes and
                // shows centred black text over the SUIButton.
                final GameObject go = CreateNewFragment.createObject("Button", root, new LinkedList<>(Arrays.asList(
                        new SUIRect(),
                        new SUIButton()
                )));

                if (go != null) {
                    SUICoordinatorInjection inj = new SUICoordinatorInjection();
                    inj.heightUnitType = SUIUnit.UnitType.MatchParent;
                    inj.widthUnitType = SUIUnit.UnitType.MatchParent;

                    SUITextEntry txt = new SUITextEntry();
                    txt.setAlignment(SUITextEntry.Alignment.MiddleCenter);
                    txt.setFontColor(new ColorINT(0, 0, 0));

                    go.addChild(new GameObject("Button", new SUIRect(inj), new SUIText(txt)));
                }

                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("SUI Joystick".equals(selectedEntry)) {
            final GameObject root = getSUIController();
            if (root != null) {
                // buildJoystick creates the object without a parent, so here it is attached by
                // instantiate(go, root) rather than by passing root to createObject.
                final GameObject go = buildJoystick();

                WorldInstantiate.instantiate(go, root);

                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("SUI DrivingWheel".equals(selectedEntry)) {
            final GameObject root = getSUIController();
            if (root != null) {
                // A 150 DIP square root; its Pivot child is 75 DIP square with left and bottom
                // margins of 75 DIP, half of 150 each, and the 150 DIP Wheel image inside the
                // pivot is anchored to the pivot's top and right edges.
                SUICoordinatorInjection inj = new SUICoordinatorInjection();
                inj.width = 150;
                inj.widthUnitType = SUIUnit.UnitType.DIP;
                inj.height = 150;
                inj.heightUnitType = SUIUnit.UnitType.DIP;
                final GameObject go = CreateNewFragment.createObject("DrivingWheel", root, new SUIRect(inj), new SUIDrivingWheel());
                if (go != null) {
                    SUICoordinatorInjection inj1 = new SUICoordinatorInjection();
                    inj1.width = 75;
                    inj1.widthUnitType = SUIUnit.UnitType.DIP;
                    inj1.height = 75;
                    inj1.heightUnitType = SUIUnit.UnitType.DIP;

                    inj1.leftMargin = 75;
                    inj1.bottomMargin = 75;
                    inj1.leftMarginUnitType = SUIUnit.UnitType.DIP;
                    inj1.bottomMarginUnitType = SUIUnit.UnitType.DIP;

                    // The pivot carries a constraint layout so that the wheel's anchors inside it
                    // are resolved by the pivot.
                    GameObject pivot = new GameObject("Pivot", new SUIRect(inj1), new SUIConstraintLayout());

                    go.addChild(pivot);

                    SUIConstraintInjection inj2 = new SUIConstraintInjection();
                    inj2.width = 150;
                    inj2.widthUnitType = SUIUnit.UnitType.DIP;
                    inj2.height = 150;
                    inj2.heightUnitType = SUIUnit.UnitType.DIP;
                    // These targets are set through the constraintTarget field, where the voxel
                    // rig used setConstraintTarget; no anchor object is given, unlike the voxel
                    // rig's anchored buttons.
                    inj2.topAnchor.constraintTarget = SUIConstraintInjection.VerticalConstraintTarget.ToTopOf;
                    inj2.rightAnchor.constraintTarget = SUIConstraintInjection.HorizontalConstraintTarget.ToRightOf;

                    // The wheel image is themed through SUIDrivingWheelGetter.NAME, passed as a
                    // clone, with a white Simple image entry.
                    pivot.addChild(new GameObject("Wheel", new SUIRect(inj2), new SUIImage(new SUIImageEntry(new ColorINT(255, 255, 255), SUIImageUtils.Type.Simple), SUIDrivingWheelGetter.NAME.clone())));
                }
                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("SUI SlideArea".equals(selectedEntry)) {
            final GameObject root = getSUIController();
            if (root != null) {
                final GameObject go = CreateNewFragment.createObject("SlideArea", root, new LinkedList<>(Arrays.asList(
                        new SUIRect(),
                        new SUISlideArea()
                )));
                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("SUI ProgressBar (Horizontal)".equals(selectedEntry)) {
            final GameObject root = getSUIController();
            if (root != null) {
                // A 120 by 120 DIP bar carrying SUIProgressBar and SUIImage itself; the Handle
                // child has width and height percentages of 1, and the Text child shows the
                // placeholder "50%".
                SUICoordinatorInjection inj = new SUICoordinatorInjection();
                inj.width = 120;
                inj.widthUnitType = SUIUnit.UnitType.DIP;
                inj.height = 120;
                inj.heightUnitType = SUIUnit.UnitType.DIP;

                final GameObject go = CreateNewFragment.createObject("ProgressBar", root, new SUIRect(inj), new SUIProgressBar(), new SUIImage());

                if (go != null) {
                    SUICoordinatorInjection inj1 = new SUICoordinatorInjection();
                    inj1.widthUnitType = SUIUnit.UnitType.MatchParent;
                    inj1.heightUnitType = SUIUnit.UnitType.MatchParent;
                    inj1.widthPercentage = 1;
                    inj1.heightPercentage = 1;
                    go.addChild(new GameObject("Handle", new SUIRect(inj1), new SUIImage(new SUIImageEntry(new ColorINT(255, 200, 200)))));

                    SUICoordinatorInjection deep = new SUICoordinatorInjection();
                    deep.widthUnitType = SUIUnit.UnitType.MatchParent;
                    deep.heightUnitType = SUIUnit.UnitType.MatchParent;
                    deep.widthPercentage = 1;
                    deep.heightPercentage = 1;

                    // This rect is built with an extra argument of 3 ahead of the injection; the
                    // Handle rect above is built without one.
                    go.addChild(new GameObject("Text", new SUIRect(3, deep), new SUIText(new SUITextEntry("50%", new ColorINT(0, 0, 0), SUITextEntry.Alignment.MiddleCenter))));
                }

                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("SUI ProgressBar (Vertical)".equals(selectedEntry)) {
            final GameObject root = getSUIController();
            if (root != null) {
                SUICoordinatorInjection inj = new SUICoordinatorInjection();
                inj.width = 120;
                inj.widthUnitType = SUIUnit.UnitType.DIP;
                inj.height = 120;
                inj.heightUnitType = SUIUnit.UnitType.DIP;

                // Identical to the horizontal entry except that SUIProgressBar receives
                // Orientation.Vertical.
                final GameObject go = CreateNewFragment.createObject("ProgressBar", root, new SUIRect(inj), new SUIProgressBar(SUIProgressBar.Orientation.Vertical), new SUIImage());

                if (go != null) {
                    SUICoordinatorInjection inj1 = new SUICoordinatorInjection();
                    inj1.widthUnitType = SUIUnit.UnitType.MatchParent;
                    inj1.heightUnitType = SUIUnit.UnitType.MatchParent;
                    inj1.widthPercentage = 1;
                    inj1.heightPercentage = 1;
                    go.addChild(new GameObject("Handle", new SUIRect(inj1), new SUIImage(new SUIImageEntry(new ColorINT(255, 200, 200)))));

                    SUICoordinatorInjection deep = new SUICoordinatorInjection();
                    deep.widthUnitType = SUIUnit.UnitType.MatchParent;
                    deep.heightUnitType = SUIUnit.UnitType.MatchParent;
                    deep.widthPercentage = 1;
                    deep.heightPercentage = 1;

                    go.addChild(new GameObject("Text", new SUIRect(3, deep), new SUIText(new SUITextEntry("50%", new ColorINT(0, 0, 0), SUITextEntry.Alignment.MiddleCenter))));
                }

                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("SUI CircularProgressBar".equals(selectedEntry)) {
            final GameObject root = getSUIController();
            if (root != null) {
                SUICoordinatorInjection inj = new SUICoordinatorInjection();
                inj.width = 120;
                inj.widthUnitType = SUIUnit.UnitType.DIP;
                inj.height = 120;
                inj.heightUnitType = SUIUnit.UnitType.DIP;

                // A 120 DIP square holding SUICircularProgressBar; a Mask child with
                // SUICircularMask holds the Handle, and a Text child outside the mask shows "50%".
                final GameObject go = CreateNewFragment.createObject("ProgressBar", root, new SUIRect(inj), new SUICircularProgressBar());

                if (go != null) {
                    SUICoordinatorInjection inj1 = new SUICoordinatorInjection();
                    inj1.widthUnitType = SUIUnit.UnitType.MatchParent;
                    inj1.heightUnitType = SUIUnit.UnitType.MatchParent;

                    GameObject mask = new GameObject("Mask", new SUIRect(inj1), new SUICircularMask());
                    go.addChild(mask);

                    {
                        SUICoordinatorInjection deep = new SUICoordinatorInjection();
                        deep.widthUnitType = SUIUnit.UnitType.MatchParent;
                        deep.heightUnitType = SUIUnit.UnitType.MatchParent;
                        // The Handle carries two SUIImages on the same theme getter: the first
                        // grey with an extra true argument, the second with its own colour, both
                        // Simple.
                        mask.addChild(new GameObject("Handle", new SUIRect(deep), new SUIImage(new SUIImageEntry(new ColorINT(200, 200, 200), true, SUIImageUtils.Type.Simple), SUICircularProgressBarHandleGetter.NAME.clone()), new SUIImage(new SUIImageEntry(new ColorINT(1, 201, 255), SUIImageUtils.Type.Simple), SUICircularProgressBarHandleGetter.NAME.clone())));
                    }

                    {
                        SUICoordinatorInjection deep = new SUICoordinatorInjection();
                        deep.widthUnitType = SUIUnit.UnitType.MatchParent;
                        deep.heightUnitType = SUIUnit.UnitType.MatchParent;
                        go.addChild(new GameObject("Text", new SUIRect(3, deep), new SUIText(new SUITextEntry("50%", new ColorINT(200, 200, 200), SUITextEntry.Alignment.MiddleCenter))));
                    }
                }

                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        Core.eventListeners.selectGameObject(go);
                        Panel3DView.centerViewForAllPanels();
                    }
                });
            } else {
                try {
                    Toast.makeText(Main.getActivity(), "SUIController could not be found!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a 100 DIP square joystick with a background image and a 50 DIP Handle child, half the
     * background's size, each themed by its own getter name. The object is returned
     * uninstantiated: the voxel rig adds it to its UI root and the SUI entry instantiates it under
     * a root. If createObject returns null, null is returned and no handle is added.
     */
    private static GameObject buildJoystick() {
        SUICoordinatorInjection inj = new SUICoordinatorInjection();
        inj.width = 100;
        inj.widthUnitType = SUIUnit.UnitType.DIP;
        inj.height = 100;
        inj.heightUnitType = SUIUnit.UnitType.DIP;
        GameObject go = CreateNewFragment.createObject("Joystick", new LinkedList<>(Arrays.asList(
                new SUIRect(inj),
                new SUIJoystick(),
                new SUIImage(new SUIImageEntry(new ColorINT(150, 255, 255, 255), SUIImageUtils.Type.Simple), SUIJoystickBackgroundGetter.NAME.clone())
        )));

        if (go != null) {
            SUICoordinatorInjection inj1 = new SUICoordinatorInjection();
            inj1.width = 50;
            inj1.widthUnitType = SUIUnit.UnitType.DIP;
            inj1.height = 50;
            inj1.heightUnitType = SUIUnit.UnitType.DIP;
            go.addChild(new GameObject("Handle", new SUIRect(inj1), new SUIImage(new SUIImageEntry(new ColorINT(200, 255, 255, 255), SUIImageUtils.Type.Simple), SUIJoystickHandleGetter.NAME.clone())));
        }

        return go;
    }

    /**
     * "Empty" and "Camera" are placed at the cursor, and the camera also gets a SoundListener;
     * "Empty as child" ignores the cursor and passes the selected object as parent, which is null
     * when nothing is selected.
     */
    public static void catchOuOfMenu(String selectedEntry) {
        Vector3 position;
        try {
            position = Cursor3D.position.clone();
        } catch (Exception e) {
            position = new Vector3();
            e.printStackTrace();
        }
        if ("Empty".equals(selectedEntry)) {
            CreateNewFragment.createObject("Empty", position);
        } else if ("Empty as child".equals(selectedEntry)) {
            CreateNewFragment.createObject("Empty", Core.editor.inspectorConfig.selectedGameObject);
        } else if ("Camera".equals(selectedEntry)) {
            CreateNewFragment.createObject("Camera", position, new Camera(), new SoundListener());
        }
    }

    /**
     * Lookup order: the selected object if it has an SUIController, then its masterParent if that
     * is a different object with one, then the first such object in the world, and finally a newly
     * created and instantiated root.
     */
    public static GameObject getSUIController() {
        if (Core.editor.inspectorConfig.selectedGameObject != null) {
            if (ObjectUtils.hasComponentFromType(Core.editor.inspectorConfig.selectedGameObject, Component.Type.SUIController)) {
                return Core.editor.inspectorConfig.selectedGameObject;
            } else {
                // The identity check skips a selection that is its own masterParent, since that
                // object already failed the check above.
                if (Core.editor.inspectorConfig.selectedGameObject.masterParent != Core.editor.inspectorConfig.selectedGameObject && ObjectUtils.hasComponentFromType(Core.editor.inspectorConfig.selectedGameObject.masterParent, Component.Type.SUIController)) {
                    return Core.editor.inspectorConfig.selectedGameObject.masterParent;
                }
            }
        }

        // When several objects carry an SUIController, which one counts as first is decided by
        // WorldUtils.findFirstWithComponent, not here.
        GameObject suiController = WorldUtils.findFirstWithComponent(Component.Type.SUIController);

        if (suiController == null) {
            SUICoordinatorInjection parent = new SUICoordinatorInjection();
            parent.widthUnitType = SUIUnit.UnitType.MatchParent;
            parent.heightUnitType = SUIUnit.UnitType.MatchParent;

            suiController = CreateNewFragment.createObject("SUI Interface", new LinkedList<>(Arrays.asList(
                    new SUIController(),
                    new SUIRect(parent)
            )));

            // Instantiated with a null parent argument, and before this method returns, so the
            // widget built by the caller goes under a root that is already in the world.
            WorldInstantiate.instantiate(suiController, null);
        }

        return suiController;
    }
}
