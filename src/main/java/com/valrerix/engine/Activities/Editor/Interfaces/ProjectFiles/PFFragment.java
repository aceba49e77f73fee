/*
 * Shows a project's files as a flat RecyclerView list, where each open folder's descendants follow
 * it depth-first. Every reload goes through optionsChangedListener: a background thread asks the
 * project controller for the files, then on the UI thread generateNonParental flattens them into
 * nonParentObjects and setList hands that list to the adapter. The sort order and the show-hidden,
 * show-extension and folders-on-top flags are read from a JSON settings file, and each change
 * saves them and reloads. Opening or closing a folder splices its rows into or out of the same
 * list and sends matching range notifications, so the list and the adapter must change in step. A
 * callback registered with the project controller reloads on a project swap and is removed when
 * the view is destroyed.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrerix.engine.Core.Components.ProjectController.PFOptions;
import com.valrerix.engine.Core.Components.ProjectController.PublicCallbacks;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Utils.Interator;
import com.valrerix.engine.Engines.Utils.ListInterator;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PFFragment extends Fragment {
    /**
     * First visible row position, recorded by setList before it swaps the list and scrolled back
     * to afterwards.
     */
    int lastScroll = 0;
    private View options;
    private RecyclerView recyclerView;
    private PFAdapter adapter;
    /**
     * Rows in display order: every top-level file, with the children of each open folder placed
     * right after it. The same reference is given to the adapter and is edited in place by the
     * open, close and destroy helpers.
     */
    private List<PFile> nonParentObjects;
    /**
     * Set by workOptions and read by every reload; it is null until workOptions has run.
     */
    private PFSettings pfSettings;
    /**
     * The single reload entry point; the buttons, checkboxes, project swaps and the adapter's
     * refresh callback all call it.
     */
    private OptionsChangedListener optionsChangedListener;
    private Context context;
    private Activity activity;
    private FragmentManager fragmentManager;
    private PublicCallbacks projectSwapCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the swap callback so the controller stops calling into this fragment once
        // its view is gone.
        if (projectSwapCallback != null) {
            Core.projectController.publicCallbacks.remove(projectSwapCallback);
            projectSwapCallback = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_files_2, container, false);
        context = getContext();
        activity = getActivity();
        // getParentFragmentManager throws IllegalStateException when the fragment is not attached;
        // in that case the exception is printed and fragmentManager keeps its previous value.
        try {
            fragmentManager = getParentFragmentManager();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An adapter left from an earlier view is destroyed and dropped, so that setList builds a
        // new one bound to this view's RecyclerView.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }

        recyclerView = view.findViewById(R.id.recycler);

        options = view.findViewById(R.id.options);
        // The options panel starts hidden, and the oo button toggles it between GONE and VISIBLE.
        if (options != null) options.setVisibility(View.GONE);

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

        ImageView or = view.findViewById(R.id.or);
        if (or != null)
            or.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads with the current settings; this relies on workOptions having set
                    // pfSettings.
                    PFOptions pfOptions = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, pfSettings.showextension, pfSettings.foldersOnTop);

                    if (optionsChangedListener != null) {
                        optionsChangedListener.onChanged(pfOptions);
                    }
                }
            });

        // Must be assigned before workOptions runs, because workOptions calls it as soon as saved
        // settings load.
        optionsChangedListener = new OptionsChangedListener() {
            @Override
            public void onChanged(PFOptions options) {
                // Fetching runs off the UI thread; flattening and setList run on it.
                new Thread() {
                    @Override
                    public void run() {
                        Core.projectController.projectFiles = null;
                        // A null result is treated as an empty list by generateNonParental.
                        List<PFile> pFiles = Core.projectController.getProjectFiles(context, options);
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The flat list is rebuilt first, and setList then passes it
                                    // to the adapter or creates the adapter.
                                    generateNonParental(pFiles);
                                    setList();
                                }
                            });
                        } else {
                            // Without an activity the rows are not rebuilt or shown.
                            System.out.println("Null activity on ProjectFiles Fragment files refresh");
                        }
                    }
                }.start();
            }
        };

        // Loads pfSettings, which the thread below reads. When saved settings exist, workOptions
        // has already started one reload, so this thread starts a second one.
        workOptions(view, context);

        new Thread() {
            @Override
            public void run() {
                PFOptions pfOptions = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, pfSettings.showextension, pfSettings.foldersOnTop);
                if (optionsChangedListener != null) {
                    optionsChangedListener.onChanged(pfOptions);
                }
            }
        }.start();

        // A new callback is added on every onCreateView and removed in onDestroyView; it reloads
        // with the current settings when the project changes.
        projectSwapCallback = new PublicCallbacks() {
            @Override
            public void onProjectSwap() {
                new Thread() {
                    @Override
                    public void run() {
                        PFOptions pfOptions = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, pfSettings.showextension, pfSettings.foldersOnTop);
                        if (optionsChangedListener != null) {
                            optionsChangedListener.onChanged(pfOptions);
                        }
                    }
                }.start();
            }
        };
        // Registered on every onCreateView, and removed in onDestroyView.
        Core.projectController.publicCallbacks.add(projectSwapCallback);

        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        System.out.println("Restored PFFragment");

        // Gives setList a non-null, empty list to show at once, before the background load below
        // replaces it.
        if (nonParentObjects != null) {
            nonParentObjects.clear();
        } else {
            nonParentObjects = new ArrayList<>();
        }

        setList();

        new Thread() {
            @Override
            public void run() {
                // Loads with the current settings. This runs alongside the loads from
                // onCreateView, and the list shown comes from whichever calls setList last.
                List<PFile> pFiles = Core.projectController.getProjectFiles(context, new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, pfSettings.showextension, pfSettings.foldersOnTop));
                // Without an activity, the fetched files are dropped.
                if (activity != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generateNonParental(pFiles);
                            setList();
                        }
                    });
            }
        }.start();
    }

    private void workOptions(@NonNull View viewGroup, Context context){
        if (context != null) {
            // Gson returns null for null or empty JSON. When there is no context, pfSettings keeps
            // its current value.
            pfSettings = new Gson().fromJson(Core.classExporter.loadSettingJson("pf", "pfsettings.config", context), PFSettings.class);
        }

        // Falls back to default settings, which do not trigger a reload here.
        if (pfSettings == null) {
            pfSettings = new PFSettings();
        } else {
            PFOptions pfOptions = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, pfSettings.showextension, pfSettings.foldersOnTop);
            if (optionsChangedListener != null) {
                optionsChangedListener.onChanged(pfOptions);
            }
        }

        RadioGroup orderBy = viewGroup.findViewById(R.id.orderBy);

        // Maps the four order and inverse combinations to the a, ia, d and id buttons. The button
        // is checked before the listener at 235 is attached, so restoring the saved state neither
        // reloads nor saves.
        if (pfSettings.order == PFOptions.Order.Alphabetical && !pfSettings.inverse) {
            RadioButton r = viewGroup.findViewById(R.id.a);
            if (r != null) r.setChecked(true);
        } else if (pfSettings.order == PFOptions.Order.Alphabetical && pfSettings.inverse) {
            RadioButton r = viewGroup.findViewById(R.id.ia);
            if (r != null) r.setChecked(true);
        } else if (pfSettings.order == PFOptions.Order.CreationDate && !pfSettings.inverse) {
            RadioButton r = viewGroup.findViewById(R.id.d);
            if (r != null) r.setChecked(true);
        } else if (pfSettings.order == PFOptions.Order.CreationDate && pfSettings.inverse) {
            RadioButton r = viewGroup.findViewById(R.id.id);
            if (r != null) r.setChecked(true);
        }

        orderBy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For example, choosing ia sets Alphabetical order with inverse true. An id not
                // listed leaves the settings unchanged but still reloads and saves.
                switch (checkedId) {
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

                PFOptions pfOptions = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, pfSettings.showextension, pfSettings.foldersOnTop);
                if (optionsChangedListener != null) {
                    optionsChangedListener.onChanged(pfOptions);
                }

                if (context != null) {
                    // Writes the whole settings object to the same "pf" / "pfsettings.config" pair
                    // that is read at 207.
                    Core.classExporter.exportSettingJson("pf", "pfsettings.config", Core.classExporter.getBuilder().toJson(pfSettings), context);
                }
            }
        });

        CheckBox chekShowHide = viewGroup.findViewById(R.id.showhide);
        if (chekShowHide != null) {
            // The box is checked before its listener is attached, so restoring the state does not
            // fire a reload.
            chekShowHide.setChecked(pfSettings.showHide);
            chekShowHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    pfSettings.showHide = isChecked;
                    // Passes isChecked directly; it equals pfSettings.showHide, which was just
                    // assigned.
                    PFOptions pfOptions = new PFOptions(pfSettings.order, pfSettings.inverse, isChecked, pfSettings.showextension, pfSettings.foldersOnTop);

                    if (optionsChangedListener != null) {
                        optionsChangedListener.onChanged(pfOptions);
                    }

                    if (context != null) {
                        Core.classExporter.exportSettingJson("pf", "pfsettings.config", Core.classExporter.getBuilder().toJson(pfSettings), context);
                    }
                }
            });
        }

        CheckBox chekShowExtensiion = viewGroup.findViewById(R.id.showextension);
        if (chekShowExtensiion != null) {
            chekShowExtensiion.setChecked(pfSettings.showextension);
            chekShowExtensiion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    pfSettings.showextension = isChecked;
                    PFOptions pfOptions = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, isChecked, pfSettings.foldersOnTop);

                    if (optionsChangedListener != null) {
                        optionsChangedListener.onChanged(pfOptions);
                    }

                    if (context != null) {
                        Core.classExporter.exportSettingJson("pf", "pfsettings.config", Core.classExporter.getBuilder().toJson(pfSettings), context);
                    }

                }
            });
        }

        CheckBox chekFolderOnTop = viewGroup.findViewById(R.id.fot);
        if (chekFolderOnTop != null) {
            chekFolderOnTop.setChecked(pfSettings.foldersOnTop);
            chekFolderOnTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    pfSettings.foldersOnTop = isChecked;
                    PFOptions pfOptions = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, pfSettings.showextension, isChecked);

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
     * Removes an object together with its open descendants. Only an open object is collected; for
     * a closed one, toRemove stays empty and nothing is removed.
     */
    private void removeObj(PFile object) {
        if (nonParentObjects.contains(object)) {
            List<PFile> toRemove = new LinkedList<>();

            if (object.getSettings().open) {
                toRemove.add(object);
                toRemove.addAll(addOpenChilds(object));
            }

            destroy(toRemove);
        }
    }

    /**
     * Collects, depth-first, each descendant that is itself open, going down only through open
     * folders.
     */
    private List<PFile> addOpenChilds(PFile pFile) {
        List<PFile> toRemove2 = new LinkedList<>();
        for (PFile pFile1 : pFile.getFiles()) {
            if (pFile1.getSettings().open) {
                toRemove2.add(pFile1);
                toRemove2.addAll(addOpenChilds(pFile1));
            }
        }
        return toRemove2;
    }

    /**
     * Appends the object and notifies its new last position; a null object is ignored.
     */
    private void createObj(PFile object) {
        if (object == null) return;

        nonParentObjects.add(object);
        adapter.notifyItemInserted(nonParentObjects.size() - 1);
    }

    /**
     * Inserts the object right after its parent's row: with the parent at 3, the object goes to 4,
     * row 4 is notified as inserted and row 3 as changed. A parent that is not in the list means
     * nothing is added.
     */
    private void createObj(PFile object, PFile parent) {
        if (parent == null) {
            createObj(object);
            return;
        }

        if (nonParentObjects.contains(parent)) {
            int index = nonParentObjects.indexOf(parent);

            nonParentObjects.add(index + 1, object);

            adapter.notifyItemInserted(index + 1);
            adapter.notifyItemChanged(index);
        }
    }

    private void setList() {
        try {

            // Saves the scroll position before the list changes so the else branch can restore it.
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                lastScroll = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            // The first call builds the layout manager, the callbacks and the adapter. Later calls
            // only swap the list and scroll back.
            if (adapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
                    @Override
                    public boolean supportsPredictiveItemAnimations() {
                        return false;
                    }
                };

                recyclerView.setLayoutManager(layoutManager);
                Callbacks callbacks = new Callbacks() {
                    @Override
                    public void openClose(PFile object) {
                        if (object == null) return;

                        // Removes or inserts the descendant rows according to the current state,
                        // then flips the flag. removeAllChilds also marks every child closed, so
                        // reopening shows only the direct children.
                        if (object.getSettings().open) {
                            removeAllChilds(object, 0);
                        } else {
                            openAllChilds(object, 0);
                        }

                        object.getSettings().open = !object.getSettings().open;

                        if (context != null) {
                            // Writes the object's settings as JSON to pfile.config under its own
                            // path.
                            Core.classExporter.exportJsonToRoot(object.path + "/", "pfile.config", Core.classExporter.getBuilder().toJson(object.getSettings()), context);
                        }
                    }

                    @Override
                    public void destroy(int position) {
                        PFFragment.this.destroy(position);
                    }

                    @Override
                    public void refresh() {
                        // Triggers a full reload with the current settings.
                        PFOptions pfOptions = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, pfSettings.showextension, pfSettings.foldersOnTop);
                        if (optionsChangedListener != null) {
                            optionsChangedListener.onChanged(pfOptions);
                        }
                    }

                    @Override
                    public boolean openFile(PFile file) {


                        return false;
                    }

                    @Override
                    public void select(PFile gameObject) {

                    }
                };
                // The adapter receives the nonParentObjects reference itself, so later in-place
                // edits are visible to it.
                adapter = new PFAdapter(activity, context, fragmentManager, nonParentObjects, callbacks, recyclerView);
                recyclerView.setAdapter(adapter);
                recyclerView.setNestedScrollingEnabled(false);
            } else {
                adapter.setObjects(nonParentObjects);
                recyclerView.scrollToPosition(lastScroll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the object is open, notifies a change range that starts at its row, with a count equal
     * to its visible descendants. For example, two children, where the first is open with three
     * closed children, give q = 1 + 3 + 1 = 5.
     */
    private void refreshObject(GameObject object) {
        if (nonParentObjects.contains(object)) {
            int index = nonParentObjects.indexOf(object);
            if (object.getEditor().open) {
                int q = 0;
                for (GameObject pFile1 : object.getChildren()) {
                    q++;
                    q += addOpenChildQuantity(pFile1);
                }
                notifyChangedRange(index, q);
            } else {
                notifyChanged(index);
            }
        }
    }

    /**
     * Returns 0 for a null or closed object. Otherwise it counts every child plus, recursively,
     * the children of open ones.
     */
    private int addOpenChildQuantity(GameObject gameObject) {
        int q = 0;
        if (gameObject != null && gameObject.getEditor().open) {
            for (GameObject pFile1 : gameObject.getChildren()) {
                q++;
                q += addOpenChildQuantity(pFile1);
            }
        }
        return q;
    }

    private void generateNonParental(List<PFile> pFiles) {
        // An existing list is cleared rather than replaced, so the adapter's reference to it sees
        // the new rows.
        if (nonParentObjects == null) {
            nonParentObjects = new LinkedList<>();
        } else {
            nonParentObjects.clear();
        }

        List<PFile> r;
        if (pFiles == null) {
            r = new LinkedList<>();
        } else {
            r = pFiles;
        }

        // Builds the rows depth-first: [A(open: a1, a2(open: x)), B] becomes A, a1, a2, x, B. An
        // exception on one entry is printed and the loop goes on to the next entry.
        new ListInterator().interate(r, new Interator() {
            @Override
            public void onObject(Object o, int i) {
                try {
                    PFile g = (PFile) o;
                    nonParentObjects.add(g);
                    if (g.getSettings().open) {
                        getChilds(g);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNull(int i) {

            }
        });
    }

    /**
     * Appends each child and expands the open ones before moving to the next sibling, which keeps
     * the depth-first order.
     */
    private void getChilds(PFile object) {
        for (PFile pFile1 : object.getFiles()) {
            try {
                nonParentObjects.add(pFile1);
                if (pFile1.getSettings().open) {
                    getChilds(pFile1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes each object still in the list without notifying each row separately, then sends one
     * full data-set change.
     */
    private void destroy(List<PFile> objects) {
        for (PFile g : objects) {
            if (nonParentObjects.contains(g)) {
                destroy(g, false);
            }
        }

        notifyAllAdapter();
    }

    private void destroy(PFile object, boolean notify) {
        // The object must be in the list, because indexOf gives -1 otherwise; destroy(List) checks
        // contains first. The adapter gets the updated list before the optional removal notice.
        int i = nonParentObjects.indexOf(object);
        nonParentObjects.remove(i);
        setObjectsToAdapter(nonParentObjects);
        if (notify) notifyRemoved(i);
    }

    private void destroy(int position) {
        // Positions at or beyond the list size are ignored.
        if (nonParentObjects.size() > position) {
            nonParentObjects.remove(position);
            notifyRemoved(nonParentObjects, position);
        }
    }

    /**
     * Removes each direct child that is present, together with its visible descendants, and counts
     * the removed rows in q. startPosition is the recursion depth: only the top call (0) notifies
     * one range removal starting at startPop, followed by a change on the parent row. For example,
     * with F at 2 and rows c0 at 3, c1 (open) at 4 and g0 at 5: removing c0 sets startPop to 3,
     * and the total is q = 3.
     */
    private int removeAllChilds(PFile object, int startPosition) {
        int q = 0, startPop = 0;

        for (int i = 0; i < object.getFiles().size(); i++) {
            PFile c = object.getFiles().get(i);
            if (c != null && nonParentObjects.contains(c)) {
                int pop = nonParentObjects.indexOf(c);
                nonParentObjects.remove(c);

                // startPop is taken only from the first child, so the notified range assumes the
                // first child's row is where the removed block began.
                if (i == 0) {
                    startPop = pop;
                }

                q++;

                q += removeAllChilds(c, startPosition + 1);
            }
            // Every child is marked closed, whether or not it was shown.
            c.getSettings().open = false;
        }

        if (startPosition == 0) {
            notifyRemoved(nonParentObjects, startPop, q);
            if (nonParentObjects.contains(object)) {
                notifyChanged(nonParentObjects.indexOf(object));
            }
        }
        return q;
    }

    /**
     * w is the row after the object, or 0 when the object is not in the list. Each missing child
     * is inserted at w + q, and q grows so the children keep their order. Open children recurse
     * and place their own rows after themselves, and the count they return pushes the next sibling
     * past those rows. For example, with F at 2, c0 and c1 (open: g0): c0 goes to 3, c1 to 4 and
     * g0 to 5, giving q = 3, so rows 3 to 5 are notified as inserted.
     */
    private int openAllChilds(PFile object, int startPosition) {
        int q = 0, w = 0;

        if (nonParentObjects.contains(object)) {
            w = nonParentObjects.indexOf(object);
            w++;
        }

        for (int i = 0; i < object.getFiles().size(); i++) {
            PFile c = object.getFiles().get(i);
            if (c != null) {
                // Children already shown are not counted again, but open ones still recurse.
                if (!nonParentObjects.contains(c)) {
                    nonParentObjects.add(w + q, c);
                    q++;
                }
                if (c.getSettings().open) {
                    q += openAllChilds(c, startPosition + 1);
                }
            }
        }

        // Only the outermost call notifies, once for the whole block, and then refreshes the
        // parent row.
        if (startPosition == 0) {
            notifyInserted(nonParentObjects, w, q);
            if (nonParentObjects.contains(object)) {
                notifyChanged(nonParentObjects.indexOf(object));
            }
        }

        return q;
    }

    /**
     * The adapter is given the current list before the range notice, so its count matches the
     * notice. Exceptions and Errors raised by the notice are printed and ignored, and the list
     * keeps its new contents.
     */
    private void notifyInserted(List<PFile> list, int position, int count) {
        adapter.setObjects(list, false);
        try {
            adapter.notifyItemRangeInserted(position, count);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void notifyRemoved(List<PFile> list, int position, int count) {
        adapter.setObjects(list, false);
        try {
            adapter.notifyItemRangeRemoved(position, count);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    private void notifyRemoved(List<PFile> list, int position) {
        adapter.setObjects(list, false);
        adapter.notifyItemRemoved(position);
    }

    /**
     * This overload and the notifiers below do not pass the list, so the caller must call
     * setObjects first, as destroy(PFile, boolean) does.
     */
    private void notifyRemoved(int position) {
        adapter.notifyItemRemoved(position);
    }

    private void notifyChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    private void notifyChangedRange(int position, int count) {
        adapter.notifyItemRangeChanged(position, count);
    }

    private void setObjectsToAdapter(List<PFile> pfObjects) {
        adapter.setObjects(pfObjects, false);
    }

    private void notifyAllAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the options for a reload; its only implementation is the one created in
     * onCreateView.
     */
    private interface OptionsChangedListener {
        void onChanged(PFOptions options);
    }
}
