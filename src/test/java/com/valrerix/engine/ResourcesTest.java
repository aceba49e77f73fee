/*
 * Checks under Robolectric that the app's linked resources resolve: its package name, a string, a
 * layout and a drawable.
 */
package com.valrerix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own resources, linked by aapt, load and inflate in Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesAreLinked() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.valrerix.engine", context.getPackageName());
        assertNotNull(context.getString(R.string.app_name));
        // A null parent inflates the layout's views without attaching them to any container.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
        assertNotNull(view);
        // Each assertNotNull fails the test if a lookup returns nothing.
        assertNotNull(context.getDrawable(R.drawable.close_white));
    }
}
