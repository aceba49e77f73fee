/*
 * Builds a flat row list from ObjectSelector.parent's children, or else from the loaded world's
 * top-level objects, and hands it to Adapter. Rows are rebuilt as a fresh list whenever the search
 * text changes or an object is opened or closed, and each new list is swapped in through
 * setObjects. The dialog and the rows talk only through ObjectSelector's static fields. The
 * adapter's select callback writes selectedObject, the send button reads it, and onDestroy raises
 * brakeLoops to halt the rows' refresh loops.
 */
package com.valrerix.engine.Utils.ObjectSelectorUtil;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

import java.util.LinkedList;
import java.util.List;

/**
 * Lists the loaded world's objects (or ObjectSelector.parent's children) as a tree, an open object
 * followed by its children, and passes the chosen one to ObjectSelector.listener. With a
 * ComponentSearch, objects without a matching component are shown disabled and can't be sent.
 */
public class SelectorDialog extends FragmentActivity {

    private Adapter adapter;
    /**
     * Lower-cased search text. While it is empty, rows() builds the indented tree instead of a
     * flat list of name matches.
     */
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_selector_v2);
        this.setFinishOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findViewById(R.id.send).setOnClickListener(v -> {
            GameObject selected = ObjectSelector.selectedObject;
            // Rows that fail matches can still be clicked and stored as selectedObject, so the
            // component check is repeated here before anything is sent.
            if (selected != null && matches(selected)) {
                if (ObjectSelector.listener != null) ObjectSelector.listener.select(selected);
                finish();
            } else {
                Toast.makeText(SelectorDialog.this, "Please select something.", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.backTopbar2).setOnClickListener(v -> onBackPressed());
        String what = ObjectSelector.componentSearch != null ? ObjectSelector.componentSearch.getTittle() : new MLString("object", "objeto").toString();
        ((TextView) findViewById(R.id.tittleTopbar2)).setText(new MLString("Select any ", "Selecione qualquer ").toString() + what);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // rows() is first called here, before adapter is assigned, which works because rows() does
        // not touch adapter. Later rebuilds run only from callbacks that fire after the
        // assignment.
        adapter = new Adapter(this, getSupportFragmentManager(), rows(), new Callbacks() {
            @Override
            public void select(GameObject o) {
                ObjectSelector.selectedObject = o;
            }

            @Override
            public void openClose(GameObject o) {
                // Only the flag is flipped, so the list has to be rebuilt, because rows() walks
                // into the children of open objects alone.
                o.getEditor().open = !o.getEditor().open;
                adapter.setObjects(rows());
            }

            @Override
            public boolean filter(GameObject o) {
                return matches(o);
            }

            // The rows of this list have no delete, refresh or enable controls.
            @Override
            public void destroy(int pos) {
            }

            @Override
            public void refreshObject(GameObject o) {
            }

            @Override
            public void enableDisableObject(GameObject o, boolean value) {
            }
        });
        recyclerView.setAdapter(adapter);

        ((EditText) findViewById(R.id.searchbar)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both the query and the names are lower-cased, so matching ignores case, and each
                // keystroke rebuilds the whole list.
                query = s.toString().toLowerCase();
                adapter.setObjects(rows());
            }
        });
    }

    private static boolean matches(GameObject o) {
        // With no component search every object counts as a match, so no row is greyed out and any
        // selection can be sent.
        if (ObjectSelector.componentSearch == null) return true;
        for (Component c : o.getObjectComponents().getComponentsList()) {
            // The first component that matches returns true, and null entries in the component
            // list are skipped.
            if (c != null && ObjectSelector.componentSearch.match(c)) return true;
        }
        return false;
    }

    /**
     * The shown rows: without a query the tree with the open objects' children (depth set for the
     * indent), with one every object whose name contains it.
     */
    private List<GameObject> rows() {
        List<GameObject> rows = new LinkedList<>();
        List<GameObject> roots = ObjectSelector.parent != null ? ObjectSelector.parent.getChildren()
                : WorldController.loadedWorld != null ? WorldController.loadedWorld.children : new LinkedList<>();
        addRows(roots, 0, rows);
        return rows;
    }

    private void addRows(List<GameObject> objects, int depth, List<GameObject> rows) {
        for (GameObject o : objects) {
            if (o == null) continue;
            boolean searching = !query.isEmpty();
            if (!searching || o.getName().toLowerCase().contains(query)) {
                // While searching, every match gets depth 0 and shows with no indent. In tree
                // mode, a child of an open root gets depth 1 and one row-height of indent.
                o.getEditor().depth = searching ? 0 : depth;
                rows.add(o);
            }
            // While searching, children are visited whether or not their parent is open or
            // matches. For the query "whe", a "Wheel" under a closed "Car" still appears.
            if (searching || o.getEditor().isOpen()) addRows(o.getChildren(), depth + 1, rows);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the rows' colour refresh loops.
        ObjectSelector.brakeLoops = true;
    }
}
