package com.valrerix.engine.Utils.Post;

import com.valrerix.engine.Utils.Post.objects.PostInterface;

/**
 * The name the callers use for PostAsync_NEV.
 */
public class PostAsync extends PostAsync_NEV {
    public PostAsync(PostInterface delegate) {
        super(delegate);
    }
}
