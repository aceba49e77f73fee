/*
 * Shows the videos of the playlist that the running video belongs to, paging them from the
 * server's youtube search endpoint into a ListView. playVideo sets the running video and, when its
 * playlist differs from the last one, clears the list and starts the first request; scrolling near
 * the end asks for further pages. Each request is numbered through requestCount, so only the
 * newest response is applied. The downloading and requested flags keep to one request at a time
 * and stop paging once the server runs out. The adapter is created lazily from the Callbacks
 * context, and a chosen row is passed back through callbacks.playVideo.
 */
package com.valrerix.engine.Activities.Social.Tutorials;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayListViewsController {
    private List<Video> packages;
    private SearchAdapterListView myAdapter;

    private Callbacks callbacks;
    private ConstraintLayout loadinBar;
    private boolean downloading = false;
    private View rootView;
    private ListView listView;
    private TextView tittle;

    private ScrollView scrollView;

    /**
     * Set when a scroll triggers a load or when a page comes back empty; while it is true,
     * scrolling starts no further requests.
     */
    private boolean requested;

    /**
     * Increases with each request; a response whose captured number no longer matches is ignored.
     */
    private int requestCount;

    /**
     * Its playlist id keys every request, so it must be set before downloadMore runs.
     */
    private Video runningVideo = null;

    public PlayListViewsController(Callbacks callbacks, View rootView) {
        this.callbacks = callbacks;
        this.rootView = rootView;

        this.listView = (ListView) rootView.findViewById(R.id.playlist_videosview);
        this.tittle = (TextView) rootView.findViewById(R.id.playlistTittle);
    }

    public void playVideo(Video video) {

        // True when nothing is running yet or the new video's playlist id differs from the current
        // one; a video from the same playlist only changes runningVideo.
        boolean diferent = true;

        if (runningVideo != null)
            if (runningVideo.getPlaylist().equals(video.getPlaylist())) {
                diferent = false;
            }

        runningVideo = video;

        // Only reload the list when switching to another playlist
        if (diferent) {
            tittle.setText(video.getTittle());
            if (myAdapter != null)
                myAdapter.clear();
            // A request still pending for the previous playlist is discarded.
            downloading = false;
            requested = false;
            // Because downloading was just cleared, this request always starts, and its higher
            // number causes any older response to be dropped.
            downloadMore(callbacks.getContext());
        }
    }

    public void closeVideo() {
        // Leaves downloading and requested as they are; the next playVideo resets them because no
        // playlist is running.
        runningVideo = null;
        if (myAdapter != null)
            myAdapter.clear();
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Only one request runs at a time. downloading is cleared when a page of more than one video
     * arrives, on an error, or when the playlist changes.
     */
    private void downloadMore(final Context context) {
        if (downloading)
            return;

        downloading = true;
        // Captured in both callbacks to recognise stale responses. For example, if playVideo
        // starts request 3 while request 2 is in flight, request 2's result and error are both
        // ignored.
        final int request = ++requestCount;

        PostAsync getPackages = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                if (request != requestCount)
                    return;
                System.out.println(output);
                JSONObject object = Json.stringToObject(output);
                JSONArray videos = Json.getArray(object, "videos");
                // A missing or null videos array yields an empty list, which is handled as the end
                // of the playlist.
                List<Video> realVideos = createList(videos, context);
                if (realVideos.size() > 0) {
                    addPosts(realVideos);
                    if (loadinBar != null)
                        loadinBar.setVisibility(View.GONE);
                } else {
                    // On an empty page downloading stays true and requested is set, so no later
                    // scroll can start another request until the playlist changes.
                    requested = true;

                    // The toast wording depends on whether any videos are already held.
                    if (getPackages().size() > 0)
                        Toast.makeText(context, new MLString("Ops no more videos found", "Ops os videos acabaram"
                        ).toString(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, new MLString("It looks like we don't have what you're looking for, but calm down, we've saved your search (anonymously) and as soon as possible we'll add the tutorial =]", "Parece que n\u00e3o temos o que procura, mas calma, salvamos a sua pesquisa (anonimamente) e assim que poss\u00edvel adicionamos o tutorial =]"
                        ).toString(), Toast.LENGTH_LONG).show();

                    if (loadinBar != null)
                        loadinBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void processError(String error) {
                System.out.println("ERROR: " + error);
                // Only the newest request may reset the flags, so scrolling can retry after a
                // failed page.
                if (request == requestCount) {
                    downloading = false;
                    requested = false;
                    if (loadinBar != null)
                        loadinBar.setVisibility(View.GONE);
                }
            }
        });

        // Only the playlist and offset vary between requests; text, language and publisher go out
        // empty, with the fixed sort key publishdateinverse.
        HashMap<String, String> map = new HashMap<String, String>() {
            {
                put("offset", getOffsetValue() + "");
                put("text", "");
                put("lang", "");
                put("publisher", "");
                put("sortby", "publishdateinverse");
                put("playlist", runningVideo.getPlaylist());

            }
        };

        // The user's post token entries are merged into the same parameter map before the request
        // runs.
        map.putAll(Core.settingsController.userController.getPostToken(context));
        getPackages.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/youtube/", "search.php"), map, context));

        if (loadinBar != null)
            loadinBar.setVisibility(View.VISIBLE);
    }

    /**
     * Maps each array entry to a Video in constructor order: id, tittle, description, youtube_id,
     * user_id, lang, datetime, username, playlist.
     */
    private List<Video> createList(JSONArray videos, Context context) {
        List<Video> videoList = new LinkedList<>();

        if (videos != null)
            for (int n = 0; n < videos.length(); n++) {
                JSONObject object = Json.getObjectFromArray(videos, n);
                videoList.add(new Video(
                                Json.getValueFromObject(object, "id"),
                                Json.getValueFromObject(object, "tittle"),
                                Json.getValueFromObject(object, "description"),
                                Json.getValueFromObject(object, "youtube_id"),
                                Json.getValueFromObject(object, "user_id"),
                                Json.getValueFromObject(object, "lang"),
                                Json.getValueFromObject(object, "datetime"),
                                Json.getValueFromObject(object, "username"),
                                Json.getValueFromObject(object, "playlist")
                        )
                );
            }
        return videoList;
    }

    private void addPosts(final List<Video> packageList) {
        final List<Video> finalPackages = new LinkedList<>();

        // Skip videos the adapter already shows
        if (myAdapter != null && myAdapter.getItens().size() > 0) {
            for (Video p : packageList) {
                if (p != null) {
                    boolean contains = false;
                    for (Video pp : myAdapter.getItens()) {
                        if (pp != null) {
                            if (p.getId().equals(pp.getId())) {
                                contains = true;
                                break;
                            }
                        }
                    }
                    if (!contains)
                        finalPackages.add(p);
                }
            }
        } else
            finalPackages.addAll(packageList);

        // Goes through getMyAdapter so the first page also creates the adapter, provided the
        // callbacks supply a context.
        SearchAdapterListView adapter = getMyAdapter();
        if (adapter != null)
            adapter.addPosts(finalPackages);

        // A page starts at the last video held (see getOffsetValue), so a page of one ends paging.
        if (packageList.size() > 1) {
            // For example, with 10 videos held the offset is 9, so the next page repeats video 9;
            // if that page holds only that one video, downloading stays set.
            downloading = false;
            requested = false;
        }
    }

    /**
     * May return null when no adapter exists yet and callbacks.getContext returns null.
     */
    public SearchAdapterListView getMyAdapter() {
        if (myAdapter == null) {
            createAdapter(callbacks.getContext());
        }
        return myAdapter;
    }

    private void createAdapter(final Context context) {
        if (context != null)
            if (myAdapter == null) {
                myAdapter = new SearchAdapterListView(context, R.layout.youtube_video_playlist, getPackages(), new AdapterToFragment(
                                                              ) {
                                                                  @Override
                                                                  public void openVideo(Video video) {
                                                                      callbacks.playVideo(video);
                                                                  }
                                                              }
                );

                listView.setAdapter(myAdapter);

                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (totalItemCount > 0) {
                            // Load the next page when within two items of the end
                            boolean loadMore = totalItemCount - (firstVisibleItem + visibleItemCount) <= 2;
                            // For example, with 20 items and rows 15 to 18 visible, 20 - 19 = 1
                            // row is left below, so a load starts unless a request is pending or
                            // requested is set.
                            if (loadMore) {
                                if (requested) {
                                } else {
                                    if (!downloading) {
                                        // Set before the call so repeated scroll events in the
                                        // same range queue no more loads; addPosts or an error
                                        // clears it.
                                        requested = true;
                                        downloadMore(context);
                                    }
                                }
                            }
                        }
                    }
                });
            }
    }

    /**
     * Created on first use; this is the list object handed to the adapter and the one whose size
     * sets the offset.
     */
    public List<Video> getPackages() {

        if (packages == null)
            packages = new LinkedList<>();

        return packages;
    }

    public int getOffsetValue() {

        // Passes size minus one to Mathf.clampMin, with 0 as its floor argument; with 10 videos
        // held the argument is 9, and with none it is -1.
        return (int) Mathf.clampMin(0.0F, getPackages().size() - 1);
    }
}
