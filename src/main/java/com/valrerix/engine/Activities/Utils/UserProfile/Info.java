/*
 * Holds one profile response: user fields, level strings and the list of per-screen usage entries.
 * Once the usages are sorted ascending by hours, lookups can find one screen's entry or walk from
 * the end to rank the most used screens, skipping the two totals.
 */
package com.valrerix.engine.Activities.Utils.UserProfile;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class Info {
    public String userName;
    public String userID;
    public String permissions;
    public String premium;
    public Levels levels = new Levels();
    public List<Usage> usages = new LinkedList<>();

    /**
     * Orders entries by hours, smallest first, so the most used sit at the end;
     * getMostUsedUsageOffseted depends on this.
     */
    public void shortUsages() {
        if (usages.isEmpty())
            return;
        
        Collections.sort(usages, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return Float.compare(((Usage)o1).toHours(),((Usage)o2).toHours());
            }
        });
    }

    /**
     * Returns the first entry whose screen string equals the number written in decimal, or null
     * when none matches.
     */
    public Usage findUsageToScreen(int screen) {
        for (Usage usage : usages) {
            if (usage.screen.equals(screen + ""))
                return usage;
        }
        return null;
    }

    /**
     * Example: with entries sorted as A, B, C, Online_Total, i 0 skips the total and returns C, i
     * 1 returns B, and i 3 runs out and returns null.
     */
    public Usage getMostUsedUsageOffseted(int i) {
        if (usages.isEmpty())
            return null;


        int offset = 0;
        // Usages are sorted ascending, so walk from the end to get the most used first
        for (int x = usages.size() - 1; x >= 0 ; x--) {
            if (usages.get(x).compareScreen(Usage.Online_Total) || usages.get(x).compareScreen(Usage.Offline_Total))
                continue;

            if (offset >= i)
                return usages.get(x);

            offset++;
        }

        return null;
    }
}
