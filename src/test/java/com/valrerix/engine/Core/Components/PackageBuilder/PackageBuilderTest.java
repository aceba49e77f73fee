/*
 * Checks the order in which PackageBuilder refuses a compilation request: first "worldZero" while
 * no start world is set, then "login" once one is.
 */
package com.valrerix.engine.Core.Components.PackageBuilder;

import static org.junit.Assert.assertEquals;

import com.valrerix.engine.Activities.Editor.Interfaces.Social.BuildConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageBuilderTest {

    @Test
    public void buildIsRefusedWithoutStartWorldThenWithoutLogin() {
        // A one-element array lets the anonymous listener hand its result back to the test. Both
        // callbacks write the same slot, so each assertion reads whatever the last request
        // reported.
        final String[] result = new String[1];
        PackageBuilder.RequestListener listener = new PackageBuilder.RequestListener() {
            public void onRequested(String r) { result[0] = r; }
            public void onError(String e) { result[0] = e; }
        };
        BuildConfigs configs = new BuildConfigs();
        new PackageBuilder().requestCompilation(listener, null, configs);
        assertEquals("worldZero", result[0]);

        configs.worldZero = "Files/Worlds/Main.world";
        new PackageBuilder().requestCompilation(listener, null, configs);
        assertEquals("login", result[0]);
    }
}
