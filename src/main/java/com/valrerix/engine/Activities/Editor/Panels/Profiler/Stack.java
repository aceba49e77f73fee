/*
 * Holds the profiles recorded at one nesting level, in start order, with at most one running at a
 * time. A push while a profile runs goes into that profile's child stack, which repeats the same
 * rule, so nesting follows the order of pushes and finishes. Finishing the running profile clears
 * it through a listener, so the next push starts a sibling at this level. An open flag lets the
 * tree view remember whether this level is expanded.
 */
package com.valrerix.engine.Activities.Editor.Panels.Profiler;

import java.util.LinkedList;
import java.util.List;

public class Stack {

    private final List<Profile> profiles;

    /**
     * Profile started here and not yet finished; null when a push should add a new sibling.
     */
    private Profile activeProfile;

    private boolean isUIOpen;

    public Stack() {
        profiles = new LinkedList<>();

        activeProfile = null;
        isUIOpen = false;
    }

    public Profile pushProfile(String profileName) {
        // Nested pushes go into the child stack of the currently running profile
        if (activeProfile != null) {
            // Delegates to the running profile's child stack, which may itself delegate further
            // while deeper profiles are running.
            return activeProfile.spawnChildStack(true).pushProfile(profileName);
        } else {
            // The add is synchronized. profileCount, profileAt and dump read the list under the
            // same lock.
            synchronized (profiles) {
                Profile temp = new Profile(profileName);

                profiles.add(temp);
                activeProfile = temp;
                activeProfile.start(new Profile.InternalProfileListener() {
                    @Override
                    public void onFinished() {
                        // Runs when the profile finishes, so the next push at this level adds a
                        // sibling.
                        activeProfile = null;
                    }
                });

                return temp;
            }
        }
    }

    public int profileCount() {
        synchronized (profiles) {
            return profiles.size();
        }
    }

    public Profile profileAt(int i) {
        synchronized (profiles) {
            return profiles.get(i);
        }
    }

    /**
     * Appends every profile's dump, with a newline between entries and none after the last, and
     * passes the column prefix through unchanged.
     */
    public void dump(StringBuilder sb, String collumLine) {
        synchronized (profiles) {
            int size = profiles.size();
            for (int i = 0; i < size; i++) {
                profiles.get(i).dump(sb, collumLine);

                if (i < size - 1) {
                    sb.append("\n");
                }
            }
        }
    }

    public boolean isUIOpen() {
        return isUIOpen;
    }

    public void setUIOpen(boolean uiOpen) {
        isUIOpen = uiOpen;
    }
}
