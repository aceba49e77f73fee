/*
 * Runs the tutorials page: a grid of videos or playlists fetched page by page from the server, a
 * search bar, and an embedded YouTube player with a paused overlay and a playlist panel. Search
 * results and scrolling feed downloadMore, which posts to one of two endpoints chosen by
 * searchMode; the JSON is parsed by createList, deduplicated by addPosts and appended to the
 * lazily created grid adapter. Opening a video switches scene to VideoView; the back handler,
 * page-change handler and player state callback all share runningVideo and currentState. Listeners
 * put on EditorActivity's static lists in onCreateView are taken off in onDestroyView.
 */
package com.valrerix.engine.Activities.Social.Tutorials;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.engine.Activities.Main.Activities.ActivityBackPressedListener;
import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Activities.OnPageChangeListener;
import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.OnLoadListener;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.PostUtils;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;
import com.valrerix.engine.Activities.Editor.Utils.ExpandableHeightGridView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TutorialsFragment extends Fragment {

    /**
     * Kept so onDestroyView can clear the interstitial's onLoadListener only while it is still the
     * one registered here.
     */
    private OnLoadListener tehcLoadListener;
    private View pausedViewContent;
    private ImageView pausedThumbView;
    private View inVideoContent;
    private TextView videoTittle;
    private View videoViewContent;
    /**
     * Last value passed to setUserVisibleHint.
     */
    private boolean visible;
    private ConstraintLayout loadinBar;
    /**
     * True from the moment a download starts until addPosts or the error path clears it, so only
     * one request runs at a time.
     */
    private boolean downloading = false;
    /**
     * Set before a scroll-triggered load and when the server returns nothing, which stops the
     * grid's onScroll from asking for more until it is cleared.
     */
    private boolean requested;
    private Context context;
    private Activity activity;
    private PopupDialog popupDialog = null;
    private ActivityBackPressedListener backPressedListener;
    private OnPageChangeListener pageChangeListener;
    //////////////////////////////////////////   CONTROLS
    private YouTubePlayer youTubePlayer;
    private YouTubePlayerView youTubePlayerView;
    private ExpandableHeightGridView gridview;
    private ScrollView scrollView;
    /**
     * Last state reported by the player; openVideo also sets it to PLAYING straight away, so a
     * back press right after opening pauses instead of closing.
     */
    private PlayerConstants.PlayerState currentState;
    /**
     * Non-null only while a video or playlist is open; onReady, onStateChange and the page-change
     * handler all check it before touching the player.
     */
    private Video runningVideo;
    /////////////////////////////////////////  LOGIC
    private SearchAdapterListView myAdapter;
    /**
     * List handed to the adapter's constructor; it also drives the offset sent with each request
     * and the empty-result message.
     */
    private List<Video> packages;
    public SearchControl searchControl;
    public SearchParams searchParams = null;
    public Scene scene = Scene.Home;
    private PlayListViewsController playListViewsController;
    /**
     * Starts as PlayList, so the first load fetches playlists; only the search callback changes
     * it, to Video.
     */
    private SearchMode searchMode= SearchMode.PlayList;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorials, container,false);
        context= getContext();
        activity = getActivity();

        // Consumes the back press only while the Tutorials page is current and a video is open.
        // While playing, the first press pauses; the next press then sees PAUSED and closes the
        // video. Any other state, such as buffering, closes at once.
        backPressedListener = new ActivityBackPressedListener() {
            @Override
            public boolean onBackPressed() {

                if (MainCore.pageToMainListener.getCurrentPage() == EditorActivity.CurrentPage.Tutorials) {
                    if (scene == Scene.VideoView) {

                        if (currentState == PlayerConstants.PlayerState.PAUSED) {
                            closeVideo();
                        } else if (currentState == PlayerConstants.PlayerState.PLAYING) {
                            if (youTubePlayer != null) {
                                youTubePlayer.pause();
                            }
                        } else {
                            closeVideo();
                        }
                        return true;
                    }
                }
                return false;
            }
        };
        // The list is static on EditorActivity, so the listener must be removed in onDestroyView
        // or it would outlive this view.
        EditorActivity.activityBackPressedListenerList.add(backPressedListener);

        createView(view);
        return view;
    }


    /**
     * Builds all views and listeners for the page; it runs once per onCreateView, so every
     * listener it registers on EditorActivity's shared lists is added again each time the view is
     * recreated and removed again in onDestroyView.
     */
    private void createView(View view) {
        // Fresh search parameters with the device language, read by downloadMore when it builds
        // each request.
        searchParams = new SearchParams();
        searchParams.setDeviceLang();

        pausedViewContent = view.findViewById(R.id.pausedcontent);
        pausedThumbView = (ImageView) view.findViewById(R.id.pausedthumb);
        pausedViewContent.setVisibility(View.GONE);

        inVideoContent = view.findViewById(R.id.inVideoContent);
        inVideoContent.setVisibility(View.GONE);
        videoTittle = (TextView) view.findViewById(R.id.videoTittle);

        videoViewContent = view.findViewById(R.id.videoviewcontent);
        videoViewContent.setVisibility(View.GONE);

        youTubePlayerView = (YouTubePlayerView) view.findViewById(R.id.youtube_player_view);
        // The player becomes usable only in onReady; until then youTubePlayer stays null and
        // openVideo skips loading.
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                TutorialsFragment.this.youTubePlayer = youTubePlayer;

                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                        // Every state change is recorded before branching, since the back handler
                        // decides between pausing and closing from currentState.
                        currentState = state;
                        if (state == PlayerConstants.PlayerState.PAUSED) {
                            // onVideoPaused reads runningVideo's id and title, so the overlay is
                            // shown only while a video is open.
                            if (runningVideo != null) {
                                onVideoPaused(youTubePlayer);
                            }
                        } else {
                            onVideoUnpaused();
                        }

                    }
                });

                // Covers a video opened before the player was ready: openVideo stored it in
                // runningVideo and this loads it from the start.
                if (runningVideo != null) {
                    youTubePlayer.loadVideo(runningVideo.getYoutube_id(), 0);
                    youTubePlayer.unMute();
                }

            }


        });


        gridview = (ExpandableHeightGridView) view.findViewById(R.id.gridView);
        gridview.setFocusable(false);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);


        loadinBar = (ConstraintLayout) view.findViewById(R.id.loadingbar);
        if (loadinBar != null) {
            loadinBar.setVisibility(View.GONE);
        }

        // A submitted search replaces the parameters, switches to the video endpoint and reloads
        // the grid from offset zero.
        searchControl = new SearchControl(context, (LinearLayout) view.findViewById(R.id.topbarcontent), popupDialog, new Listener() {
            @Override
            public void onSearch(SearchParams searchParams) {
                TutorialsFragment.this.searchParams = searchParams;
                searchMode = SearchMode.Video;
                refresh();
            }
        });

        final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            // Scroll position seen at the previous callback, so thresholds compare against the
            // last step, not a fixed anchor.
            float y = 0;

            @Override
            public void onScrollChanged() {

                if (MainCore.pageToMainListener.getCurrentPage() == EditorActivity.CurrentPage.Tutorials) {

                    // Hysteresis on the top bar: with a 1080-pixel short screen side, scrolling
                    // down more than 54 pixels since the last callback hides it, scrolling up more
                    // than 108 shows it, and reaching the top always shows it.
                    if (scrollView.getScrollY() == 0) {
                        MainCore.pageToMainListener.openCloseTopbar(true);
                    } else if (scrollView.getScrollY() > y + Mathf.min(Screen.height, Screen.width) * 0.05f) {
                        MainCore.pageToMainListener.openCloseTopbar(false);

                        if (searchControl != null) {
                            searchControl.lostFocus();
                        }
                    } else if (scrollView.getScrollY() < y - Mathf.min(Screen.height, Screen.width) * 0.1f) {
                        MainCore.pageToMainListener.openCloseTopbar(true);
                    }
                    y = scrollView.getScrollY();
                }
            }
        };
        // The scroll listener is tied to attachment because a ViewTreeObserver can change when the
        // view is reattached; adding and removing on attach and detach keeps exactly one
        // registration on the current observer.
        scrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            }
        });

        // Only when UserController.isTehc is set: a loaded interstitial is shown now, otherwise a
        // one-shot listener shows it once loaded and then unregisters itself.
        if (UserController.isTehc) {
            if (Core.admobAds.tehcInteresticial != null) {
                if (Core.admobAds.tehcInteresticial.isLoaded()) {
                    Core.admobAds.tehcInteresticial.show(activity, new RequestListener() {
                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });

                } else {
                    Core.admobAds.tehcInteresticial.onLoadListener = tehcLoadListener = new OnLoadListener() {
                        @Override
                        public void onLoaded() {
                            Core.admobAds.tehcInteresticial.show(activity);
                            Core.admobAds.tehcInteresticial.onLoadListener = null;
                        }
                    };
                }
            }
        }


        // The playlist panel calls back into openVideo, so choosing an item there follows the same
        // path as tapping the grid.
        playListViewsController = new PlayListViewsController(new Callbacks() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void playVideo(Video video) {
                openVideo(video);
            }
        }, view.findViewById(R.id.playlist_root));

        // While a video is open, leaving the app pauses it and any other page change calls play,
        // which also resumes a video the user had paused.
        pageChangeListener = new OnPageChangeListener() {
            @Override
            public void onChangePage(EditorActivity.CurrentPage currentPage) {
                if (runningVideo != null) {
                    if (currentPage == EditorActivity.CurrentPage.OutOfApp) {
                        if (youTubePlayer != null) {
                            youTubePlayer.pause();
                        }
                    } else {
                        if (youTubePlayer != null) {
                            youTubePlayer.play();
                        }
                    }
                }
            }
        };
        EditorActivity.onPageChangeListenerList.add(pageChangeListener);
    }

    /**
     * Any state other than PAUSED hides the overlay with its thumbnail and the playlist panel and
     * shows the player again.
     */
    private void onVideoUnpaused() {
        pausedViewContent.setVisibility(View.GONE);
        videoViewContent.setVisibility(View.VISIBLE);
        playListViewsController.hide();
    }

    /**
     * Swaps the player for a full-width thumbnail of the current video, with an error drawable if
     * the image fails to load; tapping it resumes playback through the player passed in.
     */
    private void onVideoPaused(YouTubePlayer youTubePlayer) {
        pausedViewContent.setVisibility(View.VISIBLE);
        videoViewContent.setVisibility(View.GONE);


        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.package_failedload);

        ImageUtils.setFromFile(pausedThumbView, Core.settingsController.serverPreferences.getYoutubeHQThumb(runningVideo.getYoutube_id()), context, options, DiskCacheStrategy.ALL);

        pausedThumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                youTubePlayer.play();
            }
        });

        playListViewsController.show();

        // For a playlist the title comes from its first video; if that is null the previous title
        // text stays.
        if(runningVideo instanceof PlayList){
            PlayList list = (PlayList) runningVideo;
            if(list.firstVideo != null){
                videoTittle.setText(list.firstVideo.getTittle());
            }
        }else {
            videoTittle.setText(runningVideo.getTittle());
        }
    }

    private void downloadMore(final Context context, boolean quiet) {
        // downloading blocks overlapping requests. addPosts resets it only when more than one item
        // arrived, so after a single-item page no further page loads until refresh or clearAll.
        // The error path resets both flags.
        if (!downloading) {
            downloading = true;
            PostAsync download = new PostAsync(new PostInterface() {
                @Override
                public void processFinish(String response) {

                    System.out.println(response);
                    // The response is read as a video list first; only when that yields nothing is
                    // the playlists array tried, so one parser serves both endpoints.
                    JSONObject object = Json.stringToObject(response);
                    JSONArray array= Json.getArray(object, "videos");
                    List<Video> videos = createList(array, context, SearchMode.Video);

                    if (videos.size() > 0) {
                        addPosts(videos);
                        if (loadinBar != null) {
                            loadinBar.setVisibility(View.GONE);
                        }
                    }else {

                        JSONArray playlistsArray  = Json.getArray(object, "playlists");
                        List<Video> playlists = createList(playlistsArray, context, SearchMode.PlayList);
                        if(playlists.size() > 0){

                            addPosts(playlists);
                            if (loadinBar != null) {
                                loadinBar.setVisibility(View.GONE);
                            }
                        }
                        else{
                            // Nothing came back, so scroll-triggered loading stays blocked; the
                            // toast depends on whether earlier pages already filled the list.
                            requested = true;


                            if(getPackages().size()>0){
                                Toast.makeText(context, new MLString("Ops no more videos found", "Ops os videos acabaram").toString(), Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(context, new MLString("It looks like we don't have what you're looking for, but calm down, we've saved your search (anonymously) and as soon as possible we'll add the tutorial =]",
                                        "Parece que não temos o que procura, mas calma, salvamos a sua pesquisa (anonimamente) e assim que possível adicionamos o tutorial =]").toString(),Toast.LENGTH_LONG).show();
                            }
                            if (loadinBar != null) {
                                loadinBar.setVisibility(View.GONE);
                            }
                        }



                    }
                }

                @Override
                public void processError(String response) {

                    System.out.println("ERROR: " + response);
                    downloading = false;
                    requested = false;
                    if (loadinBar != null) {
                        loadinBar.setVisibility(View.GONE);
                    }
                    // When checkError returns anything other than 1, the error_code field selects
                    // the dialog text, with one code mapped to an invalid-credentials message and
                    // all others to a generic one.
                    int r= PostUtils.checkError(response, context, popupDialog);
                    if(r != 1){
                        JSONObject obj = Json.stringToObject(response);
                        String value = Json.getValueFromObject(obj, "error_code");

                        if (popupDialog != null) {


                            if(value.equals("0x0005")){
                                popupDialog.showError("Ops!","Invalid credentials", "Got it");
                            }else{
                                popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                            }
                        }
                    }

                }
            });

            // Anonymous HashMap subclass filled in an instance initializer; the token entries
            // merged next overwrite any key of the same name.
            HashMap<String, String> dataToSend = new HashMap<String, String>() {
                {
                    put("offset", getOffsetValue() + "");
                    put("text", searchParams.text);
                    put("lang", searchParams.lang);
                    put("publisher", searchParams.publisher);
                    put("sortby", searchParams.sortby);
                }
            };

            dataToSend.putAll(Core.settingsController.userController.getPostToken(context));

            // The mode picks the endpoint: PlayList mode asks getPlaylists.php, Video mode asks
            // search.php, both with the same parameters.
            if(searchMode == SearchMode.PlayList){
                download.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/youtube/", "getPlaylists.php"), dataToSend, context));
            }else if(searchMode ==SearchMode.Video){
                download.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/youtube/", "search.php"), dataToSend, context));
            }


            // Quiet loads, from scrolling, skip the progress dialog; refresh passes false and
            // shows it.
            if (!quiet) {
                if (popupDialog != null) {
                    popupDialog.showProgress("Going on!", "Loading videos");
                }
            }


            if (loadinBar != null) {
                loadinBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns an empty list when the array is null. In Video mode each element is one flat video;
     * in PlayList mode each element holds playlist fields plus a nested video object, which
     * becomes the playlist's first video. It also dismisses any progress dialog, so every finished
     * request closes it.
     */
    private List<Video> createList(JSONArray array, Context context, SearchMode searchMode) {
        List<Video> videos = new LinkedList<>();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {

                JSONObject object = Json.getObjectFromArray(array, i);


                if(searchMode == SearchMode.Video){
                    videos.add(new Video(Json.getValueFromObject(object, "id"),
                            Json.getValueFromObject(object, "tittle"),
                            Json.getValueFromObject(object, "description"),
                            Json.getValueFromObject(object, "youtube_id"),
                            Json.getValueFromObject(object, "user_id"),
                            Json.getValueFromObject(object, "lang"),
                            Json.getValueFromObject(object, "datetime"),
                            Json.getValueFromObject(object, "username"),
                            Json.getValueFromObject(object, "playlist"))
                    );
                }else if(searchMode == SearchMode.PlayList){
                    JSONObject videoObj= Json.getObjectFromOther(object, "video");
                    Video video = new Video(Json.getValueFromObject(videoObj, "id"),
                            Json.getValueFromObject(videoObj, "tittle"),
                            Json.getValueFromObject(videoObj, "description"),
                            Json.getValueFromObject(videoObj, "youtube_id"),
                            Json.getValueFromObject(videoObj, "user_id"),
                            Json.getValueFromObject(videoObj, "lang"),
                            Json.getValueFromObject(videoObj, "datetime"),
                            Json.getValueFromObject(videoObj, "username"),
                            Json.getValueFromObject(videoObj, "playlist"));

                    videos.add(new PlayList(
                            Json.getValueFromObject(object, "id"),
                            Json.getValueFromObject(object, "tittle"),
                            Json.getValueFromObject(object, "user_id"),
                            Json.getValueFromObject(object, "lang"),
                            Json.getValueFromObject(object, "username"),
                            video)
                    );
                }

            }
        }

        if (popupDialog != null) {
            popupDialog.dimiss();
        }

        return videos;
    }

    /**
     * Drops incoming items whose id already appears in the adapter; for example, with ids 1, 2 and
     * 3 shown, an incoming page of 3 and 4 adds only 4. When the adapter is empty the page is
     * taken whole, without the null check.
     */
    private void addPosts(List<Video> videos) {

        List<Video> finalList = new LinkedList<>();

        if (myAdapter != null && myAdapter.getItens().size() > 0) {
            for (Video video : videos) {
                if (video == null) {
                    continue;
                }

                boolean exists = false;

                for (Video cache : myAdapter.getItens()) {
                    if (cache == null) {
                        continue;
                    }

                    if (video.getId().equals(cache.getId())) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    finalList.add(video);
                }
            }
        } else {
            finalList.addAll(videos);
        }

        SearchAdapterListView adapter = getMyAdapter();
        if (adapter != null) {
            adapter.addPosts(finalList);
        }

        // Counts the page as received, before deduplication, so a page of duplicates still
        // releases the flags.
        if (videos.size() > 1) {
            downloading = false;
            requested = false;
        }
    }


    /////////////////////////////////////////// LOGIC DE LISTVIEW  ================>

    public SearchAdapterListView getMyAdapter() {
        // Lazily builds the adapter; it stays null while context is null, which callers check for.
        if (myAdapter == null) {
            createAdapter(context);
        }
        return myAdapter;
    }

    private void createAdapter(Context context) {


        if (context != null) {


            if (myAdapter == null) {
                // The adapter is built over getPackages, and item taps go through openVideo like
                // the playlist panel.
                myAdapter = new SearchAdapterListView(context, R.layout.youtube_video,getPackages(), new AdapterToFragment() {
                    @Override
                    public void openVideo(Video video) {
                        TutorialsFragment.this.openVideo(video);
                    }
                });

                gridview.setAdapter(myAdapter);
                gridview.setExpanded(true);

                gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        boolean endHodler = false;

                        if (totalItemCount > 0) {
                            // Loads the next page when at most two items lie past the last visible
                            // one; for example, 20 items with 15 first and 4 visible leaves 1,
                            // which triggers a quiet load.
                            if (totalItemCount - (firstVisibleItem + visibleItemCount) <= 2) {
                                endHodler = true;
                            }
                        }

                        if (endHodler && !requested && !downloading) {
                            // Set before the call so the frequent onScroll callbacks fire only one
                            // request for the same end of the list.
                            requested = true;
                            downloadMore(context, true);
                        }
                    }
                });


            }

        }

    }

    public List<Video> getPackages() {
        if (packages == null) {
            packages = new LinkedList<>();
        }

        return packages;
    }

    /**
     * Offset for the next page, from the number of loaded items minus one passed through
     * Mathf.clampMin with 0 and cast to int.
     */
    public int getOffsetValue() {
        return (int) Mathf.clampMin(0, getPackages().size() - 1);
    }

    /////////////////////////////////////////// UTILS ===========================>
    public void refresh() {
        clearAll();
        downloadMore(context, false);
    }

    /**
     * Resets both load flags, which lifts any block left by an empty or single-item page, and
     * empties the list and adapter.
     */
    public void clearAll() {
        downloading = false;
        requested = false;

        if (packages != null) {
            packages.clear();
        }

        if (myAdapter != null) {
            myAdapter.getItens().clear();
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the player area before the video loads; if the player is not ready yet, onReady loads
     * runningVideo later.
     */
    public void openVideo(Video video) {

        videoViewContent.setVisibility(View.VISIBLE);
        scene = Scene.VideoView;

        if (youTubePlayer != null) {
            youTubePlayer.loadVideo(video.getYoutube_id(), 0);
            youTubePlayer.unMute();
        }

        runningVideo = video;
        currentState = PlayerConstants.PlayerState.PLAYING;

        video.addView(context);

        playListViewsController.playVideo(video);

        inVideoContent.setVisibility(View.VISIBLE);

    }

    /**
     * Pauses before clearing runningVideo; the back handler, page-change handler and state
     * callback all read it.
     */
    public void closeVideo() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
        videoViewContent.setVisibility(View.GONE);
        scene = Scene.Home;
        runningVideo = null;
        inVideoContent.setVisibility(View.GONE);
        playListViewsController.closeVideo();
    }

    /**
     * Becoming visible reloads from scratch; becoming hidden drops the loaded items.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visible = isVisibleToUser;

        if (visible) {
            refresh();
        } else {
            clearAll();
        }
    }

    /**
     * Takes this fragment's listeners off EditorActivity's static lists and frees the player, so
     * the shared lists and the interstitial hold no reference to the destroyed view.
     */
    @Override
    public void onDestroyView() {
        EditorActivity.activityBackPressedListenerList.remove(backPressedListener);
        EditorActivity.onPageChangeListenerList.remove(pageChangeListener);
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
        youTubePlayer = null;
        // Clears the interstitial's listener only if it is still the one set here, so a listener
        // set elsewhere is kept.
        if (Core.admobAds.tehcInteresticial != null && Core.admobAds.tehcInteresticial.onLoadListener == tehcLoadListener)
            Core.admobAds.tehcInteresticial.onLoadListener = null;
        tehcLoadListener = null;
        super.onDestroyView();
    }

    /**
     * Home shows the grid; VideoView means a video is open, which is when the back handler
     * consumes presses.
     */
    public enum Scene {
        Home,
        VideoView
    }

    /**
     * Chooses both the request endpoint and the shape createList expects in the response.
     */
    public enum SearchMode{
        PlayList,
        Video
    }
}
