/*
 * Mutable holder for a count and its unit type, with chaining setters and a conversion of the pair
 * to pixels through SUIUnit.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Utils;

public class UnitOutput {
    public int count;
    public SUIUnit.UnitType unitType;

    /**
     * Leaves count at 0 and unitType null until a setter is called.
     */
    public UnitOutput() {

    }

    public UnitOutput(int count, SUIUnit.UnitType unitType) {
        this.count = count;
        this.unitType = unitType;
    }

    public UnitOutput set(int count, SUIUnit.UnitType unitType) {
        this.count = count;
        this.unitType = unitType;
        // Returns this so calls can be chained, as in new UnitOutput().set(count,
        // type).getPixels().
        return this;
    }

    public int getCount() {
        return count;
    }

    public UnitOutput setCount(int count) {
        this.count = count;
        return this;
    }

    public SUIUnit.UnitType getUnitType() {
        return unitType;
    }

    public UnitOutput setUnitType(SUIUnit.UnitType unitType) {
        this.unitType = unitType;
        return this;
    }

    public int getPixels() {
        return SUIUnit.getPixels(count, unitType);
    }
}
