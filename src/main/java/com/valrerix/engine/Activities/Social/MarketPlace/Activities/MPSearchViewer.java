/*
 * Shows package search results in a grid and loads further pages as the user scrolls. The search
 * input comes from the static SearchController.params; without it the activity closes at once.
 * downloadMore posts the search fields, an offset and the user's token to search.php. createList
 * turns the reply into StorePackage objects, and addPosts appends those not already shown to the
 * lazily created adapter. The requested and downloading flags are shared by downloadMore, addPosts
 * and the scroll listener: they keep a second request from starting while one runs, and they stop
 * paging once an empty page arrives.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Toast;

import com.valrerix.engine.Activities.Social.MarketPlace.Activities.Apdaters.AdapterToActivity;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.Apdaters.SearchAdapterListView;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.SearchController;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.engine.Activities.UtilsClasses.SocialActivity;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.PostUtils;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPSearchViewer extends SocialActivity {

    private GridView gridview;
    private SearchAdapterListView myAdapter;
    private List<StorePackage> packages;
    /**
     * True once a load has been triggered, or when an empty page marks the end of results. The
     * scroll listener does not request while it is set.
     */
    private boolean requested;
    /**
     * True from the start of a request until addPosts or processError clears it. downloadMore
     * returns immediately while it is set.
     */
    private boolean downloading;

    public MPSearchViewer() {
        // Configures SocialActivity with the layout and a string argument. The two flags then turn
        // off restarting on orientation change and the exit popup.
        super(R.layout.actvity_marketplace_search, "Without publishing!");
        restartWhenChangeOrientation = false;
        allowExitPopup = false;
    }

    @Override
    public void createView(View content, Bundle savedInstanceState) {
        super.createView(content, savedInstanceState);

        super.setTittle(new MLString("", "").toString());

        // Must be found before workViews, because createAdapter attaches the adapter and scroll
        // listener to this grid.
        gridview = content.findViewById(R.id.gridview);

        workViews();
    }

    private void workViews() {
        // Reads static state shared with SearchController, so the search shown is whatever
        // parameters were stored last.
        if (SearchController.params != null) {
            String text = SearchController.params.text;
            String publisher = SearchController.params.publisher;

            if (publisher != null && !publisher.isEmpty()) {
                // For example, text "cars" with publisher "maps" gives the title "cars @maps".
                super.setTittle(text + " @" + publisher);
            } else {
                super.setTittle(text);
            }

            // The first page loads with auto false, so a progress dialog is shown.
            downloadMore(context, false);
        } else {
            exit();
        }
    }

    private void downloadMore(Context context, boolean auto) {
        if (downloading) {
            return;
        }
        downloading = true;

        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                // A missing packages array gives null, and createList then returns an empty list.
                JSONArray packlist = Json.getArray(Json.stringToObject(output), "packages");

                List<StorePackage> list = createList(packlist, context);

                // An empty page is treated as the end of results. requested stays true and
                // downloading is not cleared, so neither the scroll listener nor downloadMore
                // starts another request.
                if (list.size() > 0) {
                    addPosts(list);
                } else {
                    requested = true;

                    Toast.makeText(context, "No more packages found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void processError(String output) {
                // Both flags are cleared on failure so that scrolling can trigger a retry.
                downloading = false;
                requested = false;
                // Handled as in the category viewer: checkError first, then error_code 0x0005 is
                // shown as invalid credentials and anything else as an unknown server error.
                int error = PostUtils.checkError(output, context, popupDialog);
                if (error != 1) {
                    String errorcode = Json.getValueFromObject(Json.stringToObject(output), "error_code");

                    if (popupDialog != null) {
                        if (errorcode.equals("0x0005")) {
                            popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                        } else {
                            popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                        }
                    }
                }
            }
        });

        HashMap<String, String> map = new HashMap<String, String>() {
            {
                // The offset lets the server skip packages already loaded. The remaining fields
                // are copied from the stored search params.
                put("offset", "" + getOffsetValue());
                put("text", SearchController.params.text);
                put("categories", SearchController.params.categories);
                put("publisher", SearchController.params.publisher);
                put("sortby", SearchController.params.sortby);
            }
        };

        map.putAll(Core.settingsController.userController.getPostToken(context));

        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/",
                "search.php"), map, context));

        // Only the first, user-started load shows a progress dialog; scroll-triggered loads run
        // quietly. createList dismisses the dialog when a reply arrives.
        if (!auto && popupDialog != null)
            popupDialog.showProgress("Going on!", "Loading package list");
    }

    /**
     * Builds one StorePackage per array entry. name/name_pt and description/description_pt are
     * combined through MLString and stored as the resulting strings.
     */
    private List<StorePackage> createList(JSONArray array, Context context) {

        List<StorePackage> list = new LinkedList<>();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject singlePack = Json.getObjectFromArray(array, i);

                list.add(new StorePackage(
                        Json.getValueFromObject(singlePack, "pack_id"),
                        new MLString(Json.getValueFromObject(singlePack, "name"),
                                Json.getValueFromObject(singlePack, "name_pt")).toString(),
                        Mathf.stringToInt(Json.getValueFromObject(singlePack, "price_magiccoins")),
                        Mathf.stringToInt(Json.getValueFromObject(singlePack, "price_acessusage_mc"), -1),
                        Json.getValueFromObject(singlePack, "tags"),
                        Json.getValueFromObject(singlePack, "download_quantity"),
                        Json.getValueFromObject(singlePack, "created_at"),
                        new MLString(Json.getValueFromObject(singlePack, "description"),
                                Json.getValueFromObject(singlePack, "description_pt")).toString(),
                        Json.getValueFromObject(singlePack, "sent_by_user_id"),
                        Json.getValueFromObject(singlePack, "sent_by_username"),
                        Json.getValueFromObject(singlePack, "min_version"),
                        Json.getValueFromObject(singlePack, "promotion"),
                        Json.getValueFromObject(singlePack, "promotion_usageaccess")
                ));
            }
        }

        // Dismissed even when the array was null, so an empty reply also closes the progress
        // dialog.
        if (popupDialog != null) popupDialog.dimiss();

        return list;
    }

    private void addPosts(List<StorePackage> list) {
        List<StorePackage> tmpList = new LinkedList<>();

        // When the adapter already holds items, each incoming package is compared by id with every
        // shown one, and null entries on either side are skipped; otherwise the whole page is
        // taken. For example, shown ids 1,2 and incoming ids 2,3 add only 3.
        if (myAdapter != null && myAdapter.getItens().size() > 0) {

            // Skip packages that are already shown
            for (StorePackage packAdd : list) {
                if (packAdd != null) {
                    boolean found = false;
                    for (StorePackage alreadyList : myAdapter.getItens()) {
                        if (alreadyList != null && packAdd.getId().equals(alreadyList.getId())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) tmpList.add(packAdd);
                }
            }

        }else{
            tmpList.addAll(list);
        }

        SearchAdapterListView adapterListView = getMyAdapter();
        if (adapterListView != null) {
            adapterListView.addPosts(tmpList);
        }

        // The flags reset based on the size of the received page, not the number actually added,
        // so a page made only of duplicates still allows the next load.
        if (list.size() > 1) {
            downloading = false;
            requested = false;
        }
    }

    /**
     * Lazily creates the adapter. It returns null while context is null.
     */
    public SearchAdapterListView getMyAdapter() {
        if (myAdapter == null) createAdapter(context);
        return myAdapter;
    }

    private void createAdapter(Context context) {
        if (context != null && myAdapter == null) {

            // The adapter is built over the list from getPackages. Tapping a package starts
            // PackageViewer with a forward slide.
            myAdapter = new SearchAdapterListView(context,
                    R.layout.mp_single_pack_v2,
                    getPackages(), new AdapterToActivity() {
                @Override
                public void openPackage(StorePackage pack) {
                    Intent intent = new Intent(context, PackageViewer.class);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            // The scroll listener is attached once, at the same time as the adapter.
            gridview.setAdapter(myAdapter);
            gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // A load starts when at most two items remain below the visible ones. Example:
                    // 20 items, first visible 12 and 6 visible gives 20 - 18 = 2, so a request is
                    // made. totalItemCount > 0 keeps an empty grid from triggering.
                    int shouldRequestAt = 2;
                    boolean canIRequest = (totalItemCount - (firstVisibleItem + visibleItemCount) <= shouldRequestAt) && totalItemCount > 0;
                    if (canIRequest && !requested && !downloading) {
                        // Set before the call, so further scroll events cannot request again
                        // before downloadMore sets downloading.
                        requested = true;
                        downloadMore(context, true);
                    }
                }
            });
        }
    }


    public List<StorePackage> getPackages() {
        if (packages == null) packages = new LinkedList<>();
        return packages;
    }

    /**
     * The offset sent to the server is the size of the packages list minus one, passed to
     * Mathf.clampMin together with 0. An empty list gives 0 - 1 = -1 before that call.
     */
    public int getOffsetValue() {
        return Mathf.clampMin(0, getPackages().size() - 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the list the adapter was built on.
        if(packages != null) packages.clear();
    }
}
