/*
 * Full-screen picker that lists the loaded project's files matching FileSelector.format and passes
 * the chosen one to FileSelector.listener. onCreate builds the views and calls show(). show()
 * walks the project tree depth-first, keeps the matching files with project-relative paths in
 * allowedFiles, and attaches an adapter whose callback sets selected. Each search-bar edit runs
 * filter(), which gives the adapter either allowedFiles or a ranked subset. Send hands selected to
 * the listener and closes; back closes without calling it.
 */
package com.valrerix.engine.Utils.FileSelectorUtil;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class SelectorDialog extends Activity {

    private RecyclerView recyclerView;
    private SelectorAdapter adapter;
    private TextView tittleTV;
    private EditText searchBar;
    private int lastSelected;
    public View send;
    private String selectedFile = "";
    /**
     * File handed to the listener on send; set by the adapter callback and defaulted to the first
     * listed file in show(). Filtering does not change it.
     */
    public PFile selected;
    private View topbarBack;
    private List<PFile> allowedFiles;
    /**
     * Reused for every non-empty query: cleared and refilled by filter() before being given to the
     * adapter.
     */
    List<PFile> filtred = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds the content, so this order
        // is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_selector_v2);
        this.setFinishOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // buttons
        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the dialog stays open and shows a toast; with no listener
                // registered it still closes.
                if (selected != null) {
                    if (FileSelector.listener != null) {
                        System.out.println("Selecting " + selected.getPath());
                        FileSelector.listener.select(selected);
                    }
                    finish();
                } else {
                    Toast.makeText(SelectorDialog.this, "Please select something.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // topbar
        searchBar = findViewById(R.id.searchbar);
        topbarBack = findViewById(R.id.backTopbar2);
        topbarBack.setOnClickListener(backClickListener);
        tittleTV = findViewById(R.id.tittleTopbar2);
        tittleTV.setText(new MLString("Select any ", "Selecione qualquer ").toString() + FormatDictionaries.getFormatTittle(FileSelector.format));
        // recycler

        recyclerView = findViewById(R.id.recyclerView);
        // show() creates the adapter before the watcher is added, since filter() uses it.
        show();
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    /**
     * An empty or null query shows all allowed files. Otherwise matching is case-insensitive on
     * name or path, and a file whose name without folder and extension equals the query goes to
     * the front. For "map", "map.png" is inserted at index 0 and "bigmap.png" is appended.
     */
    private void filter(String query) {
        if (query != null) {
            if (query.length() > 0) {
                filtred.clear();
                for (PFile file : allowedFiles) {
                    boolean add = false;
                    // Name
                    if (file.getName().toLowerCase().contains(query.toLowerCase())) {
                        if (StringUtils.getFileName(file.getName(), true).toLowerCase().equals(query.toLowerCase())) {
                            filtred.add(0, file);
                        } else add = true;
                    }
                    // Path
                    if (file.getPath().toLowerCase().contains(query.toLowerCase())) add = true;
                    // The contains check keeps an exact-name match already placed at the front
                    // from being added again when its path also matches.
                    if (add && !filtred.contains(file)) filtred.add(file);
                }
                adapter.setObjects(filtred);
            } else {
                adapter.setObjects(allowedFiles);
            }
        } else {
            adapter.setObjects(allowedFiles);
        }
    }

    /**
     * Each top-level entry and, through getAlowedInside, all its descendants are tested, so a
     * parent comes before its children; entries that do not match are still searched.
     */
    private void show() {
        List<PFile> filesNormal = Core.projectController.getProjectFiles(this, null);

        allowedFiles = new LinkedList<>();
        for (PFile f : filesNormal) {
            if (FormatDictionaries.match(f, FileSelector.format)) {
                // Rewrites the PFile's own path, removing every occurrence of the project location
                // plus "/", so "<location>/img/a.png" becomes "img/a.png".
                f.setPath(f.getPath().replace(Core.projectController.getLoadedProjectLocation(SelectorDialog.this) + "/", ""));
                allowedFiles.add(f);
            }
            allowedFiles.addAll(getAlowedInside(f));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SelectorAdapter(this, allowedFiles, new AdapterCallbacks() {
            @Override
            public void select(PFile f) {
                selected = f;
            }
        });
        recyclerView.setAdapter(adapter);

        // Preselecting the first entry lets send work without a tap; an empty list leaves selected
        // null, so send only shows the toast.
        if (allowedFiles.size() > 0) selected = allowedFiles.get(0);
    }

    /**
     * Same match-and-strip rule as show(), applied recursively to the children of file; returns
     * the matches in depth-first order.
     */
    private List<PFile> getAlowedInside(PFile file) {
        List<PFile> lista = new LinkedList<>();
        for (PFile f : file.getFiles()) {
            if (FormatDictionaries.match(f, FileSelector.format)) {
                f.setPath(f.getPath().replace(Core.projectController.getLoadedProjectLocation(SelectorDialog.this) + "/", ""));
                lista.add(f);
            }
            lista.addAll(getAlowedInside(f));
        }
        return lista;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
