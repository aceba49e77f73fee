/*
 * Builds the editor's "create new object" panel and the static factory methods behind it. Each
 * button click builds a GameObject with a named Transform and its components, then most paths add
 * an InstantiateDic to Core.worldController.loadedScene.toInstantiate and pass the object to
 * Core.eventListeners.selectGameObject, so the scene is reached through that queue rather than
 * changed directly. Model, HPOP and terrain objects first create their asset files (material, HPOP
 * data, terrain data, texture) through WorldUtils in the current world's meta folder and keep the
 * returned paths. Errors are printed and swallowed, so callers see null or nothing happen instead
 * of an exception.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.CreateNew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIController;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.engine.Engines.Engine.World.WorldUtils;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.OnTheFlyCatcher;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import storage.TerrainData;

/**
 * Keeps no fields of its own; every factory method is static and works on the shared Core state,
 * so other editor code can call them without this fragment.
 */
public class CreateNewFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_object, container, false);

        // Binding happens once per inflated view; a recreated view gets fresh listeners that
        // capture the context of that moment.
        workButtons(view, this.getContext());

        return view;
    }

    /**
     * Each entry maps a LinearLayout id in fragment_new_object to a creation call. Primitives pass
     * an asset-relative .obj path and are placed at the editor cursor, UI entries need an open UI
     * canvas, and camera, HPOP and terrain use fixed positions. The context parameter is captured
     * by the anonymous callbacks and used on every later click.
     */
    private void workButtons(View view, Context context) {
        button(R.id.empty, new Callback() {
            @Override
            public void onPressed() {
                createObject("Empty");
            }
        }, view);
        button(R.id.square, new Callback() {
            @Override
            public void onPressed() {
                createObject("Square", "Engine/Primitives/Models/square.obj", context);
            }
        }, view);
        button(R.id.square90, new Callback() {
            @Override
            public void onPressed() {
                // Uses the same Square name as the entry above but loads the square90 mesh, so
                // both kinds appear as Square in the scene.
                createObject("Square", "Engine/Primitives/Models/square90.obj", context);
            }
        }, view);
        button(R.id.cube, new Callback() {
            @Override
            public void onPressed() {
                createObject("Cube", "Engine/Primitives/Models/cube.obj", context);
            }
        }, view);
        button(R.id.sphere, new Callback() {
            @Override
            public void onPressed() {
                createObject("Sphere", "Engine/Primitives/Models/sphere.obj", context);
            }
        }, view);
        button(R.id.cone, new Callback() {
            @Override
            public void onPressed() {
                createObject("Cone", "Engine/Primitives/Models/cone.obj", context);
            }
        }, view);
        button(R.id.cylinder, new Callback() {
            @Override
            public void onPressed() {
                createObject("Cylinder", "Engine/Primitives/Models/cylinder.obj", context);
            }
        }, view);
        button(R.id.circle, new Callback() {
            @Override
            public void onPressed() {
                createObject("Circle", "Engine/Primitives/Models/circle.obj", context);
            }
        }, view);
        button(R.id.torus, new Callback() {
            @Override
            public void onPressed() {
                createObject("Torus", "Engine/Primitives/Models/torus.obj", context);
            }
        }, view);
        button(R.id.ui, new Callback() {
            @Override
            public void onPressed() {
                // The controller is queued with a null parent and a Transform holding only its
                // name.
                createObject("UI Controller", new UIController());
            }
        }, view);
        button(R.id.uitext, new Callback() {
            @Override
            public void onPressed() {
                // UI Text, Image, ProgressBar and Joystick are all parented to the canvas held in
                // worldViewConfig; with no canvas nothing is created and only a toast is shown.
                if (Core.editor.worldViewConfig.UICanvas != null) {
                    // UIRect comes before the visual component, and addAll appends them to the
                    // object's component list in that order.
                    createObject("UI Text", Core.editor.worldViewConfig.UICanvas, new LinkedList<Component>(Arrays.asList(new UIRect(), new UIText())));
                } else {
                    try {
                        // Showing the toast is wrapped so that any exception from it is only
                        // printed and does not leave the click handler.
                        Toast.makeText(getContext(), "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, view);
        button(R.id.uiimage, new Callback() {
            @Override
            public void onPressed() {
                if (Core.editor.worldViewConfig.UICanvas != null) {
                    createObject("UI Image", Core.editor.worldViewConfig.UICanvas, new LinkedList<Component>(Arrays.asList(new UIRect(), new UIImage())));
                } else {
                    try {
                        Toast.makeText(getContext(), "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, view);
        button(R.id.uipb, new Callback() {
            @Override
            public void onPressed() {
                if (Core.editor.worldViewConfig.UICanvas != null) {
                    createObject("UI ProgressBar", Core.editor.worldViewConfig.UICanvas, new LinkedList<Component>(Arrays.asList(new UIRect(), new UIProgressBar(100f, 45f))));
                } else {
                    try {
                        Toast.makeText(getContext(), "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, view);
        button(R.id.uijoystick, new Callback() {
            @Override
            public void onPressed() {
                if (Core.editor.worldViewConfig.UICanvas != null) {

                    //Handle
                    GameObject handle = createObject("Handle", new LinkedList<Component>(Arrays.asList(new UIRect(1), new UIImage(), new UIAnchor(25, 25, 25, 25))));
                    // The handle comes from the two-argument createObject, which neither queues
                    // nor selects it; it reaches the scene only as a child of the joystick built
                    // next.
                    if (handle != null) handle.hasUIRect = true;
                    // The joystick is queued under the canvas with the handle as its only child.
                    // The child-aware createObject sets each child's parent field before queuing
                    // and returns nothing, so the joystick is reached only through the selection.
                    createObject("UI Joystick", Core.editor.worldViewConfig.UICanvas, new LinkedList<Component>(Arrays.asList(new UIRect(0), new UIJoystick(), new UIImage(new ColorINT(255, 150, 150, 150)))), new LinkedList<>(Collections.singletonList(handle)));
                } else {
                    try {
                        Toast.makeText(getContext(), "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, view);
        button(R.id.sun, new Callback() {
            @Override
            public void onPressed() {
                Vector3 pos;

                // A clone of cursorPosition is used; any exception on the way, such as a null
                // editor, config or cursor, falls back to a new default Vector3 so the light is
                // still created.
                try {
                    pos = Core.editor.worldViewConfig.cursorPosition.clone();
                } catch (Exception e) {
                    pos = new Vector3();
                    e.printStackTrace();
                }

                // The sun gets a fixed rotation quaternion and a Light of type Sun with 0.9f,
                // through the overload that passes the rotation into the Transform.
                createObject("Sun light", pos, new Quaternion(0.793, 0.609, 0, 0), new Light(Light.Type.Sun, 0.9f));
            }
        }, view);
        button(R.id.pointl, new Callback() {
            @Override
            public void onPressed() {
                Vector3 pos;

                try {
                    pos = Core.editor.worldViewConfig.cursorPosition.clone();
                } catch (Exception e) {
                    pos = new Vector3();
                    e.printStackTrace();
                }

                createObject("Point light", pos, new Light(Light.Type.Point, 1.0f, 10f));
            }
        }, view);
        button(R.id.direcl, new Callback() {
            @Override
            public void onPressed() {
                Vector3 pos;

                try {
                    pos = Core.editor.worldViewConfig.cursorPosition.clone();
                } catch (Exception e) {
                    pos = new Vector3();
                    e.printStackTrace();
                }

                // Same flow as the sun, with its own fixed quaternion and Light.Type.Directional.
                createObject("Directional light", pos, new Quaternion(0.707, 0.707, 0, 0), new Light(Light.Type.Directional, 0.9f));
            }
        }, view);
        button(R.id.spotl, new Callback() {
            @Override
            public void onPressed() {
                Vector3 pos;

                try {
                    pos = Core.editor.worldViewConfig.cursorPosition.clone();
                } catch (Exception e) {
                    pos = new Vector3();
                    e.printStackTrace();
                }

                // The spot light's Light gets 1.0f, 0f and 10f, one argument more than the point
                // light; neither gets a rotation, so their Transform is built from name and
                // position only.
                createObject("Spot light", pos, new Light(Light.Type.Spot, 1.0f, 0f, 10f));
            }
        }, view);

        button(R.id.camera, new Callback() {
            @Override
            public void onPressed() {
                // The camera ignores the cursor and is always placed at (0, 2, 0).
                createObject("Camera", new Vector3(0f, 2f, 0f), new Camera());
            }
        }, view);

        button(R.id.hpop, new Callback() {
            @Override
            public void onPressed() {
                // HPOP and terrain are placed at (0, 0, 0) and receive the captured context
                // because they create world assets through WorldUtils.
                createHPOP("HPOP", new Vector3(0f, 0f, 0f), context);
            }
        }, view);

        button(R.id.terrain, new Callback() {
            @Override
            public void onPressed() {
                // createTerrain only opens a resolution dialog here; the terrain object is built
                // later on a worker thread after OK is pressed.
                createTerrain("Terrain", new Vector3(0f, 0f, 0f), context);
            }
        }, view);
    }

    private void button(int id, Callback callback, View view) {
        // A missing view or callback makes the call a no-op, and an id not found in the layout
        // leaves nothing bound, so a layout lacking one of these entries does not throw here.
        if (view == null || callback == null) return;

        LinearLayout obj = view.findViewById(id);
        if (obj != null)
            obj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) callback.onPressed();
                }
            });
    }

    /**
     * Builds an object with the given components without queuing or selecting it, for callers that
     * attach it themselves, as the joystick does with its handle. Returns null only if building
     * throws.
     */
    public static GameObject createObject(String name, List<Component> instantiateList) {
        try {
            GameObject object = new GameObject(new Transform(name));

            object.getObjectComponents().getComponentsList().addAll(instantiateList);

            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The InstantiateDic pairs the new object with parent; the scene itself is not touched here,
     * the object only goes onto loadedScene.toInstantiate, and selection follows the queuing.
     */
    public static GameObject createObject(String name, GameObject parent, List<Component> instantiateList) {
        try {
            GameObject object = new GameObject(new Transform(name));


            object.getObjectComponents().getComponentsList().addAll(instantiateList);

            //Instantiate
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, parent));

            //Select game object
            Core.eventListeners.selectGameObject(object);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static GameObject createObject(String name, GameObject parent, Component... components) {
        // Arrays.asList gives a fixed-size view, but only its elements are appended to the
        // object's own component list, so that list is not fixed-size afterwards.
        return createObject(name, parent, Arrays.asList(components));
    }

    public static void createObject(String name, GameObject parent, List<Component> instantiateList, List<GameObject> children) {
        try {
            GameObject object = new GameObject(new Transform(name));

            object.getObjectComponents().getComponentsList().addAll(instantiateList);

            // setChildren receives the caller's list, and the loop points each child's parent
            // field back at this object before it is queued. A null element in children throws
            // inside the loop; that is caught, and the object is then neither queued nor selected.
            object.setChildren(children);
            for (GameObject child : object.getChildren())
                child.parent = object;

            //Instantiate
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, parent));

            //Select game object
            Core.eventListeners.selectGameObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued with a null parent and one component; unlike the position overloads, the Transform
     * gets only a name.
     */
    public static GameObject createObject(String name, Component component) {
        try {
            GameObject object = new GameObject(new Transform(name));

            object.getObjectComponents().getComponentsList().add(component);

            //Instantiate
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, null));

            //Select game object
            Core.eventListeners.selectGameObject(object);

            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void createObject(String name, Vector3 position, Component component) {
        try {
            GameObject object = new GameObject(new Transform(name, position));

            object.getObjectComponents().getComponentsList().add(component);

            //Instantiate
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, null));

            //Select game object
            Core.eventListeners.selectGameObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As createObject(name, position, component), with several components.
     */
    public static void createObject(String name, Vector3 position, Component... components) {
        try {
            GameObject object = new GameObject(new Transform(name, position));

            object.getObjectComponents().getComponentsList().addAll(Arrays.asList(components));

            //Instantiate
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, null));

            //Select game object
            Core.eventListeners.selectGameObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the position overload, with the rotation passed into the Transform constructor.
     */
    public static void createObject(String name, Vector3 position, Quaternion rotation, Component component) {
        try {
            GameObject object = new GameObject(new Transform(name, position, rotation));

            object.getObjectComponents().getComponentsList().add(component);

            //Instantiate
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, null));

            //Select game object
            Core.eventListeners.selectGameObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty object at a new default Vector3; the Empty button uses this, so it ignores the
     * cursor.
     */
    public static void createObject(String name) {
        createObject(name, new Vector3());
    }

    public static void createObject(String name, Vector3 position) {
        try {
            GameObject object = new GameObject(new Transform(name, position));

            //Instantiate
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, null));

            //Select game object
            Core.eventListeners.selectGameObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Primitives from the buttons use ffa = true, and the position falls back to a new Vector3
     * when the cursor cannot be read.
     */
    public static void createObject(String name, String file, Context context) {
        Vector3 pos;

        try {
            pos = Core.editor.worldViewConfig.cursorPosition.clone();
        } catch (Exception e) {
            pos = new Vector3();
            e.printStackTrace();
        }

        createObject(name, pos, file, Boolean.valueOf(true), context);
    }

    public static void createObject(String name, String file, Boolean ffa, Context context) {
        Vector3 pos;

        try {
            pos = Core.editor.worldViewConfig.cursorPosition.clone();
        } catch (Exception e) {
            pos = new Vector3();
            e.printStackTrace();
        }

        createObject(name, pos, file, ffa, context);
    }

    public static void createObject(String name, Vector3 position, String file, Boolean ffa, Context context) {
        try {
            // A fresh material is created for every model. The default name is looked up for the
            // current world meta, and the path returned by createMaterial, not the requested name,
            // is what the renderer gets.
            String world = WorldUtils.getWorldMeta();
            String materialPath = WorldUtils.getDefaultMaterialName(world, context);
            materialPath = WorldUtils.createMaterial(materialPath, world, context);

            ModelRenderer model = new ModelRenderer(file, ffa, materialPath);


            // reload runs before the scheduled fields are set, and those fields record the same
            // file and ffa that were passed to the constructor.
            model.reload();

            model.scheduledMeshF = file;
            model.scheduledMeshFFA = ffa;

            // The renderer is passed into the GameObject constructor instead of being appended to
            // its component list as the other creators do.
            GameObject object = new GameObject(new Transform(name, position), model);

            //Instantiate
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, null));

            //Select game object
            Core.eventListeners.selectGameObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an object showing the model file, with a new default material of the world, at the
     * origin; it is neither instantiated nor selected (the caller places it). Null if that fails.
     */
    public static GameObject createModelObject(String name, String file, Context context) {
        try {
            String world = WorldUtils.getWorldMeta();
            String materialPath = WorldUtils.createMaterial(WorldUtils.getDefaultMaterialName(world, context), world, context);
            // ffa is fixed to true here, as in the button path.
            ModelRenderer model = new ModelRenderer(file, true, materialPath);
            model.reload();
            model.scheduledMeshF = file;
            model.scheduledMeshFFA = true;
            return new GameObject(new Transform(name, new Vector3()), model);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static GameObject createHPOP(String name, Vector3 position, Context context) {
        try {
            // createHPOP's return value is the path the HPOP component stores; the transform is
            // made static before the component is added.
            String world = WorldUtils.getWorldMeta();
            String hpopPath = WorldUtils.getDefaultHPOPName(world, context);
            hpopPath = WorldUtils.createHPOP(hpopPath, world, context);

            GameObject object = new GameObject(new Transform(name, position));
            object.transform.setStatic();

            object.getObjectComponents().getComponentsList().add(new HPOP(hpopPath));

            //Instantiate
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, null));

            //Select game object
            Core.eventListeners.selectGameObject(object);

            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates a static road strip at the position: the engine's flat square (XZ plane) stretched
     * to 4 by 20 units, with a new dark gray material in the world's meta folder. Queues and
     * selects it; returns null if that throws.
     */
    public static GameObject createRoad(String name, Vector3 position, Context context) {
        try {
            String world = WorldUtils.getWorldMeta();
            String materialPath = WorldUtils.createMaterial(WorldUtils.getDefaultMaterialName(world, context), world, new ColorINT(60, 60, 60), context);
            // The square mesh is addressed with the asset prefix in front of the same path the
            // Square button uses.
            String file = "@@ASSET@@Engine/Primitives/Models/square.obj";
            ModelRenderer model = new ModelRenderer(file, true, materialPath);
            // Only the scheduled mesh fields are set here; reload is not called, unlike the other
            // model creators in this class.
            model.scheduledMeshF = file;
            model.scheduledMeshFFA = true;

            GameObject object = new GameObject(new Transform(name, position));
            object.transform.setScale(new Vector3(4, 1, 20));
            object.transform.setStatic();
            object.getObjectComponents().getComponentsList().add(model);

            //Instantiate
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, null));

            //Select game object
            Core.eventListeners.selectGameObject(object);

            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates a static object with a new STerrain (the chunked terrain) at the position, queues it
     * and selects it. As createTerrain does, the terrain gets a new data file of its own in the
     * world's meta folder ("Terrain/" + name + a number). Returns null if that throws.
     */
    public static GameObject createTerrainV2(String name, Vector3 position, Context context) {
        try {
            GameObject object = new GameObject(new Transform(name, position));
            object.transform.setStatic();

            STerrain terrain = new STerrain();
            String data;
            // n starts at 0 and is post-incremented, so for name "Terrain" the loop tries
            // Terrain0, then Terrain1 and so on, each with the STERRAINDATA suffix, until no such
            // file exists under the loaded project folder.
            int n = 0;
            do data = WorldUtils.getWorldMeta() + "/Terrain/" + name + n++ + FormatDictionaries.STERRAINDATA;
            while (new File(ProjectController.getLoadedProjectLocation(context), data).exists());
            // The path is relative to the project folder: the File resolves it there, while
            // dataFile keeps the relative form.
            File file = new File(ProjectController.getLoadedProjectLocation(context), data);
            // Creates the Terrain folder and any missing parents before the data file is saved.
            file.getParentFile().mkdirs();
            // The data file is written with the terrain's own resolution before the component is
            // given its path.
            new TerrainData(terrain.resolution).save(file);
            terrain.dataFile = new OHString(data);
            object.getObjectComponents().getComponentsList().add(terrain);

            //Instantiate
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, null));

            //Select game object
            Core.eventListeners.selectGameObject(object);

            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void createTerrain(String name, Vector3 position, Context context) {
        try {
            // Only the dialog is built on the calling thread; AlertDialog needs a context that can
            // show windows, and any failure to build or show it is printed.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(new MLString("Texture resolution", "Resolução da textura").toString());

            final EditText input = new EditText(context);
            // Numeric keyboard allowing decimals, preset to 1024; the text is parsed later by
            // Mathf.StringToInt with 1024 as its second argument.
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            input.setText("1024");
            builder.setView(input);

            builder.setPositiveButton(context.getResources().getString(R.string.activity_editor_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The text is read on the click thread before the worker starts, so the
                        // worker never touches the EditText.
                        final String str = input.getText().toString();
                        // File creation, texture generation and queuing all run on this new
                        // thread, so the dialog callback returns at once; here alone in this
                        // class, toInstantiate and selection are reached from a background thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int res = Mathf.StringToInt(str, 1024);

                                String meta = WorldUtils.getWorldMeta();
                                // The terrain asset is created first, and its returned name is the
                                // base for the texture and the material. For a base name B from
                                // getFileName, the texture is meta/Terrain/B diffuse.jpg and the
                                // material is B Material.mat in meta/Terrain.
                                String tMaterialName = WorldUtils.getDefaultTerrainName(meta, context);
                                tMaterialName = WorldUtils.createTerrain(tMaterialName, meta, context);
                                String diffuseName = StringUtils.getFileName(tMaterialName, true) + " diffuse.jpg";
                                // color true gives the gray checkerboard and format 0 writes JPEG,
                                // matching the .jpg name; the texture is written before the
                                // material that points at it is created.
                                createTexture(meta + "/Terrain/" + diffuseName, res, context, true, 0);

                                String materialName = WorldUtils.createMaterial(StringUtils.getFileName(tMaterialName, true) + " Material.mat",
                                        meta + "/Terrain", meta + "/Terrain/" + diffuseName, context);

                                GameObject object = new GameObject(new Transform(name, position));
                                object.transform.setStatic();

                                Terrain t = new Terrain(tMaterialName, materialName);
                                t.invalidateVertex();
                                object.getObjectComponents().getComponentsList().add(t);

                                //Instantiate
                                try {
                                    Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, null));
                                    //Select game object
                                    Core.eventListeners.selectGameObject(object);
                                    // core2controller may be unset; when present, center is called
                                    // after the new terrain is selected.
                                    if (Core.eventListeners.core2controller != null)
                                        Core.eventListeners.core2controller.center();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(context.getResources().getString(R.string.activity_editor_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Cancel closes the dialog without starting any work.
                        dialog.cancel();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty object queued under parent, with a Transform holding only the name.
     */
    public static void createObject(String name, GameObject parent) {
        try {
            GameObject object = new GameObject(new Transform(name));

            //Instantiate
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(object, parent));

            //Select game object
            Core.eventListeners.selectGameObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a square checkerboard image through Core.classExporter. Memory or argument failures
     * during allocation show a toast, are reported through OnTheFlyCatcher and end the call before
     * any output stream is opened.
     */
    public static void createTexture(String path, int resolution, Context context, boolean color, int imgFormat) {
        // A collection is requested before the large allocation; at 4096 an ARGB_8888 bitmap needs
        // 4096 × 4096 × 4 = 67,108,864 bytes.
        System.gc();

        // Negative sizes are made positive, so -512 becomes 512 before clamping.
        if (resolution < 0) resolution = -resolution;

        Bitmap bitmap;
        try {
            // Mathf.clamp is given 16 and 4096 around the resolution; the allocation sits inside
            // this try so that an OutOfMemoryError or IllegalArgumentException from createBitmap
            // is handled below.
            resolution = Mathf.clamp(16, resolution, 4096);
            bitmap = Bitmap.createBitmap(resolution, resolution, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            try {
                Toast.makeText(context, new MLString("Ops! not enough RAM memory to alloc the image, try a smaller resolution", "Ops! sem memoria RAM suficiente para alocar a imagem, crie uma resolução menor").toString(), Toast.LENGTH_LONG).show();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            error.printStackTrace();
            // The report label carries the size that failed, for example "Bitmap Creation
            // (4096x4096)".
            OnTheFlyCatcher.catchAndUpload(error, "Bitmap Creation (" + resolution + "x" + resolution + ")", context);
            System.gc();
            return;
        } catch (IllegalArgumentException illegalArgumentException) {
            try {
                Toast.makeText(context, "Ops! IllegalArgumentException", Toast.LENGTH_LONG).show();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            illegalArgumentException.printStackTrace();
            OnTheFlyCatcher.catchAndUpload(illegalArgumentException, "Bitmap Creation (" + resolution + "x" + resolution + ")", context);
            System.gc();
            return;
        }

        try {
            // Checkerboard pattern, squares of (resolution / 256) pixels
            boolean swap = false;
            // Integer division: 1024 gives 4, and anything below 256 gives 0, in which case h >= 0
            // holds after every pixel, so the colour flips on each pixel down a column and f > 0
            // flips it again after every column.
            final int cuadrantes = resolution / 256;
            int f = 0;
            ColorINT branco = new ColorINT(150, 150, 150);
            ColorINT cinza = new ColorINT(100, 100, 100);

            // With color false both colours are default-constructed ColorINT values, so both
            // squares take the same default value.
            if (!color) {
                branco = new ColorINT();
                cinza = new ColorINT();
            }

            // At 1024 (cuadrantes 4) the colour flips every 4 pixels down a column; 1024 rows give
            // 256 flips, an even count, so swap ends each column as it began, and the column
            // counter flips it once f exceeds 4, that is after every fifth column.
            for (int i = 0; i < bitmap.getWidth(); i++) {
                int h = 0;
                for (int j = 0; j < bitmap.getHeight(); j++) {
                    if (swap) bitmap.setPixel(i, j, branco.intColor);
                    else bitmap.setPixel(i, j, cinza.intColor);
                    h++;
                    if (h >= cuadrantes) {
                        swap = !swap;
                        h = 0;
                    }
                }
                f++;
                if (f > cuadrantes) {
                    swap = !swap;
                    f = 0;
                }
            }

            // The stream comes from the class exporter for the given path. Format 0 writes JPEG
            // and 1 writes PNG, both at quality 100; any other value writes nothing through
            // compress before the stream is closed.
            FileOutputStream os = Core.classExporter.getExportOutputStream(path, context);

            if (imgFormat == 0)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            else if (imgFormat == 1)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            // The bitmap is recycled on success and on both failure paths, which releases its
            // pixel memory.
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            bitmap.recycle();
            e.printStackTrace();
        } catch (IOException e) {
            bitmap.recycle();
            e.printStackTrace();
        }
    }
}
