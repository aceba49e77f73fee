/*
 * Fragment for the marketplace home. createView binds the layout, a scroll listener that shows or
 * hides the main top bar, a popup dialog and the SearchControl. Each time the fragment becomes
 * visible to the user, it POSTs parent "-1" with the login token to getHome.php, parses the
 * returned categories and their packages into StoreHomeCategory objects, and gives them to
 * HomeListController to render. When the fragment is hidden, it passes an empty list, which
 * setListV2 ignores because visible is false by then. onDestroyView releases the list controller
 * and the dialog and clears cached references.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.MPCategoryViewer;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.PackageViewer;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StoreHomeCategory;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreAdapterListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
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

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreFragment extends Fragment {

    /**
     * Mirrors the last user-visible hint; setListV2 renders only while it is true, so responses
     * that arrive after the fragment is hidden are dropped.
     */
    private boolean visible;
    private LinearLayout content;
    private LinearLayout topbarContent;
    private ConstraintLayout loadinBar;
    private Context context;
    private LayoutInflater layoutInflater;

    private HomeListController listController;
    public PopupDialog popupDialog;

    private ScrollView scrollView;

    /**
     * Records whether the user was logged in when the last home request was sent.
     */
    private boolean LogStateWhenResquested;

    private SearchControl searchControl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.mp_fragment_store, container, false);
        createView(view);

        return view;
    }

    private void createView(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        content = view.findViewById(R.id.content);
        topbarContent = view.findViewById(R.id.topbarcontent);

        loadinBar = view.findViewById(R.id.loadingbar);
        // Hidden at first; downloadListV2 shows it, and setListV2 or an error hides it.
        if (loadinBar != null) loadinBar.setVisibility(View.GONE);

        context = getContext();
        layoutInflater = getLayoutInflater();
        // y keeps the scroll position seen at the previous callback, so each test compares against
        // the last event, not the start of the gesture. With a shorter screen side of 1080 px, a
        // jump of more than 54 px down hides the bar, more than 108 px up shows it, and reaching
        // the top always shows it.
        final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

            float y = 0;

            @Override
            public void onScrollChanged() {

                // Any Exception or Error from these checks is printed instead of propagating out
                // of the scroll callback.
                try {
                    // Only reacts while the main page is the marketplace, so scrolling here does
                    // not move the top bar on other pages.
                    if (Main.getCurrentPage() == Main.CurrentPage.Marketplace) {

                        if (scrollView.getScrollY() == 0) {
                            Main.openCloseTopbar(true);

                        } else if (scrollView.getScrollY() > (y + Mathf.min(Screen.getHeight(), Screen.getWidth()) * 0.05f)) {
                            Main.openCloseTopbar(false);

                            // Null until createView reaches its last line.
                            if (searchControl != null)
                                searchControl.lostFocus();

                        } else if (scrollView.getScrollY() < (y - Mathf.min(Screen.getHeight(), Screen.getWidth()) * 0.1f)) {
                            Main.openCloseTopbar(true);
                        }
                        y = scrollView.getScrollY();
                    }

                } catch (
                        Exception |
                                Error e
                ) {
                    e.printStackTrace();
                }
            }
        };
        // Registering on attach and removing on detach ties the listener to the window's tree
        // observer only while the scroll view is attached, so it is not left behind after detach.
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

        popupDialog = new PopupDialog(getContext(), new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });
        // Built last because it needs both topbarContent and the popup dialog created above.
        searchControl = new SearchControl(context, topbarContent, popupDialog);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.visible = isVisibleToUser;
        if (isVisibleToUser) {
            // Every change to visible reloads the home list from the root parent "-1".
            downloadListV2(
                    context,
                    "-1"
            );

            if (StoreCore.userTopBar != null) {

                // Top bar update failures are ignored so they cannot stop the list from loading.
                try {
                    StoreCore.userTopBar.update();
                } catch (Exception e) {

                }
            }
        } else {
            setListV2(context, new LinkedList<StoreHomeCategory>());
        }
    }

    private void setListV2(Context context, List<StoreHomeCategory> list) {
        if (visible) {
            getListController().setList(
                    context,
                    getActivity(),
                    list,
                    new HomeListListener() {
                        @Override
                        public void openCategory(StoreHomeCategory selectedCategory) {
                            // Stored in StoreCore before the category viewer opens; the id and
                            // title also go to the viewer as extras.
                            StoreCore.selectedCategory = selectedCategory;
                            openCategoryViewer(selectedCategory.getId(), selectedCategory.getTittle().toString());
                        }
                    }
            );
            // Loading indicators are cleared only after a list is handed to the controller.
            if (loadinBar != null) loadinBar.setVisibility(View.GONE);
            if (popupDialog != null) popupDialog.dimiss();
        }
    }

    private void downloadListV2(Context context, String parent) {
        // Captured before the request is sent, so it reflects login state at request time.
        LogStateWhenResquested = Core.settingsController.userController.isLogged();

        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                JSONObject obj = Json.stringToObject(output);
                JSONArray array = Json.getArray(obj, "categories");
                // Uses the fragment's current context rather than the captured one; createListV2
                // returns early if the view is gone.
                createListV2(
                        array,
                        getContext()
                );
            }

            @Override
            public void processError(String output) {
                if (loadinBar != null) loadinBar.setVisibility(View.GONE);
                // A result of 1 ends the handling; otherwise the error_code picks the message,
                // with "0x0005" meaning invalid credentials.
                int checkError = PostUtils.checkError(output, getContext(), popupDialog);

                if (checkError == 1) ;
                else {
                    String errorCode = Json.getValueFromObject(Json.stringToObject(output), "error_code");

                    if (popupDialog != null) {
                        if (errorCode.equals("0x0005")) {
                            popupDialog.showError("Ops!", "Invalid credentials", "Got it");

                        } else {
                            popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                        }
                    }
                }
            }
        });

        Map<String, String> mappedvalues = new HashMap<String, String>() {
            {
                // The root parent value is set first; token entries are added to the same map
                // below.
                put("parent", parent);
            }
        };

        mappedvalues.putAll(Core.settingsController.userController.getPostToken(context));

        PostParameters postParameters = new PostParameters(
                Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/", "getHome.php"),
                mappedvalues,
                context
        );

        postAsync.execute(postParameters);

        // Shown after the request starts; the success or error path hides it again.
        if (loadinBar != null) loadinBar.setVisibility(View.VISIBLE);
    }

    private void createListV2(JSONArray array, Context context) {
        // A response that arrives after the view is destroyed is dropped.
        if (getView() == null) return;
        if (array != null) {
            // Cleared before refilling so that repeated loads do not duplicate categories; a null
            // array leaves the current list untouched.
            getListController().getHomeCategories().clear();
            for (int x = 0; x < array.length(); x++) {
                JSONObject obj = Json.getObjectFromArray(array, x);

                StoreHomeCategory storeHomeCategory = new StoreHomeCategory(
                        Json.getValueFromObject(obj, "id"),
                        new MLString(
                                Json.getValueFromObject(obj, "en_name"),
                                Json.getValueFromObject(obj, "pt_name")
                        ),
                        Json.getValueFromObject(obj, "parent"),
                        Json.getValueFromObject(obj, "openable")
                );

                JSONArray packages = Json.getArray(obj, "packages");
                if (packages != null) {
                    for (int i = 0; i < packages.length(); i++) {
                        JSONObject packObj = Json.getObjectFromArray(packages, i);

                        // Each entry in the category's "packages" array becomes a StorePackage,
                        // with names and descriptions picked from the English and Portuguese
                        // fields by MLString.
                        storeHomeCategory.getPackages().add(new StorePackage(
                                Json.getValueFromObject(packObj, "pack_id"),
                                new MLString(
                                        Json.getValueFromObject(packObj, "name"),
                                        Json.getValueFromObject(packObj, "name_pt")
                                ).toString(),
                                Mathf.stringToInt(Json.getValueFromObject(packObj, "price_magiccoins")),
                                Mathf.stringToInt(Json.getValueFromObject(packObj, "price_acessusage_mc"), -1),
                                Json.getValueFromObject(packObj, "tags"),
                                Json.getValueFromObject(packObj, "download_quantity"),
                                Json.getValueFromObject(packObj, "created_at"),
                                new MLString(
                                        Json.getValueFromObject(packObj, "description"),
                                        Json.getValueFromObject(packObj, "description_pt")
                                ).toString(),
                                Json.getValueFromObject(packObj, "sent_by_user_id"),
                                Json.getValueFromObject(packObj, "sent_by_username"),
                                Json.getValueFromObject(packObj, "min_version"),
                                Json.getValueFromObject(packObj, "promotion"),
                                Json.getValueFromObject(packObj, "promotion_usageaccess")

                        ));
                    }
                }

                getListController().getHomeCategories().add(storeHomeCategory);
            }

            // The same list held by the controller is passed back for rendering.
            setListV2(context, getListController().getHomeCategories());
        }
    }

    private void openPackageViewer() {
        Intent intent = new Intent(getContext(), PackageViewer.class);
        startActivity(intent);

        // Slides the new screen in from the right; requireActivity throws if the fragment is no
        // longer attached.
        requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openCategoryViewer(String parent, String name) {
        Intent intent = new Intent(getContext(), MPCategoryViewer.class);
        intent.putExtra("PARENT", parent);
        intent.putExtra("TITTLE", name);
        startActivity(intent);

        requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void createList() {
        if (listController == null) {
            listController = new HomeListController(
                    content,
                    layoutInflater,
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
     * Created lazily from content and layoutInflater, so the first call must come after createView
     * has set them.
     */
    public HomeListController getListController() {
        if (listController == null) createList();
        return listController;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(listController != null)
        listController.destroy();
        // Cleared so that the next getListController call builds a fresh controller against the
        // new view's content.
        listController = null;

        if (popupDialog != null) {
            popupDialog.destroy();
        }
        popupDialog = null;

        // Cleared along with the loading bar so the destroyed view's objects are not held;
        // setUserVisibleHint reads context again when the fragment next becomes visible.
        context = null;
        loadinBar = null;
    }
}
