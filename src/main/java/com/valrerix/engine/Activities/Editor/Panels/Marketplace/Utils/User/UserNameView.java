/*
 * Plain holder for a user's display data: an icon and a name, both OHString, and a flag marking a
 * pro user, each exposed through a getter and setter.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Utils.User;

import com.valrerix.engine.Engines.Native.OHString.OHString;

public class UserNameView {

    private OHString icon;

    private OHString name;

    private boolean isProUser;

    public OHString getIcon() {
        return icon;
    }

    public void setIcon(OHString icon) {
        this.icon = icon;
    }

    public OHString getName() {
        return name;
    }

    public void setName(OHString name) {
        this.name = name;
    }

    public boolean isProUser() {
        return isProUser;
    }

    public void setProUser(boolean proUser) {
        isProUser = proUser;
    }
}
