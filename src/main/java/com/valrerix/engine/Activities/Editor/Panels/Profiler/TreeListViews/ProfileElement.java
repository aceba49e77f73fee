/*
 * Tree-list node that shows a text label and carries a Profile, so a selected row can hand back
 * the profile it stands for.
 */
package com.valrerix.engine.Activities.Editor.Panels.Profiler.TreeListViews;

import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Utils.FileExplorer.IconDrawers.HideIconDrawer;

public class ProfileElement extends TreeElement {
    public String text;
    private Profile profile;

    @Override
    public String getDisplayName() {
        // Reads the public text field, so assigning a new value to text changes the shown name.
        return text;
    }

    public Profile getProfile() {
        return profile;
    }

    public ProfileElement(String text, Profile profile) {
        super(text, new HideIconDrawer());
        this.text = text;
        this.profile = profile;
    }
}
