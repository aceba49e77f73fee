/*
 * Holds a URL and a parameter map and sends both to PostAPI.makeServiceCall on each execute call,
 * returning that call's String result.
 */
package com.valrerix.engine.Engines.Engine.VOS.Post;

import com.valrerix.engine.Utils.Post.modules.PostAPI;

import java.util.Map;

public class Post {
    private String url;
    private Map<String, String> postParams;

    public Post(String url, Map<String, String> postParams) {
        this.url = url;
        this.postParams = postParams;
    }

    public String execute() {
        return PostAPI.makeServiceCall(url, postParams);
    }
}
