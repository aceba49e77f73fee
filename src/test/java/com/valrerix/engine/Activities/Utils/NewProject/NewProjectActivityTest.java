package com.valrerix.engine.Activities.Utils.NewProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.EditText;
import android.widget.GridView;

import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewProjectActivityTest {

    private static EditText editText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = editText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void emptyAndReservedNamesAreRefusedThenNamedProjectIsCreatedAndOpened() throws Exception {
        ProjectController.setLoadedProjectName("");
        Robolectric.buildActivity(EditorActivityLandScape.class).setup().get().findViewById(R.id.newproject).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewProjectActivity activity = (NewProjectActivity) Robolectric.buildActivity(NewProjectActivity.class, intent).setup().get();
        activity.getPackages().add(new ProjectTemplate("Blank", "1"));
        GridView grid = activity.findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).performClick();

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlertType());
        assertEquals(activity.getString(R.string.activity_projectbrowser_nameempty), dialog.getTitleText());

        EditText name = editText(dialog.getWindow().getDecorView());
        name.setText("Files");
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("Files is a reserved name, please try another", dialog.getTitleText());

        name.setText("Racer");
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(new File(Core.settingsController.editor.getProjectsDirectory(activity), "Racer").isDirectory());
        for (int i = 0; i < 200 && !"Racer".equals(ProjectController.getLoadedProjectName()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertEquals("Racer", ProjectController.getLoadedProjectName());
    }
}
