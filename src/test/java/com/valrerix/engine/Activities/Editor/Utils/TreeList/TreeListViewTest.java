/*
 * A three-level tree (root, then child, then leaf) is given to TreeListView through an in-memory
 * AbsTreeInterface. Opening root and then child flattens the tree into the visible list with
 * depths. Closing root then collapses everything below it.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The hierarchy list: opening a row lists its children under it, one level deeper; closing removes the whole subtree. */
@RunWith(RobolectricTestRunner.class)
public class TreeListViewTest {
    @Test
    public void openAndCloseShowAndHideTheSubtree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TreeElement root = new TreeElement("root", null), child = new TreeElement("child", null), leaf = new TreeElement("leaf", null);
        TreeListView view = new TreeListView(activity, new RecyclerView(activity), new AbsTreeInterface() {
            @Override
            public List<TreeElement> listRoot() {
                // Wrapped in an ArrayList so the returned list can be changed, which List.of does
                // not allow.
                return new ArrayList<>(List.of(root));
            }

            @Override
            public List<TreeElement> listChildren(TreeElement e) {
                // The leaf has no children, so it gets an empty list.
                return e == root ? List.of(child) : e == child ? List.of(leaf) : List.of();
            }
        });
        view.requestOpen(root);
        view.requestOpen(child);
        assertEquals(List.of(root, child, leaf), view.getElements());
        // Depth counts from root at 0, so child is at 1 and leaf is at 2.
        assertEquals(2, leaf.getDepth());

        // Closing root alone also drops leaf, even though child was still open.
        view.requestClose(root);
        assertEquals(List.of(root), view.getElements());
    }
}
