/*
 * Mutable pair of a size number and its UnitType; the setters return this so they can be chained,
 * and resolve turns the pair into pixels through UnitUtils.resolveSize for a given controller and
 * axis.
 */
package scene.ui;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;

public class SizeSpec {
    public int size;
    public UnitUtils.UnitType unit;

    public SizeSpec() {
    }

    public int getSize() {
        return size;
    }

    /**
     * With the unit still null, as after the no-argument constructor, the switch in resolveSize
     * throws NullPointerException, so set a unit first.
     */
    public int resolve(SUIController controller, UnitUtils.Axis2 axis) {
        return UnitUtils.resolveSize(size, unit, controller, axis);
    }

    public UnitUtils.UnitType getUnit() {
        return unit;
    }

    public SizeSpec setSizeAndUnit(int size, UnitUtils.UnitType unit) {
        this.size = size;
        this.unit = unit;

        return this;
    }

    public SizeSpec setSize(int size) {
        this.size = size;

        return this;
    }

    public SizeSpec setUnit(UnitUtils.UnitType unit) {
        this.unit = unit;

        return this;
    }

    public SizeSpec(int size, UnitUtils.UnitType unit) {
        this.size = size;
        this.unit = unit;
    }
}
