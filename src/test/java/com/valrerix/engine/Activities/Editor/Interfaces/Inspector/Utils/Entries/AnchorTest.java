package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A UI Anchor added from Add component to a UI text made on the UI tab: its inspector entry anchors an ignored side and
 * takes the typed margin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class AnchorTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void plusAnchorsASideAndTheMarginIsTyped() {
        EditorPage page = new EditorPage();
        page.tab("UI");
        page.activity.findViewById(R.id.uitext).performClick();
        page.frames(2);
        page.addComponent("UI Anchor");
        View inspector = page.activity.findViewById(R.id.rigth_panel);
        // The new component's card is the last of the inspector's list.
        RecyclerView cards = inspector.findViewById(R.id.listView);
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        EditorPage.idle();
        inspector.findViewById(R.id.topPlus).performClick();
        // The entry's refresh (every 150 to 300 ms) binds the side's margin field.
        page.frames(20);
        EditText margin = inspector.findViewById(R.id.top_edittext);
        margin.setText("25");
        margin.onEditorAction(EditorInfo.IME_ACTION_DONE);

        AnchorSide top = Core.editor.inspectorConfig.selectedGameObject.findComponent(UIAnchor.class).top;
        assertEquals(AnchorSide.AnchoredType.relative, top.anchoredType);
        assertEquals(25f, top.relative.percent, 0f);
        assertEquals(View.VISIBLE, inspector.findViewById(R.id.topLayout).getVisibility());
    }
}
