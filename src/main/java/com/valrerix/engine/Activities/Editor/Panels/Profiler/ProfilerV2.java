/*
 * Records per-frame timing trees and shows one recorded frame in an editor panel as an expandable
 * tree, next to a live FPS gauge. Static state is shared by all panels: each frame, beginFrame
 * checks whether any registered panel has a recording pending, and only then opens a FrameData
 * with a "Total" root profile that engine code nests named profiles under through pushProfile and
 * pop. endFrame closes the root and hands the frame to each panel still waiting. The panel keeps
 * the frame, stops requesting, and on the UI thread rebuilds the tree from the frame's per-thread
 * stacks. Open and closed state lives on the Stack and Profile objects, so it survives a reload.
 */
package com.valrerix.engine.Activities.Editor.Panels.Profiler;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.TreeListViews.ProfileElement;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.TreeListViews.StackElement;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.AbsTreeInterface;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeListView;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

import org.anastr.speedviewlib.ProgressiveGauge;

public class ProfilerV2 extends EditorPanel {

    private TextView fpsView;
    private ProgressiveGauge fpsGauge;
    private TextView unitView;
    private int lastMaxFPS;

    /**
     * Rolling history of frames recorded while profiling is active, capped at MAX_FRAME_HISTORY by
     * dropping the oldest entry.
     */
    private final static List<FrameData> frameDataList = new ArrayList<>();
    private static FrameData lastFrameData;
    private static FrameData activeFrameData;
    private static Profile totalProfile;
    /**
     * Counts active frames only; it is reset to 0 whenever a frame starts with no panel wanting
     * data.
     */
    private static long currentFrame;

    private static final int MAX_FRAME_HISTORY = 30;
    private static final boolean SHOW_SMALL_PROFILES = false;
    /**
     * Average cost in milliseconds of one empty start/finish pair, doubled, then passed to every
     * finish call.
     */
    private static double nanoTimeOverHead;
    /**
     * Panels between onAttach and onDetach; beginFrame and endFrame scan this list.
     */
    private static final List<ProfilerV2> openPanels = new ArrayList<>();
    private static boolean isActive = false;
    /**
     * Thread that last ran an active beginFrame; it stays null until profiling first turns on, so
     * isEngineThread is false before then.
     */
    private static Thread engineThread = null;

    public static boolean isEngineThread() { // TODO criar uma forma melhor de saber se pode ou nao usar o Profiler
        return Thread.currentThread() == engineThread;
    }

    /**
     * Must run on the engine thread before any pushProfile for the frame, and must be paired with
     * endFrame, which relies on totalProfile and activeFrameData set here.
     */
    public static void beginFrame() {
        isActive = false;

        for (int i = 0; i < openPanels.size(); i++) {
            if (openPanels.get(i).allowMeasure()) {
                isActive = true;
                break;
            }
        }

        // No panel wants data, so the frame is skipped and pushProfile returns null until a later
        // frame finds a waiting panel.
        if (!isActive) {
            currentFrame = 0L;
            lastFrameData = null;
            return;
        }

        double sum = 0d;

        // Measure the cost of profiling itself so it can be subtracted later
        for (int i = 0; i < 10; i++) {
            // Each temporary profile gets a listener that does nothing, so only the timing calls
            // are measured.
            Profile temp = new Profile("adasd");
            temp.start(new Profile.InternalProfileListener() {
                @Override
                public void onFinished() {
                    //do nothing
                }
            });
            temp.finish(0d);

            sum += temp.getElapsedMilliSeconds();
        }

        // Example: ten runs summing 0.02 ms average 0.002 ms, and doubling gives 0.004 ms per
        // profile.
        nanoTimeOverHead = sum / 10d;
        nanoTimeOverHead *= 2d;

        // Set only after the overhead loop, so the pushProfile call below can reach
        // activeFrameData.
        isActive = true;

        engineThread = Thread.currentThread();

        // Counter value taken before the increment, so the first active frame after a reset is
        // numbered 0.
        FrameData data = activeFrameData = new FrameData(currentFrame);
        frameDataList.add(data);
        if (frameDataList.size() > MAX_FRAME_HISTORY) {
            frameDataList.remove(0);
        }
        totalProfile = pushProfile("Total");
        // Opens the root node so a freshly shown frame starts with its first level visible.
        totalProfile.setUIOpen(true);
        currentFrame++;
    }

    public static void endFrame() {
        if (!isActive) return;

        // Closes the root profile before any panel reads the frame, so the "Total" time is final.
        pop(totalProfile);
        lastFrameData = activeFrameData;

        for (int i = 0; i < openPanels.size(); i++) {
            ProfilerV2 pt = openPanels.get(i);
            // Checked again because a panel attached or detached during the frame is only notified
            // if it is still waiting.
            if (pt.allowMeasure()) {
                pt.onFrameRecorded(activeFrameData);
            }
        }
    }

    /**
     * Returns null when inactive; pop accepts null, so callers can pair push and pop
     * unconditionally.
     */
    public static Profile pushProfile(String profileName) {
        if (!isActive) return null;
        return activeFrameData.pushProfile(profileName);
    }

    /**
     * Pushes and finishes at once, leaving a near-zero-length marker in the tree at the current
     * nesting point.
     */
    public static void pushPopProfile(String profileName){
        if (!isActive) return;
        pop(activeFrameData.pushProfile(profileName));
    }

    public static void pop(Profile activeProfile) {
        if (activeProfile != null) {
            activeProfile.finish(nanoTimeOverHead);
        }
    }

    public static boolean isActive() {
        return isActive;
    }

    private RecyclerView recyclerView;
    private TreeListView treeListView = null;

    private View treeViewContent;
    private View unrecordedViewContent;

    /**
     * Frames this panel received since the last record click; only the first is displayed.
     */
    private final List<FrameData> recordedData = new ArrayList<>();
    private FrameData midData;
    /**
     * Number of frames to collect before display; the record button sets it to 1, so one frame
     * ends a recording.
     */
    private int wantedDataCount = 1;
    /**
     * True while this panel is waiting for frames; it is the flag allowMeasure reports to
     * beginFrame.
     */
    private boolean requestRecord = false;

    public ProfilerV2() {
        super(null, "Profiler");
    }

    @Override
    public void visibleOncePerSecond() {
        // Frames per second from the last frame's unscaled delta, e.g. 0.02 s gives 50; the text
        // shows this value unchanged.
        int fps = (int) (1f / Time.getUnscaledDeltaTime());
        int fpsTemp = Mathf.clamp(0, fps, 60);

        // The gauge animates only when the bounded value changes, which avoids restarting its
        // one-second animation each tick.
        if (lastMaxFPS != fpsTemp) {
            fpsGauge.speedTo(fpsTemp, 1000);
            lastMaxFPS = fpsTemp;
        }

        fpsView.setText(fps + "");
    }

    /**
     * Called from endFrame on the engine thread; any UI work is posted from calculateMid.
     */
    public void onFrameRecorded(FrameData frameData) {
        recordedData.add(frameData);
        updateRecordList();
    }

    private void updateRecordList() {
        // Still short of wantedDataCount: keep requesting so the next beginFrame stays active.
        // Example: after a record click the list is empty, 0 < 1, so recording starts; after one
        // frame, 1 is not below 1, so requesting stops.
        if (recordedData.size() < wantedDataCount) {
            requestRecord = true;
            return;
        }

        requestRecord = false;

        calculateMid();
    }

    private void calculateMid() {
        // Posted to the UI thread because displayData touches views and throws on any other
        // thread.
        Main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the first recorded frame as the displayed frame.
                FrameData test = recordedData.get(0);
                midData = test;
                displayData();
            }
        });
    }

    private void displayData() {
        if (!Main.isUIThread()) {
            throw new RuntimeException("Invalid thread!");
        }
        treeViewContent.setVisibility(View.VISIBLE);
        unrecordedViewContent.setVisibility(View.GONE);
        treeListView.reloadAll();
    }

    /**
     * Builds one root node per thread in the displayed frame, leaving out threads whose top-level
     * profiles all take under 0.1 ms. Any exception is printed and the nodes built so far are
     * returned.
     */
    private List<TreeElement> createRoot() {
        FrameData data = midData;
        Objects.requireNonNull(data, "Cant show a null data");

        List<TreeElement> elements = new ArrayList<>();
        try {
            for (int i = 0; i < data.dataCount(); i++) {
                ThreadData threadData = data.syncDataAt(i);
                Stack stack = threadData.getStack();

                boolean hasSignificantElements = false;

                for (int sI = 0; sI < stack.profileCount(); sI++) {
                    Profile p = stack.profileAt(sI);

                    //0.1f, display profiles that take at least 0.1ms
                    if (p.getElapsedMilliSeconds() >= 0.1f || SHOW_SMALL_PROFILES) {
                        hasSignificantElements = true;
                        break;
                    }
                }

                if (hasSignificantElements) {
                    CharSequence name = threadData.getThreadName();
                    StackElement stackElement = new StackElement("Thread [" + name + "]:", stack);
                    // The node is expandable only when the stack holds profiles.
                    stackElement.setHaveChildren(stack.profileCount() > 0);
                    stackElement.adapterData.open = stack.isUIOpen();
                    elements.add(stackElement);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return elements;
    }

    /**
     * Expands either a thread node, from its stack, or a profile node, from its child stack if one
     * exists; a profile with no child stack yields an empty list. Children are placed one level
     * deeper than the parent.
     */
    private List<TreeElement> listChildrenAtElement(TreeElement element) {
        List<TreeElement> elements = new ArrayList<>();

        if (element instanceof StackElement) {
            StackElement stackElement = (StackElement) element;
            listChildren(stackElement.getStack(), elements);
        }
        if (element instanceof ProfileElement) {
            ProfileElement profileElement = (ProfileElement) element;
            Profile p = profileElement.getProfile();

            if (p.getChildStack() != null) {
                listChildren(p.getChildStack(), elements);
            }
        }

        for (int i = 0; i < elements.size(); i++) {
            elements.get(i).setDepth(element.getDepth() + 1);
        }
        return elements;
    }

    /**
     * Appends one node per profile at this level, slowest first, skipping those under 0.1 ms.
     * Example: 0.05, 3.2 and 1.1 ms sort to 0.05, 1.1, 3.2; walking back emits 3.2 then 1.1, and
     * 0.05 is dropped.
     */
    private void listChildren(Stack stack, List<TreeElement> elements) {
        List<Profile> profilesOrdered = new LinkedList<>();
        for (int i = 0; i < stack.profileCount(); i++) {
            profilesOrdered.add(stack.profileAt(i));
        }
        Collections.sort(profilesOrdered, Comparator.comparingDouble(Profile::getElapsedMilliSeconds));

        // Iterate backwards so the slowest profiles come first
        for (int pI = profilesOrdered.size() - 1; pI >= 0; pI--) {
            Profile profile = profilesOrdered.get(pI);

            float ms = (float) profile.getElapsedMilliSeconds();
            if (ms < 0.1f && !SHOW_SMALL_PROFILES) continue;

            CharSequence profileName = profile.getName();
            String msString = Mathf.floatToString(ms, 1);
            ProfileElement pe = new ProfileElement(profileName + ": " + msString + "ms", profile);
            // Expandable only when the child stack exists and is not empty.
            pe.setHaveChildren(profile.getChildStack() != null && profile.getChildStack().profileCount() > 0);
            pe.adapterData.open = profile.isUIOpen();

            elements.add(pe);
        }
    }

    @Override
    public View onAttach() {
        View view = layoutInflater.inflate(R.layout.profiler_panel_v2, null);

        // Registering the panel lets beginFrame see its requestRecord flag.
        openPanels.add(this);

        treeViewContent = view.findViewById(R.id.treeContent);
        unrecordedViewContent = view.findViewById(R.id.unrecordedContent);
        // Shows the placeholder until a first frame has been displayed.
        treeViewContent.setVisibility(View.GONE);
        unrecordedViewContent.setVisibility(View.VISIBLE);

        Button recordButton = view.findViewById(R.id.recordButton);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A recording starts only once the world has loaded; it clears old frames and
                // calls updateRecordList, which sets requestRecord because the list is empty.
                if (WorldController.isLoaded()) {
                    wantedDataCount = 1;
                    recordedData.clear();
                    updateRecordList();
                } else {
                    Toast.makeText(context, "Please wait world to finish loading.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button stat = view.findViewById(R.id.stat);
        stat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float editorScreenWidth = Editor3DFragment.staticCalls.getPanelsController().getEditor3DScreen().width;
                // Popup width is 170 dp expressed as a fraction of the editor screen width.
                float transformPanelWidth = Mathf.dpToPx(170) / editorScreenWidth;

                PopupUtils.inflateAnchoredFloatingPanel(
                        v,
                        new StatisticProfiler(),
                        PopupUtils.AnchorSide.Right,
                        transformPanelWidth,
                        0.8f);
            }
        });

        fpsView = view.findViewById(R.id.fpsView);
        unitView = view.findViewById(R.id.fpsUnit);

        unitView.setText("FPS");

        fpsGauge = view.findViewById(R.id.gauge);
        fpsGauge.setMaxSpeed(60f);
        fpsGauge.setWithTremble(false);
        fpsGauge.setSpeedometerBackColor(context.getResources().getColor(R.color.editor3d_v2_splitarea));
        fpsGauge.setSpeedometerColor(context.getResources().getColor(R.color.editor3d_v2_primary));
        fpsGauge.setSpeedTextColor(context.getResources().getColor(R.color.editor3d_v2_high_text_color));
        fpsGauge.setUnitTextColor(context.getResources().getColor(R.color.editor3d_v2_mid_text_color));
        fpsGauge.setUnitTextSize(Mathf.spToPx(14));
        fpsGauge.setSpeedTextSize(Mathf.spToPx(16));
        fpsGauge.setUnit("");
        fpsGauge.setUnitUnderSpeedText(false);
        // The gauge's own number text is blanked; fpsView shows the value.
        fpsGauge.setSpeedTextListener(new Function1<Float, CharSequence>() {
            @Override
            public CharSequence invoke(Float aFloat) {
                return "";
            }
        });
        Typeface raleway_bold = ResourcesCompat.getFont(context, R.font.raleway_bold);
        fpsGauge.setSpeedTextTypeface(raleway_bold);

        recyclerView = view.findViewById(R.id.recyclerView);

        // Tree contents come from the callbacks below, which read midData and the open flags on
        // Stack and Profile.
        treeListView = new TreeListView(activity, recyclerView, new AbsTreeInterface() {
            @Override
            public List<TreeElement> listChildren(TreeElement element) {
                return listChildrenAtElement(element);
            }

            @Override
            public List<TreeElement> listRoot() {
                // Before any frame has been displayed, the tree has no roots.
                if (midData != null) {
                    return createRoot();
                }
                return new LinkedList<>();
            }

            @Override
            public void onOpenCloseElement(TreeElement element, boolean open) {
                // Writes the expanded state back to the model, so createRoot and listChildren
                // restore it on reloadAll.
                if (element instanceof StackElement) {
                    StackElement el = (StackElement) element;
                    el.getStack().setUIOpen(open);
                } else if (element instanceof ProfileElement) {
                    ProfileElement el = (ProfileElement) element;
                    el.getProfile().setUIOpen(open);
                }
            }

            @Override
            public void onSelected(TreeElement element) {
                // Tapping a row toggles its stored open flag and asks the tree to expand or
                // collapse to match.
                if (element instanceof StackElement) {
                    StackElement stackElement = (StackElement) element;
                    Stack stack = stackElement.getStack();
                    stack.setUIOpen(!stack.isUIOpen());

                    if (stack.isUIOpen()) {
                        treeListView.requestOpen(element);
                    } else {
                        treeListView.requestClose(element);
                    }
                } else if (element instanceof ProfileElement) {
                    ProfileElement profileElement = (ProfileElement) element;
                    Profile profile = profileElement.getProfile();
                    profile.setUIOpen(!profile.isUIOpen());

                    if (profile.isUIOpen()) {
                        treeListView.requestOpen(element);
                    } else {
                        treeListView.requestClose(element);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        // Removing the panel means it no longer counts toward beginFrame's check, so a pending
        // recording is dropped.
        openPanels.remove(this);
        super.onDetach();
    }

    @Override
    public EditorPanel copy() {
        return new ProfilerV2();
    }

    /**
     * True only while a recording is pending; beginFrame profiles a frame only when an open panel
     * returns true.
     */
    public boolean allowMeasure() {
        return requestRecord;
    }
}
