/*
 * Stores a URL and a parameter map, and execute passes both to PostAPI.makeServiceCall and returns
 * its string result.
 */
package com.valrerix.engine.Engines.Engine.Post;

import com.valrerix.engine.Utils.Post.modules.PostAPI;

import java.util.Map;

public class Post {
    private String url;
    /**
     * Kept by reference, so changes made to the map after construction affect later execute calls.
     */
    private Map<String, String> postParams;
    public Post(String url, Map<String, String> postParams) {
        this.url = url;
        this.postParams = postParams;
    }
    public String execute() {
        return PostAPI.makeServiceCall(url, postParams);
    }
}
