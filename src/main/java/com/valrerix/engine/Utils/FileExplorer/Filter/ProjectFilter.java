/*
 * Predicate over explorer elements; returning true keeps the element.
 */
package com.valrerix.engine.Utils.FileExplorer.Filter;

import com.valrerix.engine.Utils.FileExplorer.Data.EElement;

public interface ProjectFilter {

    boolean allowElement(EElement element);

}
