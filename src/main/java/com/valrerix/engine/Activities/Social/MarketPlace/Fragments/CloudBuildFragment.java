/*
 * Fragment listing the signed-in user's cloud builds in an expandable grid. Becoming visible or
 * pulling to refresh calls downloadList, which posts the user's token to the build-list endpoint.
 * The reply goes through createList, which refills the static PackageBuilder.builds. It then goes
 * through setList, which binds that list to a BuildAdapter or shows the empty layout. Tapping a
 * build stores it as the selected build and opens BuildViewer. Logged-out users get a separate
 * layout with none of this wiring, and onDestroyView drops all view references.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments;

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
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.BuildViewer;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.BuildAdapter;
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
import com.valrerix.engine.Activities.Editor.Utils.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudBuildFragment extends Fragment {

    public ExpandableHeightGridView simpleList;

    //View
    public PopupDialog popupDialog;
    private Context context;
    private BuildAdapter myAdapter;
    private ConstraintLayout loadinBar;
    private ConstraintLayout empty;

    private int myLastVisiblePos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        // When the user is logged out, createView never runs, so simpleList, popupDialog,
        // loadinBar and empty all stay null.
        if (Core.settingsController.userController.isLogged()) {

            rootView = inflater.inflate(R.layout.mp_fragment_cloudbuild, container, false);

            createView(rootView);

        } else {

            rootView = inflater.inflate(R.layout.mp_fragment_cloudbuild_notlogged, container, false);
        }

        return rootView;
    }

    /**
     * Any previous dialog is destroyed first, so the fragment holds at most one PopupDialog. Both
     * of its buttons do nothing beyond closing it.
     */
    private void createPopupDialog() {

        if (popupDialog != null) {

            popupDialog.destroy();
        }

        popupDialog = new PopupDialog(getContext(), new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void createView(View rootView) {


        this.context = getContext();

        //Create loading bar
        loadinBar = rootView.findViewById(R.id.loadingbar);

        //Setting loading bar > Gone
        if (loadinBar != null) {
            loadinBar.setVisibility(View.GONE);
        }

        //Create Simplelist
        simpleList = (ExpandableHeightGridView) rootView.findViewById(R.id.gridView);

        //Empty
        empty = rootView.findViewById(R.id.missingbuilds);

        if (empty != null) {

            empty.setVisibility(View.GONE);
        }

        // Without the grid, setup stops here: no dialog is created and pull-to-refresh is not
        // wired.
        if (simpleList == null) {

            return;
        }
        //Create popupDialog
        createPopupDialog();


        final SwipeRefreshLayout pullToRefresh = rootView.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                final Context context = getActivity();

                // Glide requires clearDiskCache to run off the main thread, which is why the call
                // is wrapped in a background Task.
                new Task(new com.valrerix.engine.Utils.Task.Listener() {
                    @Override
                    public void onBackground(com.valrerix.engine.Utils.Task.Listener listener) {

                        Glide.get(context).clearDiskCache();
                    }

                    @Override
                    public void onFinish() {
                        
                    }

                    @Override
                    public void onProgressChange() {

                    }
                });

                if (Core.settingsController.userController.isLogged()) {

                    downloadList(context);
                }

                // The swipe spinner stops right away instead of waiting for the reply. The loading
                // bar shown by downloadList covers the request in flight.
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On becoming visible, the adapter is emptied, the list is fetched again if the user is
        // logged in, and the shared top bar is refreshed with any exception ignored. On becoming
        // hidden, the adapter is emptied and then reset to an empty list through updateList(null).
        if (isVisibleToUser) {

            if (myAdapter != null) {

                myAdapter.deletList();
            }

            if (Core.settingsController.userController.isLogged()) {

                downloadList(context);
            }

            if (StoreCore.userTopBar != null) {

                try {

                    StoreCore.userTopBar.update();
                } catch (Exception e) {

                }
            }
        } else {

            if (myAdapter != null) {

                myAdapter.deletList();
            }
            updateList(null);
        }
    }

    private void setList(final Context context) {

        // A missing grid or an absent or empty build list only reveals the empty layout and
        // returns. The dialog is not dismissed on this path.
        if (simpleList == null || PackageBuilder.builds == null || PackageBuilder.builds.size() == 0) {

            //Show EMPTY LAYOUT
            if (empty != null) {
                empty.setVisibility(View.VISIBLE);
            }

            return;
        }

        //Hide EMPTY LAYOUT
        if (empty != null) {

            empty.setVisibility(View.GONE);
        }

        if (context != null) {

            // The adapter is created once, over the shared PackageBuilder.builds. Later loads
            // reuse it and hand the list over through updateList. A tap on an item calls
            // selectPack with the id the adapter reports.
            if (myAdapter == null) {
                myAdapter = new BuildAdapter(context, R.layout.mp_single_build, PackageBuilder.builds, new StoreAdapterListener() {
                    @Override
                    public void selectPackage(String packageID) {

                        selectPack(packageID);
                    }
                });
                simpleList.setAdapter(myAdapter);

                simpleList.setExpanded(true);
            } else {

                updateList(PackageBuilder.builds);
            }

        }

        if (loadinBar != null) {

            loadinBar.setVisibility(View.GONE);
        }

        popupDialog.dimiss();
    }

    /**
     * A missing grid, or a null or empty list, resets the adapter to a new empty list so no stale
     * builds stay on screen. Otherwise the given list is passed to the adapter.
     */
    private void updateList(List<MPBuild> list) {

        if (simpleList == null || list == null || list.size() == 0) {

            if (myAdapter != null) {

                myAdapter.setList(new ArrayList<MPBuild>());
            }
            return;
        }

        if (myAdapter != null) {

            myAdapter.setList(list);
        }
    }

    private void selectPack(String packobjectid) {

        // This static selection is what BuildViewer reads in onCreate, so it must be set before
        // the activity starts.
        PackageBuilder.selectBuild(packobjectid);

        //Start activity
        Intent intent = new Intent(getContext(), BuildViewer.class);
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void downloadList(final Context context) {

        // On success the reply is parsed as a JSON object, and its "builds" array goes to
        // createList. Both callbacks hide the loading bar first.
        PostAsync async = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {

                if (loadinBar != null) {

                    loadinBar.setVisibility(View.GONE);
                }

                //Sucess
                JSONArray ja = Json.getArray(Json.stringToObject(result), "builds");
                createList(ja, context);
            }

            @Override
            public void processError(String error) {

                if (loadinBar != null) {

                    loadinBar.setVisibility(View.GONE);
                }

                // When PostUtils.checkError returns 1, no further message is shown here. For any
                // other result, the error body is read as JSON and its error_code picks the
                // message: "0x0005" gives the credentials error, and anything else gives the
                // generic server error.
                if (PostUtils.checkError(error, getContext(), popupDialog) != 1) {

                    JSONObject jo = Json.stringToObject(error);
                    String code = Json.getValueFromObject(jo, "error_code");

                    if (popupDialog != null) {

                        if (code.equals("0x0005")) {

                            popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                        } else {

                            popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                        }
                    }
                }
            }
        });

        HashMap<String, String> params = new HashMap<String, String>() {{
        }};
        // The request parameters are only the entries returned by the user's post token.
        params.putAll(Core.settingsController.userController.getPostToken(context));

        async.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/compiller/", "getBuildList.php"), params, context));

        // The loading bar shows only after the request is started. It is hidden when the
        // request finishes or fails.
        if (loadinBar != null) {

            loadinBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null array leaves the previous list as it is. Otherwise PackageBuilder.builds is cleared
     * in place, or created if null, and then refilled. Entries whose "error" field equals "zero"
     * are skipped; for example, an array of three entries with one such marker yields two builds.
     */
    private void createList(JSONArray array, Context context) {

        if (array != null) {

            if (PackageBuilder.builds != null) {

                PackageBuilder.builds.clear();
            } else {

                PackageBuilder.builds = new ArrayList<MPBuild>();
            }

            for (int i = 0; i < array.length(); i++) {

                JSONObject jo = Json.getObjectFromArray(array, i);

                if (!Json.getValueFromObject(jo, "error").equals("zero")) {

                    PackageBuilder.builds.add(new MPBuild(

                            //Get id
                            Json.getValueFromObject(jo, "id"),
                            //get compiller version
                            Json.getValueFromObject(jo, "compiller_version"),
                            //get apk token
                            Json.getValueFromObject(jo, "apktoken"),
                            //get packname
                            Json.getValueFromObject(jo, "packagename"),
                            //get app name
                            Json.getValueFromObject(jo, "appname"),

                            //get version code
                            Json.getValueFromObject(jo, "versioncode"),
                            //get version name
                            Json.getValueFromObject(jo, "versioname"),

                            //get project name
                            Json.getValueFromObject(jo, "local_project_name"),
                            //get project status
                            Json.getValueFromObject(jo, "status"),

                            //get Requested at
                            Json.getValueFromObject(jo, "requested_at"),
                            //get build time
                            Json.getValueFromObject(jo, "compilled_at"),

                            //position
                            Json.getValueFromObject(jo, "position")));
                }
            }
            // setList runs even when every entry was skipped, and in that case it shows the empty
            // layout.
            setList(context);
        }
    }

    /**
     * Releases the dialog and adapter and nulls every view reference. If simpleList is already
     * null, as in the logged-out layout, the exception from destroyDrawingCache is caught and
     * ignored.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {

            simpleList.destroyDrawingCache();
        } catch (Exception e) {

        }
        simpleList = null;

        if (popupDialog != null) {

            popupDialog.destroy();
        }
        popupDialog = null;

        if (myAdapter != null) {

            myAdapter.destroy();
        }
        myAdapter = null;

        empty = null;
        context = null;
        loadinBar = null;
    }
}
