/*
 * Editor panel that shows the running game and tells the engine where, and whether, to draw it. On
 * attach it puts its own StaticCalls into the static staticCalls hook, so other code can read the
 * game's rect and visibility without holding the panel, and detach restores nullStaticCalls. Each
 * engine update walks the loaded world's object tree, setting every object's panelLink from the
 * panel's global rect and each Camera's allowRender from the panel's visibility.
 */
package com.valrerix.engine.Activities.Editor.Panels.GameView;

import android.view.View;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import java.util.List;

public class GameView extends EditorPanel {

    /**
     * Points at the most recently attached GameView. Before the first attach, and after onDetach,
     * it holds nullStaticCalls.
     */
    public static StaticCalls staticCalls;
    /**
     * Rect handed out while no GameView is attached; it is one shared instance, so any change to
     * it is seen by every caller.
     */
    public static final PercentageRect nullPercentageRect = new PercentageRect();
    public static final StaticCalls nullStaticCalls = new StaticCalls() {
        @Override
        public PercentageRect getRect() {
            return nullPercentageRect;
        }

        @Override
        public boolean isVisible() {
            return false;
        }
    };

    /**
     * The game filling the whole surface: the compiled player's, and the editor page's while the game
     * plays and on its Game tab.
     */
    public static final StaticCalls fullStaticCalls = new StaticCalls() {
        @Override
        public PercentageRect getRect() {
            return PercentageRect.id;
        }

        @Override
        public boolean isVisible() {
            return true;
        }
    };

    static {
        staticCalls = nullStaticCalls;
    }

    public StaticCalls staticCallsInstance;

    public GameView() {
        super(null, "Game");
        super.setDrawBackground(false);
        // Per-panel hook that reads live values on each call, so the rect follows the panel as it
        // moves or resizes.
        this.staticCallsInstance = new StaticCalls() {
            @Override
            public PercentageRect getRect() {
                return getGlobalRect();
            }

            @Override
            public boolean isVisible() {
                return GameView.this.isVisible();
            }
        };
    }

    @Override
    public void engineUpdate(EngineUpdateData engineUpdateData) {
        updateActiveState(isVisible());
    }

    @Override
    public void minimizedEngineUpdate(EngineUpdateData engineUpdateData) {
        // While minimized, the cameras stop rendering and the panel is marked hidden.
        updateActiveState(false);
        setVisible(false);
    }

    @Override
    public View onAttach() {
        staticCalls = staticCallsInstance;
        return super.onAttach();
    }

    @Override
    public void onDetach() {
        // Unregister only if no other GameView has attached since; otherwise an older panel
        // detaching would blank the newer one's hook.
        if (staticCalls == staticCallsInstance) {
            staticCalls = nullStaticCalls;
            updateActiveState(false);
        }
    }

    @Override
    public EditorPanel copy() {
        return new GameView();
    }

    /**
     * The argument becomes each Camera's allowRender, so engineUpdate's isVisible() lets cameras
     * render only while the panel shows, and false stops them. Does nothing when no world is
     * loaded.
     */
    private void updateActiveState(boolean forceFalse) {
        if (WorldController.loadedWorld != null) {
            PercentageRect panelLink = super.getGlobalRect();
            List<GameObject> orderedObjs = WorldController.loadedWorld.getObjects();

            for (int o = 0; o < orderedObjs.size(); o++) {
                setPanelLink(orderedObjs.get(o), forceFalse, panelLink);
            }
        }
    }

    private void setPanelLink(GameObject gameObject, boolean forceFalse, PercentageRect link) {
        // Every object in the tree is set from the same rect, read once per update.
        gameObject.panelLink.set(link);

        int compSize = gameObject.componentCount();

        for (int t = 0; t < compSize; t++) {
            Component component = gameObject.componentAt(t);

            if (component instanceof Camera) {
                ((Camera) component).allowRender = forceFalse;
            }
        }

        // Recurse so nested objects get the same link and camera flag as their roots.
        List<GameObject> children = gameObject.getChildren();

        for (int c = 0; c < children.size(); c++) {
            setPanelLink(children.get(c), forceFalse, link);
        }
    }

    @Override
    public boolean allowFloating() {
        return false;
    }
}
