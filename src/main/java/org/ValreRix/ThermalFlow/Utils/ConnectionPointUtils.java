/*
 * Classifies connection points as numeric outputs or numeric inputs by testing each point's
 * runtime class against six fixed point types per side: char, double, float, int, long and short.
 * The two predicates share no state and depend only on their argument.
 */
package org.ValreRix.ThermalFlow.Utils;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.Connections.Types.InCharPoint;
import org.ValreRix.ThermalFlow.Connections.Types.InDoublePoint;
import org.ValreRix.ThermalFlow.Connections.Types.InFloatPoint;
import org.ValreRix.ThermalFlow.Connections.Types.InIntPoint;
import org.ValreRix.ThermalFlow.Connections.Types.InLongPoint;
import org.ValreRix.ThermalFlow.Connections.Types.InShortPoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutCharPoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutDoublePoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutFloatPoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutIntPoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutLongPoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutShortPoint;

/**
 * Both checks read nothing but their argument, so they need no setup and can be called in any
 * order.
 */
public class ConnectionPointUtils {
    /**
     * True when the point is a numeric output (char included), so any numeric input takes it.
     */
    public static boolean compareOutNumbers(ConnectablePoint connectablePoint) {
        // instanceof is false for null, so a null point returns false instead of throwing, and
        // subclasses of these types also match; an OutIntPoint gives true, an InIntPoint false.
        return connectablePoint instanceof OutCharPoint
                || connectablePoint instanceof OutDoublePoint
                || connectablePoint instanceof OutFloatPoint
                || connectablePoint instanceof OutIntPoint
                || connectablePoint instanceof OutLongPoint
                || connectablePoint instanceof OutShortPoint;
    }

    /**
     * True when the point is a numeric input (char included), so any numeric output feeds it.
     */
    public static boolean compareInNumbers(ConnectablePoint connectablePoint) {
        // A point of any class outside these six, including an output point, gives false.
        return connectablePoint instanceof InCharPoint
                || connectablePoint instanceof InDoublePoint
                || connectablePoint instanceof InFloatPoint
                || connectablePoint instanceof InIntPoint
                || connectablePoint instanceof InLongPoint
                || connectablePoint instanceof InShortPoint;
    }
}
