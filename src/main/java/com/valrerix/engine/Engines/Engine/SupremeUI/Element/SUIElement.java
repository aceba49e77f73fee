/*
 * Base render element holding a pixel rect, a padding-adjusted bounding box, a layer, a rotation
 * and the source layout rect, plus two frame buffers sized from that bounding box. set fills all
 * of these from a laid-out SUIRect in one call. The bounding getters then derive integer position
 * and size from the two corner vectors. getFBA and getFBB create or resize their buffer to that
 * size, limited by the screen. Subclasses supply a vertex model through getVertex.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Element;

import JAVARuntime.FrameBuffer;

import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Coordinates.SUIPixelsRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Model.SUIVertex;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.UnitOutput;
import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.InvalidTextureSizeException;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class SUIElement {
    /**
     * Created on the first request and afterwards resized only when the needed size differs, so
     * repeated calls reuse one buffer each.
     */
    private FrameBuffer fbA;
    private FrameBuffer fbB;

    private final SUIPixelsRect rect = new SUIPixelsRect();
    public int layer = 0;

    /**
     * Bounding corners in pixels; the vectors are final and written in place, so references
     * returned by the getters keep tracking later set calls.
     */
    private final Vector2 boundingRectMin = new Vector2();
    private final Vector2 boundingRectMax = new Vector2();

    public boolean maskable = true;
    /**
     * Scratch output shared by every unit conversion made in set.
     */
    private final UnitOutput unitOutput = new UnitOutput();
    private SUIRect originalRect;

    public Quaternion rotation;

    public SUIPixelsRect getRect() {
        return rect;
    }

    /**
     * Copies the layout results from suiRect. When the layout injection applies padding to the
     * element itself, min moves by the left and bottom padding, and max moves in by the right and
     * top padding.
     */
    public void set(SUIRect suiRect) {
        SUILayoutInjection li = suiRect.getLayoutInjection();

        rect.set(suiRect, unitOutput);

        boundingRectMin.set(suiRect.getMinCorner());
        if (li.applyPaddingToMyself()) {
            boundingRectMin.x += (float) li.getLeftPadding(unitOutput).getPixels();
            boundingRectMin.y += (float) li.getBottomPadding(unitOutput).getPixels();
        }

        // Example: corners (0,0) and (200,100) with 10 px padding on each side give a bounding box
        // from (10,10) to (190,90).
        boundingRectMax.set(suiRect.getMaxCorner());
        if (li.applyPaddingToMyself()) {
            boundingRectMax.x -= (float) li.getRightPadding(unitOutput).getPixels();
            boundingRectMax.y -= (float) li.getTopPadding(unitOutput).getPixels();
        }

        // Takes the world rotation of the source rect, not a local one.
        rotation = suiRect.getWorldRotation();
        setOriginalRect(suiRect);
    }

    // ============= //
    // => RECT API => //
    // ============= //

    public int getX() {
        return rect.getX();
    }

    public void setX(int x) {
        this.rect.setX(x);
    }

    public int getY() {
        return rect.getY();
    }

    public void setY(int y) {
        this.rect.setY(y);
    }

    public int getW() {
        return rect.getW();
    }

    public void setW(int w) {
        this.rect.setW(w);
    }

    public int getH() {
        return rect.getH();
    }

    public void setH(int h) {
        this.rect.setH(h);
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    public Vector2 getBoundingRectMin() {
        return boundingRectMin;
    }

    public void setBoundingRectMin(Vector2 boundingRectMin) {
        // Copies into the element's own vector instead of replacing it, since the field is final.
        this.boundingRectMin.set(boundingRectMin);
    }

    public Vector2 getBoundingRectMax() {
        return boundingRectMax;
    }

    public void setBoundingRectMax(Vector2 boundingRectMax) {
        this.boundingRectMax.set(boundingRectMax);
    }

    public SUIRect getOriginalRect() {
        return originalRect;
    }

    public void setOriginalRect(SUIRect originalRect) {
        this.originalRect = originalRect;
    }

    // ================= //
    // => BOUNDING API => //
    // ================= //

    public int getBoundingX() {
        // The cast truncates toward zero, so a corner at 10.7 reports 10.
        return (int) this.getBoundingRectMin().x;
    }

    public int getBoundingY() {
        return (int) this.getBoundingRectMin().y;
    }

    public int getBoundingW() {
        // Subtracts before truncating: min 10.7 and max 100.6 give 89.
        return (int) (this.getBoundingRectMax().x - this.getBoundingRectMin().x);
    }

    public int getBoundingH() {
        return (int) (this.getBoundingRectMax().y - this.getBoundingRectMin().y);
    }

    // ================= //
    // => BUFFERS API => //
    // ================= //

    public FrameBuffer getFBA() {
        // Width and height are the bounding size, limited by the screen width and height minus the
        // bounding origin.
        int x = this.getBoundingX();
        int y = this.getBoundingY();
        int w = this.getBoundingW();
        int h = this.getBoundingH();
        int sw = Screen.getWidth() - x;
        int sh = Screen.getHeight() - y;

        w = Mathf.clamp(0, w, sw);
        h = Mathf.clamp(0, h, sh);

        // Where getFBB uses a lower bound of 1 and no check, an empty size here throws instead of
        // creating a buffer.
        if (w <= 0 || h <= 0) throw new InvalidTextureSizeException();

        if (fbA == null) {
            this.fbA = new FrameBuffer(w, h);
        } else if (fbA.getMaxWidth() != w || fbA.getMaxHeight() != h) {
            this.fbA.resize(w, h);
        }

        return fbA;
    }

    public FrameBuffer getFBB() {
        int x = this.getBoundingX();
        int y = this.getBoundingY();
        int w = this.getBoundingW();
        int h = this.getBoundingH();
        int sw = Screen.getWidth() - x;
        int sh = Screen.getHeight() - y;

        // Lower bound of 1 and no size check, unlike getFBA's 0 and exception.
        w = Mathf.clamp(1, w, sw);
        h = Mathf.clamp(1, h, sh);

        if (fbB == null) {
            this.fbB = new FrameBuffer(w, h);
        } else if (fbB.getMaxWidth() != w || fbB.getMaxHeight() != h) {
            this.fbB.resize(w, h);
        }

        return fbB;
    }

    public SUIVertex getVertex() {
        // Base elements have no vertex model; the image and mask elements override this to return
        // theirs.
        return null;
    }
}
