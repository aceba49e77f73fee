/*
 * Holds a node's child elements and whether that node is expanded.
 */
package com.valrerix.engine.Utils.FileExplorer.Data;

import java.util.List;

public class LeftAdapterData {

    public List<EElement> children;
    public boolean open;

}
