/*
 * Popup panel that asks the user to pick the Lite or Advanced renderer. show places the panel in a
 * floating area with no title bar, which neither closes on an outside tap nor captures touches
 * outside it. Clicking either choice writes that renderer into the game's graphics settings and
 * requests a detach.
 */
package com.valrerix.engine.Activities.Editor.Panels.GraphicsSelector;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

public class GraphicsSelectorPanel extends EditorPanel {

    private FloatingPanelArea floatingPanelArea;
    private TextView tittle, content1, content2, content3;
    private String tittleStr, content1Str, content2Str, content3Str;

    public static FloatingPanelArea show(Context context){
        GraphicsSelectorPanel gsp = new GraphicsSelectorPanel();
        FloatingPanelArea floatingPanelArea = PopupUtils.inflateFloatingPanel(gsp, 0.099999994f, 0.099999994f, 0.8f, 0.8f);
        gsp.floatingPanelArea = floatingPanelArea;

        floatingPanelArea.hideTittleBar();

        floatingPanelArea.setCloseWhenClickOutside(false);
        floatingPanelArea.setCaptureTouchWhenClickOutside(false);
        return floatingPanelArea;
    }

    /**
     * Works in fractions of the editor screen height: one item's height, all items' combined
     * height and the 0.8 cap are passed to Mathf.clamp. Example: 56 px items on a 1120 px screen
     * are 0.05 each, so 5 items come to 0.25, and 20 items would come to 1.0, above the cap.
     */
    private static float measureHeight(int items, Context context){
        float itemSize = context.getResources().getDimension(R.dimen.editor3d_v2_popupmenu_item_height);
        float screenHeight = Editor3DFragment.staticCalls.getPanelsController().getEditor3DScreen().height;

        float targetHeight = 0.8f;

        return Mathf.clamp(itemSize / screenHeight, items * itemSize / screenHeight, targetHeight);
    }

    /**
     * Private, so instances come only from show and copy.
     */
    private GraphicsSelectorPanel(){}

    @Override
    public void updateUIVisible() {
        super.updateUIVisible();

        // Checked on every visible update, so the popup also closes if a renderer was set
        // elsewhere or was already set when it opened; it stays open only while the renderer is
        // Unselected.
        if(Engine.getGameSettings().getGraphicsSettings().getRenderer() != GraphicsSettings.Renderer.Unselected){
            requestDetach();
        }
    }

    @Override
    public View onAttach() {
        //Cria a view e busca os componentes na hierarquia
        View view = layoutInflater.inflate(R.layout.graphics_selector_panel, null);

        view.findViewById(R.id.lite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any renderer other than Unselected would also make updateUIVisible request a
                // detach; calling it here closes the popup at once.
                Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Lite);

                requestDetach();
            }
        });

        view.findViewById(R.id.advanced).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Advanced);

                requestDetach();
            }
        });

        // The two choice images and a third image view are filled from drawable resources.
        ImageUtils.setFromResources((ImageView) view.findViewById(R.id.liteImg),R.drawable.graphics_panel_img3, context);
        ImageUtils.setFromResources((ImageView) view.findViewById(R.id.advancedImg),R.drawable.graphics_panel_img2, context);
        ImageUtils.setFromResources((ImageView) view.findViewById(R.id.imageView70),R.drawable.graphics_panel_img1, context);


        //Libera essa view como a view desse popup
        return view;
    }

    @Override
    public EditorPanel copy() {
        return new GraphicsSelectorPanel();
    }
}
