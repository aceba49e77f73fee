package com.valrerix.engine.Activities.Social.Community.Activities;

import com.valrerix.engine.Activities.Social.Community.Core.FeedMedia;

/**
 * Hears a tap on one media item of a post's media list.
 */
public interface MediaListener {
    void openMedia(FeedMedia feedMedia);
}
