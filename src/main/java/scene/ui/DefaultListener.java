/*
 * Base SizeListener whose update, size and unit accessors all throw RuntimeException, so a
 * subclass must override each one it calls. Only isSupportedUnit works as given.
 */
package scene.ui;

import ui.sizing.SizeListener;

public class DefaultListener implements SizeListener {
    @Override
    public void update() {
        throw new RuntimeException("Override this method!");
    }

    @Override
    public boolean isSupportedUnit(UnitUtils.UnitType unit) {
        // Rejecting these three leaves Pixel and DIP as the accepted UnitType constants; a null
        // unit also falls through to true.
        if (unit == UnitUtils.UnitType.MatchParent) return false;
        if (unit == UnitUtils.UnitType.WrapContent) return false;
        if (unit == UnitUtils.UnitType.MatchConstraint) return false;

        return true;
    }

    @Override
    public int getSize() {
        throw new RuntimeException("Override this method!");
    }

    @Override
    public void setUnit(UnitUtils.UnitType unit) {
        throw new RuntimeException("Override this method!");
    }

    @Override
    public UnitUtils.UnitType getUnit() {
        throw new RuntimeException("Override this method!");
    }

    @Override
    public void setSize(int size) {
        throw new RuntimeException("Override this method!");
    }
}
