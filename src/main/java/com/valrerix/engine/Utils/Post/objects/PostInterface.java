package com.valrerix.engine.Utils.Post.objects;

/**
 * Result of one post: processFinish gets a reply whose status is "success", processError every
 * other reply or a connection failure marker.
 */
public interface PostInterface {
    void processFinish(String result);

    void processError(String error);
}
