/*
 * Wraps a new random UUID string from StringUtils in an OHString, giving a fresh identifier on
 * each call.
 */
package org.ValreRix.ThermalFlow.Utils;

import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

public class GUIDUtils {
    public static OHString newGUID(){
        return new OHString(StringUtils.randomUUID());
    }
}
