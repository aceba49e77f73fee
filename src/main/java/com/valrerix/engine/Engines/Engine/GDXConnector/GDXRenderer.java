/*
 * Collects GUIText items each frame and draws them in one SpriteBatch pass. onSurfaceCreated must
 * run before render because it creates the batch. Each render draws the queued items and then
 * clears the queue.
 */
package com.valrerix.engine.Engines.Engine.GDXConnector;

import JAVARuntime.GUIText;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.TextRender.Font;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GDXRenderer {

    //Text
    private SpriteBatch batch;
    public List<GUIText> textElements = Collections.synchronizedList(new LinkedList<>());

    public void onSurfaceCreated() {
        batch = new SpriteBatch();
    }

    public void render(GraphicsEngine graphicsEngine) {
        batch.begin();

        PercentageRect percentageRect = GameView.staticCalls.getRect();

        // Holding the list's own lock keeps other threads from adding between the loop and clear,
        // so no newly queued text is dropped unseen.
        synchronized (textElements) {
            for (int i = 0; i < textElements.size(); i++) {
                GUIText guiText = textElements.get(i);
                // Positions are offset by the game view rect's fractions of the screen. For
                // example, width 1000 and rect x 0.25 add 250 pixels.
                renderText(guiText.getFont(), guiText.getText(), guiText.getX() + (int) (Screen.getWidth() * percentageRect.getX()), guiText.getY() + (int) (Screen.getHeight() * percentageRect.getY()), guiText.getWidth(), guiText.getHeight(), percentageRect);
            }
            textElements.clear();
        }
        batch.end();
    }

    private void renderText(Font gifFont, String text, int x, int y, int width, int height, PercentageRect percentageRect) {

    }
}
