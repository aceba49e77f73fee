package com.valrerix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Editor.Panels.Editor;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.Post.modules.PostAPI;
import com.valrerix.engine.Utils.ZipC.ZipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app on a 360 x 740 dp phone held landscape, started as Start does, walked by touch from the
 * projects page along each way in, up to three touches deep. On each screen reached, every shown
 * control (a view that takes clicks, a text, a hint) has a size, lies in the window, and a text
 * is not in its background's colour; each touch lands on its control (nothing covers it). Each
 * screen's picture is saved under target/phone-walk/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w740dp-h360dp-land-xhdpi",
        shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class PhoneWalkTest {

    /** Touches from the projects page: #id (#id@n: the n+1st shown of that id), a shown text, menu:Title (the popup's item) or type:id=text (typing). */
    static final String[][] PATHS = {
            {"#page_store", "View more", "Close"},
            {"#page_store", "Racing starter", "Download"},
            {"#page_store", "#openfilter"},
            {"#page_store", "#gosearch"},
            {"#page_community", "Official"},
            {"#page_community", "Feed"},
            {"#page_community", "Ask for help"},
            {"#page_community", "Bug reports"},
            {"#page_community", "Join us"},
            {"#page_community", "Sing in to publish", "Register"},
            {"#page_cloudbuild"},
            {"#page_earn", "Watch video"},
            {"#page_earn", "Watch an ad"},
            {"#page_earn", "View more"},
            {"#page_tutorials", "First steps", "Moving a cube"},
            {"#page_tutorials", "#openfilter"},
            {"#page_tutorials", "#gosearch"},
            {"+ New project", "Racing starter", "Create"},
            {"+ New project", "#backTopbar"},
            {"...", "menu:Delete"},
            {"...", "menu:Save backup"},
            {"Backups", "...", "menu:Restore"},
            {"Demo", "Lite"},
            {"#page_editor", "#opencontextmenu", "#cm_new"},
            {"#page_editor", "#cm_new", "menu:Camera"},
            {"#page_editor", "#cm_lock_orientation"},
            {"#page_editor", "#cm_exit"},
            {"#page_editor", "#opencontextmenu"},
            {"#page_editor", "#projection"},
            {"#page_editor", "#d3cursor"},
            {"#page_editor", "#open_embedmp"},
            {"#page_editor", "#imageView45"},
            {"#page_editor", "#imageView45@1", "_EDITOR"},
            {"#page_editor", "#imageView45@2", "#component_oc"},
            {"#page_editor", "#imageView45@3", "Sphere"},
            {"#page_editor", "#imageView45@4"},
            {"#page_editor", "#imageView45@4"},
            {"#page_editor", "#imageView45@5"},
            {"#page_editor", "#gv_play", "#gv_pause"},
            {"#page_editor", "#gv_stop"},
            {"#page_editor", "Game"},
            {"#page_editor", "Scripting", "New MagicScript"},
            {"#page_editor", "UI"},
            {"#page_editor", "HPOP", "#addMode"},
            {"#page_editor", "Animation", "Ok"},
            {"#page_editor", "Terrain", "#cameraMode"},
            {"#imageView42"},
            {"Demo", "Advanced"},
            {"Sign in", "Log in", "Got it"},
            {"Sign in", "#back"},
            {"Sign in", "type:username=walker", "type:password=pw", "Log in", "walker"},
    };

    private final File out = new File("target/phone-walk");
    private final List<Activity> activities = new ArrayList<>();
    private int screens;

    @Test
    public void eachWayInFitsThePhone() throws Exception {
        out.mkdirs();
        seed();
        activities.add(Robolectric.buildActivity(Class.forName(getClass().getPackage().getName() + ".Activities.MainActivity").asSubclass(Activity.class)).setup().get());
        follow();
        Activity editor = top();
        List<String> faults = new ArrayList<>();
        check("start", faults);
        for (String[] path : PATHS) {
            String name = "";
            try {
                for (String step : path) {
                    name += (name.isEmpty() ? "" : ">") + step;
                    if (step.startsWith("type:")) {
                        String[] typed = step.substring(5).split("=");
                        ((TextView) window().findViewById(top().getResources().getIdentifier(typed[0], "id", top().getPackageName()))).setText(typed[1]);
                        continue;
                    } else if (step.startsWith("menu:")) {
                        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
                        assertNotNull(step, ViewFinder.item(menu.getMenu(), step.substring(5)));
                        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(ViewFinder.item(menu.getMenu(), step.substring(5)));
                    } else {
                        tap(step);
                    }
                    settle();
                    follow();
                    check(name, faults);
                }
            } catch (AssertionError e) {
                faults.add(e.getMessage());
            }
            // Back to the projects page.
            for (Activity activity : activities) if (activity != editor) activity.finish();
            activities.removeIf(activity -> activity != editor);
            if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
            editor.findViewById(R.id.page_projects).performClick();
            ((com.google.android.material.tabs.TabLayout) editor.findViewById(R.id.tablayout)).getTabAt(0).select();
            settle();
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** A project and its backup, a store template, a tutorial and an account (signed out again), on a device with OpenGL ES 3.0 as Start's. */
    private static void seed() throws Exception {
        TestAccounts.standIn();
        android.content.pm.ConfigurationInfo device = new android.content.pm.ConfigurationInfo();
        device.reqGlEsVersion = 0x30000;
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(device);
        String projects = Core.settingsController.editor.getProjectsDirectory(RuntimeEnvironment.getApplication());
        File settings = new File(projects, "Demo/_EDITOR/pv.config");
        settings.getParentFile().mkdirs();
        Files.write(settings.toPath(), "{\"appVersionCode\":126}".getBytes("UTF-8"));
        ZipUtils.createZip(projects + "/Demo", Core.settingsController.editor.getBackupsDirectory(RuntimeEnvironment.getApplication()), "Demo 1.backup");
        Map<String, String> post = TestAccounts.signIn("maker");
        post.put("name", "Racing starter");
        post.put("category", "51");
        post.put("file", "UEsFBgAAAAAAAAAAAAAAAAAAAAAAAA==");
        PostAPI.makeServiceCall(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/", "publishPackage.php"), post, true);
        post.put("playlist", "First steps");
        post.put("tittle", "Moving a cube");
        PostAPI.makeServiceCall(Core.settingsController.serverPreferences.getUrl("backend/view/youtube/", "addVideo.php"), post, true);
        post.clear();
        post.put("username", "walker");
        post.put("password", "pw");
        PostAPI.makeServiceCall(TestAccounts.standIn() + "RegisterUser.php", post, true);
        Core.settingsController.userController.logoff();
    }

    /** Starts each app screen that was asked for, as the system would. */
    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getClassName().startsWith(getClass().getPackage().getName())) continue;
            activities.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
            settle();
        }
    }

    private Activity top() {
        activities.removeIf(Activity::isFinishing);
        return activities.get(activities.size() - 1);
    }

    /** The shown dialog's window, else the top activity's. */
    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** A finger's tap on the centre of the control (by #id or shown text): it must land on it. */
    private void tap(String step) throws Exception {
        View root = window();
        View target = step.startsWith("#") ? shownById(root, root.getResources().getIdentifier(step.replaceAll("@.*", "").substring(1), "id", top().getPackageName()),
                new int[]{step.contains("@") ? Integer.parseInt(step.replaceAll(".*@", "")) : 0})
                : ViewFinder.shown(root, step);
        assertNotNull("no " + step + " on the screen", target);
        // A text that takes no touch of its own: the topmost control of its tile (the nearest parent holding one) takes it.
        for (View tile = target; !target.isClickable() && tile.getParent() instanceof View; ) {
            tile = (View) tile.getParent();
            View control = clickable(tile);
            if (control != null) target = control;
        }
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        assertEquals(step + " is not under the finger at " + x + "," + y, target, hit(root, x, y));
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The topmost view under view that takes clicks (children drawn last first). */
    private static View clickable(View view) {
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view.isShown() && view.isClickable() ? view : null;
    }

    /** The shown view of that id after skip[0] others (#id@n: the n+1st in the view tree). */
    private static View shownById(View view, int id, int[] skip) {
        if (view.getId() == id && view.isShown() && skip[0]-- == 0) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownById(((ViewGroup) view).getChildAt(i), id, skip);
            if (found != null) return found;
        }
        return null;
    }

    /** The view that a touch at x, y (window coordinates) goes to: the topmost clickable one. */
    private static View hit(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = hit(((ViewGroup) view).getChildAt(i), x, y);
            if (found != null) return found;
        }
        return view.isClickable() ? view : null;
    }

    /** Checks each shown control of the top window and saves its picture. */
    private void check(String name, List<String> faults) throws Exception {
        View root = window();
        List<String> found = new ArrayList<>();
        check(root, root, false, found);
        if (!found.isEmpty()) faults.add(name + ": " + found);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(new File(out, String.format("%02d-%s.png", ++screens, name.replaceAll("\\W", "_"))))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    private static void check(View root, View view, boolean scrolled, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A panel that its code keeps closed (set 0 tall or wide, unweighted, and so drawn) holds no control in sight.
        if (params != null && (params.height == 0 && view.getHeight() == 0 || params.width == 0 && view.getWidth() == 0)
                && !(params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight > 0)) return;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
        // A list or scrolling panel with something in it takes touches too.
        boolean scroller = (view instanceof ScrollView || view instanceof HorizontalScrollView) && ((ViewGroup) view).getChildCount() > 0 && ((ViewGroup) view).getChildAt(0).getMeasuredHeight() > 0
                || view instanceof AbsListView && ((AbsListView) view).getCount() > 0 || view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0;
        boolean control = view.isClickable() || scroller || (text != null && text.length() > 0) || (hint != null && hint.length() > 0);
        if (control) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Integer back = text != null && text.length() > 0 ? background(view) : null;
            String what = view.getClass().getSimpleName() + (view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "")
                    + (text != null ? " \"" + text + "\"" : "") + " " + view.getWidth() + "x" + view.getHeight() + "@" + at[0] + "," + at[1];
            if (view.getWidth() <= 0 || view.getHeight() <= 0) faults.add(what + " has no size");
            else if (!scrolled && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight())) faults.add(what + " is off the window");
            else if (back != null && back == 0) faults.add(what + " stands on the engine's surface");
            else if (back != null && contrast(((TextView) view).getCurrentTextColor(), back) < 1.5) faults.add(what + " is in its background's colour");
            else if (view.isClickable() && !(view instanceof ViewGroup) && (text == null || text.length() == 0) && (hint == null || hint.length() == 0)
                    && view.getBackground() == null && !(view instanceof ImageView && ((ImageView) view).getDrawable() != null)) faults.add(what + " has neither word nor picture");
        }
        // A pager shows one page; the pages beside it are out of sight. A panel that the editor's code
        // folds to its tab strip (Editor.BUTTONS_SIZE wide) shows its tabs only.
        if (view instanceof ViewPager) {
            if (view.getWidth() <= Editor.BUTTONS_SIZE * view.getResources().getDisplayMetrics().density) return;
            View page = view;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getLeft() <= view.getScrollX() && view.getScrollX() < child.getRight()) page = child;
            }
            if (page != view) check(root, page, true, faults);
            return;
        }
        scrolled |= view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof AbsListView || view instanceof RecyclerView;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) check(root, ((ViewGroup) view).getChildAt(i), scrolled, faults);
    }

    /**
     * The colour behind the view: the nearest opaque background of it or its parents, if a plain
     * colour (null if another picture); white if none. The engine's GL surface, which its window
     * shows through a hole wherever nothing over it has a background, has no colour a text can
     * rely on: a text on it is in "its background's colour" (0).
     */
    private static Integer background(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) v.getBackground()).getColor()) == 255) return ((ColorDrawable) v.getBackground()).getColor();
            if (v.getBackground() != null && !(v.getBackground() instanceof ColorDrawable)) return null;
            for (int i = 0; v.getParent() instanceof ViewGroup && i < ((ViewGroup) v.getParent()).indexOfChild(v); i++) {
                if (((ViewGroup) v.getParent()).getChildAt(i) instanceof SurfaceView) return 0;
            }
        }
        return Color.WHITE;
    }

    /** The contrast ratio of a text colour (its alpha blended over the background) against the background. */
    private static double contrast(int text, int back) {
        float a = Color.alpha(text) / 255f;
        int blended = Color.rgb((int) (Color.red(text) * a + Color.red(back) * (1 - a)), (int) (Color.green(text) * a + Color.green(back) * (1 - a)),
                (int) (Color.blue(text) * a + Color.blue(back) * (1 - a)));
        double l1 = Color.luminance(blended), l2 = Color.luminance(back);
        return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
    }
}
