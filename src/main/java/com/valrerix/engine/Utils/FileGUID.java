package com.valrerix.engine.Utils;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;

/**
 * Licence key stored in a project file (world, object, material, mesh, animation) that came from
 * the store: the file belongs to the account that bought it. Files without a key are free.
 */
public class FileGUID {

    @Expose
    public String guid;
    /**
     * The account the file was licensed to.
     */
    @Expose
    public String userID;

    public FileGUID() {
    }

    public FileGUID(String guid, String userID) {
        this.guid = guid;
        this.userID = userID;
    }

    /**
     * True when the file may be used here: it has no owner, or its owner is the signed-in user.
     */
    public boolean compare(Context context) {
        if (userID == null || userID.isEmpty()) return true;
        return Core.settingsController.userController.isLogged()
                && userID.equals(Core.settingsController.userController.getUserID());
    }
}
