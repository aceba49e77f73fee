/*
 * Wires the store top bar's search and filter widgets, all found inside the layout passed to the
 * constructor: a query field, a publisher field, six sort radio buttons and a collapsible filter
 * panel holding a category tree. Tapping the search icon packs the two texts, a categories string
 * and the chosen sort key into Params and hands them to SearchController. Categories arrive from a
 * POST request as a flat JSON list; they become StoreCategorie objects, each is linked to its
 * parent by id, and nested expandable rows are built from the roots down. The category checkboxes
 * and the master "enable categories" checkbox keep each other in step through their change
 * listeners.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StoreCategorie;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;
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

public class SearchControl {
    private LinearLayout topbarContent;
    private PopupDialog popupDialog;
    private Context context;

    private TextInputEditText searchpublisher;
    private TextInputEditText searchtext;

    private RadioButton publishdate;
    private RadioButton publishdateinverse;
    private RadioButton price;
    private RadioButton priceinverse;
    private RadioButton downloads;
    private RadioButton downloadsinverse;
    private ExpansionHeader categoriesHeader;
    private ExpansionHeader sortbyHeader;
    private LinearLayout categoriesContent;
    private CheckBox enablecategories;

    /**
     * Flat list of every category from the last load; reassigned, not cleared, by
     * createCategoryList.
     */
    private List<StoreCategorie> categories = new LinkedList<>();
    /**
     * Root categories (parent "-1") only; the rendered tree starts from these, and category
     * listeners scan them to decide the master checkbox state.
     */
    private List<StoreCategorie> DepthLevelCategories = new LinkedList<>();

    public SearchControl(Context context, LinearLayout topbarContent, PopupDialog popupDialog) {
        this.context = context;
        this.topbarContent = topbarContent;
        this.popupDialog = popupDialog;

        // All widget fields are bound here, so any other method called before this would meet null
        // fields.
        workSearchbar(topbarContent);
    }

    private void workSearchbar(View view) {
        LinearLayout filtercontent = view.findViewById(R.id.filtercontent);
        // The panel starts hidden; the openfilter click below is the only thing in this class that
        // shows it again.
        filtercontent.setVisibility(View.GONE);
        publishdate = view.findViewById(R.id.publishdate);
        publishdateinverse = view.findViewById(R.id.publishdateinverse);
        price = view.findViewById(R.id.price);
        priceinverse = view.findViewById(R.id.priceinverse);
        downloads = view.findViewById(R.id.downloads);
        downloadsinverse = view.findViewById(R.id.downloadsinverse);

        categoriesHeader = view.findViewById(R.id.categoriesHeader);
        sortbyHeader = view.findViewById(R.id.sortbyHeader);
        categoriesContent = view.findViewById(R.id.categoriesContent);
        enablecategories = view.findViewById(R.id.enablecategories);
        enablecategories.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only unchecking the master propagates; checking it leaves the categories as they
                // are.
                if (!isChecked && categories != null) {
                    for (StoreCategorie categorie : categories) {
                        // The try sits inside the loop, so an exception for one category is
                        // printed and the loop moves on to the next.
                        try {
                            // Unchecking a category's box also fires that box's own listener;
                            // since the master is already off, its setChecked(false) there changes
                            // nothing and fires no second round.
                            categorie.getCheckButton().setChecked(false);
                            categorie.setChecked(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        searchtext = view.findViewById(R.id.searchtext);
        searchpublisher = view.findViewById(R.id.searchpublisher);

        LinearLayout openfilter = view.findViewById(R.id.openfilter);
        ImageView openfiltericon = view.findViewById(R.id.openfiltericon);
        openfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the panel: when hidden it is shown with a down arrow and openFilterBar
                // runs; when shown it is hidden again with a right arrow.
                if (filtercontent.getVisibility() != View.VISIBLE) {
                    ImageUtils.setFromResources(openfiltericon, R.drawable.down_arrow_full, context);
                    filtercontent.setVisibility(View.VISIBLE);
                    openFilterBar();

                } else {
                    ImageUtils.setFromResources(openfiltericon, R.drawable.rigth_arrow_full, context);
                    filtercontent.setVisibility(View.GONE);
                }
            }
        });

        ImageView gosearch = view.findViewById(R.id.gosearch);
        gosearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values are read at tap time, so the search uses whatever the fields and radio
                // buttons hold at that moment.
                Params params = new Params(
                        searchtext.getText().toString(),
                        searchpublisher.getText().toString(),
                        getCategoriesString(),
                        getSortByText()
                );
                SearchController.startSearch(context, params);

            }
        });
    }

    /**
     * Called by StoreFragment when scrolling down hides the top bar, so the keyboard focus does
     * not stay in a hidden field.
     */
    public void lostFocus() {
        searchtext.clearFocus();
    }

    private void openFilterBar() {
        // Runs on each opening of the panel, so the categories header is hidden again every time.
        categoriesHeader.setVisibility(View.GONE);
    }

    /**
     * Buttons are tested in a fixed order and the first checked one wins; for example, with price
     * checked the result is "price". With none checked the result is an empty string.
     */
    private String getSortByText() {
        if (publishdate.isChecked()) {
            return "publishdate";

        } else if (publishdateinverse.isChecked()) {
            return "publishdateinverse";

        } else if (price.isChecked()) {
            return "price";

        } else if (priceinverse.isChecked()) {
            return "priceinverse";

        } else if (downloads.isChecked()) {
            return "downloads";

        } else if (downloadsinverse.isChecked()) {
            return "downloadsinverse";

        }
        return "";
    }

    /**
     * Sends the user's post token to the merchant getCategories.php endpoint; on success the
     * "categories" array is parsed and rendered, and on error a message may be shown.
     */
    private void downloadCategories(Context context) {

        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                System.out.println(output);
                JSONObject obj = Json.stringToObject(output);
                JSONArray array = Json.getArray(obj, "categories");

                createCategoryList(
                        array,
                        context
                );
            }

            @Override
            public void processError(String output) {
                System.out.println("ERROR: " + output);
                // A result of 1 ends the handling here; any other value falls through to the
                // error_code check below.
                int checkError = PostUtils.checkError(output, context, popupDialog);

                if (checkError == 1) ;
                else {
                    String errorCode = Json.getValueFromObject(Json.stringToObject(output), "error_code");

                    if (popupDialog != null) {
                        // "0x0005" gets the invalid-credentials message; every other code gets the
                        // generic server error.
                        if (errorCode.equals("0x0005")) {
                            popupDialog.showError("Ops!", "Invalid credentials", "Got it");

                        } else {
                            popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                        }
                    }
                }
            }
        });

        // The map starts empty, so only the entries returned by getPostToken are sent.
        Map<String, String> mappedvalues = new HashMap<String, String>() {
            {

            }
        };

        mappedvalues.putAll(Core.settingsController.userController.getPostToken(context));

        PostParameters postParameters = new PostParameters(
                Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/merchant/", "getCategories.php"),
                mappedvalues,
                context
        );

        postAsync.execute(postParameters);

        // The progress popup is shown after the request starts and is dismissed at the end of
        // createCategoryList.
        if (popupDialog != null) popupDialog.showProgress("Going on!", "Loading categories, please wait");
    }

    private void createCategoryList(JSONArray array, Context context) {
        // Fresh lists replace the old ones, so a second load does not append to the previous
        // categories.
        categories = new LinkedList<>();
        DepthLevelCategories = new LinkedList<>();

        if (array != null) {
            for (int x = 0; x < array.length(); x++) {
                JSONObject obj = Json.getObjectFromArray(array, x);

                // Entries whose "error" value is "zero" are skipped; every other entry becomes a
                // category.
                if (Json.getValueFromObject(obj, "error").equals("zero"));
                else {

                    StoreCategorie storeHomeCategory = new StoreCategorie(
                            Json.getValueFromObject(obj, "id"),
                            new MLString(
                                    Json.getValueFromObject(obj, "en_name"),
                                    Json.getValueFromObject(obj, "pt_name")
                            ).toString(),
                            Json.getValueFromObject(obj, "parent"),
                            Json.getValueFromObject(obj, "order_index")
                    );
                    categories.add(storeHomeCategory);
                }
            }
        }

        // Children must be linked before rendering, because createCategory reaches nested rows
        // only through getChildrens.
        generateChildrensCategories();

        constructCategories(DepthLevelCategories, 0);

        if (popupDialog != null) popupDialog.dimiss();
    }

    /**
     * Links categories in two passes over the flat list. The first attaches each non-root to the
     * first category whose id equals its parent value. The second collects the roots. Example: ids
     * 1 (parent -1), 2 (parent 1) and 3 (parent 2) give one root, 1, whose child is 2, whose child
     * is 3. A category whose parent id matches no entry is neither linked nor a root, so it is
     * never rendered.
     */
    private void generateChildrensCategories() {
        for (StoreCategorie categorie : categories) {
            if (categorie.getParent().equals("-1"));
            else {
                for (StoreCategorie parent : categories) {
                    if (parent.getId().equals(categorie.getParent())) {
                        parent.getChildrens().add(categorie);
                        categorie.setParentClass(parent);
                        break;
                    }
                }
            }
        }

        // Runs after all links are made; roots get an explicit null parent class.
        for (StoreCategorie categorie : categories) {
            if (categorie.getParent().equals("-1")) {
                categorie.setParentClass(null);
                DepthLevelCategories.add(categorie);
            }
        }
    }

    /**
     * Adds one row per category in the list; deeper levels are nested by createCategory itself,
     * not by further calls here.
     */
    private void constructCategories(List<StoreCategorie> list, int level) {

        for (StoreCategorie categorie : list) {
            LinearLayout created = createCategory(categorie);
            categoriesContent.addView(created);
            // LinearLayout params match the categoriesContent parent; the row fills the width and
            // wraps its height.
            created.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }

        categoriesContent.invalidate();
    }

    /**
     * Returns a vertical layout whose first child is an ExpansionHeader with a checkbox and the
     * category name. Categories with children also get an indicator and an ExpansionLayout holding
     * their own rows, built by recursion to the full depth of the tree.
     */
    private LinearLayout createCategory(StoreCategorie category) {
        //Header
        ExpansionHeader header = new ExpansionHeader(context);
        header.setToggleOnClick(true);
        LinearLayout hcontent = new LinearLayout(context);
        hcontent.setOrientation(LinearLayout.HORIZONTAL);

        CheckBox checkBox = new CheckBox(context);
        checkBox.setText("");
        checkBox.setButtonTintList(AppCompatResources.getColorStateList(context, R.color.interface_text_color));
        hcontent.addView(checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the model's checked state in step with the box.
                category.setCheckedQuick(isChecked);
                if (isChecked) {
                    // Checking a category at any depth turns the master checkbox on.
                    enablecategories.setChecked(true);

                } else {
                    // Only root categories are scanned; the master is cleared only when none of
                    // them reports checked.
                    for (StoreCategorie categorie : DepthLevelCategories) {
                        if (categorie.isChecked()) return;
                    }
                    // Turning the master off fires its listener, which then unchecks every
                    // category.
                    enablecategories.setChecked(false);
                }
            }
        });
        // Stored on the model so the master listener can reach this box later.
        category.setCheckButton(checkBox);

        TextView text = new TextView(context);
        text.setTextColor(context.getResources().getColor(R.color.interface_text_color));
        text.setText(category.getName());
        hcontent.addView(text);

        // Only leaf names toggle the checkbox on tap; parent rows are left to the header, which
        // toggles expansion on click.
        if (category.getChildrens().size() == 0) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }
        header.addView(hcontent);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(header);

        header.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        // Only categories with children get an indicator and an expansion area; leaves are just
        // the header row.
        if (category.getChildrens().size() > 0) {
            ImageView indicator = new ImageView(context);
            ImageUtils.setFromResources(indicator, R.drawable.ic_expansion_header_indicator_grey_24dp, context);
            indicator.setAdjustViewBounds(true);
            header.addView(indicator);
            header.setExpansionHeaderIndicator(indicator);

            // FrameLayout params are used because the indicator's parent is the header, as the
            // cast below relies on; the gravity pins it to the right, vertically centred.
            indicator.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ));
            ((FrameLayout.LayoutParams) indicator.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

            ExpansionLayout expansionLayout = new ExpansionLayout(context);

            LinearLayout el = new LinearLayout(context);
            el.setOrientation(LinearLayout.VERTICAL);

            // Each child row is built by the same method, so it gets its own checkbox listener and
            // its own subtree.
            for (StoreCategorie subcategory : category.getChildrens()) {
                LinearLayout subcacontent = createCategory(subcategory);
                el.addView(subcacontent);
                // The 16dp margin stacks with nesting, so a grandchild sits 32dp in from its root.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = Mathf.dpToPx(16, context);
                subcacontent.setLayoutParams(params);
            }

            el.invalidate();

            expansionLayout.addView(el);
            expansionLayout.invalidate();
            el.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ));

            // Binds the header to this area so that header clicks expand and collapse the child
            // rows.
            header.setExpansionLayout(expansionLayout);

            content.addView(expansionLayout);
            expansionLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }


        return content;
    }

    private String getCategoriesString() {
        return "";
    }
}
