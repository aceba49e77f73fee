/*
 * Shows the official community feed as a paged RecyclerView list that loads posts from the backend
 * in pages of postDownloadQuantity. createView builds the popup dialog and the adapter, then
 * registers pull-to-refresh, a visibility listener, the shared CommunityCore.refreshs hook and a
 * page-change listener, all of which end in refresh or downloadMore. For Official or Dev users,
 * Publish and Upload header items sit at the top of the list; NonFeedPostsQuantity counts them so
 * that the request offset skips them. requestId is bumped whenever the list is reset, and replies
 * carrying an older id are dropped. onDestroyView releases the views, the dialog and the adapter,
 * and unregisters the static listeners.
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

public class OfficialFeedFragment extends Fragment {

    public RecyclerView listView;

    private FeedAdapter myAdapter;
    /**
     * Handed to the adapter and created lazily by getPosts. Its size is read as the number of
     * loaded items, headers included.
     */
    private List<FeedPost> posts;

    private Context context;
    private Activity activity;

    public PopupDialog popupDialog;

    /**
     * True while a page request is in flight. Reset by addPosts, processError, clearAll and
     * createAdapter.
     */
    private boolean downloading;

    private int postDownloadQuantity = 20;
    /**
     * Number of header items at the head of posts. It is 0 for users without Official or Dev
     * rights.
     */
    private int NonFeedPostsQuantity = 0;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Scroll latch: stays true while the list remains near the bottom, so one bottom reach sends
     * one request.
     */
    private boolean requested;
    /**
     * Generation counter. Each request captures it, and a reply only counts if the value is
     * unchanged.
     */
    private int requestId;
    private OnPageChangeListener pageChangeListener;
    private OnVisibleListener visibleListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_feed, container, false);
        createView(view);
        return view;
    }

    private void createView(View view) {
        context = getContext();
        activity = getActivity();

        listView = view.findViewById(R.id.recyclerview);

        createPopupDialog();
        createAdapter(context);

        SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Context context = getActivity();
                Task task = new Task(new Listener() {
                    @Override
                    public void onBackground(Listener listener) {
                        Glide.get(context).clearDiskCache();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onProgressChange() {

                    }
                });
                // The spinner is stopped right away, because loading progress is shown through the
                // popup dialog and toasts instead.
                refresh();
                pullToRefresh.setRefreshing(false);
            }
        });

        visibleListener = new OnVisibleListener() {
            @Override
            public void onVisible(boolean visible) {
                // Fires only when nothing but header items is loaded and the official page is
                // current. The request is not silent, so the progress popup appears if the
                // fragment is visible.
                if (visible && getPosts().size() <= NonFeedPostsQuantity && CommunityFragment.currentPage == CommunityFragment.CurrentPage.OfficialFeed) {
                    downloadMore(context, false);
                }
            }
        };
        CommunityCore.addVisibleListener(visibleListener);

        // CommunityCore.refreshs is a single static slot, so this assignment replaces whatever
        // handler was there before.
        CommunityCore.refreshs = new Refreshs() {
            @Override
            public void refreshAll() {
                refresh();
            }
        };

        pageChangeListener = new OnPageChangeListener() {
            @Override
            public void onChangePage(CommunityFragment.CurrentPage currentPageChange) {
                // Leaving the page bumps requestId through clearAll, so a reply still in flight is
                // discarded; returning reloads from the start.
                if (currentPageChange != CommunityFragment.CurrentPage.OfficialFeed)
                    clearAll();
                else
                    refresh();
            }
        };
        CommunityFragment.onPageChangeListenerList.add(pageChangeListener);
    }

    private void createPopupDialog() {
        // The old dialog is destroyed before it is replaced, so only one instance stays alive.
        if (popupDialog != null)
            popupDialog.destroy();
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

    private void createAdapter(Context context) {
        // Without a context nothing is built, and an existing adapter is kept. At most one adapter
        // exists until onDestroyView clears it.
        if (context == null || myAdapter != null)
            return;

        // Starts a clean generation: pending replies become stale, and the header items go
        // straight into the list because no adapter exists yet.
        getPosts().clear();
        requestId++;
        downloading = false;
        createTops(false);

        myAdapter = new FeedAdapter(FeedAdapter.Type.Official, context, activity, getPosts(), getChildFragmentManager(), new AdapterToFragment() {
            @Override
            public void openPublish() {
                // Logged-out users are sent to the login screen instead of the publish screen.
                if (!Core.settingsController.userController.isLogged()) {
                    Core.settingsController.userController.openLoginScreen(context);
                } else {
                    openPublishAct();
                }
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
        linearLayoutManager = new LinearLayoutManager(context){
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
                // Only reacts while the main screen shows the Community page.
                if (Main.getCurrentPage() == Main.CurrentPage.Community) {
                    int listSize = getPosts().size();

                    // Counts as the bottom once the last visible position is within two of the
                    // end. For example, with 22 items a last visible position of 20 gives 22 >=
                    // 22.
                    boolean onBottom = (linearLayoutManager.findLastVisibleItemPosition() + 2 >= listSize);

                    if (listSize > 0 && onBottom) {
                        if (!requested && CommunityFragment.currentPage == CommunityFragment.CurrentPage.OfficialFeed) {
                            requested = true;
                            downloadMore(context, true);
                        }
                    } else {
                        // Moving away from the bottom, or having an empty list, re-arms the latch.
                        requested = false;
                    }

                    if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                        if (CommunityFragment.currentPage == CommunityFragment.CurrentPage.OfficialFeed) {
                            Main.openCloseTopbar(true);
                        }
                    } else {
                        // Thresholds scale with the smaller screen side. On a 1080x1920 screen a
                        // single scroll step above 54 px down hides the top bar, and one beyond
                        // 108 px up shows it.
                        if (dy > Mathf.min(Screen.getHeight(), Screen.getWidth()) * 0.05f) {
                            Main.openCloseTopbar(false);
                        } else if (dy < -(Mathf.min(Screen.getHeight(), Screen.getWidth()) * 0.10f)) {
                            Main.openCloseTopbar(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * silent suppresses the progress popup; the scroll path passes true, so the user sees only a
     * toast.
     */
    private void downloadMore(Context context, boolean silent) {

        // Only one page request runs at a time. The flag stays set until the reply arrives or the
        // list is cleared.
        if (downloading || context == null)
            return;

        try {
            Toast.makeText(context, new MLString("Loading more...", "Carregando mais publicações...").toString(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        downloading = true;
        // Captured so the callbacks can tell whether clearAll or createAdapter ran after this
        // request was sent.
        final int myRequest = requestId;

        PostAsync pa = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {
                System.out.println(result);
                // A stale reply changes nothing. It only closes the popup when no newer request is
                // running.
                if (myRequest != requestId) {
                    if (!downloading && popupDialog != null)
                        popupDialog.dimiss();
                    return;
                }
                // createList also dismisses the popup, and addPosts clears downloading, which lets
                // the next page load.
                JSONArray array = Json.getArray(Json.stringToObject(result), "posts");
                List<FeedPost> list = createList(array, context);
                addPosts(list);
                try {
                    // An empty page is reported as the end of the feed.
                    if (list.size() > 0)
                        Toast.makeText(context, new MLString("Scroll down", "Pronto, desça mais").toString(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, new MLString("Seems like there's no more posts to see", "é tudo por agora").toString(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void processError(String result) {
                System.out.println("ERROR: " + result);
                // Stale errors are ignored, leaving the newer request's downloading flag
                // untouched.
                if (myRequest != requestId)
                    return;
                downloading = false;

                // A return value of 1 from checkError means the error was already handled, so no
                // further dialog is shown.
                if (PostUtils.checkError(result, getContext(), popupDialog) == 1)
                    return;

                JSONObject json = Json.stringToObject(result);
                String error_code = Json.getValueFromObject(json, "error_code");

                if (popupDialog != null) {
                    // Error code 0x0005 is shown as invalid credentials; every other code gets a
                    // generic server error message.
                    if (error_code.equals("0x0005")) {
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else {
                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                    }
                }
            }
        });
        HashMap<String, String> map = new HashMap<String, String>() {
            {
                // offset skips the header items that are not feed posts
                put("offset", "" + (getPosts().size() - NonFeedPostsQuantity));
                // Example: an admin with one Publish item and two pending uploads has
                // NonFeedPostsQuantity 3. With 23 items loaded, the request sends offset 20 and
                // limit 20.
                put("limit", "" + postDownloadQuantity);
            }
        };
        // The user's token parameters are merged into the same form map.
        map.putAll(Core.settingsController.userController.getPostToken(context));
        pa.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/community/official/", "get.php"), map, context));

        // The popup is shown only when the fragment is visible and the request is not silent; it
        // is created again if onDestroyView had released it.
        if (isVisible() && !silent) {
            if (popupDialog == null)
                createPopupDialog();
            if (popupDialog != null)
                popupDialog.showProgress("Going on!", "Loading feed list");
        }
    }

    /**
     * Turns the posts array into FeedPost objects, with a null array producing an empty list.
     */
    private List<FeedPost> createList(JSONArray array, Context context) {
        List<FeedPost> list = new LinkedList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = Json.getObjectFromArray(array, i);
                // Entries whose error field equals "zero" are skipped.
                if (Json.getValueFromObject(obj, "error").equals("zero"))
                    continue;

                List<FeedMedia> mList = new LinkedList<>();
                JSONArray mArray = Json.getArray(obj, "media");
                if (mArray != null && mArray.length() > 0) {
                    for (int I = 0; I < mArray.length(); I++) {
                        JSONObject mObj = Json.getObjectFromArray(mArray, I);
                        // Each media item keeps its id and video_link in server order.
                        FeedMedia m = new FeedMedia(Json.getValueFromObject(mObj, "id"), Json.getValueFromObject(mObj, "video_link"));
                        mList.add(m);
                    }
                }

                // MLString picks between the text_gl and text_pt fields for the post text, and
                // every post is marked Official.
                list.add(
                        new FeedPost(
                                Json.getValueFromObject(obj, "id"),
                                Json.getValueFromObject(obj, "user_id"),
                                new MLString(Json.getValueFromObject(obj, "text_gl"), Json.getValueFromObject(obj, "text_pt")).toString(),
                                Json.getValueFromObject(obj, "likes"),
                                null,
                                Json.getValueFromObject(obj, "created_at"),
                                Json.getValueFromObject(obj, "app_version"),
                                Json.getValueFromObject(obj, "sent_by_username"),
                                Json.getValueFromObject(obj, "partner_user"),
                                Json.getValueFromObject(obj, "adm_user"),
                                null,
                                mList,
                                FeedPost.Category.Official,
                                0
                        )
                );
            }
        }
        // Closes the progress popup as a side effect, since this method is only reached from a
        // successful reply.
        if (popupDialog != null)
            popupDialog.dimiss();
        return list;
    }

    private void addPosts(List<FeedPost> list) {
        // getMyAdapter may create the adapter on demand, or return null when no context is
        // available.
        FeedAdapter adapter = getMyAdapter();
        if (adapter != null)
            adapter.addPosts(list);
        downloading = false;
    }

    private void clearAll() {
        // Bumping the id invalidates in-flight replies, and resetting the flag lets a fresh
        // request start at once.
        requestId++;
        downloading = false;
        FeedAdapter adapter = getMyAdapter();
        if (adapter != null)
            adapter.removeAll();
    }

    private void refresh() {
        // The order matters: clear first, then add headers, so headers stay at the top and the
        // offset starts from 0.
        clearAll();
        createTops(true);
        if (CommunityFragment.currentPage == CommunityFragment.CurrentPage.OfficialFeed)
            downloadMore(context, false);
    }

    private void createTops(boolean useFragment) {
        List<FeedPost> list = new LinkedList<>();
        // Header items are only added for users whose admin rights contain Official or Dev.
        if (Core.settingsController.userController.getAdm().contains("Official") || Core.settingsController.userController.getAdm().contains("Dev")) {
            list.add(new FeedPost(FeedPost.Type.Publish));
            for (PostUpload upload : CommunityCore.getPostUploads()) {
                // One Upload placeholder is added for each pending post upload.
                list.add(new FeedPost(FeedPost.Type.Upload));
            }
            // useFragment is false only while the adapter is being built, so the list is filled
            // directly; otherwise the items go through the adapter.
            if (!useFragment)
                getPosts().addAll(list);
            else
                addPosts(list);
        }
        // Always overwritten, so non-admin users end with 0.
        NonFeedPostsQuantity = list.size();
    }

    public List<FeedPost> getPosts() {
        if (posts == null)
            posts = new LinkedList<>();
        return posts;
    }

    public FeedAdapter getMyAdapter() {
        // May still return null when no context is available, so callers check the result.
        if (myAdapter == null)
            createAdapter(context);
        return myAdapter;
    }

    public void openPublishAct() {
        Intent intent = new Intent(context, CommunityPublishActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openPostAct(FeedPost post) {
        // The selected post is passed to the viewer through a static field in CommunityCore, not
        // through Intent extras.
        CommunityCore.selectedPost = post;
        Intent intent = new Intent(context, CommunityPostViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openMediaAct(FeedMedia media) {
        // The selected media is handed over through a static field in CommunityCore, just like
        // posts.
        CommunityCore.selectedMedia = media;
        Intent intent = new Intent(context, CommunityImageViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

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

        // Removing both listeners from the static registries stops page and visibility events from
        // reaching a destroyed view.
        CommunityFragment.onPageChangeListenerList.remove(pageChangeListener);
        CommunityCore.removeVisibleListener(visibleListener);
        pageChangeListener = null;

        // With context cleared, downloadMore and createAdapter return early until the view is
        // created again.
        context = null;
    }
}
