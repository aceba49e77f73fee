/*
 * Base for a connection point on a flow element. It holds a guid, a direction vector, an owning
 * element, a rectangle and a TFIconRender icon drawn at that rectangle. Subclasses supply getType,
 * connectWith and usually getMaterial; the base versions of the first two throw. Each
 * parallelUpdate refreshes a connected flag and then pushes visibility, material and rectangle to
 * the icon. The flag reuses the last Connection while it still has both ends and one of them is
 * this point; otherwise it asks the listener's script for any connection touching this point.
 * After destroy, start and parallelUpdate do nothing.
 */
package org.ValreRix.ThermalFlow.Connections;

import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.FlowComponent;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import java.util.concurrent.atomic.AtomicBoolean;

import org.ValreRix.ThermalFlow.BlockView.Icon.TFIconRender;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Rect.MidEntryRect;
import org.ValreRix.ThermalFlow.Theme.ThermalFlowTheme;

public class ConnectablePoint {
    public final OHString guid;

    public FlowComponent flowComponent = null;
    /**
     * Written from outside and reported by validate; nothing in this class sets it.
     */
    public boolean isAlive = false;
    /**
     * Set by destroy; once true, start and parallelUpdate become no-ops.
     */
    private boolean isGarbage = false;

    private final TFIconRender icon = new TFIconRender();

    private EditorListener editorListener;
    private final MidEntryRect rect = new MidEntryRect();

    /**
     * Serves both as the flag and as the lock. The refresh in parallelUpdate and the read in
     * isConnected synchronize on it, so a reader waits until a refresh has finished.
     */
    private final AtomicBoolean isConnected = new AtomicBoolean();
    /**
     * Cached connection, kept across updates while stillConnectedToLast holds, so the script
     * search is skipped in that case.
     */
    private Connection lastConnection = null;

    private final Vector2 forward;
    private boolean visible = true;

    private FlowElement myFlowElement;

    public ConnectablePoint(OHString guid, EditorListener editorListener, Vector2 forward, FlowElement myFlowElement) {
        this.guid = guid;
        this.editorListener = editorListener;
        this.forward = forward;
        this.myFlowElement = myFlowElement;
    }

    /**
     * Default colour; subclasses return a material per data type. start always creates the icon
     * with the green material, and the first parallelUpdate switches it to this one.
     */
    public Material getMaterial() {
        return editorListener.getTheme().circleGreen.getMaterial();
    }

    /**
     * Subclasses must override; calling the base version throws.
     */
    public Type getType() {
        throw new RuntimeException("override this method!");
    }

    public void start() {
        if (!isGarbage) {
            final ThermalFlowTheme theme = editorListener.getTheme();
            icon.start(editorListener, theme.circleGreen.getMaterial());
        }
    }

    public void update() {

    }

    public void posUpdate() {

    }

    public void preUpdate() {

    }

    public void parallelUpdate() {
        if (!isGarbage) {
            synchronized (isConnected) {
                // Drops the cache and searches the script when the cached connection lost an end
                // or no longer includes this point. With no script loaded, the point counts as
                // unconnected.
                if (!stillConnectedToLast()) {
                    lastConnection = null;
                    if (editorListener.getScript() != null) {
                        final Connection connection = editorListener.getScript().findConnectionInAnyDirection(this);
                        if (connection != null) {
                            lastConnection = connection;
                            isConnected.set(true);
                        } else {
                            isConnected.set(false);
                        }
                    } else {
                        isConnected.set(false);
                    }
                } else {
                    isConnected.set(true);
                }
            }

            icon.setVisibility(visible);
            icon.setMaterial(getMaterial());

            // The icon is repositioned from rect on every update, so setX, setY and setRect show
            // up on the next parallelUpdate.
            icon.parallelUpdate(rect.x, rect.y, rect.layer, rect.w, rect.h, 2);
        }
    }

    public boolean validate() {
        return isAlive;
    }

    /**
     * Returns false when nothing is cached or either end is missing. Otherwise it returns true
     * only if one end is this exact instance.
     */
    private boolean stillConnectedToLast() {
        if (lastConnection == null) {
            return false;
        }

        if (lastConnection.findA() == null) {
            return false;
        }

        if (lastConnection.findB() == null) {
            return false;
        }

        return lastConnection.findA() == this || lastConnection.findB() == this;
    }

    /**
     * Uses the listener passed in, not the stored one, to remove the icon, then marks the point as
     * garbage.
     */
    public void destroy(EditorListener editorListener) {
        icon.destroy(editorListener);
        isGarbage = true;
    }

    public boolean isConnected() {
        synchronized (isConnected) {
            return isConnected.get();
        }
    }

    public float getX() {
        return rect.x;
    }

    public void setX(float x) {
        this.rect.x = x;
    }

    public float getY() {
        return rect.y;
    }

    public void setY(float y) {
        this.rect.y = y;
    }

    public int getW() {
        return rect.w;
    }

    public void setW(int w) {
        this.rect.w = w;
    }

    public int getH() {
        return rect.h;
    }

    public void setH(int h) {
        this.rect.h = h;
    }

    public MidEntryRect getRect() {
        return rect;
    }

    public void setRect(MidEntryRect rect) {
        // The rect field is final, so callers holding getRect keep the same instance across
        // setRect calls.
        this.rect.set(rect);
    }

    public Vector2 getForward() {
        return forward;
    }

    /**
     * Subclasses override this to decide from the other point, usually by its class and
     * visibility; the base version throws.
     */
    public boolean connectWith(ConnectablePoint connectablePoint) {
        throw new RuntimeException("override this method!");
    }

    public boolean compareGUID(OHString ohString) {
        return guid.equals(ohString);
    }

    public boolean multipleConnections() {
        return true;
    }

    public OHString getGuid() {
        return guid;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public FlowElement getMyFlowElement() {
        return myFlowElement;
    }

    public void setMyFlowElement(FlowElement myFlowElement) {
        this.myFlowElement = myFlowElement;
    }

    /**
     * A hidden point can never be picked by position; subclasses may refuse further.
     */
    public boolean allowPositionSelection() {
        if (!isVisible()) {
            return false;
        }

        return true;
    }

    public EditorListener getListener() {
        return editorListener;
    }

    public void setListener(EditorListener editorListener) {
        this.editorListener = editorListener;
    }

    public boolean isGarbage() {
        return isGarbage;
    }

    /**
     * Direction of a point; CursorPoint reports Any.
     */
    public enum Type {
        In, Out, Any
    }
}
