package org.ValreRix.NodeScriptV2;

import java.util.ArrayList;
import java.util.List;

/**
 * One statement of a NodeScriptV2: its entries in order, written out separated by spaces.
 */
public class Sentence {
    public List<Entry> entries = new ArrayList<>();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Entry entry : entries) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(entry);
        }
        return sb.toString();
    }
}
