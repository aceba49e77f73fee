/*
 * Places an edge a percentage of the element's size away from the parent's point, using size.x for
 * left and right and size.y for top and bottom. Vertically the signs are the reverse of Fixed: top
 * adds and bottom subtracts.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import java.io.Serializable;

public class Relative implements Serializable {
    @Expose
    public float percent;

    public Relative(float value) {
        this.percent = value;
    }

    //value = previous point to calculate
    public float getPoint(float value, float parentPoint, Vector2 size, AnchorSide.Direction direction) {
        if (direction == AnchorSide.Direction.left) {
            // With size.x 200, percent 25 and parentPoint 50, left gives 0 and right gives 100.
            return parentPoint - ((size.x * percent) / 100);
        } else if (direction == AnchorSide.Direction.right) {
            return parentPoint + ((size.x * percent) / 100);
        } else if (direction == AnchorSide.Direction.top) {
            return parentPoint + ((size.y * percent) / 100);
        } else if (direction == AnchorSide.Direction.bottom) {
            return parentPoint - ((size.y * percent) / 100);
        }
        return 0f;
    }

    public Relative clone() {
        return new Relative(percent);
    }
}
