/*
 * Builds a marketplace card with a title, one YouTube video item and an optional view-more button
 * that opens a search. createView inflates the shared horizontal-elements layout and sets the
 * title. It then calls addVideoThumbnail to append the video item to the modules container, and
 * wires the view-more button last. Until play is tapped the item only loads a thumbnail derived
 * from link; the player is created on tap inside player_video. Module.fromJson selects this class
 * by its simple name.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Media;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Super.Module;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import common.ClickListener;

import images.ImageLoader;

import java.util.Optional;

import marketplace.MarketplaceAPI;

import search.SearchPanel;

import serialization.Serialized;

import transitions.Transition;

import videolisteners.FullScreenListener;
import videolisteners.VideoPlayerListener;

import videoplayer.VideoPlayer;

public class EmphasisVideo extends Module {
    @Serialized
    private String tittle;
    /**
     * Source of both the thumbnail URL and the video id; the default means an instance that is
     * never given a link still has one to show.
     */
    @Serialized
    private String link = "https://youtu.be/U2k1we6-ufg";
    @Serialized
    private Optional<Product> product = Optional.of(new Product());
    /**
     * Starts present with a fresh SearchOptions, so the view-more button shows unless this is
     * replaced by null or an empty Optional.
     */
    @Serialized
    private Optional<MarketplaceAPI.Store.SearchOptions> searchOptions = Optional.of(new MarketplaceAPI.Store.SearchOptions());

    public EmphasisVideo() {
    }

    @Override
    public View createView() {
        // With a null parent the inflated root's XML layout params are not applied; the caller
        // attaches the returned view.
        View moduleView = inflater.inflate(R.layout.marketplace_horizontal_elements_module, null);

        TextView tittleTv = moduleView.findViewById(R.id.tittle);
        LinearLayout viewMoreBt = moduleView.findViewById(R.id.view_more);

        tittleTv.setText(tittle);
        addVideoThumbnail(moduleView);

        // The null check covers a serialized null as well as an empty Optional; either way the
        // button is hidden instead of opening a search with no options.
        if (searchOptions != null && searchOptions.isPresent()) {
            MarketplaceAPI.Store.SearchOptions options = searchOptions.get();
            viewMoreBt.setOnClickListener(new ClickListener() {
                @Override
                public void onClick(View view) {
                    SearchPanel.open(options, viewMoreBt, Transition.Direction.Below);
                }
            });
        } else viewMoreBt.setVisibility(View.GONE);

        return moduleView;
    }

    public String getTittle() {
        return tittle;
    }

    /**
     * Needs a view inflated from the horizontal-elements layout, since it looks up R.id.modules
     * there; each call appends one more video item.
     */
    public final void addVideoThumbnail(View moduleView) {
        LinearLayout modulesLayout = moduleView.findViewById(R.id.modules);
        View moduleViewVideo = inflater.inflate(R.layout.marketplace_single_product_youtube_module, null);

        ImageView thumb = moduleViewVideo.findViewById(R.id.thumb);
        ImageButton play = moduleViewVideo.findViewById(R.id.play);

        // Only the thumbnail, at maximum quality, is loaded here; no player exists until play is
        // tapped.
        ImageLoader.load(thumb, MarketplaceAPI.YouTubeLinks.getThumbnailUrl(link, MarketplaceAPI.YouTubeLinks.ThumbnailQuality.MAXIMUM));

        play.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap builds a fresh player view in player_video, in place of the earlier
                // tap's player, which is released first.
                YouTubePlayerView youTubePlayerView = new YouTubePlayerView(context);
                // Automatic initialization is off, so attaching the view does not start the player
                // on its own.
                youTubePlayerView.setEnableAutomaticInitialization(false);
                youTubePlayerView.m(new VideoPlayerListener() {
                }, true);
                LinearLayout videoPlayerLayout = moduleViewVideo.findViewById(R.id.player_video);
                // The cast assumes player_video holds only YouTubePlayerView children, which holds
                // while only this code adds to it.
                if (videoPlayerLayout.getChildCount() > 0) {
                    ((YouTubePlayerView) videoPlayerLayout.getChildAt(0)).release();
                    videoPlayerLayout.removeAllViews();
                }
                videoPlayerLayout.addView(youTubePlayerView);

                youTubePlayerView.c(new FullScreenListener() {
                    @Override
                    public void onEnterFullScreen() {

                    }

                    @Override
                    public void onExitFullScreen() {
                        youTubePlayerView.g();
                    }
                });

                // Read after addView because a new view has no layout params until its parent
                // assigns default LinearLayout ones; reading earlier would give null.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) youTubePlayerView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                youTubePlayerView.setLayoutParams(params);

                youTubePlayerView.d(new VideoPlayerListener() {
                    @Override
                    public void onReady(@NonNull VideoPlayer youTubePlayer) {
                        // The id is taken from link when the player becomes ready, and playback
                        // starts at 0 seconds.
                        youTubePlayer.loadVideo(MarketplaceAPI.YouTubeLinks.getVideoId(link), 0);
                    }
                });
            }
        });

        // A discarded card releases its player; the thumbnail and play button stay for a new one.
        moduleViewVideo.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                LinearLayout videoPlayerLayout = moduleViewVideo.findViewById(R.id.player_video);
                if (videoPlayerLayout.getChildCount() > 0) {
                    ((YouTubePlayerView) videoPlayerLayout.getChildAt(0)).release();
                    videoPlayerLayout.removeAllViews();
                }
            }
        });

        modulesLayout.addView(moduleViewVideo);
    }

    /**
     * Only the field changes; a view already built keeps its old title until createView runs
     * again.
     */
    public void setTittle(String tittle) {
        this.tittle = tittle;
    }
}
