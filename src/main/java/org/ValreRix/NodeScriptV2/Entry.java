package org.ValreRix.NodeScriptV2;

/**
 * One word of a Sentence: a name, keyword or operator as it is written in the generated Java.
 */
public class Entry {
    public String name = "";

    public Entry() {
    }

    public Entry(String name) {
        this.name = name;
    }

    /**
     * The entry text with every whitespace character removed, e.g. "+ =" gives "+=".
     */
    public String toStringWithoutSpaces() {
        return toString().replaceAll("\\s", "");
    }

    @Override
    public String toString() {
        return name != null ? name : "";
    }
}
