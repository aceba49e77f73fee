/*
 * Lists the signed-in user's cloud builds in an expandable grid. Each time the fragment becomes
 * visible, or on pull-to-refresh, downloadList posts the user's token to the build-list endpoint.
 * createList parses the reply's "builds" array into the shared static PackageBuilder.builds.
 * setList then either creates a BuildAdapter over that same list or passes it to the existing
 * adapter. Tapping a build selects it in PackageBuilder and opens BuildViewer. Signed-out users
 * get a separate layout that is never wired up, and onDestroyView nulls the view fields so the
 * null checks in setList and updateList skip the grid.
 */
package com.valrerix.engine.Activities.Social.CloudBuild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.valrerix.engine.Activities.Editor.Utils.ExpandableHeightGridView;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreAdapterListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Components.PackageBuilder.MarketPlace.MPBuild;
import com.valrerix.engine.Core.Components.PackageBuilder.PackageBuilder;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.PostUtils;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;
import com.valrerix.engine.Utils.Task.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudBuildFragment extends Fragment {

    /**
     * Stays null for the signed-out layout and after onDestroyView, which setList, updateList and
     * createView all check before touching the grid.
     */
    public ExpandableHeightGridView simpleList;
    private BuildAdapter myAdapter;

    private int myLastVisiblePos = 0;
    private ConstraintLayout empty;
    /**
     * Shown once a download request is sent and hidden by setList or processError.
     */
    private ConstraintLayout loadinBar;

    /**
     * Made in createView by createPopupDialog; it shows download errors and is dismissed once
     * setList finishes.
     */
    public PopupDialog popupDialog;

    /**
     * Set only in createView, so it stays null for the signed-out layout and becomes null again
     * after onDestroyView.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;

        // Only the signed-in layout goes through createView, so every list, dialog and refresh
        // field is wired for it alone.
        if (Core.settingsController.userController.isLogged()) {
            rootView = inflater.inflate(R.layout.mp_fragment_cloudbuild, container, false);
            createView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.mp_fragment_cloudbuild_notlogged, container, false);
        }


        return rootView;
    }

    private void createPopupDialog() {
        // The old dialog is destroyed before it is replaced, so only one exists at a time.
        if (popupDialog != null) popupDialog.destroy();
        popupDialog = new PopupDialog(getContext(), new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void createView(View view) {

        context = getContext();

        loadinBar = view.findViewById(R.id.loadingbar);
        // The loading bar and the empty view both start hidden until a download starts or its
        // result arrives.
        if (loadinBar != null) loadinBar.setVisibility(View.GONE);

        simpleList = view.findViewById(R.id.gridView);
        empty = view.findViewById(R.id.missingbuilds);
        if (empty != null) empty.setVisibility(View.GONE);

        // Everything below, including the pull-to-refresh lookup, is set up only when the layout
        // has the grid.
        if (simpleList != null) {
            createPopupDialog();

            SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
            pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // This local shadows the context field and takes the activity at refresh time.
                    Context context = CloudBuildFragment.this.getActivity();

                    new Task(new com.valrerix.engine.Utils.Task.Listener() {

                        @Override
                        public void onBackground(com.valrerix.engine.Utils.Task.Listener TaskListener) {
                            // Glide requires clearDiskCache to run off the main thread, which is
                            // why it sits in the background callback.
                            Glide.get(context).clearDiskCache();
                        }

                        @Override
                        public void onProgressChange() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });

                    // Login is checked again because the user may have signed out since the view
                    // was built.
                    if (Core.settingsController.userController.isLogged()) {
                        downloadList(context);
                    }
                    // The swipe spinner stops at once; the loading bar shows the request's
                    // progress instead.
                    pullToRefresh.setRefreshing(false);
                }
            });

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On each show the adapter is emptied before refetching, so old builds are not displayed
        // while the new list downloads.
        if (isVisibleToUser) {

            if (myAdapter != null) myAdapter.deletList();

            if (Core.settingsController.userController.isLogged()) {

                downloadList(context);

            }

            if (StoreCore.userTopBar != null) {
                try {
                    // Any failure while refreshing the top bar is ignored, so it cannot stop the
                    // list from loading.
                    StoreCore.userTopBar.update();
                } catch (Exception ignored) {

                }
            }

        } else {
            if (myAdapter != null) myAdapter.deletList();
            // updateList(null) takes its empty branch and gives the adapter a fresh empty list.
            updateList(null);
        }

    }

    /**
     * An empty or missing PackageBuilder.builds shows the empty view instead. The adapter is
     * created only once, over PackageBuilder.builds itself; later calls pass the same list through
     * updateList.
     */
    private void setList(Context context) {
        if (simpleList == null || PackageBuilder.builds == null || PackageBuilder.builds.size() == 0) {
            if (empty != null) empty.setVisibility(View.VISIBLE);
            if (loadinBar != null) loadinBar.setVisibility(View.GONE);
            return;
        }
        if (empty != null) empty.setVisibility(View.GONE);

        if (context != null) {
            if (myAdapter == null) {

                myAdapter = new BuildAdapter(context, R.layout.mp_single_build,
                        PackageBuilder.builds, new StoreAdapterListener() {

                    @Override
                    public void selectPackage(String packageId) {
                        selectPack(packageId);
                    }
                });

                simpleList.setAdapter(myAdapter);
                simpleList.setExpanded(true);

            } else {
                updateList(PackageBuilder.builds);
            }
        }

        if (loadinBar != null) loadinBar.setVisibility(View.GONE);

        // Closes any dialog still open once the list is shown.
        popupDialog.dimiss();
    }

    private void updateList(List<MPBuild> newList) {

        // A null or empty list, or a missing grid, clears the adapter rather than keeping old
        // rows. For example, updateList(null) calls setList with a new empty ArrayList.
        if (simpleList == null || newList == null || newList.size() == 0) {
            if (myAdapter != null) myAdapter.setList( new ArrayList<>());
            return;
        }

        if (myAdapter != null) myAdapter.setList(newList);

    }

    private void selectPack(String packName) {
        // Records the chosen build in PackageBuilder, then opens BuildViewer with a
        // slide-in-from-right transition.
        PackageBuilder.selectBuild(packName);

        startActivity(new Intent(getContext(), BuildViewer.class));
        requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Posts the user's token to getBuildList.php and rebuilds the list from the "builds" array of
     * the reply. The loading bar appears once the request is sent; setList or a failure hides it.
     */
    private void downloadList(Context context) {

        PostAsync post = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                JSONObject root = Json.stringToObject(output);
                JSONArray jsonArray = Json.getArray(root, "builds");
                // If the array is null, createList returns early, leaving PackageBuilder.builds
                // and the loading bar unchanged.
                createList(jsonArray, context);
            }

            @Override
            public void processError(String output) {
                if (loadinBar != null) loadinBar.setVisibility(View.GONE);

                // A result of 1 skips the dialog below; any other result lets the reply's
                // error_code choose the message.
                int isNoLogged = PostUtils.checkError(output, getContext(), popupDialog);
                if (isNoLogged != 1) {
                    String code = Json.getValueFromObject(Json.stringToObject(output), "error_code");

                    if (popupDialog != null) {
                        // Only "0x0005" is reported as invalid credentials; every other code gets
                        // the generic server message.
                        if (code.equals("0x0005")) {
                            popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                        } else {
                            popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                        }
                    }
                }
            }
        });

        HashMap<String, String> tempMap = new HashMap<>();
        // The token entries are copied into a new map that becomes the request's POST fields.
        tempMap.putAll(Core.settingsController.userController.getPostToken(context));

        post.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/compiller/", "getBuildList.php"), tempMap, context));
        // The bar is shown after execute, and either setList or processError hides it again.
        if (loadinBar != null) loadinBar.setVisibility(View.VISIBLE);
    }

    private void createList(JSONArray arr, Context context) {
        if (arr == null) {
            return;
        }

        // The list is cleared in place instead of being replaced, because an existing adapter
        // holds this same list object.
        if (PackageBuilder.builds != null) {
            PackageBuilder.builds.clear();
        } else {
            PackageBuilder.builds = new ArrayList<>();
        }

        JSONObject up;
        for (int c = 0; c < arr.length(); c++) {
            up = Json.getObjectFromArray(arr, c);
            // Entries whose "error" field is "zero" are skipped. A reply made only of such entries
            // leaves the list empty, so setList shows the empty view.
            if (Json.getValueFromObject(up, "error").equals("zero")) {
                continue;
            }

            // The values are passed positionally, so their order must match the MPBuild
            // constructor's parameters.
            PackageBuilder.builds.add(new MPBuild(
                    Json.getValueFromObject(up, "id"),
                    Json.getValueFromObject(up, "compiller_version"),
                    Json.getValueFromObject(up, "apktoken"),
                    Json.getValueFromObject(up, "packagename"),
                    Json.getValueFromObject(up, "appname"),
                    Json.getValueFromObject(up, "versioncode"),
                    Json.getValueFromObject(up, "versioname"),
                    Json.getValueFromObject(up, "local_project_name"),
                    Json.getValueFromObject(up, "status"),
                    Json.getValueFromObject(up, "requested_at"),
                    Json.getValueFromObject(up, "compilled_at"),
                    Json.getValueFromObject(up, "position")
            ));

        }

        setList(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // This throws when simpleList is null, as with the signed-out layout, so the exception
            // is ignored.
            simpleList.destroyDrawingCache();
        } catch (Exception ignored) {

        }
        simpleList = null;

        if (popupDialog != null) popupDialog.destroy();
        popupDialog = null;

        if (myAdapter != null) myAdapter.destroy();
        myAdapter = null;

        empty = null;
        context = null;
        loadinBar = null;
    }
}
