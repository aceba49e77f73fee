package com.valrerix.engine.Activities.Editor.Extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupMenu;

import com.valrerix.engine.Activities.Main.Activities.ActivitySplashScreen;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityPortrait;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/** The context menu's orientation lock saves the layout and reopens the editor locked that way. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class OrientationLockTest {

    @Test
    public void portraitLockReopensTheEditorInPortrait() throws Exception {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FileUtils.makeScene("/Files/Worlds/", "World", activity));
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity));
        Core.onDrawFrame(800, 480, null, null, activity);

        activity.findViewById(R.id.opencontextmenu).performClick();
        activity.findViewById(R.id.cm_lock_orientation).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if ("Portrait".contentEquals(popup.getMenu().getItem(i).getTitle()))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));

        // The project is saved off the UI thread, then the editor restarts through the splash.
        Intent restart = null;
        for (int i = 0; i < 200 && restart == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            restart = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ActivitySplashScreen.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Activity splash = Robolectric.buildActivity(ActivitySplashScreen.class, restart).setup().get();
        assertEquals(EditorActivityPortrait.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
