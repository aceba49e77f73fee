/*
 * Splits a message into lines on newline characters; find ignores its other arguments and returns
 * the viewOnly flag unchanged.
 */
package com.valrerix.engine.Core.Components.JCompiler.ErrorSearch;

import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;

public class ErrorSearch {

    public String[] lines(String msg) {
        return msg.split("\n");
    }

    public boolean find(boolean viewOnly, String type, String[] lines, final JavaMetaInfo metaInfo) {

        return viewOnly;
    }

}
