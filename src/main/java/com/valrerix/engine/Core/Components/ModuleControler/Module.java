/*
 * Links the editor's project files to an external companion app, identified by its package name,
 * and starts that app with them. generateProjectTree fetches the project file tree. It gives each
 * non-directory file a PFileConnection that holds a FileProvider content URI, and it grants the
 * app read and write access to that URI. getUriTree later walks the same tree to collect those
 * URIs, and launch sends them in the start intent, tagged with the stored request code. A pipeline
 * can be saved to or loaded from a JSON file kept per package, and doPipelineGenerics applies one
 * by recompiling its MagicScript files and writing changed components back into saved worlds.
 */
package com.valrerix.engine.Core.Components.ModuleControler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Core.Components.ModuleControler.Objects.ComponentChanger;
import com.valrerix.engine.Core.Components.ModuleControler.Objects.FileCall;
import com.valrerix.engine.Core.Components.ModuleControler.Objects.ModulePipeline;
import com.valrerix.engine.Core.Components.WorldController.WorldController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;
import com.valrerix.engine.Engines.Engine.MagicScript.MagicScript;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldUtils;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance per companion app; the three constructor values are fixed for its lifetime, while
 * the connected file tree is filled in later by generateProjectTree.
 */
public class Module {
    /**
     * Passed to startActivityForResult in launch, so the caller can tell this module's reply apart
     * from other activity results.
     */
    private int requestCode;
    /**
     * Used as the target of every URI grant, to check installation, to build the launch intent and
     * store link, and as the folder name for the saved pipeline.
     */
    private String packageName;
    private String moduleName;

    /**
     * Stays null until generateProjectTree runs; getUriTree iterates it directly, so calling
     * getUriTree or launch first throws a NullPointerException.
     */
    private List<PFile> connectedFiles;

    public Module(String packageName, int requestCode, String moduleName) {
        this.requestCode = requestCode;
        this.packageName = packageName;
        this.moduleName = moduleName;
    }

    /*
    Carrega a arvore de arquivos do projeto e, para cada arquivo, cria uma conexao com URI
    e concede permissao de acesso ao module
     */
    public void generateProjectTree(Context context, String projectPAth) {
        // Usando project controller para conseguir a arvore de arquivos do projeto
        connectedFiles = Core.projectController.getProjectFiles(
                context,
                projectPAth,
                null
        );

        // Gerando as conexões dos arquivos
        for (PFile pFile : connectedFiles) {
            // Directories get no connection, but the setExtras call below still walks into them,
            // so files nested at any depth are reached.
            if(pFile.getType() != PFile.Type.Directory){
                PFileConnection moduleConnection = new PFileConnection();
                pFile.setExtra(moduleConnection);

                // The authority is this app's package name plus ".provider"; FileProvider throws
                // IllegalArgumentException if the file lies outside the paths configured for that
                // provider.
                Uri fileUri = FileProvider.getUriForFile(
                        context, context.getApplicationContext().getPackageName()+".provider",
                        pFile.toFile()
                );

                moduleConnection.setUri(fileUri);
                // Without this grant the companion app could not open the content URI it receives
                // in the launch intent.
                giveURIPermissions(context, fileUri);
            }


            // Runs for directories and files alike, so each child list is processed depth-first.
            setExtras(context, pFile);
        }
    }

    /**
     * Applies the same per-file steps as generateProjectTree to every descendant of parent,
     * recursing into each child whether or not it is a directory.
     */
    public void setExtras(Context context, PFile parent) {
        for (PFile pFile : parent.getFiles()) {
            if(pFile.getType() != PFile.Type.Directory){
                PFileConnection moduleConnection = new PFileConnection();
                pFile.setExtra(moduleConnection);

                Uri fileUri = FileProvider.getUriForFile(
                        context, context.getApplicationContext().getPackageName()+".provider",
                        pFile.toFile()
                );

                moduleConnection.setUri(fileUri);
                giveURIPermissions(context, fileUri);
            }

            setExtras(context, pFile);
        }
    }

    /**
     * Read and write flags are combined in one grant, so the module package can both read the file
     * and save changes back through the URI.
     */
    public void giveURIPermissions(Context context, Uri uri) {
        context.grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        );
    }

    /**
     * Collects URIs in depth-first pre-order: for a top-level file a.txt followed by a directory d
     * that contains b.txt, the result is [uri(a.txt), uri(b.txt)], because d has no connection of
     * its own.
     */
    public ArrayList<Uri> getUriTree() {
        ArrayList<Uri> uris = new ArrayList<>();

        for (PFile pFile : getConnectedFiles()) {
            // Assumes the extra is either a PFileConnection or null; any other object stored there
            // would throw a ClassCastException.
            PFileConnection moduleConnection = (PFileConnection) pFile.getExtra();

            if(moduleConnection != null){
                uris.add(moduleConnection.getUri());
            }


            // Descends into the children of every entry, not only directories, mirroring how
            // setExtras attached the connections.
            uris.addAll(getUriTreeFromParent(pFile));
        }

        return uris;
    }

    /**
     * Recursive helper for getUriTree; it returns an empty list for an entry without children,
     * which ends the recursion.
     */
    private ArrayList<Uri> getUriTreeFromParent(PFile parent) {
        ArrayList<Uri> uris = new ArrayList<>();

        for (PFile pFile : parent.getFiles()) {
            PFileConnection moduleConnection = (PFileConnection) pFile.getExtra();

            if(moduleConnection != null){
                uris.add(moduleConnection.getUri());
            }

            uris.addAll(getUriTreeFromParent(pFile));
        }

        return uris;
    }

    public List<PFile> getConnectedFiles() {
        return connectedFiles;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not visible as installed;
     * that exception is swallowed, so the method simply returns false.
     */
    public boolean checkExistence(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);

            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return false;
    }

    /**
     * Uses the module app's own launcher intent and turns it into a multi-file share of the whole
     * URI tree.
     */
    public void launch(Activity activity) {
        Intent i = activity.getPackageManager().getLaunchIntentForPackage(packageName);

        if(i != null){
            // ACTION_SEND_MULTIPLE expects its list of content URIs in EXTRA_STREAM, so the tree
            // goes under that key.
            i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getUriTree());
            i.setAction(Intent.ACTION_SEND_MULTIPLE);
            // setFlags replaces rather than adds, so any flags that came with the launcher intent
            // are cleared.
            i.setFlags(0);

            // The reply comes back through the activity's onActivityResult carrying this module's
            // requestCode.
            activity.startActivityForResult(i, requestCode);
        }else{
            // Reached when the package has no launchable activity, even if checkExistence returned
            // true.
            Toast.makeText(activity, "Failed to launch module "+packageName, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The market: scheme is resolved by an installed store app; if none can handle it, the
     * ActivityNotFoundException is ignored and nothing is shown.
     */
    public void openPlayStore(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the given context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {

        }
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * Returns a new pipeline from its no-argument constructor; the context is not read.
     */
    public ModulePipeline createPipeline(Context context){
        return new ModulePipeline();
    }

    /**
     * Serializes the pipeline to JSON and writes it as pipeline.mpl in
     * _EDITOR/Modules/<packageName>/; for package a.b.c that gives
     * _EDITOR/Modules/a.b.c/pipeline.mpl.
     */
    public void savePipeline(Context context, ModulePipeline modulePipeline){
        String json = Core.classExporter.getBuilder().toJson(modulePipeline);
        Core.classExporter.exportJson("_EDITOR/Modules/" + packageName+"/", "pipeline.mpl", json, context);
    }

    public ModulePipeline loadPipeline(Context context){
        // Reads the same path that savePipeline writes, so saving and then loading round-trips a
        // pipeline for this package.
        String pipeJson = Core.classExporter.loadJson("_EDITOR/Modules/" + packageName+"/pipeline.mpl", context);
        return Core.classExporter.getBuilder().fromJson(pipeJson, ModulePipeline.class);
    }

    public void returnResult(int requestCode, int resultCode, Intent data, Context context){

    }

    /*
     * Aplica as modificacoes genericas do pipeline: recompila os MagicScripts
     * e substitui os componentes enviados nos mundos
     */
    public void doPipelineGenerics(ModulePipeline modulePipeline, Context context){
        // Returns without doing anything when either argument is missing, so neither pass runs.
        if(context == null || modulePipeline == null){
            return;
        }

        // First pass: recompile each referenced MagicScript file; entries whose extension does not
        // match are skipped.
        for(FileCall fileCall : modulePipeline.getFileCallList()){
            if(fileCall == null){
                continue;
            }

            // Recompila os arquivos MagicScript do pipeline
            if(FormatDictionaries.formatMatch(StringUtils.getExtensionName(fileCall.getPath()), FormatDictionaries.MAGICSCRIPT)) {
                // The script file on disk is JSON, so it is loaded and deserialized into a
                // MagicScript before it is compiled.
                MagicScript magicScript = Core.classExporter.getBuilder().fromJson(
                        Core.classExporter.loadJson(fileCall.getPath(), context), MagicScript.class
                );

                if (magicScript != null){
                    // Each matching script gets its own progress dialog; several scripts in one
                    // pipeline can show several dialogs at once.
                    final SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                    sd.show();

                    // The callbacks only switch the dialog: success closes it, while a compile
                    // error and a save error each turn it into an error dialog with its own
                    // message.
                    magicScript.compile(context, new Callbacks() {
                        @Override
                        public void onError() {
                            sd.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sd.setTitle("Ops!");
                            sd.setContentText("There was an error while compiling your code, maybe an syntax error?");
                            sd.setConfirmText("I will check");
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sd.dismissWithAnimation();
                                }
                            });
                            sd.setCancelText("");
                        }

                        @Override
                        public void onSucess() {
                            sd.dismissWithAnimation();
                        }

                        @Override
                        public void saveError() {
                            sd.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sd.setTitle("Ops!");
                            sd.setContentText("Script compiled, but i was not able to save it :( maybe a permission error?");
                            sd.setConfirmText("I will check");
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sd.dismissWithAnimation();
                                }
                            });
                            sd.setCancelText("");
                        }
                    });
                }

                // Printed whenever the extension matched, even if the script failed to deserialize
                // and no compile ran.
                System.out.println("MODULE PIPELINE FOUND A MAGICSCRIPT, RECOMPILE IT...");
            }
        }

        // Entro na lista dos changers e mudo os components que foram mandados
        for(ComponentChanger componentChanger : modulePipeline.getComponentChangers()){
            // Second pass: each changer replaces one component on one object in one saved world.
            if(componentChanger == null){
                continue;
            }

            // A changer needs a component, a non-empty object GUID and a non-empty world path; if
            // any of these is missing, it is skipped without an error.
            if(componentChanger.getComponent() == null || componentChanger.getObjectGUID() == null || componentChanger.getObjectGUID().isEmpty() || componentChanger.getWorldPath() == null || componentChanger.getWorldPath().isEmpty()){
                continue;
            }

            // The component arrives in serialized form and is rebuilt before it is inserted.
            Component component = Component.deserialize(componentChanger.getComponent()); // Pegando o componente
            World scene = WorldController.loadWorldStatic(componentChanger.getWorldPath(), false, context, false); // Pegando o mundo

            // If the world loads, it is saved back to the same folder and file name split from the
            // world path, even when no object matched the GUID.
            if(scene != null){
                GameObject gameObject = WorldUtils.findObjectWithUniqueGUID(componentChanger.getObjectGUID(), scene);

                // List.set replaces the component at getComponentIndex rather than inserting one;
                // for example, index 2 overwrites the third component, and an index outside the
                // list throws IndexOutOfBoundsException.
                if(gameObject != null){
                    // Encontramos o gameobject, bora colocar o componente mane
                    gameObject.getObjectComponents().getComponentsList().set(componentChanger.getComponentIndex(), component);
                }

                // Agora so salvar essa scene ne
                WorldController.saveWorldStatic(scene, StringUtils.getFileFolder(componentChanger.getWorldPath()), StringUtils.getFileName(componentChanger.getWorldPath()), context, false);
            }
        }
    }
}
