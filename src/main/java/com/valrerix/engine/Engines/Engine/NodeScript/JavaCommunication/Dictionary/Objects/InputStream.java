/*
 * Holds no calls: initInterpreteList turns an empty list into a zero-length dictionary array,
 * which replaces the null that dictionary starts as.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;

import java.util.ArrayList;
import java.util.List;

public class InputStream {

    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();



        dictionary = list.toArray(new CD[list.size()]);
    }
}
