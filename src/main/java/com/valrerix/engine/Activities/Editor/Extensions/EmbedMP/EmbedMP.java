/*
 * Shows a horizontal list of marketplace packages inside the editor, fetched page by page from the
 * store search endpoint, and lets the user long-press a package and drag it into the scene. The
 * constructor calls createView, which sets the category filter and posts the first search; each
 * response is parsed by createList into StorePackage objects, and addPosts hands the ones with new
 * ids to the adapter. The adapter, its scroll listener and layout manager are built lazily on the
 * first getMyAdapter call. The downloading and requested flags are shared by the network callbacks
 * and the scroll listener so that only one search runs at a time. Dropping a package that the
 * loaded project has not downloaded opens a purchase popup at the drop point, and a finished
 * download is recorded in the target project's version file.
 */
package com.valrerix.engine.Activities.Editor.Extensions.EmbedMP;

import android.content.ClipData;
import android.content.Context;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.Apdaters.SearchAdapterEmbedMP;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.PackageViewer;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.EmbedBuyComponentListener;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.OnLongClick;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.Image;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Components.ProjectController.Utils.DownloadedPackage;
import com.valrerix.engine.Core.Components.ProjectController.Utils.ProjectVersion;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;
import com.valrerix.engine.Utils.ZipC.PackageUnzip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmbedMP {
    /**
     * Root layout holding the list; destroy sets it to null.
     */
    private LinearLayout view;
    /**
     * Set when a scroll-triggered request is made or when the server returns no packages; while
     * true, the scroll listener asks for no more pages. It is cleared on a request error or when a
     * page with more than one package arrives.
     */
    private boolean requested;
    private SearchAdapterEmbedMP myAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * True from the start of downloadMore until an error or a page of more than one package; while
     * set, downloadMore returns without posting anything.
     */
    private boolean downloading;
    /**
     * List handed to the adapter at creation; its size drives the request offset and the
     * near-the-end check in the scroll listener.
     */
    private List<StorePackage> packages = new LinkedList<>();
    /**
     * Sent unchanged as the "categories" search parameter.
     */
    private String searchingCategory = "";
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Supplies the panel sizes used to place the popup, the root view it is shown on, and the
     * activity whose UI thread refreshes the list.
     */
    private ToActivity toActivity;
    /**
     * Passed into the purchase popup built by PackageViewer; both of its listener callbacks do
     * nothing.
     */
    private PopupDialog popupDialog;

    public EmbedMP(LinearLayout view, Context context,LayoutInflater layoutInflater, ToActivity toActivity) {
        this.view = view;
        this.context = context;
        this.toActivity = toActivity;
        this.layoutInflater = layoutInflater;

        // The layout passed in must contain this RecyclerView; createAdapter and destroy use this
        // reference.
        recyclerView = view.findViewById(R.id.recyclerView);

        popupDialog = new PopupDialog(context, new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });

        // Runs last so that context, toActivity and layoutInflater are already set when the first
        // request is posted.
        createView();
    }

    private void createView() {

        // Fixes the category filter for every request made by this instance.
        searchingCategory = "(32)";

        downloadMore(context, false);
    }

    /**
     * Posts one search request for the next page; the result arrives asynchronously in
     * processFinish or processError.
     */
    public void downloadMore(Context context, boolean isfromScroll) {

        // Re-entry guard, so overlapping calls from scrolling post only one request.
        if (downloading) return;
        downloading = true;

        final Context context_ = context;
        PostAsync search = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {
                // A response without a "packages" array yields an empty list from createList and
                // is handled like an empty page.
                JSONObject json = Json.stringToObject(result);
                JSONArray array = Json.getArray(json, "packages");

                List<StorePackage> list = createList(array, context_);

                if (list.size() > 0) {
                    addPosts(list);
                } else {
                    // An empty page marks the list as exhausted, so the scroll listener stops
                    // asking for more.
                    requested = true;
                    Toast.makeText(context, "No more packages found", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void processError(String result) {
                // Clearing both flags lets the next scroll near the end retry the same offset.
                downloading = false;
                requested = false;
            }
        });
        Map<String, String> params = new HashMap<String, String>() {{
            // Offset comes from how many packages are already held; see getOffsetValue.
            put("offset", getOffsetValue() + "");
            put("text", "");
            put("categories", searchingCategory);
            put("publisher", "");
            put("sortby", "publishdate");
        }};
        // Token entries are added after the search fields, so a token key with the same name
        // replaces that field.
        params.putAll(Core.settingsController.userController.getPostToken(context));

        search.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/", "search.php"), params, context));

    }

    /**
     * Builds one StorePackage per array entry; a null array gives an empty list.
     */
    private List<StorePackage> createList(JSONArray array, Context context) {

        List<StorePackage> list = new LinkedList<>();

        if(array != null) {
            for (int i = 0; i < array.length(); i++) {

                JSONObject object = Json.getObjectFromArray(array, i);

                JSONArray imagesArray = null;
                // A package without an "images" array leaves imagesArray null, so the package
                // keeps no image list.
                try {
                    imagesArray = object.getJSONArray("images");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                List<Image> imageList = null;

                if (imagesArray != null) {
                    imageList = new ArrayList<>();

                    for (int x = 0; x < imagesArray.length(); x++) {
                        try {
                            // Each element's string form becomes an Image; an element that cannot
                            // be read is skipped, and the rest are still added.
                            Image image = new Image(imagesArray.get(x).toString());
                            imageList.add(image);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Name and description are each built from the default and "_pt" fields through
                // MLString, and both prices are converted from strings with Mathf.stringToInt.
                StorePackage storePackage = new StorePackage(Json.getValueFromObject(object, "pack_id"),
                        new MLString(Json.getValueFromObject(object, "name"),
                                Json.getValueFromObject(object, "name_pt"))
                                .toString(),
                        Mathf.stringToInt(Json.getValueFromObject(object, "price_magiccoins")),
                        Mathf.stringToInt(Json.getValueFromObject(object, "price_acessusage_mc"), -1),
                        Json.getValueFromObject(object, "tags"),
                        Json.getValueFromObject(object, "download_quantity"),
                        Json.getValueFromObject(object, "created_at"),
                        new MLString(Json.getValueFromObject(object, "description"),
                                Json.getValueFromObject(object, "description_pt"))
                                .toString(),
                        Json.getValueFromObject(object, "sent_by_user_id"),
                        Json.getValueFromObject(object, "sent_by_username"),
                        Json.getValueFromObject(object, "min_version"),
                        Json.getValueFromObject(object, "promotion"),
                        Json.getValueFromObject(object, "promotion_usageaccess")
                );
                // An empty image list is not assigned, so the package's imageList keeps whatever
                // the constructor set.
                if (imageList != null && imageList.size() > 0) {
                    storePackage.imageList = imageList;
                }
                list.add(storePackage);

            }
        }

        return list;
    }

    /**
     * Adds only packages whose id is not already in the adapter. For example, if the adapter holds
     * ids A and B and the page brings B and C, only C is added. Duplicates within the same page
     * are not filtered out.
     */
    private void addPosts(List<StorePackage> packs_) {

        List<StorePackage> tempPosts = new LinkedList<>();

        // When the adapter is missing or empty, the whole page is added as is, with no null or id
        // checks.
        if(myAdapter != null && myAdapter.getItens().size() > 0) {
            for (StorePackage storePackage : packs_) {
                if (storePackage == null) continue;
                boolean equal = false;
                for (StorePackage post : myAdapter.getItens()) {
                    if (post == null) continue;
                    if (storePackage.getId().equals(post.getId())) {
                        equal = true;
                        break;
                    }
                }
                if (!equal) tempPosts.add(storePackage);
            }
        }else{
            tempPosts.addAll(packs_);
        }

        // May create the adapter here; it stays null if context is null, and then the page is
        // dropped.
        SearchAdapterEmbedMP adapter = getMyAdapter();
        if(adapter != null){
            adapter.addPosts(tempPosts);
        }

        // Only a page of two or more packages re-enables loading; after a one-package page both
        // flags stay set and scrolling posts no further request.
        if (packs_.size() > 1) {
            downloading = false;
            requested = false;
        }
    }

    /**
     * Creates the adapter, scroll listener and layout manager on first use.
     */
    public SearchAdapterEmbedMP getMyAdapter() {
        if (myAdapter == null) {
            createAdapter(context);
        }

        return myAdapter;
    }

    private void createAdapter(final Context context) {

        // Without a context, nothing is built and myAdapter stays null.
        if (context == null) return;

        if (myAdapter == null) {
            myAdapter = new SearchAdapterEmbedMP(context, getPackages(),
                    R.layout.mp_single_pack_embed,
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A plain tap only shows a hint in two languages; packages are taken
                            // by long-press and drag.
                            Toast.makeText(context,
                                    new MLString("Hold on top of the package and drag to the scene",
                                            "Segure em cima do pacote e arraste para a cena")
                                            .toString(),
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    },
                    new OnLongClick() {
                        @Override
                        public boolean clicked(View view, StorePackage storePackage, final ImageView image) {


                            // The image is both the drag shadow and the local state, and the clip
                            // data is empty, so the drop carries no data itself.
                            image.startDrag(ClipData.newPlainText("", ""),
                                    new View.DragShadowBuilder(image),
                                    image,
                                    0);

                            image.setVisibility(View.VISIBLE);

                            // The listener sits on the dragged image and acts only on
                            // ACTION_DRAG_ENDED; the other listed actions fall through to return
                            // true, which keeps the drag events coming.
                            image.setOnDragListener(new View.OnDragListener() {
                                @Override
                                public boolean onDrag(View view, DragEvent dragEvent) {
                                    switch (dragEvent.getAction()) {

                                        case DragEvent.ACTION_DRAG_ENTERED:
                                            break;
                                        case DragEvent.ACTION_DRAG_STARTED:
                                            break;
                                        case DragEvent.ACTION_DRAG_LOCATION:

                                            break;

                                        case DragEvent.ACTION_DROP:

                                            break;

                                        case DragEvent.ACTION_DRAG_ENDED:

                                            // Removed on the end of each drag so that the next
                                            // long-press installs a fresh listener.
                                            image.setOnDragListener(null);

                                            // Drag coordinates are shifted by the side and top
                                            // panel sizes to place the popup relative to the root
                                            // view. For example, a drop at x 100 with a 200-pixel
                                            // left panel shows the popup at x 300.
                                            float x = (dragEvent.getX());
                                            x += toActivity.calculateLeftPanelSize();

                                            float y = (dragEvent.getY());
                                            y += toActivity.calculateTopPanelSize();

                                            // If requestLogin returns false, nothing is shown and
                                            // the event falls to the break.
                                            if (Core.settingsController.userController.requestLogin(context)) {

                                                boolean alreadyDownloaded = false;
                                                // Looks in the loaded project's version for a
                                                // downloaded package with the same id; a match skips
                                                // the purchase popup.
                                                for(DownloadedPackage downloadedPackage : Core.projectController.getVersionController().getProjectVersion().getDownloadedPackages()){
                                                    if(downloadedPackage == null || downloadedPackage.packID == null) continue;

                                                    if(downloadedPackage.packID.equals(storePackage.id)){
                                                        for(String path : downloadedPackage.usefulFiles){
                                                            path = StringUtils.getExtensionName(path);
                                                            FormatDictionaries.formatMatch(path, FormatDictionaries.OBJECT);
                                                        }
                                                        alreadyDownloaded = true;
                                                        break;
                                                    }
                                                }

                                                if(!alreadyDownloaded) {

                                                    //Bring Package info to user
                                                    final View itemView = layoutInflater.inflate(R.layout.embedmp_packageview, null);


                                                    // Focusable and sized to its content, so it takes
                                                    // input until it is dismissed.
                                                    final PopupWindow popWindow = new PopupWindow(context);

                                                    popWindow.setFocusable(true);
                                                    popWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    popWindow.setContentView(itemView);

                                                    //Show popup window where the drag ended
                                                    popWindow.showAtLocation(toActivity.getRootView(), Gravity.TOP | Gravity.LEFT, (int) x, (int) y);


                                                    // PackageViewer fills the popup with the purchase
                                                    // controls; requestClose dismisses the popup.
                                                    PackageViewer.setBuyEmbedComponent(itemView, context, storePackage, new EmbedBuyComponentListener() {
                                                        @Override
                                                        public void requestClose() {
                                                            popWindow.dismiss();
                                                        }

                                                        @Override
                                                        public void onDownloadPackage(PackageUnzip packageUnzip) {

                                                            // Keeps only the unzipped files whose extension
                                                            // matches the OBJECT format list.
                                                            ArrayList<String> files = new ArrayList<>();
                                                            for(String file : packageUnzip.files){
                                                                String name = StringUtils.getExtensionName(file);
                                                                if(FormatDictionaries.formatMatch(name, FormatDictionaries.OBJECT)){
                                                                    files.add(file);
                                                                }
                                                            }

                                                            ProjectVersion currentVersion = null;
                                                            // A download into a project other than the loaded
                                                            // one reads that project's pv.config from its
                                                            // _EDITOR folder; a failed or empty read starts from
                                                            // a new ProjectVersion.
                                                            if(!Core.projectController.getLoadedProjectName().equals(packageUnzip.projectName)){
                                                                try{
                                                                    currentVersion = new Gson().fromJson(Core.classExporter.loadJsonFromRoot(Core.projectController.getProjectLocation(packageUnzip.projectName, context) + "/_EDITOR/", "pv.config", context), ProjectVersion.class);
                                                                }catch (Exception e){

                                                                }
                                                                if(currentVersion == null) currentVersion = new ProjectVersion();
                                                            }else{
                                                                // For the loaded project, the live version object is
                                                                // changed directly.
                                                                currentVersion = Core.projectController.getVersionController().getProjectVersion();
                                                            }

                                                            // Records the package id with its object files so
                                                            // that later drags of this package skip the popup.
                                                            currentVersion.getDownloadedPackages().add(new DownloadedPackage(packageUnzip.packID, files));

                                                            // Writes back to the same place it was read from: a
                                                            // JSON export for another project, or savePVFile for
                                                            // the loaded one.
                                                            if(!Core.projectController.getLoadedProjectName().equals(packageUnzip.projectName)){
                                                                try{
                                                                    Core.classExporter.exportJsonToRoot(
                                                                            Core.projectController.getProjectLocation(packageUnzip.projectName, context) + "/_EDITOR/",
                                                                            "pv.config",
                                                                            Core.classExporter.getBuilder().toJson(currentVersion));
                                                                }catch (Exception e){
                                                                    e.printStackTrace();
                                                                }
                                                            }else {
                                                                Core.projectController.getVersionController().savePVFile(context);
                                                            }

                                                            for(String file : files){
                                                                String extension = StringUtils.getExtensionName(file);
                                                                FormatDictionaries.formatMatch(extension, FormatDictionaries.OBJECT);
                                                            }


                                                            // The refresh is posted to the activity's UI thread
                                                            // so the rows redraw after the download is recorded.
                                                            toActivity.getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    SearchAdapterEmbedMP adapter = getMyAdapter();
                                                                    if(adapter != null){
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }, popupDialog);
                                                }

                                                // Returned whether or not the popup was shown, once
                                                // login succeeded.
                                                return true;
                                            }


                                            break;
                                    }
                                    return true;
                                }
                            });


                            return true;
                        }
                    });

            // The scroll listener below reads layoutManager only when scrolling, so the layout
            // manager can be assigned after it.
            recyclerView.setAdapter(myAdapter);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                    super.onScrolled(recyclerView, dx, dy);

                    int lastvisibleitemposition = layoutManager
                            .findLastVisibleItemPosition();

                    // Near the end when two or fewer items remain after the last visible one. For
                    // example, with 10 packages and position 8 visible, 10 - 8 = 2, so a load is
                    // triggered.
                    boolean closeToEnd = packages.size() - lastvisibleitemposition <= 2;

                    if (packages.size() > 0 && closeToEnd) {
                        if (!requested) {
                            if (!downloading) {
                                // Set before the call so further scroll events do not trigger a
                                // second request.
                                requested = true;
                                downloadMore(context, true);
                            }
                        }
                    }
                }

            });

            // Horizontal and not reversed, matching the strip layout of mp_single_pack_embed rows.
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

            recyclerView.setLayoutManager(layoutManager);

        }

    }

    /**
     * Recreates the list if it was set to null, so callers always receive a list.
     */
    public List<StorePackage> getPackages() {
        if (packages == null) packages = new LinkedList<>();
        return packages;
    }

    public int getOffsetValue() {
        // Size minus one, passed through Mathf.clampMin with 0; with 10 packages held the value is
        // 9.
        return Mathf.clampMin(0, getPackages().size() - 1);
    }

    /**
     * Removing the scroll listeners stops further page requests; requests already posted still
     * deliver their results.
     */
    public void destroy(){
        view = null;
        recyclerView.clearOnScrollListeners();
    }
}
