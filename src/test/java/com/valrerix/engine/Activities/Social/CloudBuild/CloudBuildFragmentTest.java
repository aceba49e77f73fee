/*
 * Runs two cloud-build flows against the TestAccounts backend. The first requests a build from the
 * build settings screen, then follows it into the cloud-build page's grid and the BuildViewer its
 * row opens. The second opens the page signed out, signs in, requests a build directly through
 * PostAPI and reopens the page. Results arrive later, so the tests poll with TestAccounts.await
 * instead of asserting at once.
 */
package com.valrerix.engine.Activities.Social.CloudBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Editor.ConfigActivities.BuildProjectActivity;
import com.valrerix.engine.Activities.Editor.Interfaces.Social.BuildConfigs;
import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Post.modules.PostAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * A build requested from the build settings' cloud build button shows in the cloud-build page
 * with its package and status, and its row opens the build's screen; a page first opened signed
 * out lists the builds once the user signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBuildFragmentTest {

    static String text(View row, int id) {
        // Throws if the id is missing from the row or is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View page(EditorActivity activity) {
        // Returns the view of the first CloudBuildFragment found, even a hidden one, or null when
        // none has been added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof CloudBuildFragment) return f.getView();
        return null;
    }

    @Test
    public void requestedBuildIsListedWithItsStatusAndOpens() throws Exception {
        TestAccounts.signIn("builder");
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        // The loaded project's name is what the build row later shows in its username field.
        Core.swapProject("Rally");
        shadowOf(Looper.getMainLooper()).idle();
        BuildConfigs configs = new BuildConfigs();
        configs.appName = "Rolling Ball";
        configs.worldZero = "Files/Worlds/Main.world";
        // Saved before the settings screen is built, so the screen made next can read these
        // values.
        BuildConfigs.save(configs, activity);

        BuildProjectActivity settings = Robolectric.buildActivity(BuildProjectActivity.class).setup().get();
        settings.findViewById(R.id.normalLayout).findViewById(R.id.buyButton).performClick();
        // The toast is the only sign that the request went through, so the test polls for it.
        TestAccounts.await(() -> ShadowToast.showedToast("Build requested, follow it on Cloud Build"));

        activity.findViewById(R.id.page_cloudbuild).performClick();
        GridView grid = page(activity).findViewById(R.id.gridView);
        // Polls until the grid has an adapter with at least one item, because the list loads after
        // the click.
        TestAccounts.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // A null convertView makes the adapter inflate a fresh row for the first item.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Rolling Ball", text(row, R.id.tittle));
        assertEquals("Rally", text(row, R.id.username));
        assertEquals("Next in the queue", text(row, R.id.statustext));

        row.findViewById(R.id.toucharea).performClick();
        // The row's click starts BuildViewer; its intent is taken from the shadow queue and built
        // into a real activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BuildViewer viewer = Robolectric.buildActivity(BuildViewer.class, intent).setup().get();
        assertEquals("Rolling Ball", text(viewer.getWindow().getDecorView(), R.id.tittleTopbar));
        assertEquals("Next in the queue", text(viewer.getWindow().getDecorView(), R.id.statustext));
    }

    @Test
    public void pageOpenedSignedOutListsTheBuildsAfterSigningIn() throws Exception {
        TestAccounts.standIn();
        // Logging off after standIn leaves the app with no signed-in user when the page first
        // opens.
        Core.settingsController.userController.logoff();
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        activity.findViewById(R.id.page_cloudbuild).performClick();
        // Signed out, the page's view has no grid at all.
        assertNull(page(activity).findViewById(R.id.gridView));

        // Leaving the page before signing in means the cloud-build page is shown anew after the
        // sign-in.
        activity.findViewById(R.id.page_projects).performClick();
        Map<String, String> build = TestAccounts.signIn("builder");
        build.put("appname", "Rolling Ball");
        // The map returned by signIn, plus an appname field, is sent as the build request, so the
        // settings screen is skipped.
        PostAPI.makeServiceCall(Core.settingsController.serverPreferences.getUrl("backend/view/compiller/", "requestBuild.php"), build, true);
        activity.findViewById(R.id.page_cloudbuild).performClick();
        GridView grid = page(activity).findViewById(R.id.gridView);
        TestAccounts.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals("Rolling Ball", text(grid.getAdapter().getView(0, null, grid), R.id.tittle));
    }
}
