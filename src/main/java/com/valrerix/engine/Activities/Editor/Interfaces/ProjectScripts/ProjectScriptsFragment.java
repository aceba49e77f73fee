/*
 * Lists the loaded project's directories, MagicScript files and Java files in a RecyclerView as
 * one flat list, where each open directory is followed by its visible descendants.
 * nonParentObjects holds those rows in display order. generateNonParental and getChilds build it
 * from the controller's file tree, and setList hands it to a single Adapter whose Callbacks send
 * open/close, delete, open-script and refresh requests back here. Expanding and collapsing insert
 * or remove rows in place and send one range notification. Sort and filter choices from the
 * options panel are saved as JSON, and each change rebuilds the list through
 * optionsChangedListener, which must be set before workOptions runs.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.ProjectScripts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.Callbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.PFSettings;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.ScriptingCore;
import com.valrerix.engine.Core.Components.ProjectController.PFOptions;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.util.LinkedList;
import java.util.List;

/**
 * A new view is built on each onCreateView, while the row list, adapter and settings sit in fields
 * so the listeners and adapter callbacks below can reach them.
 */
public class ProjectScriptsFragment extends Fragment {

    /**
     * First visible row saved before the list is reset and scrolled back to when the adapter is reused.
     */
    int lastScroll = 0;
    /**
     * Taken from the current view in onCreateView; setList reads its layout manager for the scroll
     * position.
     */
    private RecyclerView recyclerView;
    /**
     * Created lazily by setList and reused until onDestroy or the next onCreateView destroys it.
     */
    private Adapter adapter;
    /**
     * Visible rows in display order: each open directory is directly followed by its shown
     * descendants. Built by generateNonParental and then edited in place by the open, close and
     * destroy helpers.
     */
    private List<PFile> nonParentObjects;
    /**
     * Context and activity are captured in onCreateView and used for file access and to build the
     * adapter.
     */
    private Context context;
    private Activity activity;
    /**
     * Options panel, hidden when the view is created and toggled by the oo image.
     */
    private View options;
    /**
     * Rebuilds the list for a given set of options; assigned in onCreateView before workOptions so
     * that saved settings can be applied.
     */
    private OptionsChangedListener optionsChangedListener;
    /**
     * Current sort and filter settings; null until workOptions loads them or falls back to
     * defaults.
     */
    private PFSettings pfSettings;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releasing the adapter ends the rows' recolouring runnables with the screen.
        if (adapter != null) adapter.destroy();
        adapter = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_project_files_2, container, false);

        context = getContext();
        activity = getActivity();

        // setList only calls setAdapter when it creates a new adapter, so an adapter left from an
        // earlier view is dropped here to make setList attach a fresh one to this view's
        // RecyclerView.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        recyclerView = view.findViewById(R.id.recycler);
        options = view.findViewById(R.id.options);
        if (options != null) {
            options.setVisibility(View.GONE);
        }

        ImageView oo = view.findViewById(R.id.oo);
        if (oo != null) {
            oo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options != null) {
                        if (options.getVisibility() == View.GONE) {
                            options.setVisibility(View.VISIBLE);
                        } else if (options.getVisibility() == View.VISIBLE) {
                            options.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // The or image re-applies the current settings, which rebuilds the list from the project
        // files.
        ImageView or = view.findViewById(R.id.or);
        if (or != null) {
            or.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PFOptions pfOptions = new PFOptions(pfSettings.order,
                            pfSettings.inverse, pfSettings.showHide,
                            pfSettings.showextension, pfSettings.foldersOnTop);
                    if (optionsChangedListener != null) {
                        optionsChangedListener.onChanged(pfOptions);
                    }
                }
            });
        }


        // Drops the controller's stored projectFiles before asking for the tree with the new
        // options, then rebuilds the rows and pushes them through setList.
        this.optionsChangedListener = new OptionsChangedListener() {
            @Override
            public void onChanged(PFOptions options) {
                Core.projectController.projectFiles = null;
                generateNonParental(Core.projectController.getProjectFiles(context, options));
                setList();
            }
        };


        // The first build uses fixed defaults: alphabetical, not inverted, hidden files and
        // extensions off, folders on top. workOptions may then rebuild again with the saved
        // settings.
        generateNonParental(Core.projectController.getProjectFiles(context, new PFOptions(PFOptions.Order.Alphabetical, false, false, false, true)));
        setList();
        workOptions(view, context);
        return view;
    }

    /**
     * Loads the saved settings, applies them to the list if any were found, then sets the controls
     * to match and wires each control to update pfSettings, rebuild the list and save the settings
     * again.
     */
    private void workOptions(final View view, final Context context) {

        if (context != null) {
            pfSettings = new Gson().fromJson(Core.classExporter.loadSettingJson("pf", "pfsettings.config", context), PFSettings.class);
        }
        // When nothing was loaded, defaults are used and no rebuild happens, so the list keeps the
        // first build's fixed options.
        if (pfSettings == null) {
            pfSettings = new PFSettings();
        } else {
            PFOptions lastOptions = new PFOptions(pfSettings.order, pfSettings.inverse,
                    pfSettings.showHide, pfSettings.showextension, pfSettings.foldersOnTop);
            if (optionsChangedListener != null) {
                optionsChangedListener.onChanged(lastOptions);
            }
        }
        final RadioGroup orderBy = (RadioGroup) view.findViewById(R.id.orderBy);
        // The four order/inverse pairs map one-to-one onto the radio buttons a, ia, d and id. This
        // check is made before the listener is attached, so restoring the choice neither rebuilds
        // nor saves.
        if (pfSettings.order == PFOptions.Order.Alphabetical && !pfSettings.inverse) {
            RadioButton a = (RadioButton) view.findViewById(R.id.a);
            if (a != null) {
                a.setChecked(true);
            }
        } else if (pfSettings.order == PFOptions.Order.Alphabetical && pfSettings.inverse) {
            RadioButton a = (RadioButton) view.findViewById(R.id.ia);
            if (a != null) {
                a.setChecked(true);
            }
        } else if (pfSettings.order == PFOptions.Order.CreationDate && !pfSettings.inverse) {
            RadioButton a = (RadioButton) view.findViewById(R.id.d);
            if (a != null) {
                a.setChecked(true);
            }
        } else if (pfSettings.order == PFOptions.Order.CreationDate && pfSettings.inverse) {
            RadioButton a = (RadioButton) view.findViewById(R.id.id);
            if (a != null) {
                a.setChecked(true);
            }
        }
        orderBy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup radioGroup, final int i) {
                // An id outside the four buttons leaves order and inverse unchanged, but the list
                // is still rebuilt and the settings saved.
                switch (i) {
                    case R.id.a:
                        pfSettings.order = PFOptions.Order.Alphabetical;
                        pfSettings.inverse = false;
                        break;
                    case R.id.d:
                        pfSettings.order = PFOptions.Order.CreationDate;
                        pfSettings.inverse = false;
                        break;
                    case R.id.ia:
                        pfSettings.order = PFOptions.Order.Alphabetical;
                        pfSettings.inverse = true;
                        break;
                    case R.id.id:
                        pfSettings.order = PFOptions.Order.CreationDate;
                        pfSettings.inverse = true;
                        break;
                }
                final PFOptions pfOptions = new PFOptions(pfSettings.order,
                        pfSettings.inverse, pfSettings.showHide,
                        pfSettings.showextension, pfSettings.foldersOnTop);
                if (optionsChangedListener != null) {
                    optionsChangedListener.onChanged(pfOptions);
                }
                if (context != null) {
                    Core.classExporter.exportSettingJson("pf", "pfsettings.config", Core.classExporter.getBuilder().toJson(pfSettings), context);
                }
            }
        });

        final CheckBox showHide = (CheckBox) view.findViewById(R.id.showhide);
        if (showHide != null) {
            // Each checkbox is set from the settings before its listener is attached, so restoring
            // the state fires no rebuild or save.
            showHide.setChecked(pfSettings.showHide);
            showHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                    pfSettings.showHide = b;
                    final PFOptions pfOptions = new PFOptions(pfSettings.order,
                            pfSettings.inverse, pfSettings.showHide,
                            pfSettings.showextension, pfSettings.foldersOnTop);
                    if (optionsChangedListener != null) {
                        optionsChangedListener.onChanged(pfOptions);
                    }
                    if (context != null) {
                        Core.classExporter.exportSettingJson("pf", "pfsettings.config", Core.classExporter.getBuilder().toJson(pfSettings), context);
                    }
                }
            });
        }
        final CheckBox showextension = (CheckBox) view.findViewById(R.id.showextension);
        if (showextension != null) {
            showextension.setChecked(pfSettings.showextension);
            showextension.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                    pfSettings.showextension = b;
                    final PFOptions pfOptions = new PFOptions(pfSettings.order,
                            pfSettings.inverse, pfSettings.showHide,
                            pfSettings.showextension, pfSettings.foldersOnTop);
                    if (optionsChangedListener != null) {
                        optionsChangedListener.onChanged(pfOptions);
                    }
                    if (context != null) {
                        Core.classExporter.exportSettingJson("pf", "pfsettings.config", Core.classExporter.getBuilder().toJson(pfSettings), context);
                    }
                }
            });
        }
        final CheckBox foldersOnTop = (CheckBox) view.findViewById(R.id.fot);
        if (foldersOnTop != null) {
            foldersOnTop.setChecked(pfSettings.foldersOnTop);
            foldersOnTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                    pfSettings.foldersOnTop = b;
                    final PFOptions pfOptions = new PFOptions(pfSettings.order,
                            pfSettings.inverse, pfSettings.showHide,
                            pfSettings.showextension, pfSettings.foldersOnTop);
                    if (optionsChangedListener != null) {
                        optionsChangedListener.onChanged(pfOptions);
                    }
                    if (context != null) {
                        Core.classExporter.exportSettingJson("pf", "pfsettings.config", Core.classExporter.getBuilder().toJson(pfSettings), context);
                    }
                }
            });
        }

    }

    /**
     * Removes a listed entry's rows. If the entry is open, it removes the entry and its open
     * descendants, found through addOpenChilds. If it is closed, the list to remove is empty and
     * only a full adapter refresh happens.
     */
    private void removeObj(PFile pFile) {
        if (nonParentObjects.contains(pFile)) {
            List<PFile> pFileList = new LinkedList<>();
            if (pFile.getSettings().open) {
                pFileList.add(pFile);
                pFileList.addAll(addOpenChilds(pFile));
            }
            destroy(pFileList);
        }
    }

    /**
     * Collects, depth first, only the children marked open, each followed by its own open
     * descendants. Closed children and everything under them are skipped.
     */
    private List<PFile> addOpenChilds(PFile parent) {
        List<PFile> childsToAdd = new LinkedList<>();
        for (PFile child : parent.getFiles()) {
            if (child.getSettings().open) {
                childsToAdd.add(child);
                childsToAdd.addAll(addOpenChilds(child));
            }
        }
        return childsToAdd;
    }

    /**
     * Appends a row at the end and reports the insertion at the new last index. A null entry is
     * ignored.
     */
    private void createObj(PFile pFile) {
        if (pFile == null) {
            return;
        }
        nonParentObjects.add(pFile);
        adapter.notifyItemInserted(nonParentObjects.size() - 1);
    }

    /**
     * Inserts the row directly below its parent and refreshes the parent row as well. A null
     * parent falls back to appending; a parent that is not listed means nothing is added.
     */
    private void createObj(PFile pFile, PFile parent) {
        if (parent == null) {
            createObj(pFile);
            return;
        }
        if (nonParentObjects.contains(parent)) {
            int indexParent = nonParentObjects.indexOf(parent);
            nonParentObjects.add(indexParent + 1, pFile);
            adapter.notifyItemInserted(indexParent + 1);
            adapter.notifyItemChanged(indexParent);
        }

    }

    /**
     * Keeps the full list of visible rows. A new adapter is created only when none exists;
     * otherwise the list is pushed to the existing one and the saved scroll position is put back.
     */
    private void setList() {
        // The first visible position is taken before the adapter's data is replaced, so the else
        // branch can scroll back to it.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager)
            lastScroll = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        if (adapter == null) {
            // Predictive item animations are turned off, so RecyclerView skips the extra
            // pre-layout pass for item changes.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new Adapter(activity, context, getParentFragmentManager(), nonParentObjects, new Callbacks() {

                @Override
                public void openClose(final com.valrerix.engine.Utils.ProjectFile.PFile object) {

                    // Toggling works from the current flag: rows are removed if the entry is open
                    // and inserted if it is closed, then the flag is flipped and only this entry's
                    // settings are written to pfile.config in its own folder.
                    if (object == null) {
                        return;
                    }

                    if (object.getSettings().open) {
                        removeAllChilds(object, 0);
                    } else {
                        openAllChilds(object, 0);
                    }
                    object.getSettings().open = !object.getSettings().open;

                    if (context != null) {
                        Core.classExporter.exportJsonToRoot(object.path + "/", "pfile.config", Core.classExporter.getBuilder().toJson(object.getSettings()), context);
                    }

                }

                @Override
                public void destroy(final int position) {
                    ProjectScriptsFragment.this.destroy(position);
                }

                @Override
                public boolean openFile(final PFile pFile) {
                    // Scripts are opened by their path relative to the loaded project
                    String editPath = pFile.getPath().replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
                    ScriptingCore.core2Editor.openScript(editPath);
                    return true;
                }

                @Override
                public void refresh() {

                    // Unlike optionsChangedListener, refresh asks for the project files without
                    // first clearing the controller's projectFiles.
                    PFOptions pfOptions = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide,
                            pfSettings.showextension, pfSettings.foldersOnTop);

                    generateNonParental(Core.projectController.getProjectFiles(context, pfOptions));
                    setList();
                }

                @Override
                public void select(PFile gameObject) {

                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setObjects(nonParentObjects);
            recyclerView.scrollToPosition(lastScroll);
        }
    }

    /**
     * For an open object, a range that starts at the object's own row is marked changed. Its
     * length is the number of direct children plus their open descendants. Example: at index 3
     * with two children, the first open with one child, toAdd is 1+1+1=3, so rows 3 to 5 are
     * refreshed. A closed object refreshes only its own row.
     */
    private void refreshObject(GameObject gameObject) {

        if (nonParentObjects.contains(gameObject)) {

            int index = nonParentObjects.indexOf(gameObject);

            if (gameObject.getEditor().open) {
                int toAdd = 0;
                for (GameObject child : gameObject.getChildren()) {
                    toAdd++;
                    toAdd += addOpenChildQuantity(child);
                }
                notifyChangedRange(index, toAdd);
            } else {
                notifyChanged(index);
            }
        }
    }

    /**
     * Counts an object's direct children and, recursively, the children of those that are open. A
     * null or closed object counts 0.
     */
    private int addOpenChildQuantity(GameObject startParent) {
        int r = 0;
        if (startParent == null) {
            return 0;
        }
        if (startParent.getEditor().open) {
            for (GameObject children : startParent.getChildren()) {
                r++;
                r += addOpenChildQuantity(children);
            }
            return r;
        } else {
            return 0;
        }
    }

    /**
     * The existing list is cleared in place, not replaced, so the instance given to the adapter
     * when it was created is the one refilled. A null file list gives an empty row list.
     */
    private void generateNonParental(List<PFile> files) {
        if (nonParentObjects == null) {
            nonParentObjects = new LinkedList<>();
        } else {
            nonParentObjects.clear();
        }

        if (files == null) {
            files = new LinkedList<>();
        }

        // Only directories, MagicScript files and Java files become rows, and only open entries
        // are expanded, depth first. Example: [dirA (open, holding x.java and img.png), b.java]
        // gives [dirA, x.java, b.java].
        for (PFile pFile : files) {

            boolean isScript =
                    pFile.getType() == PFile.Type.Directory ||
                            pFile.getType() == PFile.Type.MagicScript ||
                            pFile.getType() == PFile.Type.Java;

            if (isScript) {
                nonParentObjects.add(pFile);
                if (pFile.getSettings().open) {
                    getChilds(pFile);
                }
            }
        }
    }

    /**
     * Appends the parent's script-type children right after the rows already added, recursing into
     * open ones so that each child is followed by its own subtree.
     */
    private void getChilds(PFile parent) {

        for (PFile child : parent.getFiles()) {

            boolean isScript =
                    child.getType() == PFile.Type.Directory ||
                            child.getType() == PFile.Type.MagicScript ||
                            child.getType() == PFile.Type.Java;

            if (isScript) {
                nonParentObjects.add(child);
                if (child.getSettings().open) {
                    getChilds(child);
                }
            }

        }

    }

    /**
     * Removes each listed entry without per-row notifications, then redraws everything once.
     * Entries no longer in the list are skipped.
     */
    private void destroy(List<PFile> pFiles) {
        for (PFile p : pFiles) {
            if (nonParentObjects.contains(p)) {
                destroy(p, false);
            }
        }
        notifyAllAdapter();
    }

    /**
     * The entry must be in the list, since its index is used directly for removal. The shortened
     * list goes to the adapter before the optional single-row removal notice.
     */
    private void destroy(PFile pFile, boolean notify) {
        int indexOf = nonParentObjects.indexOf(pFile);
        nonParentObjects.remove(indexOf);
        setObjectsToAdapter(nonParentObjects);
        if (notify) notifyRemoved(indexOf);
    }

    /**
     * Indexes at or past the end are ignored, and the index must not be negative.
     */
    private void destroy(int index) {
        if (nonParentObjects.size() > index) {
            nonParentObjects.remove(index);
            notifyRemoved(nonParentObjects, index);
        }
    }

    /**
     * Removes every listed descendant of startParent and returns how many rows went. Each child's
     * open flag is cleared whether or not it was listed. Rows are removed in display order, so
     * each later row slides into the first removed slot, and the removed rows form one block that
     * starts there.
     */
    private int removeAllChilds(PFile startParent, int countStart) {

        int lessRemoverIndex = 0;
        int size = 0;
        for (int i = 0; i < startParent.getFiles().size(); i++) {
            PFile children = startParent.getFiles().get(i);
            if (children != null && nonParentObjects.contains(children)) {
                int indexRemover = nonParentObjects.indexOf(children);

                nonParentObjects.remove(children);

                // Example: parent at 2 with rows 3=c1, 4=d1 (child of c1), 5=c2. c1 is removed at
                // 3, d1 then at 3 in the recursion, c2 then at 3, so the range is start 3, size 3.
                if (size == 0) {
                    lessRemoverIndex = indexRemover;
                }

                size++;

                size += removeAllChilds(children, countStart + 1);
            }
            children.getSettings().open = false;
        }

        //control notify changed
        if (countStart == 0) {
            notifyRemoved(nonParentObjects, lessRemoverIndex, size);
            if (nonParentObjects.contains(startParent)) {
                notifyChanged(nonParentObjects.indexOf(startParent));
            }
        }

        return size;
    }

    /**
     * Inserts the script-type children of startParent directly below it, recursing into open
     * children, and returns the number of rows inserted. If the parent is not listed, insertion
     * starts at row 0.
     */
    private int openAllChilds(PFile startParent, int countStart) {
        int index;
        if (nonParentObjects.contains(startParent)) {
            index = nonParentObjects.indexOf(startParent) + 1;
        } else {
            index = 0;
        }


        int size = 0;
        int indexSub = 0;
        for (int i = 0; i < startParent.getFiles().size(); i++) {
            PFile children = startParent.getFiles().get(i);
            if (children == null) {
                continue;
            }

            boolean isScript =
                    children.getType() == PFile.Type.Directory ||
                            children.getType() == PFile.Type.MagicScript ||
                            children.getType() == PFile.Type.Java;

            // A child already in the list is not inserted again and adds no count, but its subtree
            // is still opened if it is marked open.
            if (isScript) {
                if (!nonParentObjects.contains(children)) {
                    try {
                        // The slot is the parent row plus one plus the number of rows already
                        // inserted below it, nested rows included. Non-script siblings add no rows.
                        // Example: parent at 4 with children [script, image, script] puts them at
                        // 5 and 5+1=6.
                        nonParentObjects.add(index + size, children);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    size++;
                }

                // The recursive call finds the child at index+size-1 and inserts its descendants
                // right after it. Example: parent at 1 with c1 (open, holding d1) and c2: c1 goes
                // to 2, d1 to 3, c2 to 1+1+2=4.
                if (children.getSettings().open) {
                    size += openAllChilds(children, countStart + 1);
                }
            } else {
                indexSub += 1;
            }
        }

        // As with removal, only the outermost call notifies: one range insertion from the first
        // slot for the total count, then a redraw of the parent row.
        if (countStart == 0) {
            notifyInserted(nonParentObjects, index, size);
            if (nonParentObjects.contains(startParent)) {
                notifyChanged(nonParentObjects.indexOf(startParent));
            }
        }

        return size;
    }

    /**
     * Each notify helper first gives the adapter the current list, so its data matches the change
     * being reported.
     */
    private void notifyInserted(List<PFile> newList, int start, int size) {
        adapter.setObjects(newList, false);
        adapter.notifyItemRangeInserted(start, size);
    }

    private void notifyRemoved(List<PFile> newList, int start, int size) {
        adapter.setObjects(newList, false);
        adapter.notifyItemRangeRemoved(start, size);
    }

    private void notifyRemoved(List<PFile> newList, int index) {
        adapter.setObjects(newList, false);
        adapter.notifyItemRemoved(index);
    }

    /**
     * Unlike the list-taking overloads, this one does not push the list; destroy(PFile, boolean)
     * has already done so.
     */
    private void notifyRemoved(int index) {
        adapter.notifyItemRemoved(index);
    }

    private void notifyChanged(int index) {
        adapter.notifyItemChanged(index);
    }

    private void notifyChangedRange(int index, int size) {
        adapter.notifyItemRangeChanged(index, size);
    }

    private void setObjectsToAdapter(List<PFile> nonParentObjec) {
        adapter.setObjects(nonParentObjec, false);
    }

    private void notifyAllAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the options a rebuild should use; its only implementation is the one assigned in
     * onCreateView.
     */
    private interface OptionsChangedListener {
        void onChanged(PFOptions pfOptions);
    }
}
