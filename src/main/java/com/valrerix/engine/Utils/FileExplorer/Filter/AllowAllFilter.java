/*
 * Filter that accepts every element, so nothing is filtered out.
 */
package com.valrerix.engine.Utils.FileExplorer.Filter;

import com.valrerix.engine.Utils.FileExplorer.Data.EElement;

public class AllowAllFilter implements ProjectFilter {

    @Override
    public boolean allowElement(EElement element) {
        return true;
    }

}
