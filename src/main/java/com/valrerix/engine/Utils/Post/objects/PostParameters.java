package com.valrerix.engine.Utils.Post.objects;

import android.content.Context;

import java.util.Map;

/**
 * One request for PostAsync: the endpoint URL, the form fields and whether the URL and field names
 * are kept out of the log.
 */
public class PostParameters {
    public String postUrl;
    public Map<String, String> postParams;
    public Context context;
    public boolean disableLogging;

    public PostParameters(String postUrl, Map<String, String> postParams, Context context) {
        this(postUrl, postParams, context, false);
    }

    public PostParameters(String postUrl, Map<String, String> postParams, Context context, boolean disableLogging) {
        this.postUrl = postUrl;
        this.postParams = postParams;
        this.context = context;
        this.disableLogging = disableLogging;
    }
}
