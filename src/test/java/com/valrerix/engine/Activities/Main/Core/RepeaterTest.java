/*
 * Checks Repeater scheduling on Robolectric's paused main looper by registering a dynamic proxy as
 * MainCore's page listener. The proxy answers getActivity and getContext with a bare activity,
 * getCurrentPage with the mutable shown field, and getUIRepeater with a real UIRepeater. Advancing
 * the looper clock and counting callbacks shows when the repeater runs.
 */
package com.valrerix.engine.Activities.Main.Core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;

/** A page's repeater runs only while the main screen shows that page, and stops when removed. */
@RunWith(RobolectricTestRunner.class)
public class RepeaterTest {

    /**
     * The proxy reads this on each getCurrentPage call, so reassigning it changes the page the
     * repeater sees.
     */
    private Main.CurrentPage shown = Main.CurrentPage.Editor;

    @After
    public void unregister() {
        // MainCore.pageToMainListener is static, so clearing it keeps the proxy from reaching
        // later tests.
        MainCore.pageToMainListener = null;
    }

    @Test
    public void runsOnItsPageOnlyUntilRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIRepeater uiRepeater = new UIRepeater(activity);
        MainCore.initApp((PageToMainListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PageToMainListener.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getActivity":
                        case "getContext":
                            return activity;
                        case "getCurrentPage":
                            return shown;
                        case "getUIRepeater":
                            return uiRepeater;
                        default:
                            // Every other method gets null; a method with a primitive return type
                            // reaching this line would make the proxy throw.
                            return null;
                    }
                }));

        // A one-element array lets the lambda increment the count.
        int[] runs = {0};
        Repeater repeater = new Repeater((act, r) -> runs[0]++, 100, Main.CurrentPage.Editor);
        Main.getUIRepeater().addRepeater(repeater);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        // A 100 ms period over 350 ms gives runs at 100, 200 and 300 ms, which makes three.
        assertEquals(3, runs[0]);

        shown = Main.CurrentPage.Projects;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // While Projects is shown the runs are skipped, so 300 more milliseconds add none.
        assertEquals(3, runs[0]);

        shown = Main.CurrentPage.Editor;
        // The page is set back first, so a count still at 3 can only come from the removal.
        Main.getUIRepeater().removeRepeater(repeater);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, runs[0]);
    }
}
