/*
 * Tracks one store package download for a target project and, once the archive is on disk, imports
 * it on a background thread. Download bookkeeping lives in public fields that other code fills in:
 * the Fetch request and download objects, request id, file path, byte counts and percentages.
 * doImport itself reads only filepath and project. It unzips the archive into the project's folder
 * and deletes the archive whether or not the unzip worked. It then updates state, error and
 * downloadState and notifies both the per-call ImportListener and the PackageDownloadListener
 * given at construction.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects;

import android.content.Context;

import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.ImportListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.PackageDownloadListener;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackMessage;
import com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion.Deletion;
import com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion.Listener;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.ZipC.PackageUnzip;
import com.valrerix.engine.Utils.ZipC.ZipUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Request;

import java.io.File;

public class StorePackageDownload {

    public String packID;
    public String storeName;
    public String token;
    /**
     * Project name; doImport resolves it to a folder through ProjectController and compares it
     * with the currently loaded project.
     */
    public String project;

    //1- Importing, 2- Finished
    public int state;

    //1- Import failed
    public int error;

    /**
     * Starts at Waiting; doImport moves it to Importing and then to Finished on both success and
     * failure, so error is what tells the two outcomes apart.
     */
    public State downloadState = State.Waiting;

    public enum State {
        Waiting,
        Downloading,
        Importing,
        Finished
    }

    //Dados do Fetch Download

    public long requestID;

    public String filename;
    public String filepath;

    //Variaveis de progresso
    public int progress;

    //Variaveis de informação de download
    public int downloadPerc;

    public long length;
    public long downloadedBytes;

    /**
     * Objects from the Fetch library for the queued request and its running download; doImport
     * does not touch them.
     */
    public Request fetchRequest;
    public Download fetchDownload;//Objecto do download

    public PackageDownloadListener packageDownloadListener; //Listener dos eventos de sucesso e erro da importação
    public SnackMessage snackMessage;

    /**
     * The download listener may be null; doImport checks it before each call.
     */
    public StorePackageDownload(String packID, String storeName, String token, String project, PackageDownloadListener downloadListener) {
        this.packID = packID;
        this.storeName = storeName;
        this.token = token;
        this.project = project;
        this.packageDownloadListener = downloadListener;
    }

    /**
     * Everything below runs on a new Thread, so both listeners are called off the UI thread and
     * must move any view changes to the main thread themselves.
     */
    public void doImport(final Context context, final ImportListener listener) {
        Thread importThred = new Thread() {
            @Override
            public void run() {
                // Importing is set before the unzip begins.
                state = 1;
                downloadState = StorePackageDownload.State.Importing;

                PackageUnzip unzip = null;

                try {
                    // Extracts the archive at filepath into the project folder and passes this
                    // object along; any exception is printed and leaves unzip null, which sends
                    // control to the error branch.
                    unzip = ZipUtils.unzipPackage(new File(filepath), new File(ProjectController.getProjectLocation(project, context) + "/"), StorePackageDownload.this, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Success requires at least one extracted file; a null result, a null file list
                // and an empty list all count as failure.
                if (unzip != null && unzip.files != null && unzip.files.size() > 0) {
                   //Sucesso

                    Deletion.deleteFile(filepath, new Listener() {
                        @Override
                        public void onSucess() {
                            state = 2;
                            downloadState = StorePackageDownload.State.Finished;
                        }

                        @Override
                        public void onFileDeleted() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                    // Finished is set right after the deletion is requested, without waiting for
                    // its callback, so completion does not depend on whether the archive was
                    // removed.
                    state = 2;
                    downloadState = StorePackageDownload.State.Finished;

                    // Rescans the compiler's project files only when the import target is the
                    // project currently loaded.
                    if(project.equals(ProjectController.getLoadedProjectName())){
                        Core.jCompiler.searchProjectFiles();
                    }

                    // The per-call listener gets no payload, while packageDownloadListener below
                    // receives the unzip result.
                    if (listener != null)
                        listener.onSuccess();

                    if (packageDownloadListener != null)
                        packageDownloadListener.onSuccess(unzip);

                } else {
                    //Ouve um erro

                    Deletion.deleteFile(filepath, new Listener() {
                        @Override
                        public void onSucess() {
                            state = 2;
                            downloadState = StorePackageDownload.State.Finished;
                        }

                        @Override
                        public void onFileDeleted() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

                    // error = 1 marks the failed import; state is not set to 2 here, only by the
                    // deletion success callback.
                    error = 1;
                    downloadState = StorePackageDownload.State.Finished;

                    if (listener != null)
                        listener.onError();

                    if (packageDownloadListener != null)
                        packageDownloadListener.onError();

                }
            }
        };
        importThred.start();
    }
}
