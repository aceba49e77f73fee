/*
 * Flattens a GameObject hierarchy into the WOFSingle rows shown by two side-by-side RecyclerViews,
 * WOFAdapter on the left and WOFRAdapter on the right. The root comes first, then its children
 * depth-first, descending only into objects whose editor is open. Both adapters hold the same
 * list, and each notify helper updates both in the same order so their rows stay aligned.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.WOAnimationFocus;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

public class WOFocusFragment extends Fragment {
    private WOFAdapter adapter;
    private WOFRAdapter radapter;
    private Context context;
    private RecyclerView recyclerView;
    private RecyclerView right_recycler;
    private List<WOFSingle> nonParentObjects;

    public WOFocusFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wof, container, false);
        context = getContext();

        recyclerView = view.findViewById(R.id.recycler);
        right_recycler = view.findViewById(R.id.rightrecycler);

        return view;
    }


    private void setObject(GameObject object) {
        generateNonParental(object);
    }

    /**
     * Clears and reuses the existing list, so adapters already holding that reference see the new
     * rows. For root R with children A (open, with child A1) and B (closed, with child B1), the
     * rows become R, A, A1, B.
     */
    private void generateNonParental(GameObject object) {
        if (nonParentObjects == null) {
            nonParentObjects = new LinkedList<>();
        } else {
            nonParentObjects.clear();
        }

        // A null root leaves the list empty rather than null.
        if (object == null) return;

        nonParentObjects.add(new WOFSingle(object, object.transform.name));
        for (GameObject gameObject : object.getChildren()) {
            nonParentObjects.add(new WOFSingle(gameObject, gameObject.transform.name));
            if (gameObject.getEditor().open)
                getChilds(gameObject);
        }


    }

    /**
     * Appends children in order, recursing into each open child before moving on to its next
     * sibling; recursion goes as deep as the tree.
     */
    private void getChilds(GameObject gameObject) {
        for (GameObject g : gameObject.getChildren()) {
            nonParentObjects.add(new WOFSingle(g, g.transform.name));
            if (g.getEditor().open)
                getChilds(g);
        }
    }


    private void destroy(List<GameObject> objects) {

        for (GameObject object : objects) {
            if (nonParentObjects.contains(object)) {
                destroy(object, false);
            }
        }

        notifyAllAdapter();
    }

    /**
     * The index is read before removal, so the notification names the row's old position; an
     * object not in the list yields -1, and remove then throws IndexOutOfBoundsException.
     */
    private void destroy(GameObject object, boolean notify) {
        int position = nonParentObjects.indexOf(object);
        nonParentObjects.remove(position);
        setObjectsToAdapter(nonParentObjects);

        if (notify)
            notifyRemoved(position);
    }

    /**
     * An offset at or past the end is ignored.
     */
    private void destroy(int offset) {
        if (nonParentObjects.size() > offset) {
            nonParentObjects.remove(offset);
            notifyRemoved(nonParentObjects, offset);
        }
    }


    /**
     * Swaps the list without a full refresh and then reports only the inserted range, so both
     * columns animate the same rows.
     */
    private void notifyInserted(List<WOFSingle> ob, int offset, int size) {
        adapter.setObjects(ob, false);
        adapter.notifyItemRangeInserted(offset, size);

        radapter.setObjects(ob, false);
        radapter.notifyItemRangeInserted(offset, size);
    }

    private void notifyRemoved(List<WOFSingle> ob, int offset, int size) {
        adapter.setObjects(ob, false);
        adapter.notifyItemRangeRemoved(offset, size);

        radapter.setObjects(ob, false);
        radapter.notifyItemRangeRemoved(offset, size);
    }

    private void notifyRemoved(List<WOFSingle> ob, int offset) {
        adapter.setObjects(ob, false);
        adapter.notifyItemRemoved(offset);

        radapter.setObjects(ob, false);
        radapter.notifyItemRemoved(offset);
    }

    /**
     * Assumes both adapters already hold the list that was edited.
     */
    private void notifyRemoved(int offset) {
        adapter.notifyItemRemoved(offset);
        radapter.notifyItemRemoved(offset);
    }

    private void notifyChanged(int offset) {
        adapter.notifyItemChanged(offset);
        radapter.notifyItemChanged(offset);
    }

    private void notifyChangedRange(int start, int count) {
        adapter.notifyItemRangeChanged(start, count);
        radapter.notifyItemRangeChanged(start, count);
    }

    /**
     * Sets the list in both adapters without notifying; callers must report the change themselves.
     */
    private void setObjectsToAdapter(List<WOFSingle> list) {
        adapter.setObjects(list, false);
        radapter.setObjects(list, false);
    }

    private void notifyAllAdapter() {
        adapter.notifyDataSetChanged();
        radapter.notifyDataSetChanged();
    }

    /**
     * Empties the shared list first, then releases the adapters.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context = null;
        if (nonParentObjects != null)
            nonParentObjects.clear();
        nonParentObjects = null;
        recyclerView = null;
        right_recycler = null;
        if (adapter != null) {
            adapter.destroy();
        }
        adapter = null;
        radapter = null;
    }
}
