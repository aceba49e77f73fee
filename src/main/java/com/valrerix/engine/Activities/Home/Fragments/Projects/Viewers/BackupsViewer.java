/*
 * Backs the backups tab. It scans the backups directory once into a static list shared by all
 * instances, sorts it newest first by modification time and binds a BackupsAdapter over that same
 * list to the shared grid. The list is kept until someone sets it back to null, which the fragment
 * does on refresh to force a rescan.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers;

import android.app.Activity;
import android.content.Context;

import com.valrerix.engine.Activities.Editor.Utils.ExpandableHeightGridView;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class BackupsViewer extends GridViewer {
    /**
     * A null value means the next setProjectList rescans the folder. The adapter edits this same
     * list, so deletions and additions survive across viewer instances.
     */
    public static List<Backup> backups;
    private BackupsAdapter myAdapter;

    public BackupsViewer(Context context, Activity activity, ExpandableHeightGridView gridView, PopupDialog popupDialog, ViewerListener listener) {
        super(context, activity, gridView, popupDialog, listener);
    }

    /**
     * A missing folder, or one with no files, leaves an empty list that is cached like any other.
     */
    private void setProjectList() {
        if (backups == null) {
            backups = new LinkedList<>();

            File backupsFolder = new File(Core.settingsController.editor.getBackupsDirectory(context));
            if (backupsFolder.exists()) {
                File[] files = backupsFolder.listFiles();

                if (files != null && files.length > 0) {
                    for (File f : files) {
                        backups.add(new Backup(f.getName(), f));
                    }
                }
            }

            // Newest backups first
            try {
                Collections.sort(backups, new Comparator<Backup>() {
                    @Override
                    public int compare(Backup lhs,
                                       Backup rhs) {
                        // Returns the sign of the difference rather than casting the long to int.
                        // Example: times 5000 and 2000 give 1, so the order is ascending, and the
                        // reverse below puts the newest first.
                        long r = lhs.getFile().lastModified() - rhs.getFile().lastModified();
                        return r > 0 ? 1 : r == 0 ? 0 : -1;
                    }
                });
                Collections.reverse(backups);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        myAdapter = new BackupsAdapter(context, R.layout.project_single_v2, backups);
        gridView.setAdapter(myAdapter);
        gridView.setExpanded(true);


        // The popup is dismissed only after the adapter is bound.
        popupDialog.dimiss();
    }


    private void updateListCustom(List<Backup> newProjectList) {
        if (gridView == null || newProjectList == null || newProjectList.size() == 0) {
            if (myAdapter != null) {
                myAdapter.setList(new ArrayList<>());
            }
        } else {
            if (myAdapter != null) {
                myAdapter.setList(newProjectList);
            }

            popupDialog.dimiss();
        }
    }

    @Override
    public void setList(boolean visible) {
        setProjectList();
    }

    @Override
    public void init(boolean visible) {
        super.init(visible);

        setList(visible);

    }

    @Override
    public void updateList(List<Object> objects) {
        super.updateList(objects);

    }

    /**
     * Casts to Backup and needs myAdapter, so init must have run first.
     */
    @Override
    public void addItem(Object o) {
        super.addItem(o);
        myAdapter.addItem((Backup) o);
    }

    public void destroy() {
        if (myAdapter != null)
            myAdapter.destroy();
        myAdapter = null;

        super.destroy();
    }

}
