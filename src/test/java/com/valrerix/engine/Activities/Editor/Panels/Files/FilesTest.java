package com.valrerix.engine.Activities.Editor.Panels.Files;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrerix.engine.Core.Components.ProjectController.ProjectController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The files panel lists the loaded project's folders. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @Test
    public void listsTheProjectsFolders() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectController.setLoadedProjectName("PanelTest");
        new File(ProjectController.getLoadedProjectLocation(activity), "Models").mkdirs();

        Files panel = new Files();
        panel.activity = activity;
        panel.context = activity;
        panel.layoutInflater = LayoutInflater.from(activity);
        View root = panel.onAttach();
        activity.setContentView(root);
        panel.onBindView();
        panel.updateUIVisible();
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);

        assertTrue(shows(root, "Models"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
