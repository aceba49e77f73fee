/*
 * Takes files shared to the app through a single or multiple send intent and lets the user copy
 * them into a folder of one of the home projects. Items whose path contains the backup marker are
 * copied straight into the backups directory. The other items are resolved to file paths, stripped
 * of their common prefix and built into a tree held by an ImportQueue. That tree is shown through
 * FilesVisualizerCore and, as shadow entries, attached under whichever directory the user picks in
 * the folder selector. Confirming passes the queue's target folder and the common prefix to
 * ImportQueue.ImportFiles.
 */
package com.valrerix.engine.IntentFilters.Importer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Activities.Editor.Utils.NoAnimationViewPager;
import com.valrerix.engine.Activities.Home.ProjectFolder;
import com.valrerix.engine.AttachFragments.FilesVisualizer.FilesVisualizerCore;
import com.valrerix.engine.AttachFragments.FilesVisualizer.FilesVisualizerFragment;
import com.valrerix.engine.AttachFragments.FolderSelector.FolderSelectorCore;
import com.valrerix.engine.AttachFragments.FolderSelector.FolderSelectorFragment;
import com.valrerix.engine.AttachFragments.FolderSelector.Listener;
import com.valrerix.engine.Core.Components.ProjectController.PFOptions;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.Project.FileUtils;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.ProjectFile.PFileSettings;
import com.valrerix.engine.Utils.ProjectFile.PFileUtils;
import com.valrerix.engine.Utils.RealFilePath;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OpenSharedFile extends AppCompatActivity {
    private Context context;

    /**
     * Owns the tree of folders and files built from the shared URIs; the same PFile objects are
     * attached to and detached from the selector tree as a preview.
     */
    private ImportQueue importQueue = new ImportQueue();
    /**
     * Prefix shared by every accepted shared path, set in setList; it is removed from each path to
     * build the tree and is passed again to ImportFiles.
     */
    private String CommonPath;

    /**
     * Chosen folder relative to the projects directory; null before any pick and empty after a
     * project node is picked, and both block the confirm action.
     */
    private String destination;
    private TextView destinationTV;
    /**
     * Directory node whose child list currently holds the preview entries; they must be removed
     * from it before they are attached anywhere else.
     */
    private PFile lastSelectedDestination;
    /**
     * Instance flag set once setup has run; onCreate finishes the activity instead of repeating
     * setup when it is already true.
     */
    private boolean created = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_shared_file);
        if (!created) {
            context = this;
            // The views must exist before the intent is handled, because setList and showList fill
            // the two pagers and use the destination label.
            createView();
            onSharedIntent();
            created = true;
        }else{
            quit();
        }

    }

    private void createView() {
        NoAnimationViewPager viewPager = findViewById(R.id.rightViewPager);

        FragmentPagerItems pages = FragmentPagerItems.with(context).create();
        pages.add(FragmentPagerItem.of("", FolderSelectorFragment.class));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        viewPager.setAdapter(adapter);
        // A limit this large keeps the single fragment page of each pager alive, and paging is
        // turned off so the page cannot be swiped away.
        viewPager.setOffscreenPageLimit(999);
        viewPager.setPagingEnabled(false);


        NoAnimationViewPager viewPager2 = findViewById(R.id.leftViewPager);


        FragmentPagerItems pages2 = FragmentPagerItems.with(context).create();
        pages2.add(FragmentPagerItem.of("", FilesVisualizerFragment.class));
        FragmentPagerItemAdapter adapter2 = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages2);

        viewPager2.setAdapter(adapter2);
        viewPager2.setOffscreenPageLimit(999);

        viewPager2.setPagingEnabled(false);
        destinationTV = findViewById(R.id.destionation);




        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayout confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null or empty destination means no directory is selected, since picking a
                // project node resets it to "".
                if (destination != null && !destination.isEmpty()) {

                    Toast.makeText(context, "Importing files", Toast.LENGTH_SHORT).show();
                    // The absolute target is rebuilt by prefixing the projects directory, which
                    // showList stripped from the directory path for display.
                    importQueue.ImportFiles(Core.settingsController.editor.getProjectsDirectory(context) + "/" + destination, CommonPath, context);


                    final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText("Nice!")
                            .setContentText("Import finished, do want?")
                            .setConfirmText("Quit")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    dialog.dismissWithAnimation();
                                    quit();
                                }
                            })
                            .setCancelText("Keep me here")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dialog.dismissWithAnimation();

                                    // Keeping the screen open turns the preview into regular
                                    // entries: the shadow entries are removed, the queue tree is
                                    // unshadowed, and clones are added so the selector no longer
                                    // shares objects with the queue.
                                    if (lastSelectedDestination != null) {
                                        lastSelectedDestination.getFiles().removeAll(importQueue.getTree());
                                        List<PFile> imports = importQueue.getTree();
                                        PFileUtils.setShadow(false, imports);


                                        lastSelectedDestination.getFiles().addAll(PFileUtils.clone(imports));
                                        FolderSelectorCore.refresh();
                                    }


                                }
                            })
                            .show();


                } else {
                    final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText("Ops!")
                            .setContentText("Please select the destination folder")
                            .setConfirmText(context.getResources().getString(R.string.activity_editor_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    dialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }


            }
        });

    }

    /**
     * Handles SEND with a single EXTRA_STREAM URI, SEND_MULTIPLE with a list of them, and
     * ACTION_MAIN by only logging; other actions leave the screen empty.
     */
    private void onSharedIntent() {

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action)) {
            Log.d("INTENT FILE", "ON SINGLE SHARED ");
            Uri file = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (file != null) {
                // A shared item counts as a backup when its URI path contains the
                // FormatDictionaries.BACKUP marker; it is copied and the activity closes, so no
                // destination picker is shown.
                if (file.getPath().contains(FormatDictionaries.BACKUP)) {
                    importBackup(file);
                    Toast.makeText(context, "Backup copied to backups, please check on Home.", Toast.LENGTH_SHORT).show();
                    quit();
                } else {
                    ArrayList<Uri> files = new ArrayList<>();
                    files.add(file);

                    setList(files);

                }
            }
        } else if (Intent.ACTION_MAIN.equals(action)) {
            Log.d("INTENT FILE", "onSharedIntent: nothing shared");

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            Log.d("INTENT FILE", "ON MULTIPLE SHARED");
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            ArrayList<Uri> toShow = new ArrayList<>();
            boolean oneBackup = false;
            // Backups are copied one by one as they are met, while the other URIs are collected
            // for the import tree; one toast covers any number of backups.
            for (Uri uri : list) {
                if (uri.getPath().contains(FormatDictionaries.BACKUP)) {
                    importBackup(uri);
                    oneBackup = true;
                } else {
                    toShow.add(uri);
                }
            }
            if (oneBackup) {
                Toast.makeText(context, "Backup copied to backups, please check on Home.", Toast.LENGTH_SHORT).show();
            }
            // When every shared item was a backup there is nothing left to place, so the activity
            // is finished.
            if (toShow.size() == 0) {
                quit();
            }
            setList(toShow);

        }

    }


    /**
     * Builds the import tree in two passes over the same URIs: the first collects the resolved
     * paths to find the common prefix, the second uses that prefix to split each path into folder
     * and file nodes. Both passes apply the same resolution and filtering, so they accept the same
     * items.
     */
    private void setList(ArrayList<Uri> list) {

        if (list != null) {
            List<String> spath = new LinkedList<>();
            for(Uri file: list) {
                if(file != null) {
                    Log.d("INTENT FILE", "FILE URI " + file.toString());
                    String path = file.getPath();
                    if (path != null) {
                        // A path with no dot is taken to be a content URI path rather than a file
                        // name, so it is resolved to a real file path; if resolution throws, the
                        // raw URI path is used.
                        if (!path.contains(".")) {
                            try {
                                path = RealFilePath.getPath(context, file);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Paths with a ".." segment are left out, so they add nothing to the
                        // common prefix and no node to the tree.
                        if (!hasParentSegment(path)) {
                            spath.add(path);
                        }
                    }

                }
            }


            CommonPath = StringUtils.commonPath(spath);

            for(Uri file: list) {
                if(file != null) {
                    String path = file.getPath();
                    if (path != null) {

                        if (!path.contains(".")) {
                            try {
                                path = RealFilePath.getPath(context, file);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }



                        if (path != null && !hasParentSegment(path)) {

                            // Supposing CommonPath is "/sdcard/a/", the path "/sdcard/a/b/y.png"
                            // becomes "b/y.png". It splits into ["b", "y.png"], giving a folder
                            // node b at depth 0 and a file node y.png at depth 1, linked under b.
                            String oneFormatedPath = path.replace(CommonPath, "");
                            if(oneFormatedPath.contains("/")){//file sits inside subfolders
                                String[] folders = oneFormatedPath.split("/");
                                int count = 0;
                                PFile lastAdded = null;
                                for(String folder: folders){

                                    if(count<folders.length-1){
                                        // Every segment except the last is a folder node; its
                                        // depth is its position in the split path, and it carries
                                        // no URI because there is nothing to copy for it.
                                        PFile parsed = new PFile(folder, StringUtils.getFileName(folder), new LinkedList<PFile>(), new PFileSettings(count, false), true);
                                        PFile importAdded = null;
                                        if(lastAdded == null){
                                            importAdded = importQueue.addImport(null,parsed);
                                        }else{
                                            importAdded = importQueue.addImport(null,parsed);
                                            // The node returned by addImport, not the one built
                                            // here, is linked under the previous folder, so the
                                            // tree is made from the queue's own nodes.
                                            lastAdded.getFiles().add(importAdded);

                                        }

                                        lastAdded = importAdded;




                                    }else{//its a file

                                        // The last segment is the file itself and carries the
                                        // source URI that ImportFiles will read.
                                        PFile parsed = new PFile(folder, StringUtils.getFileName(folder), new PFileSettings(count, false));

                                        if(lastAdded == null){
                                            importQueue.addImport(file,parsed);
                                        }else{
                                            PFile importAdded = importQueue.addImport(file,parsed);
                                            lastAdded.getFiles().add(importAdded);
                                        }

                                    }

                                    count++;


                                }


                            }else{
                                // A remainder with no slash sits directly at the common prefix and
                                // becomes a depth-0 file node.
                                PFile pFile = new PFile(oneFormatedPath, StringUtils.getFileName(oneFormatedPath), new PFileSettings(0, true));
                                importQueue.addImport(file, pFile);
                            }

                        }

                    }

                }
            }


            // The visualizer gets a clone, so the preview changes made later in showList never
            // touch the list it shows.
            FilesVisualizerCore.show(context, PFileUtils.clone(importQueue.getTree()));
            showList();


        } else {
            Toast.makeText(this, "No file selected", Toast.LENGTH_SHORT).show();
            quit();
        }

    }







    /**
     * Project nodes only expand and cannot be a destination; directory nodes become the
     * destination and get the import tree attached as shadow children for preview.
     */
    private void showList() {


        Listener handler = new Listener() {
            @Override
            public void OnUserSelected(PFile file) {
                if (file == null) return;
                if (file.type == PFile.Type.Project) {

                    // A project's files are loaded on its first selection only, one level deep and
                    // in alphabetical order, and the node is then marked open.
                    if (file.getFiles().size() == 0) {
                        file.setFiles(Core.projectController.getProjectFiles(context, file.name, new PFOptions(PFOptions.Order.Alphabetical, false, false, false,false, true), 1));
                        file.getSettings().open = true;
                        FolderSelectorCore.refresh();
                    }
                    destination = "";
                    destinationTV.setText("SELECT THE DESTINATION");

                    // Choosing a project clears the destination, so the preview is detached from
                    // the previously chosen directory.
                    if (lastSelectedDestination != null) {
                        lastSelectedDestination.getFiles().removeAll(importQueue.getTree());
                        lastSelectedDestination = null;

                    }


                } else if (file.type == PFile.Type.Directory) {

                    destination = file.path;

                    // Removing the projects-directory prefix plus "/" leaves the folder path
                    // relative to the projects directory, for example "<projects>/Game/assets"
                    // becomes "Game/assets".
                    destination = destination.replace(Core.settingsController.editor.getProjectsDirectory(context) + "/", "");
                    destinationTV.setText(new MLString("TO ", "PARA ") + destination);

                    boolean toChange = false;
                    if (lastSelectedDestination != null) {
                        // Picking the same directory again keeps the preview already attached, so
                        // it is not added twice.
                        if (lastSelectedDestination == file) {
                            toChange = false;
                        } else {
                            lastSelectedDestination.getFiles().removeAll(importQueue.getTree());
                            toChange = true;
                        }
                    } else {
                        toChange = true;
                    }

                    if (toChange) {
                        List<PFile> imports = importQueue.getTree();
                        // Depths are shifted to one below the chosen directory, so the preview
                        // indents as its children; the same tree objects are moved, not copied.
                        PFileUtils.changeDepth(file.getSettings().depth + 1, imports);
                        PFileUtils.setShadow(true, imports);
                        file.getFiles().addAll(imports);

                        lastSelectedDestination = file;
                        lastSelectedDestination.getSettings().open = true;
                        FolderSelectorCore.refresh();
                    }


                }


            }
        };
        FolderSelectorCore.show(context, getProjectList(), handler);
    }

    /**
     * Builds one depth-0 Project node per home project, with its absolute path under the projects
     * directory and no children loaded yet.
     */
    private List<PFile> getProjectList() {
        List<ProjectFolder> projectFolders = Core.projectController.getHomeProjects(context);
        List<PFile> files = new LinkedList<>();

        for (ProjectFolder folder : projectFolders) {
            PFile file = new PFile(Core.settingsController.editor.getProjectsDirectory(context) + "/" + folder.tittle, folder.tittle, null, new PFileSettings(0,false), PFile.Type.Project);
            files.add(file);
        }

        return files;
    }


    private void importBackup(Uri uri) {
        String backupsDirectory = Core.settingsController.editor.getBackupsDirectory(context);
        // Only the file name of the shared path is kept, so the copy lands directly in the backups
        // directory.
        String destination = backupsDirectory + "/" + StringUtils.getFileName(uri.getPath());
        // The target is checked after canonicalization, so a name that resolves outside the
        // backups directory is logged as an error and never copied.
        if (isInside(new File(backupsDirectory), new File(destination))) {
            importUri(uri, destination, context);
        } else {
            Core.console.logError("IMPORTING " + destination + " RESULT EXCEPTION ");
        }
    }

    /**
     * Compares canonical paths with a trailing separator added to the base, so "/data/backups2/x"
     * does not count as inside "/data/backups", and the base itself does not count as inside.
     */
    private static boolean isInside(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized counts as outside, so importBackup refuses it.
            return false;
        }
    }

    /**
     * Splits on both slash and backslash and matches whole segments only: "a/../b" and "a\\..\\b"
     * return true, "a/..b" returns false, and null returns false.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) return false;
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) return true;
        }
        return false;
    }

    private void importUri(Uri file, String destination, Context context) {


        try {
            // The content resolver is used because shared URIs are usually content URIs that
            // cannot be opened as plain files.
            InputStream inStr = context.getContentResolver().openInputStream(file);
            File newFile = new File(destination);
            boolean result = FileUtils.copyInputStreamToFile(inStr, newFile);


            // The result is written through the error log in both the success and the failure
            // case; a missing source ends in the catch branch and nothing is copied.
            Core.console.logError("IMPORTING " + destination + " RESULT " + result);
        } catch (FileNotFoundException e) {
            Core.console.logError("IMPORTING " + destination + " RESULT EXCEPTION ");
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {

        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getResources().getString(R.string.activity_editor_exiteditor))
                .setContentText(getResources().getString(R.string.activity_projectbrowser_exit))
                .setConfirmText(getResources().getString(R.string.activity_editor_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        dialog.dismissWithAnimation();
                        quit();
                    }
                })
                .setCancelText(getResources().getString(R.string.activity_editor_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        dialog.dismissWithAnimation();
                    }
                })
                .show();


    }


    @Override
    protected void onUserLeaveHint() {

        // Leaving through Home or Recents finishes the activity, so a pending import is dropped
        // rather than resumed.
        quit();
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        // Any pause also finishes the activity, so the import queue and the chosen destination
        // never outlive the screen being in front.
        quit();
        super.onPause();
    }

    private void quit() {
        finish();
    }


}
