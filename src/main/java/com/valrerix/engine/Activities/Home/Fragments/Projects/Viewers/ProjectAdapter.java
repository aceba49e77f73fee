/*
 * Fills a grid of project rows and runs each row's actions. For every ProjectFolder, getView
 * inflates a row and sets its title and thumbnail. When the size or version info is not yet known,
 * it queues a loader on ProjectsViewer's shared background queue; the loader reads them from disk,
 * caches them on the ProjectFolder and posts the text back to the row on the UI thread. A tap
 * opens the project or asks for a new one through ProjectAdapterListener. A long tap or the menu
 * button opens a popup that zips a backup, zips and shares it, or deletes the project.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Activities.Home.Fragments.Projects.ProjectAdapterUtils;
import com.valrerix.engine.Activities.Home.ProjectFolder;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion.Deletion;
import com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion.Listener;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.Utils.ProjectVersion;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.DateTime.TimeDate;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ImageUtils;
import com.valrerix.engine.Utils.Project.FileUtils;
import com.valrerix.engine.Utils.ZipC.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are read from itens, which starts as the very list handed to the constructor, so items
 * added or removed here change the caller's list too.
 */
public class ProjectAdapter extends ArrayAdapter {

    /**
     * Set to null by destroy; only Save backup falls back to Main.getActivity() when it is null.
     */
    private Activity context;
    private List<ProjectFolder> itens = new ArrayList<>();
    /**
     * Null after destroy; taps and Delete then reach no callback.
     */
    private ProjectAdapterListener listener;

    public ProjectAdapter(final Activity context, int resource, List<ProjectFolder> objects, ProjectAdapterListener listener) {
        super(context, resource, objects);
        this.context = context;
        this.itens = objects;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Counts itens rather than the list given to ArrayAdapter, so after setList the row count
        // follows the new list.
        return itens.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call and convertView is not reused, so each row's
        // listeners and texts belong to this view alone.
        final View itemView = inflater.inflate(R.layout.project_single_v2, parent, false);

        if (itemView == null) return null;

        final View touchArea = itemView.findViewById(R.id.toucharea);
        final TextView tittle = itemView.findViewById(R.id.tittle);
        final ImageView thumb = itemView.findViewById(R.id.thumb);
        final LinearLayout menu = itemView.findViewById(R.id.menu);
        final TextView date = itemView.findViewById(R.id.datet);
        final TextView desc = itemView.findViewById(R.id.desc);

        // A position at or past the end of itens yields the bare inflated row without data.
        if (itens.size() <= position) return itemView;

        final ProjectFolder pack = itens.get(position);

        // Missing row data or a missing title, thumb or touch area leaves the row unfilled rather
        // than throwing.
        if (pack == null || tittle == null || thumb == null || touchArea == null) return itemView;

        // type 0 is an existing project, type 1 the "new project" entry
        touchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (pack.type == 0) {
                        listener.openProject(pack);
                    } else if (pack.type == 1) {
                        listener.newProject();
                    }
                }
            }
        });
        // A long press opens the same popup as the menu button and consumes the event by returning
        // true.
        touchArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupDialog(menu, pack, position);
                return true;
            }
        });

        tittle.setText(pack.tittle);

        // Size and version are cached on the ProjectFolder, and while either is unknown the row is
        // filled later by a queued loader. If pv.config cannot be read, projectVersion stays null,
        // so this branch runs again on each later getView of that row.
        if (pack.size == 0 || pack.projectVersion == null) {
            ProjectsViewer.addRunnable(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    // Size counts only the project's Files/ subfolder.
                    pack.size = FileUtils.dirSize(new File(pack.file, "Files/"));

                    try {
                        // Parses the project's _EDITOR/pv.config JSON into a ProjectVersion; a
                        // failure is printed and leaves projectVersion null, and the row then
                        // shows the size with no version or date.
                        pack.projectVersion = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJsonFromRoot(pack.file.getAbsolutePath() + "/_EDITOR/pv.config", context), ProjectVersion.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String size = pack.getFormatedSize(context);
                    String secondary = "";
                    String lastOpen = "";
                    if (pack.projectVersion != null) {
                        lastOpen = pack.projectVersion.lastOpen;
                        secondary = "V" + pack.projectVersion.appVersionName;
                    }
                    // For example, a formatted size S and appVersionName 2.1 give "S V2.1"; with
                    // no version it is S followed by a space.
                    pack.displaySize = size + " " + secondary;
                    pack.displayDate = lastOpen;
                    // The loader runs on the queue's thread, so the text is posted back to the UI
                    // thread; once destroy has nulled context, the row is not updated.
                    if (context != null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                desc.setText(pack.displaySize);
                                date.setText(pack.displayDate);
                            }
                        });
                    }
                }
            });
        } else {
            // Both values are known, so the row is filled at once from the cached ProjectFolder,
            // in the same format as the loader.
            String size = pack.getFormatedSize(context);
            String secondary = "";
            String lastOpen = "";
            if (pack.projectVersion != null) {
                lastOpen = pack.projectVersion.lastOpen;
                secondary = "V" + pack.projectVersion.appVersionName;
            }
            desc.setText(size + " " + secondary);
            date.setText(lastOpen);
        }

        // Existing projects show their stored app icon, with the failedload drawable as the
        // fallback for setFromFile, or the fire drawable when no icon file exists; the new-project
        // entry shows its own drawable.
        if (pack.type == 0) {
            File file = new File(ProjectAdapterUtils.getAppIconLocation(pack.tittle, context));

            if (file.exists()) {
                ImageUtils.setFromFile(thumb, file.getAbsolutePath(), context, R.drawable.package_failedload);
            } else {
                ImageUtils.setFromResources(thumb, R.drawable.fire, context);
            }
        } else if (pack.type == 1) {
            ImageUtils.setFromResources(thumb, R.drawable.new_project, context);
        }

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupDialog(menu, pack, position);
            }
        });

        return itemView;
    }

    /**
     * Builds the row's popup anchored to the menu view; position is the index captured when the
     * row was drawn and is what Delete later removes.
     */
    private void showPopupDialog(LinearLayout menu, final ProjectFolder pack, final int position) {
        PopupMenu popupMenu = new PopupMenu(context, menu);
        // Items are matched by title in the click handler below, so these strings must stay
        // identical to the compared ones.
        popupMenu.getMenu().add("Save backup");
        popupMenu.getMenu().add("Export backup");
        popupMenu.getMenu().add("Delete");

        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getTitle().equals("Save backup")) {
                if (context == null) {
                    context = Main.getActivity();
                }

                // A non-cancelable progress dialog covers the zip, which runs on a new thread so
                // the UI stays responsive; the toast and dismissal are posted back through
                // Main.getActivity().
                final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                dialog.setTitleText("Compressing project")
                        .setContentText("Please wait while we export your project.")
                        .show();
                dialog.setCancelable(false);
                dialog.showCancelButton(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String backupsDirectory = Core.settingsController.editor.getBackupsDirectory(context);
                        // The archive is named title, a space, the current time and the BACKUP
                        // suffix, and is written into the backups folder from settings.
                        ZipUtils.createZip(ProjectController.getProjectLocation(pack.tittle, context),
                                backupsDirectory,
                                pack.tittle + " " + TimeDate.getCurrentTimeNonSpecialC() + FormatDictionaries.BACKUP);

                        Main.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Backup created successfully", Toast.LENGTH_SHORT).show();
                                dialog.dismissWithAnimation();
                            }
                        });
                    }
                }).start();
            } else if (item.getTitle().equals("Export backup")) {

                final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                dialog.setTitleText("Compressing project")
                        .setContentText("Please wait while we export your project.")
                        .show();
                dialog.setCancelable(false);
                dialog.showCancelButton(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String backupsDirectory = Core.settingsController.editor.getBackupsDirectory(context);
                        String projectLocation = ProjectController.getProjectLocation(pack.tittle, context);
                        String projectName = pack.tittle + " " + TimeDate.getCurrentTimeNonSpecialC() + FormatDictionaries.BACKUP;
                        ZipUtils.createZip(projectLocation,
                                backupsDirectory,
                                projectName);

                        // Path of the archive just written, built from the same folder and name so
                        // the share below points at it.
                        String finalDestination = backupsDirectory + "/" + projectName;

                        Main.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Backup created successfully", Toast.LENGTH_SHORT).show();
                                // Sharing runs only after createZip has returned, so the archive
                                // already exists.
                                Core.eventListeners.shareFile(context, new File(finalDestination), "Export project", "zip");
                                dialog.dismissWithAnimation();
                            }
                        });
                    }
                }).start();
            } else if (item.getTitle().equals("Delete")) {
                // Delete does nothing when destroy has cleared the listener.
                if (listener != null) {
                    if (pack.type == 0) {
                        // Existing projects go through the deletion confirmation; only its success
                        // callback removes the row, by the index captured at draw time.
                        Deletion.askDeleteFile(context, ProjectController.getProjectLocation(pack.tittle, context) + "/", new Listener() {
                            @Override
                            public void onFileDeleted() {

                            }

                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onSucess() {
                                listener.onDelete(position);

                            }
                        });
                    } else if (pack.type == 1) {
                        // On the new-project entry, Delete starts a new project instead of
                        // deleting anything.
                        listener.newProject();
                    }

                }
            }
            return true;
        });

        // Any exception or error from showing the menu is printed instead of crashing the list.
        try {
            popupMenu.show();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts before the last entry once there are two or more, keeping that entry last. For
     * example, [A, B, C] gives index 2 and becomes [A, B, pack, C], while a list of zero or one
     * item gets pack at index 0.
     */
    public void addItem(ProjectFolder pack) {
        int index = 0;
        if (itens != null && itens.size() >= 2) {
            index = itens.size() - 1;
        }
        itens.add(index, pack);
        notifyDataSetChanged();
    }

    /**
     * An index past the end is ignored, but the grid is still refreshed.
     */
    public void removeItem(int i) {
        if (itens.size() > i) {
            itens.remove(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Rows already drawn keep working, but their taps reach no listener.
     */
    public void destroy() {
        listener = null;
        context = null;
    }

    /**
     * Replaces the rows with this list object itself, not a copy.
     */
    public void setList(List<ProjectFolder> itens) {
        this.itens = itens;
        notifyDataSetChanged();
    }
}
