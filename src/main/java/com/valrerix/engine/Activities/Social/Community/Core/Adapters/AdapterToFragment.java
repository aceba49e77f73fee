/*
 * Callbacks an adapter uses to have its host open a post, the publish screen or media.
 */
package com.valrerix.engine.Activities.Social.Community.Core.Adapters;

import com.valrerix.engine.Activities.Social.Community.Core.FeedMedia;
import com.valrerix.engine.Activities.Social.Community.Core.FeedPost;

public interface AdapterToFragment {
    void openPost(FeedPost feedPost);

    void openPublish();

    void openMedia(FeedMedia feedMedia);
}
