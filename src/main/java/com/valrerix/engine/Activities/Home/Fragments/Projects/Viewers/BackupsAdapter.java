/*
 * Renders each Backup as a card showing a cleaned-up title, a date part and the file size, with a
 * Restore/Export/Delete popup menu. The list it holds is the same object the viewer passes in, so
 * BackupsViewer passes its static backups list and removals made here change that cache directly.
 * Restore unzips the backup on a background thread into the projects directory and reports the
 * result on the UI thread through Main.getActivity(). Export shares the file after a 300 ms delay.
 * Delete goes through Deletion.askDeleteFile and drops the item from the list only when the
 * deletion succeeds.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion.Deletion;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ImageUtils;
import com.valrerix.engine.Utils.Task.DelayedRun;
import com.valrerix.engine.Utils.Task.DelayedRunListener;
import com.valrerix.engine.Utils.ZipC.Listener;
import com.valrerix.engine.Utils.ZipC.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupsAdapter extends ArrayAdapter {
    private Context context;
    /**
     * The constructor points this at the same list the super adapter holds; getCount counts this
     * list, so removals and replacements made here show up in getCount.
     */
    private List<Backup> itens = new ArrayList<>();

    public BackupsAdapter(@NonNull Context context, int resource, @NonNull List<Backup> objects) {
        super(context, resource, objects);

        this.context = context;
        itens = objects;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    /**
     * Inflates a fresh row on each call and fills it from the item at index; the passed-in view is
     * not reused.
     */
    @NonNull
    @Override
    public View getView(int index, @Nullable View view, @NonNull ViewGroup viewGroup) {
        View v = ((LayoutInflater) getContext()
                .getSystemService("layout_inflater"))
                .inflate(R.layout.project_single_v2, viewGroup, false);

        if (v == null) return v;

        View touchArea = v.findViewById(R.id.toucharea);
        TextView tittle = (TextView) v.findViewById(R.id.tittle);
        ImageView thumb = (ImageView) v.findViewById(R.id.thumb);
        LinearLayout menu = (LinearLayout) v.findViewById(R.id.menu);


        TextView datet = (TextView) v.findViewById(R.id.datet);
        TextView desc = (TextView) v.findViewById(R.id.desc);

        // An index past the end of the list, for example after items were removed, returns the
        // empty inflated row.
        if (itens.size() <= index) return v;

        Backup pack = itens.get(index);

        // All four views and the item must be non-null; otherwise the row is returned without
        // text, icon or listeners.
        if (pack != null && tittle != null && thumb != null && touchArea != null) {
            // A tap and a long press both open the same menu as the menu button.
            touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupDialog(menu, pack);

                }
            });

            touchArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPopupDialog(menu, pack);

                    return true;
                }
            });


            String fileName = "";
            String tittleN = pack.getTittle();

            // The size is the backup file's length in bytes, formatted for display with the
            // context.
            String size = StringUtils.formatBytesSize(context, pack.getFile().length());

            // The last two space-separated parts of the title hold the backup date
            if (pack.getTittle().contains(" ")) {
                // Example: the title "a b c d" splits into four parts, so "c d" goes to
                // getFileName; that result, with its leading space, is removed from the title. A
                // title with a single space, such as "a b", has only two parts, so it keeps the
                // whole title and the date text stays empty.
                String[] split = pack.getTittle().split(" ");
                if (split.length > 2) {
                    fileName = StringUtils.getFileName(split[split.length - 2] + " " + split[split.length - 1], true);

                    tittleN = tittleN.replace(" " + fileName, "");


                }
            }

            desc.setText("Backup file " + size);


            datet.setText(fileName);
            // The FormatDictionaries.BACKUP marker is also stripped from the displayed title.
            tittle.setText(tittleN.replace(FormatDictionaries.BACKUP, ""));

            ImageUtils.setFromResources(thumb, R.drawable.backup_icon, context);

            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupDialog(menu, pack);
                }
            });
        }

        return v;
    }

    /**
     * The menu is anchored to the card's menu view. Items are dispatched by their title string, so
     * the strings added here must match the equals checks below exactly.
     */
    private void showPopupDialog(LinearLayout menu, Backup pack) {
        PopupMenu popupMenu = new PopupMenu(context, menu);
        popupMenu.getMenu().add("Restore");
        popupMenu.getMenu().add("Export");
        popupMenu.getMenu().add("Delete");

        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getTitle().equals("Restore")) {
                final SweetAlertDialog dialog = new SweetAlertDialog(context, 3);
                dialog.setTitleText("Restore this backup?")
                        .setContentText("If the project exists it will be override!!")
                        .setConfirmText("Yes")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The same dialog is turned into a progress dialog with no buttons
                                // and no cancel, so it cannot be dismissed while the unzip runs.
                                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                dialog.setTitleText("Restoring project")
                                        .setContentText("Please wait while we restore your project.")
                                        .show();
                                dialog.setCancelable(false);
                                dialog.setCancelText("");
                                dialog.setConfirmText("");
                                dialog.showCancelButton(false);

                                // The unzip runs off the UI thread. If unpackZip throws,
                                // finalUnziped stays false and the error state is shown.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean finalUnziped = false;

                                        try {
                                            // Extracts the backup zip into the projects directory;
                                            // the progress callback is ignored.
                                            finalUnziped = ZipUtils.unpackZip(pack.getFile().getAbsolutePath(), Core.settingsController.editor.getProjectsDirectory(context), new Listener() {
                                                @Override
                                                public void onProgressChange(int total, int atual) {

                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // A final copy is needed so the anonymous UI runnable can
                                        // read the result.
                                        final boolean finalUnziped1 = finalUnziped;

                                        // Dialog changes must run on the main thread, so the
                                        // result is posted through the main activity.
                                        Main.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (finalUnziped1) {
                                                    dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                                    dialog.setTitleText("Nice!")
                                                            .setContentText("Backup restored successfully.")
                                                            .show();
                                                    dialog.setCancelable(true);
                                                } else {
                                                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                                    dialog.setTitleText("Ops!")
                                                            .setContentText("Something went wrong.")
                                                            .show();
                                                    dialog.setCancelable(true);

                                                }

                                                // Both outcomes end with a single OK button that
                                                // dismisses the dialog.
                                                dialog.showCancelButton(false);
                                                dialog.setConfirmText("Ok");
                                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        dialog.dismissWithAnimation();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                thread.start();
                            }
                        })
                        .setCancelText("Cancel")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismissWithAnimation();
                            }
                        })
                        .show();
            } else if (item.getTitle().equals("Export")) {
                final SweetAlertDialog dialog = new SweetAlertDialog(context, 5);
                dialog.setTitleText("Compressing project")
                        .setContentText("Please wait while we export your project.")
                        .show();
                dialog.setCancelable(false);

                // The share runs after a 300 ms delay, then the progress dialog is dismissed.
                new DelayedRun().exec(300, new DelayedRunListener() {
                    @Override
                    public void run() {

                        // The path is rebuilt from the backups directory and the title, not from
                        // pack.getFile(). It matches the file because BackupsViewer creates each
                        // Backup with the file's own name as its title.
                        String location = Core.settingsController.editor.getBackupsDirectory(context) + "/" + pack.getTittle();

                        Core.eventListeners.shareFile(context, new File(location), "Export backup", "zip");
                        dialog.dismissWithAnimation();
                    }
                });
            } else if (item.getTitle().equals("Delete")) {
                // On success the item is removed from the shared list and the grid refreshes;
                // onError and onFileDeleted leave the list unchanged.
                Deletion.askDeleteFile(context, pack.getFile().getAbsolutePath(), new com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion.Listener() {
                    @Override
                    public void onSucess() {
                        itens.remove(pack);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onFileDeleted() {

                    }
                });
            }

            return true;
        });

        popupMenu.show();
    }


    /**
     * With two or more items, the new one is inserted just before the last item; otherwise it goes
     * to index 0. Example: size 0 gives index 0, size 1 gives index 0 so the new item comes first,
     * and size 3 gives index 2 so the new item becomes second to last.
     */
    public void addItem(Backup project) {
        int in = 0;

        if (itens != null && itens.size() >= 2)
            in = itens.size() - 1;

        itens.add(in, project);
        notifyDataSetChanged();
    }

    /**
     * An index at or past the end is ignored, but the grid is still notified.
     */
    public void removeItem(int index) {
        if (itens.size() > index)
            itens.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Only drops the context; the list and the views remain.
     */
    public void destroy() {
        context = null;
    }

    /**
     * Replaces the list reference only. After this, the list the ArrayAdapter superclass holds
     * differs from itens, while getView and removals use itens.
     */
    public void setList(List<Backup> newList) {
        itens = newList;
        notifyDataSetChanged();
    }
}
