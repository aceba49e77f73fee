package com.valrerix.engine.Activities.Main.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valrerix.engine.Activities.Editor.Panels.Editor;
import com.valrerix.engine.Activities.Editor.Panels.EditorPanelsToMainListener;
import com.valrerix.engine.Activities.Editor.ProjectEditorFragment;
import com.valrerix.engine.Activities.Home.Fragments.Projects.ProjectsFragment;
import com.valrerix.engine.Activities.Main.Core.CachedViewDatabase;
import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Activities.Main.Core.MainPages;
import com.valrerix.engine.Activities.Main.Core.PageToMainListener;
import com.valrerix.engine.Activities.Main.Core.UIRepeater;
import com.valrerix.engine.Activities.Social.CloudBuild.CloudBuildFragment;
import com.valrerix.engine.Activities.Social.Community.CommunityFragment;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.EarnFragment;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.StoreFragment;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Activities.Social.Tutorials.TutorialsFragment;
import com.valrerix.engine.Activities.Social.User.StoreUserTopBar;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.OnCoinsUpdate;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Engine.Renders.OGLRenderer;
import com.valrerix.engine.R;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * The app's main screen. It hosts one page of CurrentPage at a time (projects, community, store,
 * earn coins, cloud builds, tutorials, or the editor of the loaded project) over the engine's GL
 * surface, switched by its top bar (which also holds the user bar), and registers itself as
 * MainCore's PageToMainListener. The three subclasses only pick the orientation lock.
 */
public class EditorActivity extends AppCompatActivity implements MainPages {

    public static final List<ActivityBackPressedListener> activityBackPressedListenerList = new CopyOnWriteArrayList<>();
    public static final List<OnPageChangeListener> onPageChangeListenerList = new CopyOnWriteArrayList<>();

    /**
     * Set by the subclasses before super.onCreate.
     */
    public LoadedOrientation loadedOrientation = LoadedOrientation.LandScape;
    public Activity activity;
    public Context context;

    private UIRepeater uiRepeater;
    private CachedViewDatabase cachedViewDatabase;
    private AsyncLayoutInflater asyncLayoutInflater;
    private View rootView;
    private View topbar;
    private GLSurfaceView surfaceView;
    private CurrentPage currentPage;
    private ProjectEditorFragment editorFragment;
    /**
     * The page fragments made so far; each lives as long as the activity (or, but the editor's,
     * until the user changes), hidden while another page shows.
     */
    private final Map<CurrentPage, Fragment> pages = new EnumMap<>(CurrentPage.class);
    private StoreUserTopBar userTopBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applyOrientation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_main);
        // The editor panels size themselves by this orientation.
        Screen.orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? Screen.Orientation.Portrait : Screen.Orientation.Landscape;

        activity = this;
        context = this;

        // A restarted process reaches this screen without MainActivity.
        Core.onStart(this);

        uiRepeater = new UIRepeater(this);
        cachedViewDatabase = new CachedViewDatabase();
        asyncLayoutInflater = new AsyncLayoutInflater(this);
        rootView = findViewById(R.id.editor_activity_root);
        topbar = findViewById(R.id.editor_topbar);

        surfaceView = findViewById(R.id.editor_surface);
        surfaceView.setEGLContextClientVersion(2);
        // The engine keeps its GL objects across a pause, so the context is kept too.
        surfaceView.setPreserveEGLContextOnPause(true);
        surfaceView.setRenderer(new OGLRenderer(this, OGLRenderer.Type.Normal));

        MainCore.initApp(pageToMainListener);

        // The editor page lives as long as the activity (it hears every project swap, the first
        // one included); the other pages are laid over it while shown.
        editorFragment = new ProjectEditorFragment();
        FragmentTransaction initial = getSupportFragmentManager().beginTransaction();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.editor_page_container) initial.remove(restored);
        }
        initial.add(R.id.editor_page_container, editorFragment).hide(editorFragment).commitNow();
        pages.put(CurrentPage.Editor, editorFragment);
        createTopbar();
        Core.settingsController.userController.onCoinsUpdateList.add(userChange);

        // The editor page needs a loaded project; without one the project list opens.
        String loaded = Core.projectController.getLoadedProjectName();
        changeCurrentPage(loaded != null && !loaded.isEmpty() ? CurrentPage.Editor : CurrentPage.Projects);
    }

    private void applyOrientation() {
        switch (loadedOrientation) {
            case Portrait:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case Unlock:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }
    }

    /**
     * The user bar and one button per page. The store screens refresh the bar through
     * StoreCore.userTopBar.
     */
    private void createTopbar() {
        userTopBar = new StoreUserTopBar(this, (LinearLayout) findViewById(R.id.usertopbar), Core.settingsController.userController,
                findViewById(R.id.userbar), () -> EditorActivity.this);
        StoreCore.userTopBar = userTopBar;
        bindPageButton(R.id.page_projects, CurrentPage.Projects);
        bindPageButton(R.id.page_store, CurrentPage.Marketplace);
        bindPageButton(R.id.page_community, CurrentPage.Community);
        bindPageButton(R.id.page_cloudbuild, CurrentPage.CloudBuild);
        bindPageButton(R.id.page_earn, CurrentPage.EarnCoins);
        bindPageButton(R.id.page_tutorials, CurrentPage.Tutorials);
        bindPageButton(R.id.page_editor, CurrentPage.Editor);
    }

    private void bindPageButton(int id, CurrentPage page) {
        findViewById(id).setOnClickListener(v -> changeCurrentPage(page));
    }

    private static Fragment newPage(CurrentPage page) {
        switch (page) {
            case Projects:
                return new ProjectsFragment();
            case Community:
                return new CommunityFragment();
            case Marketplace:
                return new StoreFragment();
            case EarnCoins:
                return new EarnFragment();
            case CloudBuild:
                return new CloudBuildFragment();
            case Tutorials:
                return new TutorialsFragment();
            default:
                return null;
        }
    }

    /**
     * Shows the fragment of key in the container and hides the other pages; the fragment is made
     * on the key's first visit.
     */
    public static <K> Fragment showPage(FragmentManager manager, int container, Map<K, Fragment> pages, K key, Function<K, Fragment> make) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment shown = pages.get(key);
        if (shown == null) {
            shown = make.apply(key);
            pages.put(key, shown);
            transaction.add(container, shown);
        }
        for (Fragment other : pages.values()) {
            if (other != shown) transaction.hide(other);
        }
        transaction.show(shown).commitNowAllowingStateLoss();
        return shown;
    }

    /**
     * Shows the page's fragment (made on its first visit) and tells it, as a pager would, that it
     * is visible and the page left that it is not; OutOfApp keeps the current fragment. The editor
     * page needs a loaded project. Leaving the editor shows the top bar again. The page change
     * listeners hear every change.
     */
    public void changeCurrentPage(CurrentPage page) {
        if (page == currentPage) return;
        String loaded = Core.projectController.getLoadedProjectName();
        if (page == CurrentPage.Editor && (loaded == null || loaded.isEmpty())) return;
        CurrentPage previous = currentPage;
        currentPage = page;

        if (page != CurrentPage.OutOfApp && !isFinishing()) {
            Fragment shown = showPage(getSupportFragmentManager(), R.id.editor_page_container, pages, page, EditorActivity::newPage);
            Fragment left = previous != null ? pages.get(previous) : null;
            if (left != null && left != shown) left.setUserVisibleHint(false);
            shown.setUserVisibleHint(true);
            if (page != CurrentPage.Editor) pageToMainListener.openCloseTopbar(true);
        }

        for (OnPageChangeListener listener : onPageChangeListenerList) {
            listener.onChangePage(page);
        }
    }

    public CurrentPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Reopens the editor through the splash screen, which picks the activity for the saved
     * orientation lock.
     */
    public void reStartIDE() {
        Intent intent = new Intent(this, ActivitySplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // The first listener that handles the press consumes it.
        for (ActivityBackPressedListener listener : activityBackPressedListenerList) {
            if (listener.onBackPressed()) return;
        }
        // Back on the editor page returns to the projects page.
        if (currentPage == CurrentPage.Editor) {
            changeCurrentPage(CurrentPage.Projects);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another editor activity may have registered meanwhile.
        MainCore.initApp(pageToMainListener);
        // Frame time is measured afresh, not across the time spent away.
        Time.onActivityResume();
        surfaceView.onResume();
    }

    @Override
    protected void onPause() {
        surfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userTopBar != null) userTopBar.destroy();
        Core.settingsController.userController.onCoinsUpdateList.remove(userChange);
        if (StoreCore.userTopBar == userTopBar) StoreCore.userTopBar = null;
        if (MainCore.pageToMainListener == pageToMainListener) {
            MainCore.pageToMainListener = null;
        }
    }

    /**
     * Pages read the user when they are made, so a change of user drops the pages but the
     * editor's, to be made anew on their next visit; the page shown is made anew at once.
     */
    private final OnCoinsUpdate userChange = new OnCoinsUpdate() {
        @Override
        public void update(String coins) {
        }

        @Override
        public void updateUser() {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            pages.values().removeIf(page -> page != editorFragment && transaction.remove(page) != null);
            transaction.commitNowAllowingStateLoss();
            CurrentPage shown = currentPage;
            if (shown == CurrentPage.Editor || isFinishing()) return;
            currentPage = null;
            changeCurrentPage(shown);
        }
    };

    private static EditorPanelsToMainListener panels() {
        return Editor.editorPanelsToMainListener;
    }

    /**
     * Activity's own getFragmentManager returns the framework type, so the listener is a separate
     * object rather than the activity itself.
     */
    private final PageToMainListener pageToMainListener = new PageToMainListener() {
        @Override
        public Context getContext() {
            return EditorActivity.this;
        }

        @Override
        public Activity getActivity() {
            return EditorActivity.this;
        }

        @Override
        public UIRepeater getUIRepeater() {
            return uiRepeater;
        }

        @Override
        public FragmentManager getFragmentManager() {
            return getSupportFragmentManager();
        }

        @Override
        public AsyncLayoutInflater getAsyncLayoutInflator() {
            return asyncLayoutInflater;
        }

        @Override
        public View getRootView() {
            return rootView;
        }

        @Override
        public View getSurfaceView() {
            return surfaceView;
        }

        @Override
        public CurrentPage getCurrentPage() {
            return currentPage;
        }

        @Override
        public void changeCurrentPage(CurrentPage page) {
            runOnUiThread(() -> EditorActivity.this.changeCurrentPage(page));
        }

        @Override
        public LoadedOrientation getloadedOrientation() {
            return loadedOrientation;
        }

        @Override
        public void openCloseTopbar(boolean open) {
            openCloseTopbar(open, false);
        }

        @Override
        public void openCloseTopbar(boolean open, boolean animate) {
            if (topbar == null) return;
            if (animate) {
                topbar.animate().alpha(open ? 1f : 0f).withEndAction(() -> topbar.setVisibility(open ? View.VISIBLE : View.GONE));
            } else {
                topbar.setAlpha(1f);
                topbar.setVisibility(open ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public boolean isLeftOpen() {
            return panels() != null && panels().isLeftOpen();
        }

        @Override
        public boolean isRightOpen() {
            return panels() != null && panels().isRightOpen();
        }

        @Override
        public int measureLeftPanels() {
            return panels() != null ? panels().measureLeftPanels() : 0;
        }

        @Override
        public int measureRightPanels() {
            return panels() != null ? panels().measureRightPanels() : 0;
        }

        @Override
        public int measureTopPanels() {
            return panels() != null ? panels().measureTopPanels() : 0;
        }

        @Override
        public int measureBottomPanels() {
            return panels() != null ? panels().measureBottomPanels() : 0;
        }

        @Override
        public void storeCachedView(String path, View view) {
            cachedViewDatabase.storeView(path, view);
        }

        @Override
        public View findCachedView(String path) {
            return cachedViewDatabase.findView(path);
        }

        @Override
        public void restartIDE() {
            reStartIDE();
        }

        @Override
        public void onBackPressed() {
            EditorActivity.this.onBackPressed();
        }
    };
}
