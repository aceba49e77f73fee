/*
 * Maps a Comparator to the operator symbol shown to users, such as EqualHighThan to ">=" and
 * InverseEqual to "!=".
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Enum;

public class ComparatorUtils {

    public static String getVisualName(Comparator comparator){
        if(comparator==Comparator.Equal)return "==";
        if(comparator==Comparator.HighThan)return ">";
        if(comparator==Comparator.SmallThan)return "<";
        if(comparator==Comparator.EqualHighThan)return ">=";
        if(comparator==Comparator.EqualSmallThan)return "<=";
        if(comparator==Comparator.InverseEqual)return "!=";
        // All six constants are matched above, so only null reaches here.
        return "";
    }

}
