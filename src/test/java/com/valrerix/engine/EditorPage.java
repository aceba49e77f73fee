package com.valrerix.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valrerix.engine.Activities.Editor.Extensions.ContextMenuWorker;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.FileSelectorUtil.SelectorDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/**
 * The running editor page of a new project with an empty world open, and the taps a user makes on
 * it: the "+" menu, the inspector's component tab and its Add component menu, the module tabs, a
 * file picked in the file selector. Test classes that use it run with the landscape qualifiers and
 * the native-library shadows (see AxisScriptTest).
 */
public final class EditorPage {
    public final Activity activity;

    public EditorPage() {
        activity = com.valrerix.engine.Activities.Editor.EditorPage.open(true);
        frames(1);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            Core.onDrawFrame(800, 480, null, null, activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An object made from the "+" menu (selected once made). */
    public void newObject(String title) {
        ContextMenuWorker.catchAll(title);
        frames(3);
    }

    /** The object's row in the hierarchy (the left panel's first page). */
    public void pick(String name) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(0).performClick();
        frames(2);
        find(activity.findViewById(R.id.left_panel), name).performClick();
        frames(3);
    }

    /** The inspector's Components tab (drawn anew on each tap). */
    public void componentsTab() {
        inspectorTab(1);
    }

    /** The inspector's Physics tab. */
    public void physicsTab() {
        inspectorTab(2);
    }

    /** The inspector's Transform tab. */
    public void transformTab() {
        inspectorTab(0);
    }

    private void inspectorTab(int position) {
        SmartTabLayout tabs = activity.findViewById(R.id.objecttabs);
        tabs.getTabAt(position).performClick();
        idle();
    }

    /** The inspector's Components tab, then its Add component button and the menu item. */
    public void addComponent(String title) {
        componentsTab();
        click(activity.getString(R.string.activity_editor_inspector_add_component));
        popupItem(title);
    }

    /** A tab of the page's top bar (Editor, Game, UI, HPOP, Scripting, Animation, Terrain). */
    public void tab(String title) {
        TabLayout tabs = activity.findViewById(R.id.modules_tab);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).view.performClick();
        for (int i = 0; i < 100 && Core.editor.worldViewConfig.mode == com.valrerix.engine.Core.Components.Editor.WorldViewConfig.Mode.Free3D; i++) frames(1);
        frames(2);
    }

    /** The file selector that the last tap opened: searches for the file, picks it, then Send. */
    public void select(String fileName) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectorDialog dialog = Robolectric.buildActivity(SelectorDialog.class, intent).setup().get();
        // The search bar, typed into as a user does, narrows a long list to the file (only the rows in sight are laid out).
        ((TextView) dialog.findViewById(R.id.searchbar)).append(fileName);
        idle();
        View name = find(dialog.getWindow().getDecorView(), fileName);
        ((View) name.getParent()).findViewById(R.id.linearTopbar).performClick();
        dialog.findViewById(R.id.send).performClick();
        frames(3);
    }

    /** Taps the view of the inspector (the right panel) that shows text. */
    public void click(String text) {
        idle();
        inspector(text).performClick();
        idle();
    }

    /**
     * The inspector's view that shows the text; the component list scrolls through its cards
     * until one shows it (it lays out only the cards in sight).
     */
    private View inspector(String text) {
        idle();
        View panel = activity.findViewById(R.id.rigth_panel);
        View found = find(panel, text);
        RecyclerView list = (RecyclerView) findList(panel);
        for (int i = 0; found == null && list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            frames(1);
            found = find(panel, text);
        }
        return found;
    }

    private static View findList(View view) {
        if (view instanceof RecyclerView && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The view right after the inspector's view that shows the title (an entry's value). */
    public View valueOf(String tittle) {
        return valueOf((View) inspector(tittle).getParent(), tittle);
    }

    private static View valueOf(View in, String tittle) {
        idle();
        View t = find(in, tittle);
        ViewGroup row = (ViewGroup) t.getParent();
        return row.getChildAt(row.indexOfChild(t) + 1);
    }

    /** Picks the option of the inspector's dropdown entry with that title. */
    public void choose(String tittle, String option) {
        Spinner spinner = (Spinner) valueOf(tittle);
        for (int i = 0; i < spinner.getCount(); i++)
            if (option.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        frames(3);
    }

    /** Types the value into the entry's field and commits it (the keyboard's Done). */
    public void type(String tittle, String value) {
        type(valueOf(tittle), value);
    }

    /** The same for an entry of the inspector's box with that title (the Transform's Scale, ...). */
    public void type(String box, String tittle, String value) {
        type(valueOf((View) inspector(box).getParent(), tittle), value);
    }

    /** A long press on that entry of the inspector's box, then the item of the menu it opens. */
    public void longPress(String box, String tittle, String item) {
        idle();
        ((View) find((View) inspector(box).getParent(), tittle).getParent()).performLongClick();
        popupItem(item);
    }

    private void popupItem(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = null;
        for (int i = 0; i < menu.getMenu().size(); i++)
            if (title.contentEquals(menu.getMenu().getItem(i).getTitle())) item = menu.getMenu().getItem(i);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        frames(3);
    }

    private void type(View input, String value) {
        TextInputEditText field = com.valrerix.engine.Activities.Editor.Utils.Utils.getTiet(input);
        field.setText(value);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        frames(3);
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
