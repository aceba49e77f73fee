/*
 * Shows the bug-report feed as a paged RecyclerView list, with header rows (one publish row plus
 * one row per pending upload) above posts fetched from the backend in pages of
 * postDownloadQuantity. A fetch starts when the tab becomes visible while only headers are loaded,
 * when the user scrolls near the end, on pull-to-refresh, on the shared CommunityCore refresh
 * hook, and on switching to the bug-report page; switching away clears the list. Three fields
 * coordinate the fetches: downloading blocks overlapping requests, downloadId lets refresh discard
 * answers to older requests, and requested keeps one scroll from firing repeated loads. Listeners
 * are registered in static lists when the view is built and removed in onDestroyView.
 */
package com.valrerix.engine.Activities.Social.Community.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.Social.Community.Activities.CommunityImageViewerActivity;
import com.valrerix.engine.Activities.Social.Community.Activities.CommunityPostViewerActivity;
import com.valrerix.engine.Activities.Social.Community.Activities.CommunityPublishActivity;
import com.valrerix.engine.Activities.Social.Community.CommunityFragment;
import com.valrerix.engine.Activities.Social.Community.Core.Adapters.AdapterToFragment;
import com.valrerix.engine.Activities.Social.Community.Core.Adapters.FeedAdapter;
import com.valrerix.engine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.engine.Activities.Social.Community.Core.FeedComent;
import com.valrerix.engine.Activities.Social.Community.Core.FeedMedia;
import com.valrerix.engine.Activities.Social.Community.Core.FeedPost;
import com.valrerix.engine.Activities.Social.Community.Core.OnVisibleListener;
import com.valrerix.engine.Activities.Social.Community.Core.PostUpload;
import com.valrerix.engine.Activities.Social.Community.Core.Refreshs;
import com.valrerix.engine.Activities.Social.Community.OnPageChangeListener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.PostUtils;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;
import com.valrerix.engine.Utils.Task.Listener;
import com.valrerix.engine.Utils.Task.Task;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BugReportFragment extends Fragment {
    /**
     * Nulled in onDestroyView, so it is only usable between onCreateView and onDestroyView.
     */
    public RecyclerView listView;
    /**
     * Shows the loading progress and server errors; createList dismisses it once a page has been
     * parsed.
     */
    public PopupDialog popupDialog;
    /**
     * Backing list handed to the adapter; always read through getPosts, which creates it lazily.
     */
    private List<FeedPost> posts;
    private FeedAdapter myAdapter;
    private Context context;
    private Activity activity;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Page size sent as the limit parameter; the offset also counts on pages of this size arriving
     * in order.
     */
    private int postDownloadQuantity = 20;
    /**
     * Set when a request starts and cleared by addPosts or processError; while it is true,
     * downloadMore returns without doing anything.
     */
    private boolean downloading;
    /**
     * Generation counter: each request captures its value and refresh increments it, so responses
     * that arrive after a refresh are dropped.
     */
    private int downloadId;
    /**
     * Scroll guard: set when a scroll-triggered load starts and cleared once the list is scrolled
     * away from the end, so only the next arrival at the bottom loads again.
     */
    private boolean requested;
    /**
     * Kept so onDestroyView can remove this exact instance from the static listener list.
     */
    private OnPageChangeListener pageChangeListener;
    private OnVisibleListener visibleListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_community_feed, container, false);
        createView(root);
        return root;
    }

    /**
     * context and activity are captured first because the adapter, the listeners and downloadMore
     * all use them, and listView must be found before createAdapter attaches the layout manager
     * and scroll listener.
     */
    private void createView(View view) {
        context = getContext();
        activity = getActivity();
        listView = (RecyclerView) view.findViewById(R.id.recyclerview);
        createPopupDialog();
        createAdapter(context);
        SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Glide requires clearDiskCache to run off the main thread, which is why it is
                // placed in the background callback.
                Context context = getActivity();
                Task task = new Task(new Listener() {

                    @Override
                    public void onBackground(Listener listener) {
                        Glide.get(context).clearDiskCache();
                    }

                    @Override
                    public void onProgressChange() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
                // The spinner is stopped right after refresh is requested, so it does not wait for
                // the network; the progress popup shows the loading instead.
                refresh();
                pullToRefresh.setRefreshing(false);
            }
        });
        // Called through CommunityCore when the tab's visibility changes; it fetches only when
        // this tab is the current page.
        visibleListener = new OnVisibleListener() {
            @Override
            public void onVisible(boolean isVisible) {
                if(isVisible) {
                    // A size no larger than countTops means the list holds no more than the header
                    // rows, so the first page is fetched only when nothing has loaded yet.
                    if (getPosts().size() <= countTops()) {
                        if(CommunityFragment.currentPage == CommunityFragment.CurrentPage.BugReport) {
                            //starting download
                            downloadMore(context, false);
                        }
                    }
                }
            }
        };
        CommunityCore.addVisibleListener(visibleListener);

        // A single static hook, so assigning it replaces any hook set earlier by another fragment.
        CommunityCore.refreshs = new Refreshs() {
            @Override
            public void refreshAll() {
                refresh();
            }
        };
        // Leaving the bug-report page empties the list, and returning to it rebuilds the header
        // rows and fetches the first page again.
        pageChangeListener = new OnPageChangeListener() {
            @Override
            public void onChangePage(CommunityFragment.CurrentPage currentPage) {
                if (currentPage != CommunityFragment.CurrentPage.BugReport) {
                    clearAll();
                } else {
                    refresh();
                }
            }
        };
        CommunityFragment.onPageChangeListenerList.add(pageChangeListener);
    }

    /**
     * Any existing dialog is destroyed before a new one replaces it. The OK and cancel callbacks
     * are empty, so the dialog only closes.
     */
    private void createPopupDialog(){
        if(popupDialog != null){
            popupDialog.destroy();
        }
        popupDialog = new com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog(getContext(), new com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds the adapter once. If the context is null nothing is built, and getMyAdapter then
     * returns null, so callers such as addPosts and clearAll skip their work.
     */
    private void createAdapter(Context context) {
        if (context != null) {
            if (myAdapter == null) {
                // add is false because the adapter does not exist yet, so the header rows go
                // straight into the list it will be given.
                createTops(false);
                myAdapter = new FeedAdapter(FeedAdapter.Type.BugReport, context, activity, getPosts(), getChildFragmentManager(), new AdapterToFragment() {
                    @Override
                    public void openPublish() {
                        // Publishing needs a logged-in user; otherwise the login screen opens
                        // instead.
                        if(!Core.settingsController.userController.isLogged()){
                            Core.settingsController.userController.openLoginScreen(context);
                        }
                        else {
                            openPublishAct();
                        }
                    }

                    @Override
                    public void openPost(FeedPost sender) {
                        openPostAct(sender);
                    }

                    @Override
                    public void openMedia(FeedMedia feedMedia) {
                        openMediaAct(feedMedia);
                    }
                });
                // The subclass only turns off predictive item animations for this list.
                linearLayoutManager = new LinearLayoutManager(context) {
                    @Override
                    public boolean supportsPredictiveItemAnimations() {
                        return false;
                    }
                };
                listView.setLayoutManager(linearLayoutManager);
                listView.setAdapter(myAdapter);
                listView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (Main.getCurrentPage() == Main.CurrentPage.Community) {
                            int postCount = getPosts().size();
                            // Fires when the last visible item is within two rows of the end: with
                            // 22 rows (positions 0 to 21), seeing position 20 gives 22 >= 22.
                            boolean areUEnoughDown = (linearLayoutManager.findLastVisibleItemPosition() + 2) >= postCount;
                            // An empty list never triggers a load here, and any position away from
                            // the end resets requested.
                            if (postCount > 0 && areUEnoughDown) {
                                if (!requested) {
                                    if (CommunityFragment.currentPage == CommunityFragment.CurrentPage.BugReport) {
                                        requested = true;
                                        downloadMore(context, true);
                                    }
                                }
                            } else {
                                requested = false;
                            }

                            // At the very top the top bar is forced open. Elsewhere, a scroll step
                            // larger than 5% of the shorter screen side hides it, and a step back
                            // up larger than 10% shows it; with a 1080 px shorter side that means
                            // dy > 54 hides and dy < -108 shows, and anything between leaves it as
                            // it is.
                            int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
                            if (firstPos == 0) {
                                if (CommunityFragment.currentPage == CommunityFragment.CurrentPage.BugReport) {
                                    Main.openCloseTopbar(true);
                                }
                            } else {
                                float top = (float) dy;
                                if (top > Mathf.min(Screen.getHeight(), Screen.getWidth()) * 0.05f) {
                                    Main.openCloseTopbar(false);
                                } else if (top < -(Mathf.min(Screen.getHeight(), Screen.getWidth()) * 0.1f)) {
                                    Main.openCloseTopbar(true);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing unless the user is logged in, no other request is running and context is
     * non-null. dontShow suppresses the progress popup, which scroll-triggered loads use.
     */
    private void downloadMore(final Context context, boolean dontShow) {
        if (Core.settingsController.userController.isLogged()) {
            if (!downloading) {
                if (context != null) {
                    Toast.makeText(context, new MLString("Loading more...", "Carregando mais publicações...").toString(), Toast.LENGTH_SHORT).show();
                    downloading = true;
                    // The id is captured now, so the callbacks can compare it with downloadId once
                    // the response arrives.
                    final int id = downloadId;
                    PostAsync postAsync = new PostAsync(new PostInterface() {
                        @Override
                        public void processFinish(String response) {
                            // Responses from before the latest refresh are dropped here, so they
                            // never mix old posts into the rebuilt list.
                            if (id != downloadId)
                                return;
                            JSONObject object = Json.stringToObject(response);
                            JSONArray array = Json.getArray(object, "posts");
                            List<FeedPost> localPosts = createList(array, context);
                            // addPosts also clears downloading, which allows the next page to be
                            // requested.
                            addPosts(localPosts);
                            // The toast tells the user whether this page brought any posts; an
                            // empty page means the end of the feed was reached.
                            try {
                                if (localPosts.size() > 0) {
                                    Toast.makeText(context, new MLString("Scroll down", "Pronto, desça mais").toString(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, new MLString("Seems like there's no more posts to see", "é tudo por agora").toString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void processError(String response) {
                            if (id != downloadId)
                                return;
                            // downloading is cleared first, so the user can retry by scrolling or
                            // refreshing after any error.
                            downloading = false;
                            int checkResult = PostUtils.checkError(response, getContext(), popupDialog);
                            if (checkResult == 1) {
                                //tratado no interior
                            } else {
                                // For any other result the error_code field is read from the body:
                                // 0x0005 gets an invalid-credentials message and every other code
                                // a generic server error.
                                JSONObject jsonObject = Json.stringToObject(response);
                                String error = Json.getValueFromObject(jsonObject, "error_code");
                                if (popupDialog != null) {
                                    if (error.equals("0x0005")) {
                                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                                    } else {
                                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                                    }
                                }
                            }
                        }
                    });

                    HashMap<String, String> strings = new HashMap<String, String>() {{
                        // The offset is the list size minus the header rows, to skip the publish
                        // and upload rows at the top. With only the publish row and 20 posts, size
                        // 21 sends offset 20.
                        put("offset", "" + (getPosts().size() - countTops()));
                        put("limit", "" + postDownloadQuantity);
                    }};
                    // Token entries are merged after offset and limit, so any key they share
                    // replaces those values.
                    strings.putAll(Core.settingsController.userController.getPostToken(context));

                    // The request goes to the bugreport get.php endpoint that serverPreferences
                    // builds.
                    postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/community/bugreport/", "get.php"), strings, context));
                    // The progress popup appears only while the fragment is visible and the caller
                    // did not pass dontShow; a missing dialog is created on demand.
                    if (isVisible()) {
                        if (!dontShow) {
                            if (popupDialog == null) {
                                createPopupDialog();
                            }
                            if (popupDialog != null) {
                                popupDialog.showProgress("Going on!", "Loading feed list");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the posts array into FeedPost objects in order, each tagged as a bug report. A null
     * array gives an empty list. Entries whose error value equals the string zero are skipped;
     * every other entry becomes a post.
     */
    private List<FeedPost> createList(JSONArray array, Context context) {
        List<FeedPost> feedPosts = new LinkedList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = Json.getObjectFromArray(array, i);
                String error = Json.getValueFromObject(object, "error");
                boolean isntOkay = error.equals("zero");
                if (!isntOkay) {
                    FeedComent feedComent = null;
                    // A comment is attached only when the comment object exists and carries an id;
                    // otherwise feedComent stays null.
                    if (Json.getObjectFromOther(object, "comment") != null) {
                        JSONObject commentObject = Json.getObjectFromOther(object, "comment");
                        //Null comment Bug
                        if(Json.getValueFromObject(commentObject, "id") != null) {
                            feedComent = new FeedComent(
                                    Json.getValueFromObject(commentObject, "id"),
                                    Json.getValueFromObject(commentObject, "user_id"),
                                    Json.getValueFromObject(commentObject, "text"),
                                    Json.getValueFromObject(commentObject, "likes"),
                                    Json.getValueFromObject(commentObject, "created_at"),
                                    Json.getValueFromObject(commentObject, "sent_by_username"),
                                    Json.getValueFromObject(commentObject, "partner_user"),
                                    Json.getValueFromObject(commentObject, "adm_user"),
                                    FeedPost.Category.BugReport
                            );
                        }
                    }

                    // Posts without a media array, or with an empty one, get an empty media list
                    // rather than null.
                    List<FeedMedia> feedMedias = new LinkedList<>();
                    JSONArray mediaArray = Json.getArray(object, "media");
                    if (mediaArray != null) {
                        if (mediaArray.length() > 0) {
                            for (int z = 0; z < mediaArray.length(); z++) {
                                JSONObject mediaObject = Json.getObjectFromArray(mediaArray, z);
                                FeedMedia feedMedia = new FeedMedia(
                                        Json.getValueFromObject(mediaObject, "id"),
                                        Json.getValueFromObject(mediaObject, "video_link")
                                );
                                feedMedias.add(feedMedia);
                            }
                        }
                    }
                    FeedPost feedPost = new FeedPost(
                            Json.getValueFromObject(object, "id"),
                            Json.getValueFromObject(object, "user_id"),
                            Json.getValueFromObject(object, "text"),
                            Json.getValueFromObject(object, "likes"),
                            Json.getValueFromObject(object, "comments"),
                            Json.getValueFromObject(object, "created_at"),
                            Json.getValueFromObject(object, "app_version"),
                            Json.getValueFromObject(object, "sent_by_username"),
                            Json.getValueFromObject(object, "partner_user"),
                            Json.getValueFromObject(object, "adm_user"),
                            feedComent,
                            feedMedias,
                            FeedPost.Category.BugReport,
                            0
                    );
                    feedPosts.add(feedPost);
                }
            }
        }

        // The progress popup is dismissed here for every parsed response, including empty ones.
        if (popupDialog != null) {
            popupDialog.dimiss();
        }
        return feedPosts;
    }

    /**
     * Used both for downloaded pages and for header rows added by refresh, so each of these paths
     * clears downloading.
     */
    private void addPosts(List<FeedPost> localPosts) {
        FeedAdapter adapter = getMyAdapter();
        if (adapter != null) {
            adapter.addPosts(localPosts);
        }
        downloading = false;
    }

    /**
     * Only the adapter is told to remove its rows; nothing happens when no adapter can be built.
     */
    private void clearAll() {
        FeedAdapter adapter = getMyAdapter();
        if (adapter != null) {
            adapter.removeAll();
        }
    }

    /**
     * The order matters: the id is bumped first so replies to older requests are ignored, the list
     * is cleared, and the headers are added back, which through addPosts also clears downloading
     * so the new fetch is not blocked. The fetch itself only runs while the bug-report page is
     * current.
     */
    private void refresh() {
        downloadId++;
        clearAll();
        createTops(true);
        if (CommunityFragment.currentPage == CommunityFragment.CurrentPage.BugReport) {
            downloadMore(context, false);
        }
    }

    /**
     * With add false the rows go straight into the list, for use before the adapter exists; with
     * add true they go through the adapter. The loop adds one upload row per pending upload, so
     * two uploads give three header rows.
     */
    private void createTops(boolean add) {
        List<FeedPost> localposts = new LinkedList<>();
        FeedPost publisher = new FeedPost(FeedPost.Type.Publish);
        localposts.add(publisher);
        for (PostUpload postUpload : CommunityCore.getPostUploads()) {
            FeedPost uploads = new FeedPost(FeedPost.Type.Upload);
            localposts.add(uploads);
        }
        if (!add) {
            getPosts().addAll(localposts);
        } else {
            addPosts(localposts);
        }
    }

    /**
     * Must match the number of rows createTops builds, since the offset and the first-load check
     * subtract it: one publish row plus one per upload, for example 1 + 2 = 3.
     */
    private int countTops() {
        int count = 1;
        for (PostUpload postUpload : CommunityCore.getPostUploads()) {
            count++;
        }
        return count;
    }

    public List<FeedPost> getPosts() {
        if (posts == null) {
            posts = new LinkedList<>();
        }
        return posts;
    }

    /**
     * May build the adapter as a side effect; it returns null while the context is null.
     */
    public FeedAdapter getMyAdapter() {
        if (myAdapter == null) {
            createAdapter(context);
        }
        return myAdapter;
    }

    /**
     * The intent uses context but is started from activity, so the slide transition applies to
     * that activity.
     */
    public void openPublishAct() {
        Intent intent = new Intent(context, CommunityPublishActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The chosen post is passed to the viewer through the static CommunityCore.selectedPost field,
     * not as an intent extra.
     */
    public void openPostAct(FeedPost post) {
        CommunityCore.selectedPost = post;
        Intent intent = new Intent(context, CommunityPostViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Same hand-off as openPostAct, using the static selectedMedia field.
     */
    public void openMediaAct(FeedMedia feedMedia) {
        CommunityCore.selectedMedia = feedMedia;
        Intent intent = new Intent(context, CommunityImageViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Releases the view-bound objects and unregisters both listeners, so the static lists stop
     * calling into this fragment once its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from destroyDrawingCache is ignored, so cleanup goes on to the remaining
        // steps.
        try {
            listView.destroyDrawingCache();
        } catch (Exception ex) {

        }
        listView = null;

        if(popupDialog != null){
            popupDialog.destroy();
        }
        popupDialog = null;

        if (myAdapter != null) {
            myAdapter.destroy();
        }
        myAdapter = null;
        CommunityFragment.onPageChangeListenerList.remove(pageChangeListener);
        CommunityCore.removeVisibleListener(visibleListener);
        pageChangeListener = null;
        context = null;
    }

}
