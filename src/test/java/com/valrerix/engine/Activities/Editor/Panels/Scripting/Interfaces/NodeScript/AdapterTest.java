/*
 * Builds the node script Adapter over four named scripts in a RecyclerView, moves rows with
 * moveItem, and checks both the adapter's list and the titles of the laid-out rows. A dynamic
 * proxy is installed as NodeScriptV2Editor.staticController before the rows are bound. layout
 * measures and lays out the list at 800 by 800 and reads each row's MethodHolder title.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders.MethodHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.StaticController;

import org.ValreRix.NodeScriptV2.NodeScriptV2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The node editor's rows: a moved row lands at the place it is moved to, in the list and on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    @After
    public void tearDown() {
        // staticController is static, so the proxy is removed after the test.
        NodeScriptV2Editor.staticController = null;
    }

    @Test
    public void aRowMovesToTheTopAndDownTheList() {
        // The proxy installed next answers 0 for each method that returns int and null for all
        // others.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An editor with no compile results, as the rows read it.
        NodeScriptV2Editor.staticController = (StaticController) Proxy.newProxyInstance(StaticController.class.getClassLoader(),
                new Class[]{StaticController.class}, (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
        NodeScriptV2 a = new NodeScriptV2(), b = new NodeScriptV2(), c = new NodeScriptV2(), d = new NodeScriptV2();
        a.name = "A";
        b.name = "B";
        c.name = "C";
        d.name = "D";
        // Wrapped in an ArrayList because the fixed-size list from Arrays.asList cannot take the
        // removes and inserts a move needs.
        Adapter adapter = new Adapter(new ArrayList<>(Arrays.asList(a, b, c, d)), activity, activity.getLayoutInflater());
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(adapter);
        // A first layout creates the row views before anything moves.
        layout(view);

        // Moving index 3 to 0 puts D first and shifts A, B and C down one.
        adapter.moveItem(3, 0);
        assertEquals(Arrays.asList(d, a, b, c), adapter.getJoints());
        // Each title reads class plus the script's name, and every row adds a trailing comma.
        assertEquals("class D,class A,class B,class C,", layout(view));
        // Moving index 0 to 2 takes D out, leaving A, B, C, and inserts it at 2, giving A, B, D,
        // C.
        adapter.moveItem(0, 2);
        assertEquals(Arrays.asList(a, b, d, c), adapter.getJoints());
        assertEquals("class A,class B,class D,class C,", layout(view));
    }

    /** Lays the list out and returns the titles of its rows, top to bottom. */
    private static String layout(RecyclerView view) {
        // 800 pixels is tall enough for all four rows to be laid out as children.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 800);
        StringBuilder titles = new StringBuilder();
        // After layout, child order is the order on screen, so the titles come top to bottom.
        for (int i = 0; i < view.getChildCount(); i++) titles.append(((MethodHolder) view.getChildViewHolder(view.getChildAt(i))).tittle.getText()).append(",");
        return titles.toString();
    }
}
