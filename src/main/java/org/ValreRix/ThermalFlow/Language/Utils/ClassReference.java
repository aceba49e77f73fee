package org.ValreRix.ThermalFlow.Language.Utils;

import com.valrerix.engine.Engines.Native.OHString.OHString;

/**
 * A class the add-block popup lists: the class, the categories it is filed under (null:
 * uncategorized) and the name shown.
 */
public class ClassReference {
    private final Class cls;
    private final String[] categories;
    public final OHString displayName;

    public ClassReference(Class cls, String[] categories, OHString displayName) {
        this.cls = cls;
        this.categories = categories;
        this.displayName = displayName;
    }

    public Class getCls() {
        return cls;
    }

    public String[] getCategories() {
        return categories;
    }
}
