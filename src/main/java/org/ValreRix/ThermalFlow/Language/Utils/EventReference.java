package org.ValreRix.ThermalFlow.Language.Utils;

/**
 * An event a script can start a chain from (an EventElement of this name), with the categories
 * the add-block popup files it under.
 */
public class EventReference {
    public final String name;
    private final String[] categories;

    public EventReference(String name, String[] categories) {
        this.name = name;
        this.categories = categories;
    }

    public String[] getCategories() {
        return categories;
    }
}
