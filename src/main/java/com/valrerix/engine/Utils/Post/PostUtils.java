package com.valrerix.engine.Utils.Post;

import android.content.Context;

import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Utils.Post.objects.Json;

/**
 * Shared first step of every processError: failures that never reached the server (no network,
 * connection error, an HTTP error or a reply that isn't JSON) are shown here and give 1; a JSON
 * error reply from the server gives 0 and is left to the caller.
 */
public class PostUtils {

    public static int checkError(String result, Context context, PopupDialog popupDialog) {
        if (result == null || result.contains("@no_ethernet@") || result.contains("@errorcheckingconnection@")
                || result.contains("@error@") || Json.stringToObject(result) == null) {
            if (popupDialog != null) {
                popupDialog.showError("Ops!", "Couldn't reach the server, check your connection", "Got it");
            }
            return 1;
        }
        return 0;
    }
}
