/*
 * Shows one level of the package store's category tree. onCreate reads a parent id and a title
 * from the launching intent and builds the top bar and snackbar. createView then either reuses
 * categories already held by the lazily created HomeListController or posts the parent id with the
 * user's token to the store's getHome endpoint. The JSON reply becomes StoreHomeCategory objects,
 * each with its StorePackage list, which are handed to the controller. Tapping a category starts a
 * new instance of this activity for that child, so deeper levels stack on the back stack.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.HomeListController;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.HomeListListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StoreHomeCategory;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreAdapterListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Activities.Social.User.Listeners;
import com.valrerix.engine.Activities.Social.User.StoreUserTopBar;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPCategoryViewer extends AppCompatActivity {

    public Activity activity;
    public StoreUserTopBar userTopBar;
    public CSnackbar snackbar;

    private String parent;
    private Context context;

    /**
     * Shown in the top bar, and also used as the prefix of the breadcrumb title passed to child
     * viewers.
     */
    private String tittle;

    private LinearLayout content;
    private ConstraintLayout loadinBar;
    public PopupDialog popupDialog;

    /**
     * Created on the first call to getListController and kept for the activity's life. Its
     * category list is cleared and refilled on each download.
     */
    private HomeListController listController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_p_category_viewer);

        activity = this;

        snackbar = new CSnackbar((LinearLayout) findViewById(R.id.snackbar), this);
        userTopBar = new StoreUserTopBar(activity, (LinearLayout) findViewById(R.id.usertopbar),
                Core.settingsController.userController, findViewById(R.id.userbar), new Listeners() {
            @Override
            public Activity getActivity() {
                return activity;
            }
        });
        // Published through a static field of StoreCore so other store code can reach the current
        // top bar. Each viewer that opens replaces it.
        StoreCore.userTopBar = userTopBar;

        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent, which leaves parent or tittle null. Both are used as
            // they are: in the request map and in the top bar.
            parent = intent.getStringExtra("PARENT");
            tittle = intent.getStringExtra("TITTLE");

            createView();
        } else exit();

    }

    /**
     * Must run after setContentView. It looks up content and sets context before any call to
     * getListController, and the controller's lazy creation needs both.
     */
    private void createView() {

        TextView tittleTopbar = findViewById(R.id.tittleTopbar);
        tittleTopbar.setText(tittle);

        ImageView backbutton = findViewById(R.id.backTopbar);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPCategoryViewer.this.exit();
            }
        });

        content = findViewById(R.id.content);
        loadinBar = findViewById(R.id.loadingbar);

        // Stays hidden until downloadListV2 actually queues a request.
        if (loadinBar != null) loadinBar.setVisibility(View.GONE);

        context = this;

        // Both callbacks are empty. The dialog only shows errors here, and setListV2 dismisses it.
        popupDialog = new PopupDialog(this, new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });

        // On a freshly created activity listController is still null, so this takes the download
        // branch. Reuse applies only when categories are already loaded.
        if(listController != null && listController.getHomeCategories().size() > 0){
            setListV2(context, listController.getHomeCategories());
        }else{
            downloadListV2(context, parent);
        }
    }

    /**
     * Hands the categories to the controller for display, then hides the loading bar and dismisses
     * the dialog.
     */
    private void setListV2(Context context, List<StoreHomeCategory> homeCategories) {
        getListController().setList(context, this, homeCategories, new HomeListListener() {
            @Override
            public void openCategory(StoreHomeCategory category) {
                // Stored before the child screen starts, so the new viewer can read the chosen
                // category from StoreCore.
                StoreCore.selectedCategory = category;
                // The child gets this category's id as its parent and a breadcrumb title. For
                // example, tittle "Games" and category "Puzzle" give "Games -> Puzzle".
                openCategoryViewer(category.getId(), tittle + " -> " + category.getTittle().toString());
            }
        });

        if (loadinBar != null) loadinBar.setVisibility(View.GONE);

        popupDialog.dimiss();
    }

    /**
     * Posts the parent id plus the user's post token to getHome.php. The callbacks run when the
     * request completes, and a successful reply goes through createListV2 and then setListV2.
     */
    private void downloadListV2(Context context, String parent) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                System.out.println(output);
                JSONObject json = Json.stringToObject(output);
                // A missing categories array yields null, and createListV2 then does nothing.
                JSONArray categories = Json.getArray(json, "categories");

                createListV2(categories, context);
            }

            @Override
            public void processError(String output) {
                if (loadinBar != null) loadinBar.setVisibility(View.GONE);

                // PostUtils.checkError sees the reply first. Only when it returns something other
                // than 1 is error_code read: 0x0005 is reported as invalid credentials and any
                // other code as an unknown server error.
                int error = PostUtils.checkError(output, MPCategoryViewer.this, popupDialog);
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

        // Anonymous HashMap subclass whose initializer adds the parent id. The token entries are
        // merged in right after.
        HashMap<String, String> map = new HashMap<String, String>() {
            {
                put("parent", parent);
            }
        };
        map.putAll(Core.settingsController.userController.getPostToken(context));

        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/",
                "getHome.php"), map, context));

        // Shown once the request is queued. setListV2 and processError hide it, so a response
        // without a categories array leaves it visible.
        if (loadinBar != null) loadinBar.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the controller's category list from the reply, one StoreHomeCategory per array
     * entry, each with its packages attached.
     */
    private void createListV2(JSONArray categories, Context context) {
        if (categories != null) {

            // Clearing first keeps a repeated download from duplicating categories.
            getListController().getHomeCategories().clear();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = Json.getObjectFromArray(categories, i);

                // The category name keeps both en_name and pt_name inside one MLString.
                StoreHomeCategory storeHomeCategory = new StoreHomeCategory(
                        Json.getValueFromObject(category, "id"),
                        new MLString(Json.getValueFromObject(category, "en_name"),
                                Json.getValueFromObject(category, "pt_name")),
                        Json.getValueFromObject(category, "parent"),
                        Json.getValueFromObject(category, "openable")
                );

                // A category without a packages array keeps an empty package list.
                JSONArray packages = Json.getArray(category, "packages");

                if (packages != null) {
                    for (int a = 0; a < packages.length(); a++) {
                        JSONObject singlepackk = Json.getObjectFromArray(packages, a);

                        // The two prices are converted to int through Mathf.stringToInt. Every
                        // other field is stored as the raw string read from the JSON.
                        storeHomeCategory.getPackages().add(new StorePackage(
                                Json.getValueFromObject(singlepackk, "pack_id"),
                                Json.getValueFromObject(singlepackk, "name"),
                                Mathf.stringToInt(Json.getValueFromObject(singlepackk, "price_magiccoins")),
                                Mathf.stringToInt(Json.getValueFromObject(singlepackk, "price_acessusage_mc"), -1),
                                Json.getValueFromObject(singlepackk, "tags"),
                                Json.getValueFromObject(singlepackk, "download_quantity"),
                                Json.getValueFromObject(singlepackk, "created_at"),
                                Json.getValueFromObject(singlepackk, "description"),
                                Json.getValueFromObject(singlepackk, "sent_by_user_id"),
                                Json.getValueFromObject(singlepackk, "sent_by_username"),
                                Json.getValueFromObject(singlepackk, "min_version"),
                                Json.getValueFromObject(singlepackk, "promotion"),
                                Json.getValueFromObject(singlepackk, "promotion_usageaccess")
                        ));
                    }
                }

                getListController().getHomeCategories().add(storeHomeCategory);
            }

            // The list is shown only after every category has been rebuilt.
            setListV2(context, getListController().getHomeCategories());
        }
    }

    /**
     * Starts PackageViewer with the same forward slide used for category screens.
     */
    private void openPackageViewer() {
        Intent intent = new Intent(context, PackageViewer.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Launches another MPCategoryViewer with the PARENT and TITTLE extras that onCreate reads.
     */
    private void openCategoryViewer(String categoryID, String categoryTittle) {
        Intent intent = new Intent(context, MPCategoryViewer.class);
        intent.putExtra("PARENT", categoryID);
        intent.putExtra("TITTLE", categoryTittle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void createList() {
        // Builds the controller only once, around the content layout, using a layout inflater
        // obtained from context. Selecting a package opens the package viewer.
        if (listController == null) {
            listController = new HomeListController(
                    content,
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                    new StoreAdapterListener() {
                        @Override
                        public void selectPackage(String id) {
                            openPackageViewer();
                        }
                    }
            );
        }
    }

    /**
     * Callers use this accessor rather than the field, so the controller always exists when it is
     * used.
     */
    public HomeListController getListController() {
        if (listController == null) createList();
        return listController;
    }


    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        finish();
        // Called after finish so the animation applies to this closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
