/*
 * Shows the home screen's project grid and owns the background queue its rows use to load details.
 * The project list is fetched from ProjectController once, sorted by title ignoring case, and kept
 * in a static field so later screens reuse it. The adapter is given that same list, so its
 * additions and removals change the cached copy. Opening a project first checks its recorded app
 * version code. For old projects it asks through RequestUpdateDialog and saves a backup on confirm
 * before asking the listener to open the editor.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers;

import android.app.Activity;
import android.content.Context;

import com.valrerix.engine.Activities.Editor.Utils.ExpandableHeightGridView;
import com.valrerix.engine.Activities.Home.ProjectFolder;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.Utils.ProjectVersion;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.DateTime.TimeDate;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.Task.DelayedRun;
import com.valrerix.engine.Utils.Task.DelayedRunListener;
import com.valrerix.engine.Utils.ZipC.ZipUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProjectsViewer extends GridViewer {

    /**
     * Loaded on first setList and then reused while non-null; it is the adapter's backing list.
     */
    public static List<ProjectFolder> projects;
    /**
     * Loaders queued by rows; synchronized because getView adds on the UI thread while the worker
     * removes.
     */
    private static List<JAVARuntime.Runnable> loadingRunnables = Collections.synchronizedList(new LinkedList<>());
    /**
     * True while a worker is draining the queue, so addRunnable starts at most one at a time.
     */
    private static AtomicBoolean runningRunnables = new AtomicBoolean();
    private static final Runnable hyperRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs at least one queued loader, then keeps going only while the Projects page
                // is current; leaving the page stops the drain, and leftover loaders wait for the
                // next addRunnable.
                do {
                    if (loadingRunnables.isEmpty()) {
                        return;
                    }

                    JAVARuntime.Runnable runnable = loadingRunnables.remove(0);

                    runnable.run();
                } while (Main.getCurrentPage() == Main.CurrentPage.Projects);
            } catch (Exception e) {
                // An exception from a loader ends this drain, and the rest stay queued.
                e.printStackTrace();
            } finally {
                // Reset on every exit path so a later addRunnable can start a new worker.
                runningRunnables.set(false);
            }

        }
    };
    private ProjectAdapter myAdapter;

    public ProjectsViewer(Context context, Activity activity, ExpandableHeightGridView grid, PopupDialog popupDialog, ViewerListener listener) {
        super(context, activity, grid, popupDialog, listener);
    }

    private void setProjectList() {

        if (projects == null) {
            // Sorting happens only on this first load; for example "beta", "Alpha", "gamma"
            // becomes "Alpha", "beta", "gamma".
            projects = ProjectController.getHomeProjects(context);

            try {
                Collections.sort(projects, new Comparator<ProjectFolder>() {
                    @Override
                    public int compare(ProjectFolder o1, ProjectFolder o2) {
                        return o1.getTittle().compareToIgnoreCase(o2.getTittle());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        myAdapter = new ProjectAdapter(activity, R.layout.project_single_v2, projects, new ProjectAdapterListener() {
            @Override
            public void openProject(ProjectFolder pack) {
                askUpdate(pack);
            }

            @Override
            public void newProject() {
            }

            @Override
            public void onDelete(int pos) {
                // Removes the row by the index captured when it was drawn; this also removes it
                // from the static projects list.
                myAdapter.removeItem(pos);
            }
        });
        try {
            gridView.setAdapter(myAdapter);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        gridView.setExpanded(true);
        popupDialog.dimiss();
    }

    private void updateListCustom(List<ProjectFolder> objects) {
        // Null or empty input empties the grid with a fresh list and leaves the popup shown;
        // otherwise the adapter takes the given list as is.
        if (gridView == null || objects == null || objects.size() == 0) {
            if (myAdapter != null) {
                myAdapter.setList(new ArrayList<ProjectFolder>());
            }
            return;
        }
        if (myAdapter != null) {
            myAdapter.setList(objects);
        }
        popupDialog.dimiss();

    }

    private void askUpdate(final ProjectFolder selectedProject) {
        // A project with no readable version gets a new ProjectVersion, whose default code decides
        // the check below.
        if (selectedProject.projectVersion == null) {
            selectedProject.projectVersion = new ProjectVersion();
        }

        // Projects saved by app version code 125 or lower ask first; for example 125 prompts and
        // 126 opens directly. Cancelling the dialog leaves the project closed.
        if (selectedProject.projectVersion.appVersionCode <= 125) {
            RequestUpdateCore.requestUpdate(context, selectedProject, new RequestUpdateListener() {
                @Override
                public void onConfirm() {
                    if (popupDialog != null) {
                        popupDialog.showProgress("Please wait!", "Saving backup...");
                    }
                    // The backup zip runs in this task after the progress popup is shown, and the
                    // project opens only after createZip returns.
                    new DelayedRun().exec(150, new DelayedRunListener() {
                        @Override
                        public void run() {

                            String backupsDirectory = Core.settingsController.editor.getBackupsDirectory(context);
                            ZipUtils.createZip(ProjectController.getProjectLocation(selectedProject.tittle, context),
                                    backupsDirectory,
                                    selectedProject.tittle + " " + TimeDate.getCurrentTimeNonSpecialC() + FormatDictionaries.BACKUP);

                            openProject(selectedProject);
                        }
                    });

                }
            });
        } else {
            openProject(selectedProject);
        }
    }

    private void openProject(ProjectFolder selectedProject) {
        try {
            // Dismiss failures are ignored so opening still goes ahead.
            popupDialog.dimiss();
        } catch (Exception ignored) {
        }
        if (listener != null) {
            listener.openEditor(selectedProject.tittle);
        }
    }

    @Override
    public void setList(boolean vertical) {
        // vertical is ignored; the list is always built the same way.
        setProjectList();
    }

    @Override
    public void init(boolean vertical) {
        super.init(vertical);
        setList(vertical);
    }

    @Override
    public void updateList(List<Object> objects) {
        super.updateList(objects);
    }

    @Override
    public void addItem(Object object) {
        super.addItem(object);


        // Needs setList to have run first, since myAdapter is created there; the adapter decides
        // the insert position.
        myAdapter.addItem((ProjectFolder) object);
    }

    public static void addRunnable(JAVARuntime.Runnable runnable) {
        // Queued before the flag check, so a worker started here finds it waiting.
        loadingRunnables.add(runnable);

        // start the worker only if it is not already running
        if (runningRunnables.compareAndSet(false, true)) {
            HyperThread.execute(hyperRunnable);
        }
    }

    @Override
    public void destroy() {
        // Releases the adapter's listener and activity before the base viewer cleans up.
        if (myAdapter != null) {
            myAdapter.destroy();
        }
        myAdapter = null;
        super.destroy();
    }
}
