/*
 * Describes how one edge of a UI element is anchored: the direction the edge faces, plus one rule.
 * The rule is none, a percentage (Relative) or a fixed margin (Fixed). getPoint picks the rule by
 * anchoredType and passes the side's direction to it, so the same Relative or Fixed gives
 * different results on different sides. All fields are exposed to Gson.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Fixed;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Relative;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import java.io.Serializable;

public class AnchorSide implements Serializable {
    @Expose
    public AnchoredType anchoredType;
    @Expose
    public Relative relative;
    @Expose
    public Fixed fixed;

    @Expose
    public Direction direction;

    public AnchorSide(Direction direction) {
        this.anchoredType = AnchoredType.ignore;
        this.direction = direction;
    }

    public AnchorSide(Relative relative, Direction direction) {
        this.anchoredType = AnchoredType.relative;
        this.relative = relative;
        this.direction = direction;
    }

    public AnchorSide(Fixed fixed, Direction direction) {
        this.anchoredType = AnchoredType.fixed;
        this.fixed = fixed;
        this.direction = direction;
    }

    //value = previous point to calculate
    public float getPoint(Engine engine, float value, float parentPoint, Vector2 size) {
        // Ignore and wrap both return value unchanged; only relative and fixed compute a new point
        // from parentPoint.
        if (anchoredType == AnchoredType.ignore)
            return value;
        if (anchoredType == AnchoredType.relative) {
            if (relative != null)
                return relative.getPoint(value, parentPoint, size, direction);
            else {
                // A missing rule object switches the side to ignore for good, so setting relative
                // later has no effect until anchoredType is changed back.
                anchoredType = AnchoredType.ignore;
                return value;
            }
        } else if (anchoredType == AnchoredType.fixed) {
            if (fixed != null)
                return fixed.getPoint(value, parentPoint, size, direction);
            else {
                anchoredType = AnchoredType.ignore;
                return value;
            }
        } else
            return value;
    }

    /**
     * relative and fixed are cloned, so the copy shares neither with this side.
     */
    public AnchorSide clone() {
        // The constructor sets ignore, so the real type is copied afterwards; direction is an enum
        // and is shared as it is.
        AnchorSide anchorSide = new AnchorSide(direction);
        anchorSide.anchoredType = anchoredType;
        if (relative != null)
            anchorSide.relative = relative.clone();
        if (fixed != null)
            anchorSide.fixed = fixed.clone();

        return anchorSide;
    }

    public enum AnchoredType {
        ignore, relative, fixed, wrap
    }

    public enum Direction {
        left, right, top, bottom
    }
}
