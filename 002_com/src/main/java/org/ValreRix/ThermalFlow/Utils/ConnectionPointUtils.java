package org.ValreRix.ThermalFlow.Utils;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutCharPoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutDoublePoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutFloatPoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutIntPoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutLongPoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutShortPoint;

public class ConnectionPointUtils {
    /**
     * True when the point is a numeric output (char included), so any numeric input takes it.
     */
    public static boolean compareOutNumbers(ConnectablePoint connectablePoint) {
        return connectablePoint instanceof OutCharPoint
                || connectablePoint instanceof OutDoublePoint
                || connectablePoint instanceof OutFloatPoint
                || connectablePoint instanceof OutIntPoint
                || connectablePoint instanceof OutLongPoint
                || connectablePoint instanceof OutShortPoint;
    }
}
