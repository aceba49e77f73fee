/*
 * Receives a FastPost result, whether the success body or the error text.
 */
package com.valrerix.engine.Utils.Post;

public interface FastPostListener {

    public void onFinish(String result);
}
