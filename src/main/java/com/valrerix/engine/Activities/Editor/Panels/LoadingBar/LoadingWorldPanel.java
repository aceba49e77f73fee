/*
 * Shows a floating progress panel with no title bar while a world loads. Each engine update polls
 * WorldController, parses its comma-separated load message and computes object progress into four
 * string fields. updateUIVisible then copies those strings into the TextViews that onAttach
 * creates, so onAttach must run first. Once the world reports loaded, either update path asks the
 * floating area to detach and clears it, so the detach is requested once.
 */
package com.valrerix.engine.Activities.Editor.Panels.LoadingBar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;

public class LoadingWorldPanel extends EditorPanel {

    private TextView tittle, content1, content2, content3;
    private FloatingPanelArea floatingPanelArea;

    private String tittleStr, content1Str, content2Str, content3Str;

    /**
     * The panel keeps its own floating area so it can close itself when loading ends. Outside
     * clicks neither close the panel nor get captured by it.
     */
    public static FloatingPanelArea show(Context context) {

        LoadingWorldPanel perf = new LoadingWorldPanel();
        FloatingPanelArea panelWindow = PopupUtils.inflateFloatingPanel(perf, 5 / 8f, 0.65f, 0.35f, 0.3f);

        perf.floatingPanelArea = panelWindow;

        panelWindow.hideTittleBar();
        panelWindow.setCloseWhenClickOutside(false);
        panelWindow.setCaptureTouchWhenClickOutside(false);

        return panelWindow;
    }

    /**
     * height is one menu item as a fraction of the editor screen height, and newHeight is the
     * whole item stack in pixels. It is divided by the screen height before being clamped, with
     * 0.8 as the ceiling.
     */
    private static float measureHeight(int items, Context context) {
        final float itemHeight = context.getResources().getDimension(R.dimen.editor3d_v2_popupmenu_item_height);
        final float screenHeight = Editor3DFragment.staticCalls.getPanelsController().getEditor3DScreen().height;
        final float height = itemHeight / screenHeight;
        float newHeight = items * itemHeight;

        return Mathf.clamp(height, newHeight / screenHeight, 0.8f);
    }

    /**
     * Private, so instances come only from show and copy.
     */
    private LoadingWorldPanel() {

    }


    @Override
    public void engineUpdate(EngineUpdateData updateData) {
        super.engineUpdate(updateData);

        if (!WorldController.isLoaded()) {
            String raw = WorldController.getLoadMessage();

            if (raw != null && !raw.isEmpty()) {
                // Each field is expected to carry one wrapping character at each end, which
                // substring(1, length - 1) strips. With three fields the third is the action. A
                // fourth field is passed through StringUtils.getFileName.
                final String[] full = raw.split(",");

                // With fewer than three fields the message has no expected layout, so it is shown
                // raw on the second line.
                if (full.length >= 3) {


                    String step = full[0];
                    step = step.substring(1, step.length() - 1);

                    String what = full[1];
                    what = what.substring(1, what.length() - 1);

                    content2Str = what + " at " + step;


                    // Step progress is getStepLoaded() times 100, truncated by the int cast. For
                    // example, 0.456 becomes 45.6 and shows as 45%.
                    if (full.length >= 4) {
                        String action = full[2];
                        String filename = full[3];

                        action = action.substring(1, action.length() - 1);
                        filename = StringUtils.getFileName(filename.substring(1, filename.length() - 1));

                        content3Str = action + " " + filename + " " + (int) ((WorldController.getStepLoaded() * 100)) + "%";
                    } else {
                        String action = full[2];

                        action = action.substring(1, action.length() - 1);

                        content3Str = action + " " + (int) ((WorldController.getStepLoaded() * 100)) + "%";
                    }

                } else {
                    //mal configurado
                    content2Str = raw;
                    content3Str = "";
                }
            } else {
                // A null or empty message blanks both detail lines, so text from an earlier step
                // is not left on screen.
                content2Str = "";
                content3Str = "";
            }

            tittleStr = "Loading " + StringUtils.getFileName(WorldController.getLoadingWorldFile());

            int loaded = WorldController.getLoadedCount();
            int objectsCount = WorldController.getLoadCount();
            // The float cast keeps integer division from truncating the ratio to 0. For example, 3
            // of 8 gives 0.375, which shows as "3/8 - 37%".
            int percent = (int) (((float) loaded / objectsCount) * 100);

            content1Str = loaded + "/" + objectsCount + " - " + percent + "%";
        } else {

            tittleStr = "Success loading world";
            content1Str = "";
            content2Str = "";
            content3Str = "";

            // The detach is posted to the UI thread. Nulling the field afterwards keeps later
            // updates from requesting it again.
            Main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (floatingPanelArea != null) {
                        floatingPanelArea.requestDetach();
                        floatingPanelArea = null;
                    }
                }
            });
        }

    }

    @Override
    public void updateUIVisible() {
        super.updateUIVisible();

        // The TextViews are assigned only in onAttach, so it must have run before this.
        tittle.setText(tittleStr);
        content1.setText(content1Str);
        content2.setText(content2Str);
        content3.setText(content3Str);

        // This catches a completed load on the UI pass as well, using the same null-and-clear
        // guard as engineUpdate.
        if (floatingPanelArea != null && WorldController.isLoaded()) {
            floatingPanelArea.requestDetach();
            floatingPanelArea = null;
        }
    }

    @Override
    public View onAttach() {

        final View v = layoutInflater.inflate(R.layout.loading_world_panel, null);

        tittle = (TextView) v.findViewById(R.id.tittle);
        content1 = (TextView) v.findViewById(R.id.content1);
        content2 = (TextView) v.findViewById(R.id.content2);
        content3 = (TextView) v.findViewById(R.id.content3);

        return v;
    }

    @Override
    public EditorPanel copy() {
        // A copy gets no floating area, so neither detach path ever fires for it.
        return new LoadingWorldPanel();
    }
}
