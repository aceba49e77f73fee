/*
 * Arithmetic kinds a worker carries; Joint's dump logs it between operands.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Enum;

public enum Operator {
    Add,
    Remove,
    Multiply,
    Divide,
    Inverse
}
