package com.valrerix.engine.Activities.Social.CloudBuild;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Editor.Interfaces.Social.BuildConfigs;
import com.valrerix.engine.Core.Components.PackageBuilder.PackageBuilder;
import com.valrerix.engine.Core.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A build requested from the build settings' configs reaches the backend stand-in and shows in
 * the signed-in user's cloud build list.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBuildFragmentTest {

    @Test
    public void requestedBuildIsListed() throws Exception {
        TestAccounts.signIn("builder");
        BuildConfigs configs = new BuildConfigs();
        configs.appName = "Rolling Ball";
        configs.worldZero = "Worlds/main.world";
        String[] answer = {null};
        Core.packageBuilder.requestCompilation(new PackageBuilder.RequestListener() {
            public void onRequested(String result) {
                answer[0] = result;
            }

            public void onError(String error) {
                answer[0] = "error " + error;
            }
        }, null, configs);
        TestAccounts.await(() -> answer[0] != null);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CloudBuildFragment fragment = new CloudBuildFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        TestAccounts.await(() -> PackageBuilder.builds != null && !PackageBuilder.builds.isEmpty());
        assertEquals(1, PackageBuilder.builds.size());
        assertEquals("Rolling Ball", PackageBuilder.builds.get(0).appname);
    }
}
