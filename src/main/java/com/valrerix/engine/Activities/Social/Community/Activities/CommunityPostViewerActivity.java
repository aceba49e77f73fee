/*
 * Fills the viewer from the post held in shared community state, and closes at once when none is
 * set. A tapped media item is stored in CommunityCore.selectedMedia before the image viewer
 * starts. prepareText shortens long text unless full text is asked for. createImageList rebuilds a
 * media row from the post's media list, loads each image with Glide and reports taps through a
 * MediaListener.
 */
package com.valrerix.engine.Activities.Social.Community.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valrerix.engine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.engine.Activities.Social.Community.Core.FeedMedia;
import com.valrerix.engine.Activities.Social.Community.Core.FeedPost;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

/**
 * Shows the post in CommunityCore.selectedPost with its whole text and media; also holds the text
 * and media-list helpers the feed rows share.
 */
public class CommunityPostViewerActivity extends AppCompatActivity {

    /**
     * Feed rows show at most this many characters of a post.
     */
    public static final int SHORT_TEXT = 280;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_post_viewer);

        // selectedPost must be set before this screen is launched; when it is null the activity
        // finishes before any view is filled.
        FeedPost post = CommunityCore.selectedPost;
        if (post == null) {
            finish();
            return;
        }
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.username)).setText(post.getSentByUsername());
        CommunityCore.setAvatar(findViewById(R.id.thumbText), findViewById(R.id.thumb), post.getSentByUsername(), this);
        // Passing true keeps the whole text, with no cut at SHORT_TEXT.
        prepareText(post.getText(), this, findViewById(R.id.text), true);
        ((TextView) findViewById(R.id.likes)).setText(post.getLikesQuantity());
        LinearLayout mediaList = findViewById(R.id.mediaListContent);
        // The same layout is passed as both the container to hide and the list to fill, so it
        // disappears when the post has no media; each image is full screen width and half as tall,
        // e.g. 1080 by 540 pixels.
        createImageList(mediaList, mediaList, post, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels / 2, this, media -> {
            // The image viewer reads the media from shared state, so it must be stored before that
            // activity starts.
            CommunityCore.selectedMedia = media;
            startActivity(new android.content.Intent(this, CommunityImageViewerActivity.class));
        });
    }

    /**
     * The post text, cut to SHORT_TEXT characters unless full.
     */
    public static void prepareText(String text, Context context, TextView textView, boolean full) {
        // A null view makes the call a no-op, and null text is shown as an empty string.
        if (textView == null) return;
        String value = text == null ? "" : text;
        // Example: 300 characters with full false keep the first 280 and add an ellipsis, 281
        // characters in all; text of 280 or fewer is left as is.
        if (!full && value.length() > SHORT_TEXT) {
            value = value.substring(0, SHORT_TEXT) + "…";
        }
        textView.setText(value);
    }

    /**
     * Accepts null so callers without a media list need no check.
     */
    public static void clearMediaContent(LinearLayout mediaListContent) {
        if (mediaListContent != null) mediaListContent.removeAllViews();
    }

    /**
     * One image per media item of the post, loaded from the feed's server route; mediaContent is
     * hidden when the post has none.
     */
    public static void createImageList(View mediaContent, LinearLayout mediaListContent, FeedPost post, int width, int height, Context context, MediaListener listener) {
        // Old images are removed first, so calling this again for the same row does not pile up
        // images.
        clearMediaContent(mediaListContent);
        boolean any = post.getMediaList() != null && !post.getMediaList().isEmpty();
        if (mediaContent != null) mediaContent.setVisibility(any ? View.VISIBLE : View.GONE);
        if (!any || mediaListContent == null) return;
        for (FeedMedia media : post.getMediaList()) {
            // Each media item is linked back to its post here, so whoever gets it from the
            // listener can reach the post.
            media.setParentPost(post);
            ImageView image = new ImageView(context);
            image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is fetched from the server route of the post's category, keyed by the
            // media id.
            Glide.with(context).load(Core.settingsController.serverPreferences.getImage(
                    CommunityCore.getServerPackageFromCategory(post.getCategory()), media.getId(), false)).into(image);
            image.setOnClickListener(v -> {
                // With a null listener the tap does nothing.
                if (listener != null) listener.openMedia(media);
            });
            mediaListContent.addView(image);
        }
    }
}
