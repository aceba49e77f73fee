/*
 * Integer rectangle with position and size, which applyLayout fills from a laid-out UI rect. When
 * the rect's layout applies padding to itself, the bounds become the inner area: the origin moves
 * by the left and bottom padding and the size shrinks by the paddings on each axis. Otherwise the
 * bounds copy the rect's screen position and size. The no-argument constructor starts at 0,0 with
 * a 50 by 50 size.
 */
package app.ui.layout2;

import scene.ui.SizeSpec;
import scene.ui.UnitUtils;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;

public class RectBounds {
    public int x;
    public int y;
    public int width = 50;
    public int height = 50;

    public RectBounds() {
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public RectBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Copies all four values; a null argument throws NullPointerException.
     */
    public void copyFrom(RectBounds rectBounds) {
        x = rectBounds.x;
        y = rectBounds.y;
        width = rectBounds.width;
        height = rectBounds.height;
    }

    public void applyLayout(SUIRect rect, SizeSpec size) {
        SUILayoutInjection layout = rect.getLayoutInjection();

        if (layout.isApplyPaddingSelf()) {
            //apply paddings
            x = rect.screenX + layout.writeLeftPadding(size).resolve(layout.getController(), UnitUtils.Axis2.HORIZONTAL);
            y = rect.screenY + layout.writeBottomPadding(size).resolve(layout.getController(), UnitUtils.Axis2.VERTICAL);

            // Width loses both side paddings: screenX 100, screenW 200, left 10, right 20 give x
            // 110 and width 170.
            width = (rect.screenW - (layout.writeRightPadding(size).resolve(layout.getController(), UnitUtils.Axis2.HORIZONTAL) + layout.writeLeftPadding(size).resolve(layout.getController(), UnitUtils.Axis2.HORIZONTAL)));
            height = (rect.screenH - (layout.writeTopPadding(size).resolve(layout.getController(), UnitUtils.Axis2.VERTICAL) + layout.writeBottomPadding(size).resolve(layout.getController(), UnitUtils.Axis2.VERTICAL)));
        } else {
            x = rect.screenX;
            y = rect.screenY;
            width = rect.screenW;
            height = rect.screenH;
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        // The "" makes the first + join strings rather than add the char's code to x; x 1, y 2,
        // width 3, height 4 gives "(1,2,3,4)".
        return '('+"" + x + ','+ y + ',' + width + ',' + height+')';
    }
}
