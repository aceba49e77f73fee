/*
 * Comparison kinds for conditions; ComparatorUtils turns each into a symbol.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Enum;

public enum Comparator {
    HighThan,
    SmallThan,
    Equal,
    EqualHighThan,
    EqualSmallThan, InverseEqual
}
