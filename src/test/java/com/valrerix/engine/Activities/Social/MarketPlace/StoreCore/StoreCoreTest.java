package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.MPPublishActivity;
import com.valrerix.engine.Activities.Social.MarketPlace.MarketPlace;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ZipC.PackageUnzip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A pack sent from the publish screen is listed by the store; tapping it opens it, and it
 * downloads into a project.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCoreTest {

    static View tile(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return ((View) view.getParent()).findViewById(R.id.iconforeground);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void publishedPackIsListedOpenedAndDownloaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.signIn("seller");
        File zip = new File(context.getCacheDir(), "rocks.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Rocks/readme.txt"));
            out.write("rock pack".getBytes());
        }
        MPPublishActivity publish = Robolectric.buildActivity(MPPublishActivity.class).setup().get();
        type(publish, R.id.packName, "Rocks");
        type(publish, R.id.packCategory, "Models");
        type(publish, R.id.packFile, zip.getPath());
        publish.findViewById(R.id.publishButton).performClick();

        View store = Robolectric.buildActivity(MarketPlace.class).setup().get().getWindow().getDecorView();
        TestAccounts.await(() -> tile(store, "Rocks") != null);
        tile(store, "Rocks").performClick();
        TestAccounts.await(() -> StoreCore.selectedPackage != null);
        assertEquals("Rocks", StoreCore.selectedPackage.getName());

        boolean[] imported = {false};
        StoreCore.downloadPackage(StoreCore.selectedPackage, "Demo", context, new PackageDownloadListener() {
            public void onSuccess(PackageUnzip packageUnzip) {
                imported[0] = true;
            }

            public void onError() {
            }

            public void onProgress(int progress) {
            }
        });
        TestAccounts.await(() -> imported[0]);
        assertTrue(new File(ProjectController.getProjectLocation("Demo", context), "Rocks/readme.txt").isFile());
    }
}
