/*
 * Stages opened vertex files on a temporary object lit by a temporary light, lets the user edit
 * one material per model, and on "Sell model" packages everything for the marketplace. onOpenFile
 * grows three parallel lists (vertexes, modelRenderers, materials) so that index i names the same
 * model in each, and recreateButtons builds one remove/edit row per index. Selling asks for a
 * name, captures eight thumbnails around the largest bounding box, writes mesh, texture, material
 * and object files into a per-user staging folder, zips it and hands the package and thumbnails to
 * requestSellPackage. onStop destroys the temporary objects and deletes the staging folder,
 * package file and thumbnails.
 */
package com.valrerix.engine.Activities.Editor.Modules.ModelSeller;

import JAVARuntime.AABB;
import JAVARuntime.ContextMenu;
import JAVARuntime.Directories;
import JAVARuntime.ExecutionAllow;
import JAVARuntime.FileLoader;
import JAVARuntime.InputDialog;
import JAVARuntime.InputDialogListener;
import JAVARuntime.LayoutInflator;
import JAVARuntime.Light;
import JAVARuntime.Material;
import JAVARuntime.ModelRenderer;
import JAVARuntime.ModuleConfig;
import JAVARuntime.PFile;
import JAVARuntime.PopupDialog;
import JAVARuntime.PopupDialogListener;
import JAVARuntime.Quaternion;
import JAVARuntime.Runnable;
import JAVARuntime.SpatialObject;
import JAVARuntime.Toast;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Social.MarketPlace.Activities.RequestListener;
import com.valrerix.engine.Core.Components.ProjectController.Extends.Copy.Listener;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderEntry;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ImageUtils;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.Utils.Task.DelayedRun;
import com.valrerix.engine.Utils.Task.DelayedRunListener;
import com.valrerix.engine.Utils.ZipC.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ModelSellerModule extends JAVARuntime.Module {
    /**
     * Carries one ModelRenderer per opened vertex file. createObject creates it lazily and onStop
     * destroys it, so it is null between sessions.
     */
    private SpatialObject cube;
    private SpatialObject light;
    private LinearLayout linearLayout;
    private LinearLayout materialLayouts;
    private ModuleConfig moduleConfig = new ModuleConfig();
    /**
     * Parallel to modelRenderers and materials: an entry is added to all three in onOpenFile and
     * removed from all three at the same index in recreateButtons, and other code indexes them
     * interchangeably.
     */
    private ArrayList<PFile> vertexes = new ArrayList<>();
    private ArrayList<ModelRenderer> modelRenderers = new ArrayList<>();
    private ArrayList<Material> materials = new ArrayList<>();
    /**
     * Keeps createHUD from adding a second HUD; onStop resets it so the next onStart rebuilds the
     * views.
     */
    private boolean hudCreated = false;
    /**
     * Kept as a field so onStop can still delete the package if an export or upload never reaches
     * its cleanup callbacks.
     */
    private File outputZip = null;
    /**
     * Staging folder relative to the project folder, ending in "/"; set for each export and
     * deleted by onStop.
     */
    private String folderPath = null;

    public ModelSellerModule() {
        super("ModelSeller");

        super.setExecution(new ExecutionAllow(true, false));
        super.setCloseWhenDetach(true);
        super.setHideEditorTools(true);
        super.setShowInPanelAtStart(false);

        super.addLeftPanel(111104);
        super.addRightPanel(111106);

        // Adds a "Sell at marketplace" context entry for files matching the vertex format; such
        // files arrive through onOpenFile.
        moduleConfig.contextMenus.add(new ContextMenu(FormatDictionaries.VERTEX, "Sell at marketplace"));

        super.setModuleConfigs(moduleConfig);
    }

    @Override
    public void onStart() {
        // createHUD must run before recreateButtons, which fills materialLayouts and relayouts
        // linearLayout.
        createObject();
        createHUD();
        recreateButtons();
    }

    private void createHUD() {
        if (!hudCreated) {
            super.addView(linearLayout = LayoutInflator.newLinearLayout());

            // The row container is added before the sell button, so the per-model rows come ahead
            // of it in linearLayout.
            materialLayouts = LayoutInflator.newLinearLayout();
            materialLayouts.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(materialLayouts);

            Button button = LayoutInflator.newButton();
            button.setText("Sell model");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInputDialog();
                }
            });
            linearLayout.addView(button);
            hudCreated = true;
        }
    }

    /**
     * Builds a display file name from the vertex path: each "_" and "-" becomes a space, one pass
     * turns double spaces into single ones, special characters are removed and the first letter
     * capitalised, then ".vertex" is appended. For example "a__b" becomes "a  b" and then "a b".
     */
    private String getModelName(int i) {
        return StringUtils.capFirstLetter(StringUtils.removeSpecialCarathers(StringUtils.getFileName(vertexes.get(i).getFilePath(), true).replace("_", " ").replace("-", " ").replace("  ", " "))) + ".vertex";
    }

    /**
     * Picks the box whose larger of lengthMax and lengthMin is greatest, starting from renderer 0.
     * The comparison is strict, so on a tie the earlier box is kept. The loop is bounded by
     * vertexes but indexes modelRenderers, which relies on the two lists having equal size. With
     * no renderers, get(0) throws and a default AABB is returned.
     */
    private AABB calculateBiggerAABB() {
        try {
            AABB last = modelRenderers.get(0).component.getVertex().getBoundingBox().toJAVARuntime().copy();

            for (int i = 1; i < vertexes.size(); i++) {
                AABB aabb = modelRenderers.get(i).component.getVertex().getBoundingBox().toJAVARuntime();
                if (Mathf.maxFromTwo(aabb.lengthMax(), aabb.lengthMin()) > Mathf.maxFromTwo(last.lengthMax(), last.lengthMin())) last = aabb.copy();
            }

            return last;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new AABB();
    }

    /**
     * One step of a self-scheduling chain run on the engine thread. Each step captures the current
     * view, then moves the camera to yaw 45 × id. Starting from -1, step -1 only positions the
     * camera at -45°, step 0 saves Thumbnail0 from that pose and moves to 0°, and so on. Step 7
     * saves Thumbnail7 (taken at 270°), so ids -1 to 7 make nine steps and eight captures before
     * finished() is called.
     */
    private void takeThumb(final int internalID, final String outputDirectory, final AABB biggerAABB, final ThumbsListener thumbsListener) {
        runOnEngine(new Runnable() {
            @Override
            public void run() {
                final ThumbsListener thumbsListenerFinal = thumbsListener;
                final AABB biggerAABBFinal = biggerAABB;
                final String folderPathFinal = outputDirectory;

                float degreeJump = 45;
                int id = internalID;
                float yaw = degreeJump * id;
                Vector3 centerPoint = biggerAABBFinal.getMidPoint().vector3;

                // A negative id only positions the camera without capturing
                if (id >= 0) {
                    getEditorCamera().takeScreenShot(Directories.getProjectFolder() + "/" + folderPathFinal, "Thumbnail" + id);
                }

                // Zoom is 1.5 times the larger box length; for a lengthMax of 4 the zoom is 6.
                setEditorCameraZoom(Mathf.maxFromTwo(biggerAABBFinal.lengthMax(), biggerAABBFinal.lengthMin()) * 1.5f);
                setEditorCameraPitch(25f);
                setEditorCameraYaw(yaw);
                setEditorCameraPosition(centerPoint.toJAVARuntime());

                // Turns the world view's 3D cursor off before the next capture.
                Core.editor.worldViewConfig.allow3dCursor = false;

                // The next step is scheduled from the module side with a 50 ms DelayedRun, which
                // separates moving the camera from the following screenshot.
                if (id < 7) {
                    runOnModule(new Runnable() {
                        @Override
                        public void run() {
                            DelayedRun delayedRun = new DelayedRun();
                            delayedRun.exec(50, new DelayedRunListener() {
                                @Override
                                public void run() {
                                    takeThumb(internalID + 1, folderPathFinal, biggerAABBFinal, thumbsListenerFinal);
                                }
                            });
                        }
                    });
                } else {
                    runOnModule(new Runnable() {
                        @Override
                        public void run() {
                            thumbsListenerFinal.finished();
                        }
                    });
                }
            }
        });
    }

    private void showInputDialog(){
        // The default name comes from the first opened model with its extension removed.
        String baseName = getModelName(0);
        baseName = StringUtils.removeExtension(baseName);

        new InputDialog("Name the model", baseName, "Done", "Cancel", new InputDialogListener() {
            @Override
            public void onFinish(String string) {
                // An empty or null name shows a toast and reopens the same dialog.
                if (string == null || string.isEmpty()) {
                    Toast.showText("Invalid name", 1);
                    showInputDialog();
                } else {
                    // The cleaned name is reused for the folder, the .go file and the package file
                    // name.
                    final String itemName = StringUtils.removeSpecialCarathers(string);

                    Toast.showText("Exporting package...", 1);
                    String username = Core.settingsController.userController.getUsername();
                    if (username != null) username = StringUtils.removeSpecialCarathers(username);

                    // The staging layout is Files/Marketplace/<username>/Models/<item>/ under the
                    // project folder.
                    folderPath = "Files/Marketplace/" + username + "/Models/" + itemName + "/";

                    // Deleting before creating ensures files from an earlier export under the same
                    // name do not end up in the package.
                    deleteFolder(folderPath);
                    createFolder(folderPath);

                    // The box is computed once and passed down the whole thumbnail chain so that
                    // every shot frames the same point and zoom.
                    final AABB biggerAABB = calculateBiggerAABB();

                    closeAllPanels();

                    // Exporting waits until all thumbnails exist, because the upload below
                    // references Thumbnail0 to Thumbnail7.
                    takeThumb(-1, "Temp thumbnails/", biggerAABB, new ThumbsListener() {
                        @Override
                        public void finished() {
                            // Each mesh is written as JSON into the staging folder, and the
                            // component's meshFile is pointed at that copy so the serialized
                            // object refers to files inside the package.
                            for (int i = 0; i < vertexes.size(); i++) {
                                String fileName = getModelName(i);

                                try {
                                    FileLoader.exportTextToFile(modelRenderers.get(i).getVertex().toJson(), Directories.getProjectFolder() + folderPath + fileName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                modelRenderers.get(i).component.meshFile = folderPath + fileName;
                            }

                            // For each material, every non-empty texture entry has its image, its
                            // ".texture" editor file and its ".config" render file copied under a
                            // cleaned name. The entry then points at the copy while the material
                            // JSON is written, and the original paths are restored afterwards.
                            for (int i = 0; i < materials.size(); i++) {
                                Material material = materials.get(i);
                                ArrayList<ShaderEntryMaterial> repointedEntries = new ArrayList<>();
                                ArrayList<String> originalTextures = new ArrayList<>();

                                for (ShaderEntryMaterial shaderEntryMaterial : material.material.getShadeEntries()) {
                                    if (shaderEntryMaterial.type == ShaderEntry.Type.Texture && shaderEntryMaterial.textureFile != null && !shaderEntryMaterial.textureFile.isEmpty()) {
                                        String textureFile = shaderEntryMaterial.textureFile;
                                        // The editor file is the texture path with its extension
                                        // replaced by ".texture", and the render config is the
                                        // full texture path with ".config" appended.
                                        String configFile = StringUtils.removeExtension(shaderEntryMaterial.textureFile) + ".texture";
                                        String renderConfig = shaderEntryMaterial.textureFile + ".config";

                                        // Uses the same cleaning steps as getModelName, so texture
                                        // copies get readable names inside the package.
                                        String baseName = StringUtils.getFileName(textureFile, true).replace("_", " ").replace("-", " ").replace("  ", " ");
                                        baseName = StringUtils.removeSpecialCarathers(baseName);
                                        baseName = StringUtils.capFirstLetter(baseName);

                                        String texturePathEditor = folderPath + (baseName + ".texture");
                                        String fileName = baseName + StringUtils.getExtensionName(textureFile);
                                        String texturePath = folderPath + fileName;
                                        String configPath = folderPath + (fileName + ".config");

                                        copyFile(textureFile, texturePath);
                                        copyFile(configFile, texturePathEditor);
                                        copyFile(renderConfig, configPath);

                                        repointedEntries.add(shaderEntryMaterial);
                                        originalTextures.add(textureFile);
                                        shaderEntryMaterial.textureFile = texturePath;
                                    }
                                }

                                // Materials are indexed like models, so the name pairs model i
                                // with material i, and the index suffix keeps two models with the
                                // same cleaned name from overwriting each other's .mat file.
                                String matPath = folderPath + StringUtils.removeExtension(getModelName(i)) + " material " + i + ".mat";

                                try {
                                    FileLoader.exportTextToFile(material.toJson(), Directories.getProjectFolder() + matPath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // Restoring the paths keeps the live material pointing at the
                                // project's textures and not at the staged copies.
                                for (int j = 0; j < repointedEntries.size(); j++) repointedEntries.get(j).textureFile = originalTextures.get(j);

                                // Pointing the renderer at the exported .mat file makes the object
                                // JSON below reference the packaged material.
                                modelRenderers.get(i).setMaterialFile(new PFile(matPath));
                            }

                            // The object is named after the item and placed at the origin before
                            // it is serialized into the .go file.
                            cube.setName(itemName);
                            cube.getTransform().setPosition(new JAVARuntime.Vector3());

                            String goPath = folderPath + itemName + ".go";

                            try {
                                FileLoader.exportTextToFile(cube.toJson(), Directories.getProjectFolder() + goPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            cube.getTransform().setPosition(0, 0, 0);

                            // The package goes to the exported packages directory; a file left
                            // there under the same name is deleted first.
                            String outputFolder = Core.settingsController.editor.getExportedPackagesDirectory(Core.eventListeners.core2Renderer.getContext()) + "/";
                            String outputFileName = itemName + ".itsmpack";
                            outputZip = new File(outputFolder + "/" + outputFileName);

                            if (outputZip.exists()) outputZip.delete();

                            // Zips the staging folder; the upload only starts once zipping
                            // succeeds.
                            ZipUtils.exportHasPackage(folderPath, outputFolder, outputFileName, false, new Listener() {
                                @Override
                                public void onFileCopied() {

                                }

                                @Override
                                public void onSucess() {
                                    // The eight thumbnail paths match the files that takeThumb
                                    // saved for ids 0 to 7.
                                    requestSellPackage(outputFileName, 32, new String[]{
                                            Directories.getProjectFolder() + "/Temp thumbnails/" + "Thumbnail0.jpg",
                                            Directories.getProjectFolder() + "/Temp thumbnails/" + "Thumbnail1.jpg",
                                            Directories.getProjectFolder() + "/Temp thumbnails/" + "Thumbnail2.jpg",
                                            Directories.getProjectFolder() + "/Temp thumbnails/" + "Thumbnail3.jpg",
                                            Directories.getProjectFolder() + "/Temp thumbnails/" + "Thumbnail4.jpg",
                                            Directories.getProjectFolder() + "/Temp thumbnails/" + "Thumbnail5.jpg",
                                            Directories.getProjectFolder() + "/Temp thumbnails/" + "Thumbnail6.jpg",
                                            Directories.getProjectFolder() + "/Temp thumbnails/" + "Thumbnail7.jpg"
                                    }, itemName, "10", new RequestListener() {
                                        @Override
                                        public void onUploaded() {
                                            // A finished upload removes the package, the staging
                                            // folder and the thumbnails.
                                            if (outputZip.exists()) outputZip.delete();

                                            deleteFolder(folderPath);
                                            deleteFolder("Temp thumbnails/");
                                        }

                                        @Override
                                        public void onCanceled() {

                                        }

                                        @Override
                                        public void onError() {
                                            // On an upload error the package and thumbnails are
                                            // removed, while the staging folder stays until onStop
                                            // deletes it through folderPath.
                                            if (outputZip.exists()) outputZip.delete();

                                            deleteFolder("Temp thumbnails/");
                                        }
                                    });
                                }

                                @Override
                                public void onError() {
                                    // A failed zip only shows a toast; the staging files stay
                                    // until onStop.
                                    Toast.showText(outputFileName + " export failed", 1);
                                }
                            }, Core.eventListeners.core2Renderer.getContext());
                        }
                    });
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onStop() {
        // Teardown order: destroy the temporary objects, drop every list entry, delete the
        // package, staging folder and thumbnails, then reset the editor camera.
        if (cube != null) {
            cube.destroy();
            cube = null;
        }

        if (light != null) {
            light.destroy();
            light = null;
        }

        modelRenderers.clear();
        materials.clear();
        vertexes.clear();

        if (outputZip != null && outputZip.exists()) outputZip.delete();
        outputZip = null;

        if (folderPath != null && !folderPath.isEmpty()) deleteFolder(folderPath);
        folderPath = null;

        deleteFolder("Temp thumbnails/");
        super.setEditorCameraPosition(0, 0, 0);
        super.setEditorCameraZoom(7);
        // Reset so the next onStart creates a fresh HUD instead of reusing views from this
        // session.
        hudCreated = false;
    }

    @Override
    public void onOpenFile(PFile file) {
        // Called first because a file can be opened before onStart has run, and the renderer needs
        // the object.
        createObject();

        if (cube != null && file != null && FormatDictionaries.formatMatch(file.getFilePath(), FormatDictionaries.VERTEX)) {
            // The three lists grow together here, which keeps index i aligned across vertexes,
            // modelRenderers and materials.
            vertexes.add(file);
            ModelRenderer modelRenderer = addModelRenderer(file);
            Material material = addMaterial(modelRenderer);

            // The object is selected only long enough to centre the view on it; the new material
            // is then selected so its editor opens.
            super.setSelectedObject(cube);
            super.centerViewAtSelected();
            super.setSelectedObject(null);
            super.setSelectedMaterial(material);

            // A file can arrive before onStart has built the HUD; onStart then builds the buttons.
            if (hudCreated) recreateButtons();
        }
    }

    private ModelRenderer addModelRenderer(PFile file) {
        ModelRenderer modelRenderer = new ModelRenderer();
        // Sets up the renderer's primitive before the model file replaces its mesh.
        modelRenderer.attachPrimitive(456);
        modelRenderer.setModelFile(file);
        cube.addComponent(modelRenderer);
        modelRenderers.add(modelRenderer);
        return modelRenderer;
    }

    private Material addMaterial(ModelRenderer modelRenderer) {
        // Registers a new blank material with the material manager and reloads its entries before
        // assigning it, so the material editor and the export loop see its shader entries.
        Material material = Core.engine.graphicsEngine.materialManager.addMaterial(new Material().material).toJAVARuntime();
        material.reloadEntries();
        modelRenderer.setMaterial(material);
        materials.add(material);
        return material;
    }

    private void recreateButtons() {
        // Rows are rebuilt from scratch each time because each listener captures its row index,
        // and a removal shifts every later index.
        materialLayouts.removeAllViews();

        for (int i = 0; i < materials.size(); i++) {
            LinearLayout horizontalLayout = LayoutInflator.newLinearLayout();
            Button removeButton = LayoutInflator.newButton();
            removeButton.setText("X");
            // Each row's listeners read this copied index; it stays valid only until the next
            // rebuild.
            final int index = i;
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupDialog popupDialog = new PopupDialog(50);
                    popupDialog.setName("Attention");
                    popupDialog.setMessage("Remove this vertex?");
                    popupDialog.setConfirmButton("Yes", new PopupDialogListener() {
                        @Override
                        public void onClicked() {
                            try {
                                // The renderer is destroyed and detached from the object before
                                // its index is removed from all three lists. Removing the last
                                // model closes the module.
                                modelRenderers.get(index).destroy();
                                cube.removeComponent(modelRenderers.get(index));
                                modelRenderers.remove(index);
                                vertexes.remove(index);
                                materials.remove(index);
                                popupDialog.dismiss();
                                if (vertexes.size() > 0) {
                                    recreateButtons();
                                } else {
                                    detachAndClose();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    popupDialog.setCancelButton("No", new PopupDialogListener() {
                        @Override
                        public void onClicked() {
                            popupDialog.dismiss();
                        }
                    });
                    popupDialog.show();
                }
            });
            horizontalLayout.addView(removeButton);

            // Fixes the remove button at 32 dp wide, so the edit button keeps the rest of the row.
            ImageUtils.setSizeWidthDP(Core.eventListeners.core2Renderer.getContext(), removeButton, 32);

            Button button = LayoutInflator.newButton();
            button.setText("Edit " + StringUtils.getFileName(vertexes.get(i).getFilePath(), true));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedMaterial(materials.get(index));
                }
            });
            horizontalLayout.addView(button);

            materialLayouts.addView(horizontalLayout);
        }

        materialLayouts.requestLayout();
        linearLayout.requestLayout();
    }

    private void createObject() {
        // Each object is created only while its field is null, so repeated calls from onStart and
        // onOpenFile reuse them.
        if (cube == null) {
            cube = new SpatialObject("TEMP_OBJECT_IGNORE");
            cube.getTransform().setPosition(0, 0, 0);
            cube.getTransform().recalculateMatrices();
        }

        if (light == null) {
            light = new SpatialObject("TEMP_LIGHT");
            // The light sits 8 units above the origin, rotated 75 degrees on its first Euler axis,
            // and casts shadows.
            light.getTransform().setPosition(0, 8, 0);
            light.getTransform().setRotation(Quaternion.createFromEuler(75, 0, 0));
            light.getTransform().recalculateMatrices();

            Light light2 = new Light(0);
            light2.forcePriority(0);
            light2.setShadowEnabled(true);
            light.addComponent(light2);
        }
    }
}
