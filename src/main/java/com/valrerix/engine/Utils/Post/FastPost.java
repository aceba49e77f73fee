/*
 * Hands a POST request to PostAsync with little setup. The overloads default to no extra
 * parameters and no token, and the URL comes from the server preferences for the type and post
 * name. Both outcomes reach the one FastPostListener.
 */
package com.valrerix.engine.Utils.Post;

import android.content.Context;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.util.HashMap;

public class FastPost {

    public static void execute(String type, String postName, Context context, FastPostListener fastPostListener){
        execute(type, postName, null, false, context, fastPostListener);
    }

    public static void execute(String type, String postName, boolean token, Context context, FastPostListener fastPostListener){
        execute(type, postName, null, token, context, fastPostListener);
    }

    public static void execute(String type, String postName, HashMap<String, String> map, boolean token, Context context, FastPostListener fastPostListener){
        PostAsync pa = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {
                fastPostListener.onFinish(result);
            }

            @Override
            public void processError(String error) {
                // Error text also goes to onFinish, so the listener has to tell success from
                // failure by the content.
                fastPostListener.onFinish(error);
            }
        });
        // A fresh map leaves the caller's map unchanged; token entries are added last, so they
        // overwrite caller keys of the same name.
        HashMap<String, String> mapFinal = new HashMap<String, String>() {};
        if(map != null)
            mapFinal.putAll(map);
        if(token){
            mapFinal.putAll(Core.settingsController.userController.getPostToken(context));
        }
        PostParameters postParam = new PostParameters(Core.settingsController.serverPreferences.getUrl(type, postName), mapFinal, context);
        pa.execute(postParam);
    }
}
