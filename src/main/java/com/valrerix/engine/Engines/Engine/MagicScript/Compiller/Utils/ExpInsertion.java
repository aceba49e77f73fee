/*
 * Plain data record for one edit: an insertion index, a deletion range, and the text pieces to
 * insert there.
 */
package com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils;

import java.util.LinkedList;
import java.util.List;

public class ExpInsertion {
    public int insertAt;
    public int deleteFrom;
    public int deleteTo;
    public List<String> entries = new LinkedList<>();

    /**
     * Joins entries in list order with no separator; an empty list gives an empty string.
     */
    @Override
    public String toString() {
        StringBuilder content = new StringBuilder();
        for (String cc : entries) {
            content.append(cc);
        }
        return content.toString();
    }
}
