/*
 * Converts size values between unit kinds: name-based mapping to and from the runtime SUnitType,
 * and resolveSize, which turns a number in a unit into pixels. Pixel values pass through, and DIP
 * values scale against the controller's screen size when it is in fixed-DIP mode, otherwise
 * through MathUtils.dipToPixels.
 */
package scene.ui;

import JAVARuntime.SUnitType;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;

import util.MathUtils;

public class UnitUtils {
    public static UnitType toUnitType(SUnitType unitType) {
        // Matches by name, so SUnitType names must equal the UnitType constant names; an unknown
        // name throws IllegalArgumentException.
        return UnitType.valueOf(unitType.toString());
    }

    public static SUnitType fromUnitType(UnitType unitType) {
        return SUnitType.valueOf(unitType.toString());
    }

    public static int resolveSize(int spec, UnitType unit, SUIController controller, Axis2 axis) {
        switch (unit) {
            case Pixel:
                return spec;
            case DIP:
                if (controller == null) {
                    return MathUtils.dipToPixels(spec);
                } else if (controller.isFixedDIP()) {
                    // The spec becomes a fraction of the fixed reference size: spec 180 with fixed
                    // size 360 gives 0.5, which is 960 on the vertical axis of a 1920-high screen.
                    // A fixed size of 0 gives infinity or NaN, and the int cast then yields
                    // Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
                    float scalar = (float) spec / controller.getFixedDIPSize();

                    // A null axis throws NullPointerException here.
                    switch (axis) {
                        case VERTICAL:
                            return (int) (scalar * controller.getScreenH());
                        case HORIZONTAL:
                            return (int) (scalar * controller.getScreenW());

                        case DIAGONAL:
                            return (int) (scalar * controller.getScreenScale());
                    }
                }

                // Reached when the controller is not in fixed-DIP mode.
                return MathUtils.dipToPixels(spec);
            default:
                // Invalid case
                return 0;
        }
    }

    public static enum Axis2 {
        VERTICAL, HORIZONTAL, DIAGONAL;

        public static Axis2[] getAll() {
            return new Axis2[]{VERTICAL, HORIZONTAL, DIAGONAL};
        }
    }

    public static enum UnitType {
        Pixel,
        DIP,
        MatchParent,
        WrapContent,
        MatchConstraint;

        public static UnitType[] getAll() {
            return new UnitType[]{
                    Pixel,
                    DIP,
                    MatchParent,
                    WrapContent,
                    MatchConstraint,
            };
        }
    }
}
