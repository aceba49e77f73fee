/*
 * Shows the community feed as a scrolling list and loads its posts from the server one page at a
 * time. The post list built by getPosts is handed to the FeedAdapter, and every change after that
 * goes through the adapter. The first topCount rows are not server posts: one Publish row and one
 * Upload row for each pending upload. Loads start from pull-to-refresh, from becoming visible,
 * from a page change, from CommunityCore.refreshs and from scrolling near the end. The downloading
 * flag lets only one request run at a time, and downloadId makes the fragment drop responses that
 * a refresh has made stale. onDestroyView removes the listeners that createView registered.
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

/**
 * Context and activity are captured in createView and set to null in onDestroyView, so code that
 * checks context does nothing once the view is gone.
 */
public class FeedFragment extends Fragment {

    public RecyclerView listView;

    private Context context;
    private Activity activity;

    private List<FeedPost> posts;

    /**
     * Set when the scroll listener starts a page load near the end. It is cleared once the end is
     * out of range, so each approach to the end starts one request.
     */
    private boolean requested;
    /**
     * True from the start of a request until addPosts runs or a current request fails.
     */
    private boolean downloading;
    /**
     * Each refresh increments this. A response whose captured id no longer matches is ignored.
     */
    private int downloadId;
    /**
     * The number of leading rows that are not downloaded posts: one Publish row plus one row per
     * pending upload. Paging offsets subtract it.
     */
    private int topCount;
    private OnPageChangeListener onPageChangeListener;
    private OnVisibleListener visibleListener;
    /**
     * The page size sent as the limit parameter.
     */
    private int postDownloadQuantity = 20;

    private FeedAdapter myAdapter;
    private LinearLayoutManager linearLayoutManager;
    public PopupDialog popupDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_community_feed, container, false);

        createView(root);

        return root;
    }

    /**
     * Builds the list and registers the feed's triggers. The visible and page-change listeners are
     * stored in fields so onDestroyView can unregister them.
     */
    private void createView(View root) {
        context = getContext();
        activity = getActivity();

        listView = root.findViewById(R.id.recyclerview);
        createPopupDialog();

        createAdapter(context);

        //Download new itens
        final SwipeRefreshLayout pullToRefresh = root.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Context _context = getActivity();
                Task task = new Task(new Listener() {
                    @Override
                    public void onBackground(Listener listener) {
                        Glide.get(_context).clearDiskCache();
                    }

                    @Override
                    public void onProgressChange() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });

                // The refresh spinner is stopped right away. Loading feedback comes from the toast
                // and progress dialog that downloadMore shows.
                refresh();

                pullToRefresh.setRefreshing(false);
            }
        });

        //Downloads on become visible
        visibleListener = new OnVisibleListener() {
            @Override
            public void onVisible(boolean visible) {
                // A size no larger than topCount means at most the top rows are present, so the
                // first page is fetched when the feed becomes visible on the Feed page.
                if (visible && getPosts().size() <= topCount && CommunityFragment.currentPage == CommunityFragment.CurrentPage.Feed) {
                    downloadMore(context, false);
                }
            }
        };
        CommunityCore.addVisibleListener(visibleListener);

        // Replaces any earlier static hook, so a refreshAll from elsewhere reloads this fragment's
        // feed.
        CommunityCore.refreshs = new Refreshs() {
            @Override
            public void refreshAll() {
                refresh();
            }
        };

        onPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onChangePage(CommunityFragment.CurrentPage currentPage) {
                // Leaving the Feed page empties the list. Coming back reloads it from the first
                // page.
                if (currentPage != CommunityFragment.CurrentPage.Feed)
                    clearAll();
                else
                    refresh();
            }
        };
        CommunityFragment.onPageChangeListenerList.add(onPageChangeListener);
    }

    /**
     * Any existing dialog is destroyed first, so at most one PopupDialog per fragment stays alive.
     */
    private void createPopupDialog() {
        if (popupDialog != null) {
            popupDialog.destroy();
        }

        popupDialog = new PopupDialog(getContext(), new com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener() {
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
     * Runs only once a context exists and no adapter has been made. The top rows are added
     * straight to the list before the adapter receives it, so no change notification is needed for
     * them.
     */
    private void createAdapter(final Context context) {
        if (context != null && myAdapter == null) {
            createTops(false);
            myAdapter = new FeedAdapter(FeedAdapter.Type.Feed, context, activity, getPosts(), getChildFragmentManager(), new AdapterToFragment() {
                @Override
                public void openPublish() {
                    // Users who are not logged in get the login screen instead of the publish
                    // screen.
                    if (!Core.settingsController.userController.isLogged()) {
                        Core.settingsController.userController.openLoginScreen(context);
                    } else {
                        openPublishAct();
                    }
                }

                @Override
                public void openPost(FeedPost selectedPost) {
                    openPostAct(selectedPost);
                }

                @Override
                public void openMedia(FeedMedia selectedMedia) {
                    openMediaAct(selectedMedia);
                }
            });

            // Predictive item animations are turned off, so insert and remove changes go through
            // layout without the extra predictive pass.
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
                    // Scroll handling runs only while the main screen is on the Community page.
                    if(Main.getCurrentPage() == Main.CurrentPage.Community) {
                        int childCount = getPosts().size();
                        boolean needDownload = false;
                        // Loading starts when the last visible row is within two rows of the end.
                        // For example, with 21 rows, last visible position 19 gives 19 + 2 >= 21,
                        // so a load starts.
                        if (linearLayoutManager.findLastVisibleItemPosition() + 2 >= childCount) {
                            needDownload = true;
                        }
                        if (childCount > 0 && needDownload) {
                            if (!requested && CommunityFragment.currentPage == CommunityFragment.CurrentPage.Feed) {
                                requested = true;
                                downloadMore(context, true);
                            }
                        } else {
                            // Resetting the latch here lets the next approach to the end start a
                            // new request.
                            requested = false;
                        }

                        // The top bar stays open at the very top. Elsewhere, a downward scroll of
                        // more than 5% of the smaller screen side in one event hides it, and an
                        // upward scroll of more than 10% shows it. On a 1080 by 1920 screen those
                        // thresholds are 54 and 108 pixels.
                        if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                            if (CommunityFragment.currentPage == CommunityFragment.CurrentPage.Feed) {
                                Main.openCloseTopbar(true);
                            }
                        } else {
                            if (dy > Mathf.min(Screen.getHeight(), Screen.getWidth()) * 0.05f) {
                                Main.openCloseTopbar(false);
                            } else if (dy < -(Mathf.min(Screen.getHeight(), Screen.getWidth()) * 0.1f)) {
                                Main.openCloseTopbar(true);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests one page starting after the posts already loaded. With background set to false and
     * the fragment visible, a progress dialog is also shown. With background set to true, only the
     * toast appears.
     */
    private void downloadMore(final Context context, boolean background) {
        // downloading blocks overlapping requests. It is cleared in addPosts or when a request
        // fails, so it stays set until a response has been handled.
        if (!downloading && context != null) {
            try {
                // A failing toast is only logged, so the request still starts.
                Toast.makeText(context, new MLString("Loading more...", "Carregando mais publicações...").toString(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloading = true;
            // The current downloadId is captured so both callbacks can tell whether a refresh has
            // happened since this request began.
            final int id = downloadId;

            PostAsync postAsync = new PostAsync(new PostInterface() {
                @Override
                public void processFinish(String result) {
                    if (id != downloadId)
                        return;
                    // createList turns the response into posts and closes the progress dialog.
                    // addPosts then appends them through the adapter and clears downloading. An
                    // empty page gives the no-more-posts toast.
                    JSONObject resultObject = Json.stringToObject(result);
                    JSONArray postsArray = Json.getArray(resultObject, "posts");
                    final List<FeedPost> newPosts = createList(postsArray, context);

                    addPosts(newPosts);
                    try {
                        if (newPosts.size() > 0) {
                            Toast.makeText(context, new MLString("Scroll down", "Pronto, desça mais").toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, new MLString("Seems like there's no more posts to see", "é tudo por agora").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void processError(String result) {
                    if (id != downloadId)
                        return;
                    // The flag is cleared before the error is reported so a later scroll or
                    // refresh can try again.
                    downloading = false;
                    // When checkError returns 1, nothing more is shown here. Otherwise the
                    // response's error_code chooses between the invalid-credentials message and a
                    // generic one.
                    if (PostUtils.checkError(result, getContext(), popupDialog) == 1) {

                    } else {
                        JSONObject jsonObject = Json.stringToObject(result);
                        final String errorCode = Json.getValueFromObject(jsonObject, "error_code");
                        if (popupDialog != null)
                            if ("0x0005".equals(errorCode))
                                popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                            else
                                popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                    }
                }
            });
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    // The offset skips the leading top rows. For example, one Publish row plus
                    // 20 downloaded posts gives size 21 and offset "20", so the next page starts
                    // after the 20th post.
                    put("offset", "" + (getPosts().size() - topCount));
                    put("limit", "" + postDownloadQuantity);
                }
            };
            // The user's token entries are merged into the offset and limit parameters.
            params.putAll(Core.settingsController.userController.getPostToken(context));

            PostParameters postParameters = new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/community/feed/", "get.php"), params, context);

            postAsync.execute(postParameters);
            // The dialog is shown after execute is called. createList dismisses it when the
            // response is parsed.
            if (isVisible() && !background) {
                if (popupDialog == null) {
                    createPopupDialog();
                }
                if (popupDialog != null)
                    popupDialog.showProgress("Going on!", "Loading feed list");
            }
        }
    }

    /**
     * Builds FeedPost objects from the array in server order and skips entries whose error value
     * is "zero". A post gets a FeedComent only when its comment object has an id. Each media entry
     * becomes a FeedMedia with its id and video link. A null array gives an empty list.
     */
    private List<FeedPost> createList(JSONArray arr, Context context) {
        List<FeedPost> postList = new LinkedList<>();

        if (arr != null) {
            for (int x = 0; x < arr.length(); x++) {
                JSONObject o = Json.getObjectFromArray(arr, x);
                String status = Json.getValueFromObject(o, "error");
                if (!status.equals("zero")) {

                    FeedComent myComent = null;
                    if (Json.getObjectFromOther(o, "comment") != null) {
                        JSONObject com = Json.getObjectFromOther(o, "comment");
                        if (Json.getValueFromObject(com, "id") != null) {
                            myComent = new FeedComent(Json.getValueFromObject(com, "id"), Json.getValueFromObject(com, "user_id"), Json.getValueFromObject(com, "text"),
                                    Json.getValueFromObject(com, "likes"), Json.getValueFromObject(com, "created_at"), Json.getValueFromObject(com, "sent_by_username"),
                                    Json.getValueFromObject(com, "partner_user"), Json.getValueFromObject(com, "adm_user"), FeedPost.Category.Feed);
                        }
                    }

                    List<FeedMedia> mediaList = new LinkedList<>();
                    JSONArray midd = Json.getArray(o, "media");
                    if (midd != null && midd.length() > 0) {
                        for (int i = 0; i < midd.length(); i++) {
                            JSONObject media = Json.getObjectFromArray(midd, i);
                            FeedMedia feedMedia = new FeedMedia(Json.getValueFromObject(media, "id"), Json.getValueFromObject(media, "video_link"));
                            mediaList.add(feedMedia);
                        }
                    }

                    FeedPost post = new FeedPost(Json.getValueFromObject(o, "id"), Json.getValueFromObject(o, "user_id"), Json.getValueFromObject(o, "text"), Json.getValueFromObject(o, "likes"),
                            Json.getValueFromObject(o, "comments"), Json.getValueFromObject(o, "created_at"), Json.getValueFromObject(o, "app_version"),
                            Json.getValueFromObject(o, "sent_by_username"), Json.getValueFromObject(o, "partner_user"), Json.getValueFromObject(o, "adm_user"),
                            myComent, mediaList, FeedPost.Category.Feed, Mathf.stringToInt(Json.getValueFromObject(o, "view_quantity")));

                    postList.add(post);
                }
            }
        }

        // Parsing marks the end of a load, so the progress dialog from downloadMore is closed
        // here, even when the list is empty.
        if (popupDialog != null)
            popupDialog.dimiss();

        return postList;
    }

    /**
     * The adapter adds the posts. Clearing downloading here also means refresh, which adds its top
     * rows through this method, lets a new request start even if an older one is still in flight.
     */
    private void addPosts(List<FeedPost> toAdd) {
        FeedAdapter myAdapter = getMyAdapter();
        if (myAdapter != null) {
            myAdapter.addPosts(toAdd);
        }
        downloading = false;
    }

    /**
     * Empties the list through the adapter. Nothing happens when the adapter cannot be created
     * because the context is gone.
     */
    private void clearAll() {
        FeedAdapter myAdapter = getMyAdapter();
        if (myAdapter != null) {
            myAdapter.removeAll();
        }
    }

    /**
     * The steps run in a fixed order. Incrementing the id first makes any pending response stale.
     * Clearing and rebuilding the top rows resets topCount, so the next request uses offset 0.
     */
    private void refresh() {
        downloadId++;
        clearAll();
        createTops(true);
        if (CommunityFragment.currentPage == CommunityFragment.CurrentPage.Feed) {
            downloadMore(context, false);
        }
    }

    /**
     * With load set to false, rows go straight into the list before an adapter exists. With load
     * set to true, they go through addPosts so the adapter is told. Either way topCount is set to
     * one plus the number of pending uploads.
     */
    private void createTops(boolean load) {
        List<FeedPost> head = new LinkedList<>();
        head.add(new FeedPost(FeedPost.Type.Publish));
        for (PostUpload toDownload : CommunityCore.getPostUploads()) {
            head.add(new FeedPost(FeedPost.Type.Upload));
        }
        topCount = head.size();
        if (!load) {
            getPosts().addAll(head);
        } else {
            addPosts(head);
        }
    }

    //------------------------------------------------Gets

    public List<FeedPost> getPosts() {
        if (posts == null) {
            posts = new LinkedList<>();
        }
        return posts;
    }

    /**
     * Creates the adapter on demand. It returns null once onDestroyView has cleared context.
     */
    public FeedAdapter getMyAdapter() {
        if (myAdapter == null) {
            createAdapter(context);
        }
        return myAdapter;
    }

    //------------------------------------------------Open Methods

    public void openPublishAct() {
        Intent myIntent = new Intent(context, CommunityPublishActivity.class);
        activity.startActivity(myIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openPostAct(FeedPost post) {
        // The chosen post is passed through static CommunityCore state rather than intent extras,
        // so it is set before the activity is started. openMediaAct does the same with
        // selectedMedia.
        CommunityCore.selectedPost = post;
        Intent myIntent = new Intent(context, CommunityPostViewerActivity.class);
        activity.startActivity(myIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openMediaAct(FeedMedia media) {
        CommunityCore.selectedMedia = media;
        Intent myIntent = new Intent(context, CommunityImageViewerActivity.class);
        activity.startActivity(myIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Releases the list, dialog and adapter, and unregisters the page-change and visibility
     * listeners. A failure while clearing the drawing cache is ignored so the rest of the cleanup
     * still runs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            listView.destroyDrawingCache();
        } catch (Exception e) {

        }
        listView = null;

        if (popupDialog != null)
            popupDialog.destroy();
        popupDialog = null;
        if (myAdapter != null)
            myAdapter.destroy();
        myAdapter = null;

        CommunityFragment.onPageChangeListenerList.remove(onPageChangeListener);
        CommunityCore.removeVisibleListener(visibleListener);
        onPageChangeListener = null;

        context = null;
    }
}
