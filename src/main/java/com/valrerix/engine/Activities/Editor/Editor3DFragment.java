/*
 * Builds the editor's view tree in code and runs two update loops over one PanelsController: a
 * UI-thread runnable that reposts itself every FRAME_MS while the page is resumed, and the static
 * engineUpdate, which the engine's frame calls for whichever page onResume last marked as shown.
 * onCreateView must run first, because it creates the controller, the areas and staticCalls that
 * both loops and the panels use. onResume and onPause switch both loops on and off together
 * through running and shown.
 */
package com.valrerix.engine.Activities.Editor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Editor.Panels.ArmatureEditor.ArmatureEditor;
import com.valrerix.engine.Activities.Editor.Panels.Console.ConsolePanel;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Editor3DPanel;
import com.valrerix.engine.Activities.Editor.Panels.Files.Files;
import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Activities.Editor.Panels.HPOP.HPOPEditor;
import com.valrerix.engine.Activities.Editor.Panels.Inspector.Inspector;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Modeller3D;
import com.valrerix.engine.Activities.Editor.Panels.Objects.Objects;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Activities.Editor.Panels.UVMapper.UVMapper;
import com.valrerix.engine.Activities.Editor.Panels.WeightPainter.WeightPainter;
import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.ThermalFlowEditor;
import com.valrerix.engine.Activities.Editor.Topbar.EditorTopBar;

/**
 * The panel editor page: the top bar over the screen area, where the scene view sits in the middle,
 * the hierarchy, files and console on the left and the inspector on the right, with floating panels laid over
 * them. While the page is shown, its panels' engineUpdate runs inside the engine's frame (Core.onDrawFrame, where
 * the frame's touches hold their one-frame down and up) and their UI updates from a loop on the UI thread.
 */
public class Editor3DFragment extends Fragment {
    /**
     * Delay between UI updates: 33 ms gives about 30 updateUI calls a second (1000 / 33 ≈ 30).
     */
    private static final long FRAME_MS = 33;

    /**
     * Set in onCreateView to callbacks that read this page's views, so panels reach the top bar
     * and the screen size without holding the fragment.
     */
    public static StaticCalls staticCalls;
    /**
     * onResume and onPause write this on the UI thread, and engineUpdate reads it during the
     * engine's frame; volatile makes each thread see the latest page.
     */
    private static volatile Editor3DFragment shown;

    private PanelsController panelsController;
    private EditorTopBar editorTopBar;
    private LinearLayout topBar;
    private TextView topRightText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EngineUpdateData engineUpdateData = new EngineUpdateData();
    private boolean running;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            // A run already queued when onPause cleared running stops here instead of reposting
            // itself.
            if (!running) return;
            panelsController.updateUI();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        topBar = new LinearLayout(getActivity());
        LinearLayout left = new LinearLayout(getActivity());
        LinearLayout middle = new LinearLayout(getActivity());
        LinearLayout right = new LinearLayout(getActivity());
        ImageView openCM = new ImageView(getActivity());
        topRightText = new TextView(getActivity());
        // The left container has zero width and weight 1, so it takes the spare width and pushes
        // the middle, the text, the right container and the 32 dp button to the right edge.
        topBar.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(middle);
        topBar.addView(topRightText);
        topBar.addView(right);
        topBar.addView(openCM, new LinearLayout.LayoutParams(dp(32), dp(32)));
        root.addView(topBar);

        FrameLayout screenArea = new FrameLayout(getActivity());
        // Zero height with weight 1 makes the screen area fill whatever height the top bar leaves.
        root.addView(screenArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout columns = new LinearLayout(getActivity());
        screenArea.addView(columns, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout leftColumn = new FrameLayout(getActivity());
        FrameLayout centerColumn = new FrameLayout(getActivity());
        FrameLayout rightColumn = new FrameLayout(getActivity());
        // Weights 1:2:1 give the center column half the width and each side a quarter; on a 1000
        // px wide area that is 250, 500 and 250 px.
        columns.addView(leftColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        columns.addView(centerColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        columns.addView(rightColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // The controller gets screenArea itself, so floating panels go into the same FrameLayout
        // and are drawn over the columns.
        panelsController = new PanelsController(getActivity(), screenArea);
        staticCalls = new StaticCalls() {
            @Override
            public PanelsController getPanelsController() {
                return panelsController;
            }

            @Override
            public int measureTopBarPixels() {
                return topBar.getHeight();
            }

            @Override
            public float convertDPToWidthPercentage(float dp) {
                // Returns a fraction of the width, not a percent: at density 2, 100 dp is 200 px,
                // which over an 800 px area gives 0.25; Math.max keeps the divisor at least 1
                // before the area is laid out.
                return dp(dp) / (float) Math.max(1, screenArea.getWidth());
            }

            @Override
            public float convertDPToHeightPercentage(float dp) {
                return dp(dp) / (float) Math.max(1, screenArea.getHeight());
            }

            @Override
            public void setTopRightText(final String text) {
                // May be called off the UI thread, so the change is posted to it; nothing happens
                // once the fragment has no activity.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        topRightText.setText(text == null ? "" : text);
                    }
                });
            }
        };

        PanelArea files = new PanelArea(new Objects());
        files.addPanel(new Files());
        files.addPanel(new ConsolePanel());
        // Each area starts by showing the first panel in its list.
        files.setSelectedPanel(files.getPanels().get(0));
        panelsController.addArea(files, leftColumn);

        PanelArea scene = new PanelArea(new Editor3DPanel());
        scene.addPanel(new GameView());
        scene.setSelectedPanel(scene.getPanels().get(0));
        panelsController.addArea(scene, centerColumn);

        panelsController.addArea(new PanelArea(new Inspector()), rightColumn);

        // The panels an area's add button offers (each picked one is a copy).
        EditorPanel[] available = {new Editor3DPanel(), new GameView(), new Objects(), new Files(), new ConsolePanel(),
                new Inspector(), new ProfilerV2(), new Modeller3D(), new UVMapper(), new WeightPainter(), new ArmatureEditor(), new ThermalFlowEditor(), new HPOPEditor()};
        for (EditorPanel panel : available) panelsController.addAvailablePanel(panel);

        editorTopBar = new EditorTopBar(getActivity());
        editorTopBar.init(left, middle, right, openCM, getActivity());
        return root;
    }

    private int dp(float dp) {
        // Truncates toward zero: 32 dp at density 2.75 gives 88 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onResume() {
        super.onResume();
        // running is set before posting, so the first run of loop goes on to update.
        running = true;
        shown = this;
        handler.post(loop);
    }

    @Override
    public void onPause() {
        super.onPause();
        running = false;
        // shown is cleared only while it still points here, so pausing an old page does not hide a
        // page resumed after it.
        if (shown == this) shown = null;
        // Drops a run already queued, so no UI update reaches a paused page.
        handler.removeCallbacks(loop);
    }

    /**
     * One engine frame of the shown page's panels; nothing while no page is resumed.
     */
    public static void engineUpdate() {
        // shown is read once into a local, so an onPause on another thread that sets it to null
        // cannot land between the check and the calls.
        Editor3DFragment page = shown;
        if (page == null) return;
        // The same EngineUpdateData object is reused every frame; its context is refreshed each
        // time and is null while the fragment is detached.
        page.engineUpdateData.oglContext = page.getContext();
        page.panelsController.engineUpdate(page.engineUpdateData);
    }

    public PanelsController getPanelsController() {
        return panelsController;
    }

    /**
     * What panels may ask of the editor page from anywhere; null while no page is shown.
     */
    public interface StaticCalls {
        PanelsController getPanelsController();

        int measureTopBarPixels();

        float convertDPToWidthPercentage(float dp);

        float convertDPToHeightPercentage(float dp);

        void setTopRightText(String text);
    }
}
