/*
 * Places an edge a constant margin away from the parent's point: left and top subtract it, right
 * and bottom add it. With parentPoint 100 and margin 8, left gives 92 and right gives 108. The
 * previous value and size are not used.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

public class Fixed {
    @Expose
    public float margin;

    public Fixed(float value) {
        this.margin = value;
    }

    //value = previous point to calculate
    public float getPoint(float value, float parentPoint, Vector2 size, AnchorSide.Direction direction) {
        // A null direction matches no branch and yields 0.
        float temp = 0;
        if (direction == AnchorSide.Direction.left) {
            temp = parentPoint - this.margin;
        } else if (direction == AnchorSide.Direction.right) {
            temp = parentPoint + this.margin;
        } else if (direction == AnchorSide.Direction.top) {
            temp = parentPoint - this.margin;
        } else if (direction == AnchorSide.Direction.bottom) {
            temp = parentPoint + this.margin;
        }

        return temp;
    }

    public Fixed clone() {
        return new Fixed(margin);
    }
}
