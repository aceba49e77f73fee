/*
 * Shows a paged feed of help-request posts in a RecyclerView, fetched from the server in pages of
 * 20 through PostAsync and parsed into FeedPost objects. The list always starts with a Publish
 * entry plus one Upload entry per pending upload, so offsets and emptiness checks subtract
 * topsCount(). Scrolling near the end fetches the next page, while pull-to-refresh, switching back
 * to this page, or the shared CommunityCore.refreshs hook clear the list and start again.
 * downloadId tags each round so late responses from an earlier round are dropped. Listeners
 * registered with CommunityFragment and CommunityCore in createView are removed again in
 * onDestroyView.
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

public class AskHelpFragment extends Fragment {
    /**
     * Created lazily by getPosts. It holds the head entries followed by downloaded posts, and its
     * size drives both the next offset and the near-end check.
     */
    private List<FeedPost> posts;
    private FeedAdapter myAdapter;
    public PopupDialog popupDialog;
    /**
     * Sent as the request "limit", so each scroll-triggered fetch asks for at most this many
     * posts.
     */
    private int postDownloadQuantity = 20;
    /**
     * requested latches so one approach to the list end triggers one fetch. downloading makes
     * downloadMore return early while a request is out.
     */
    private boolean requested, downloading;
    /**
     * Round counter bumped by refresh. Callbacks compare it with the value captured when the
     * request started.
     */
    private int downloadId;
    private LinearLayoutManager linearLayoutManager;
    public RecyclerView listView;
    private Context context;
    private Activity activity;
    private OnPageChangeListener pageChangeListener;
    private OnVisibleListener visibleListener;

    public AskHelpFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_community_feed, container, false);
        createView(v);
        return v;
    }

    private void createView(View v) {
        // Cached here for later callbacks. onDestroyView clears context, which turns downloadMore
        // and createAdapter into no-ops.
        context = getContext();
        activity = getActivity();

        listView = v.findViewById(R.id.recyclerview);

        //Create popupdialog
        createPopupDialog();

        //Setup adapter
        createAdapter(context);


        // The spinner is stopped at once rather than when the new page arrives; the download shows
        // its own progress dialog instead.
        final SwipeRefreshLayout pullToRefresh = v.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Context context = getActivity();
                new Task(new Listener() {

                    @Override
                    public void onBackground(Listener listener) {
                        // Glide requires clearDiskCache to run off the main thread, hence the
                        // Task. The refresh below does not wait for it to finish.
                        Glide.get(context).clearDiskCache();
                    }

                    @Override
                    public void onProgressChange() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
                refresh();
                pullToRefresh.setRefreshing(false);
            }
        });

        // Registered with CommunityCore so page-visibility changes can trigger the first download.
        visibleListener = new OnVisibleListener() {
            @Override
            public void onVisible(boolean visible) {
                // A size no larger than the Publish and Upload entries means no posts are shown,
                // so becoming visible with no posts starts a download.
                if (visible && CommunityFragment.currentPage == CommunityFragment.CurrentPage.AskHelp && getPosts().size() <= topsCount()) {
                    downloadMore(context, false);
                }
            }
        };
        CommunityCore.addVisibleListener(visibleListener);

        // A single static slot, so assigning it replaces any hook an earlier fragment view set.
        CommunityCore.refreshs = new Refreshs() {
            @Override
            public void refreshAll() {
                refresh();
            }
        };

        // Leaving the page empties the adapter to free the list, and returning rebuilds it through
        // refresh.
        pageChangeListener = new OnPageChangeListener() {
            @Override
            public void onChangePage(CommunityFragment.CurrentPage page) {
                if (page != CommunityFragment.CurrentPage.AskHelp) {
                    clearAll();
                } else {
                    refresh();
                }
            }
        };
        CommunityFragment.onPageChangeListenerList.add(pageChangeListener);

    }

    /**
     * The previous dialog is destroyed before a new one is built, so at most one exists per
     * fragment. Its OK and cancel callbacks do nothing.
     */
    private void createPopupDialog() {
        if (popupDialog != null) {
            popupDialog.destroy();
        }
        popupDialog = new PopupDialog(getContext(), new com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Returns without building anything when the context is null, and builds only once while
     * myAdapter is null.
     */
    private void createAdapter(final Context context) {
        if (context == null) {
            return;
        }
        if (myAdapter == null) {

            // The adapter does not exist yet, so the head entries go straight into the list with
            // clear set to false.
            createTops(false);

            myAdapter = new FeedAdapter(FeedAdapter.Type.AskHelp, context, activity, getPosts(), getChildFragmentManager(), new AdapterToFragment() {
                @Override
                public void openPublish() {
                    // Publishing requires a logged-in user. Otherwise the login screen opens and
                    // the publish screen does not.
                    if (!Core.settingsController.userController.isLogged()) {
                        Core.settingsController.userController.openLoginScreen(context);
                        return;
                    }
                    openPublishAct();
                }

                @Override
                public void openPost(FeedPost post) {
                    openPostAct(post);
                }

                @Override
                public void openMedia(FeedMedia media) {
                    openMediaAct(media);
                }
            });
            // Predictive item animations are turned off for this list.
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
                    // Scrolling is ignored unless the main screen is on the Community page.
                    if (Main.getCurrentPage() == Main.CurrentPage.Community) {
                        int size = getPosts().size();

                        // With 21 entries and item 19 as the last visible position, 19 + 2 >= 21
                        // is true, so a fetch starts two items before the end.
                        boolean near = linearLayoutManager.findLastVisibleItemPosition() + 2 >= size;

                        // requested stays true while near the end and is reset only once the user
                        // scrolls away or the list is empty, so staying at the bottom does not
                        // repeat the fetch.
                        if (size > 0 && near) {
                            if (!requested) {
                                if (CommunityFragment.currentPage == CommunityFragment.CurrentPage.AskHelp) {
                                    requested = true;
                                    downloadMore(context, true);
                                }
                            }
                        } else {
                            requested = false;
                        }

                        // The top bar opens at the top of the list. Otherwise it hides on a
                        // downward step over 5% of either screen side, and opens on an upward step
                        // over 10% of the smaller side. On a 1080x1920 screen it hides when dy >
                        // 54 and opens when dy < -108.
                        if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                            if (CommunityFragment.currentPage == CommunityFragment.CurrentPage.AskHelp) {
                                Main.openCloseTopbar(true);
                            }
                        } else {
                            if (dy > Screen.getHeight() * 0.05F || dy > Screen.getWidth() * 0.05F) {
                                Main.openCloseTopbar(false);
                            } else {
                                if (dy < -Mathf.min(Screen.getHeight(), Screen.getWidth()) * 0.10F) {
                                    Main.openCloseTopbar(true);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * silent suppresses the progress dialog, and scroll-triggered fetches pass true. A null
     * context or a request already running ends the call at once.
     */
    private void downloadMore(final Context context, final boolean silent) {
        if (downloading || context == null) {
            return;
        }

        // Toast failures are caught so a bad context cannot stop the request.
        try {
            Toast.makeText(context, new MLString("Loading more...", "Carregando mais publicações..."
            ).toString(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is set before the request goes out, so later calls return early until addPosts
        // or processError clears it.
        downloading = true;
        // Captured per request. refresh increments downloadId, so a response from before the
        // refresh fails the check below.
        final int id = downloadId;
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                if (id != downloadId)
                    return;
                // The response must be a JSON object with a "posts" array. A missing array gives
                // an empty list through createList.
                JSONArray postsJsonArray = Json.getArray(Json.stringToObject(output), "posts");


                List<FeedPost> newPosts = createList(postsJsonArray, context);

                // Appends through the adapter and clears downloading, allowing the next fetch.
                addPosts(newPosts);
                try {

                    // An empty page tells the user there is nothing more. Scrolling near the end
                    // can still request again later.
                    if (newPosts.size() > 0) {
                        Toast.makeText(context, new MLString("Scroll down", "Pronto, desça mais").toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, new MLString("Seems like there's no more posts to see", "é tudo por agora"
                        ).toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void processError(String error) {
                if (id != downloadId)
                    return;
                // Cleared before any dialog handling so a failed request does not block later
                // fetches.
                downloading = false;
                // A return of 1 from checkError means it has already reported the error itself.
                int ec = PostUtils.checkError(error, getContext(), popupDialog);
                if (ec == 1) {
                    //Nada a fazer, ja foi lidado pela checkError
                } else {
                    JSONObject errorJson = Json.stringToObject(error);
                    String errorStr = Json.getValueFromObject(errorJson, "error_code");

                    // Any error code other than "0x0005" gets the generic server-error dialog.
                    if (popupDialog != null) {

                        if (errorStr.equals("0x0005")) {
                            //Credenciais invalidas
                            popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                        } else {
                            popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                        }
                    }
                }

            }

        });

        // Built as an anonymous HashMap subclass so the entries can be put in its initializer.
        HashMap<String, String> param = new HashMap<String, String>() {
            {
                // The Publish and Upload entries at the head are subtracted. With Publish plus 20
                // downloaded posts the size is 21, so the next request asks from offset 20.
                put("offset", "" + (getPosts().size() - topsCount()));
                put("limit", "" + postDownloadQuantity);
            }
        };
        // Token entries are merged last, so they overwrite any key of the same name.
        HashMap<String, String> userToken = Core.settingsController.userController.getPostToken(context);
        param.putAll(userToken);

        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/community/askhelp/", "get.php"), param, context
        ));

        // The progress dialog is shown only for non-silent calls while the fragment is visible.
        // createList dismisses it when a response is parsed.
        if (isVisible() && !silent) {
            if (popupDialog == null) {
                createPopupDialog();
            }
            if (popupDialog != null) {
                popupDialog.showProgress("Going on!", "Loading feed list");
            }
        }

    }

    /**
     * Turns the "posts" array into FeedPost objects in server order, returning an empty list for a
     * null array.
     */
    private List<FeedPost> createList(JSONArray postsJsonArray, Context context) {
        List<FeedPost> list = new LinkedList<>();
        if (postsJsonArray != null) {
            for (int i = 0; i < postsJsonArray.length(); i++) {
                JSONObject postObject = Json.getObjectFromArray(postsJsonArray, i);

                // Entries whose "error" field equals "zero" are skipped and produce no post.
                if (!Json.getValueFromObject(postObject, "error").equals("zero")) {

                    FeedComent commentObject = null;
                    // A preview comment is attached only when the "comment" object carries an id.
                    // Otherwise the post gets null.
                    if (Json.getObjectFromOther(postObject, "comment") != null) {
                        JSONObject comment = Json.getObjectFromOther(postObject, "comment");
                        if (Json.getValueFromObject(comment, "id") != null) {
                            String comentID = Json.getValueFromObject(comment, "id"
                            );
                            String comentUserID = Json.getValueFromObject(comment, "user_id");
                            String comentText = Json.getValueFromObject(comment, "text"
                            );
                            String comentLikes = Json.getValueFromObject(comment, "likes");
                            String comentCreatedAt = Json.getValueFromObject(comment, "created_at");
                            String comentSentByUsername = Json.getValueFromObject(comment, "sent_by_username");
                            String comentIsPartner = Json.getValueFromObject(comment, "partner_user");
                            String comentIsAdd = Json.getValueFromObject(comment, "adm_user");


                            commentObject = new FeedComent(comentID, comentUserID, comentText, comentLikes, comentCreatedAt, comentSentByUsername, comentIsPartner, comentIsAdd, FeedPost.Category.AskHelp);
                        }
                    }
                    List<FeedMedia> medias = new LinkedList();
                    JSONArray mediaArray = Json.getArray(postObject, "media");
                    // Each element of "media" becomes a FeedMedia built from its id and
                    // video_link. A missing or empty array leaves the list empty.
                    if (mediaArray != null && mediaArray.length() > 0) {
                        for (int m = 0; m < mediaArray.length(); m++) {
                            JSONObject mediaObject = Json.getObjectFromArray(mediaArray, m);

                            String idmedia = Json.getValueFromObject(mediaObject, "id");
                            String linkmedia = Json.getValueFromObject(mediaObject, "video_link");

                            FeedMedia media = new FeedMedia(idmedia, linkmedia);
                            medias.add(media);
                        }
                    }


                    String id, userid, text, likes, coments, m, clientversionid, isbyclientname, isbypartner, isbyadm;

                    id = Json.getValueFromObject(postObject, "id"
                    );
                    userid = Json.getValueFromObject(postObject, "user_id");
                    text = Json.getValueFromObject(postObject, "text"
                    );
                    likes = Json.getValueFromObject(postObject, "likes");
                    coments = Json.getValueFromObject(postObject, "comments");
                    m = Json.getValueFromObject(postObject, "created_at");
                    clientversionid = Json.getValueFromObject(postObject, "app_version");
                    isbyclientname = Json.getValueFromObject(postObject, "sent_by_username");
                    isbypartner = Json.getValueFromObject(postObject, "partner_user");
                    isbyadm = Json.getValueFromObject(postObject, "adm_user");

                    // Fields are passed through as strings, with the category fixed to AskHelp.
                    list.add(new FeedPost(id, userid, text, likes, coments, m, clientversionid, isbyclientname, isbypartner, isbyadm, commentObject, medias, FeedPost.Category.AskHelp, 0));
                }
            }
        }
        // Dismisses the progress dialog opened by downloadMore, even when the page parsed empty.
        if (popupDialog != null) {
            popupDialog.dimiss();
        }
        return list;
    }

    /**
     * Also used by createTops(true), so re-adding the head entries during refresh resets
     * downloading too. getMyAdapter may build the adapter first; if that returns null, the posts
     * are dropped but the flag is still cleared.
     */
    private void addPosts(List<FeedPost> posts) {
        if (getMyAdapter() != null) {
            getMyAdapter().addPosts(posts);
        }
        downloading = false;
    }

    /**
     * Clears only through the adapter, so it does nothing before the adapter exists.
     */
    private void clearAll() {
        if (getMyAdapter() != null) {
            getMyAdapter().removeAll();
        }
    }

    /**
     * The order matters. The counter is bumped first so in-flight responses are ignored, then the
     * list is cleared, then the head entries are re-added, which clears downloading, and only then
     * does the new fetch start.
     */
    private void refresh() {
        downloadId++;
        clearAll();
        createTops(true);
        if (CommunityFragment.currentPage == CommunityFragment.CurrentPage.AskHelp) {
            downloadMore(context, false);
        }
    }

    /**
     * Builds one Publish entry and one Upload entry per pending upload. With clear false they are
     * appended to the raw list; with true they go through the adapter.
     */
    private void createTops(boolean clear) {
        List<FeedPost> initialTops = new LinkedList<>();
        FeedPost publish = new FeedPost(FeedPost.Type.Publish);
        initialTops.add(publish);
        for (PostUpload upload : CommunityCore.getPostUploads()) {
            FeedPost uploadPost = new FeedPost(FeedPost.Type.Upload);
            initialTops.add(uploadPost);
        }

        if (!clear) {
            getPosts().addAll(initialTops);
        } else {
            addPosts(initialTops);
        }
    }

    /**
     * Must match the entries createTops adds: 1 for Publish plus one per pending upload. Two
     * pending uploads give 3.
     */
    private int topsCount() {
        int count = 1;
        for (PostUpload upload : CommunityCore.getPostUploads()) {
            count++;
        }
        return count;
    }

    //Getters
    public List<FeedPost> getPosts() {
        if (posts == null) {
            posts = new LinkedList<>();
        }
        return posts;
    }

    /**
     * May build the adapter on demand, and returns null if the context is already gone.
     */
    public FeedAdapter getMyAdapter() {
        if (myAdapter == null) {
            createAdapter(context);
        }
        return myAdapter;
    }

    /**
     * Each opener starts its activity from the cached activity with a slide-in-from-right
     * transition.
     */
    public void openPublishAct() {
        Intent intent = new Intent(context, CommunityPublishActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The chosen post is handed over through the static CommunityCore.selectedPost rather than
     * intent extras.
     */
    public void openPostAct(FeedPost post) {
        CommunityCore.selectedPost = post;

        Intent intent = new Intent(context, CommunityPostViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openMediaAct(FeedMedia mainMedia) {
        // The chosen media is handed over through the static CommunityCore.selectedMedia.
        CommunityCore.selectedMedia = mainMedia;

        Intent intent = new Intent(context, CommunityImageViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Releases the list, dialog and adapter, and unregisters both listeners. Nulling context makes
     * later callbacks that reach downloadMore or createAdapter return early.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Any exception from clearing the drawing cache is ignored so teardown continues.
            listView.destroyDrawingCache();
        } catch (Exception e) {
        }
        listView = null;
        if (popupDialog != null) {
            popupDialog.destroy();
        }
        popupDialog = null;
        if (myAdapter != null) {
            myAdapter.destroy();
        }
        myAdapter = null;
        // Both listeners are removed together, guarded by pageChangeListener, since createView
        // registers them together.
        if (pageChangeListener != null) {
            CommunityFragment.onPageChangeListenerList.remove(pageChangeListener);
            CommunityCore.removeVisibleListener(visibleListener);
            pageChangeListener = null;
        }
        context = null;
    }
}
