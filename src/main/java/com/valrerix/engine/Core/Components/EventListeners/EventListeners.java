package com.valrerix.engine.Core.Components.EventListeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Activities.Editor.Interfaces.HPOPEditor.Core2HPOPEditor;
import com.valrerix.engine.Activities.Editor.Interfaces.TerrainEditor.Core2TerrainEditor;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.Editor.InspectorConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Material.MaterialManager;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.io.File;

/**
 * The listeners through which Core reaches the editor's parts (each part sets its own when it
 * starts), and the editor-wide actions that go through them.
 */
public class EventListeners {

    /**
     * Started by class name, so Core does not depend on the script editors.
     */
    public static final String NODE_SCRIPT_EDITOR = "com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.NodeScriptEditor";
    public static final String DOCUMENTATION_URL = "https://studio.example/documentation/";

    public Core2ATL core2ATL;
    public Core2controller core2controller;
    public Core2editor core2editor;
    public Core2AE core2AE;
    public Core2Renderer core2Renderer;
    public Core2inspector core2inspector;
    public Core2HPOPEditor core2HPOPEditor;
    public Core2TerrainEditor core2TerrainEditor;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Makes the object the inspector's selection (null clears it) and tells the editor, the
     * world view controller and the inspector.
     */
    public void selectGameObject(GameObject gameObject) {
        Core.editor.inspectorConfig.selectedGameObject = gameObject;
        Core.editor.inspectorConfig.setSelectedType(gameObject != null ? InspectorConfig.Type.GameObjct : InspectorConfig.Type.Empty);

        if (core2editor != null) core2editor.selectGameObject(gameObject);
        if (core2controller != null) core2controller.selectGameObject(gameObject);
        if (core2inspector != null) core2inspector.selectGameObject(gameObject);
    }

    public void selectFile(PFile pFile) {
        if (core2inspector != null) core2inspector.select(pFile);
    }

    /**
     * Shows the material's settings in the inspector; a null one (a file that could not be read)
     * shows the inspector's failure note.
     */
    public void selectMaterial(Material material) {
        if (core2inspector != null) core2inspector.selectMaterial(material);
    }

    /**
     * Saves the editor's layout, the loaded materials and the loaded world off the UI thread, then
     * answers on the UI thread. With no world loaded there is no world to save, and the save
     * succeeds.
     */
    public void requestSave(final Activity activity, final SaveListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try {
                    if (core2editor != null) core2editor.saveProject();
                    MaterialManager.saveMaterials();
                    saved = Core.worldController.loadedScene == null || Core.worldController.saveWorld(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    saved = false;
                }
                final boolean ok = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (ok) {
                            listener.onSuccess(activity);
                        } else {
                            listener.onError(activity);
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * A script editor closed: its scripts may have changed, so they are compiled again.
     */
    public void onNSEClose(Context context) {
        if (Core.jCompiller != null) {
            Core.jCompiller.recompileAll();
        }
    }

    public void openNodeScriptEditor(String folder, String fileName, Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, NODE_SCRIPT_EDITOR);
        intent.putExtra("OPEN_SCRIPT_FOLDER", folder);
        intent.putExtra("OPEN_SCRIPT_NAME", fileName);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openMarketPlace(Context context) {
        Main.changeCurrentPage(Main.CurrentPage.Marketplace);
    }

    public void openDocumentationClass(String className, Context context) {
        openUrlExternal(DOCUMENTATION_URL + className, context);
    }

    public void openUrlExternal(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void shareFile(Context context, File file, String tittle, String extension) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/" + extension);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, tittle);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Tells the user that a file was skipped because its licence key does not match this device.
     */
    public void openInvalidFileLicense(final Context context, final String file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Invalid file license")
                        .setContentText(file)
                        .show();
            }
        });
    }
}
