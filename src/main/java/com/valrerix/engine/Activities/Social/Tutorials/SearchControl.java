/*
 * Wires up the search bar inside a given top bar. It finds the filter panel, the language and sort
 * radio buttons and the two text fields, sets their defaults and attaches click handlers. The
 * openfilter row toggles the panel between GONE and VISIBLE and swaps its arrow icon. The gosearch
 * icon packs the query text, publisher, language code and sort key into a SearchParams and passes
 * it to Listener.onSearch. All view lookups happen in the constructor, so the fields are set
 * before any handler or getter runs.
 */
package com.valrerix.engine.Activities.Social.Tutorials;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StoreCategorie;
import com.valrerix.engine.Activities.Utils.Languages;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.LinkedList;
import java.util.List;

public class SearchControl {

    private List<StoreCategorie> DepthLevelCategories = new LinkedList<>();

    //components

    private RadioButton langAll, lanEN, lanPT, publishdate, publishdateinverse, views, viewsinverse;

    private Context context;
    private PopupDialog popupDialog;
    private LinearLayout topbarContent;
    private ExpansionHeader sortbyHeader;
    private TextInputEditText searchtext, searchpublisher;
    private Listener listener;

    /**
     * topbar_content must contain every id looked up in workSearchbar, because each view found
     * there is used right away or by the getters.
     */
    public SearchControl(Context context, LinearLayout topbar_content, PopupDialog popupDialog, Listener listener) {
        this.context = context;
        this.topbarContent = topbar_content;
        this.popupDialog = popupDialog;
        this.listener = listener;

        workSearchbar(topbar_content);
    }

    private void workSearchbar(View topbar_content) {

        LinearLayout filter = topbar_content.findViewById(R.id.filtercontent);
        // The panel starts collapsed, and the openfilter handler reads this visibility to decide
        // whether to open or close it.
        filter.setVisibility(View.GONE);

        // =========== Language filters =========
        langAll = topbar_content.findViewById(R.id.all);
        lanEN = topbar_content.findViewById(R.id.english);
        lanPT = topbar_content.findViewById(R.id.portuguese);

        // The default language filter follows the device: PT_BR checks Portuguese, and any other
        // language checks English.
        if (Languages.getLanguage() == Languages.Language.PT_BR) {
            lanPT.setChecked(true);
        } else {
            lanEN.setChecked(true);
        }

        publishdate = topbar_content.findViewById(R.id.publishdate);
        publishdateinverse = topbar_content.findViewById(R.id.publishdateinverse);
        views = topbar_content.findViewById(R.id.views);
        viewsinverse = topbar_content.findViewById(R.id.viewsinverse);

        // The default sort matches the publishdateinverse default of the SearchParams no-arg
        // constructor.
        publishdateinverse.setChecked(true);

        sortbyHeader = topbar_content.findViewById(R.id.sortbyHeader);
        searchtext = topbar_content.findViewById(R.id.searchtext);
        searchpublisher = topbar_content.findViewById(R.id.searchpublisher);

        //openfilter
        LinearLayout openfilter = topbar_content.findViewById(R.id.openfilter);
        ImageView openfiltericon = topbar_content.findViewById(R.id.openfiltericon);
        openfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, such as GONE or INVISIBLE, counts as closed, so a
                // tap opens the panel.
                if (filter.getVisibility() != View.VISIBLE) {

                    ImageUtils.setFromResources(openfiltericon, R.drawable.down_arrow_full, context);

                    filter.setVisibility(View.VISIBLE);
                    openFilterBar();
                } else {
                    ImageUtils.setFromResources(openfiltericon, R.drawable.rigth_arrow_full, context);
                    filter.setVisibility(View.GONE);
                }
            }
        });

        //go search
        ImageView gosearch = topbar_content.findViewById(R.id.gosearch);
        gosearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The getters are read at tap time, so the params always reflect what the
                    // widgets show when gosearch is pressed.
                    listener.onSearch(new SearchParams(getSearchText(), getPublisher(), getLanguageString(), getSortByText()));
                }
            }
        });
    }

    public void lostFocus() {
        searchtext.clearFocus();
    }

    private void openFilterBar() {
    }

    /**
     * Checks the buttons in a fixed order and returns the first checked key, or an empty string if
     * none is checked.
     */
    private String getSortByText() {
        if (publishdate.isChecked()) return "publishdate";
        if (publishdateinverse.isChecked()) return "publishdateinverse";
        if (views.isChecked()) return "views";
        if (viewsinverse.isChecked()) return "viewsinverse";

        return "";
    }

    /**
     * All maps to an empty string, the same as nothing checked, so both give SearchParams an empty
     * lang.
     */
    private String getLanguageString() {
        if (langAll.isChecked()) {
            return "";
        } else if (lanEN.isChecked()) {
            return "EN";
        } else if (lanPT.isChecked()) {
            return "PT";
        }
        return "";
    }

    /**
     * Null text becomes an empty string, so onSearch never receives null for publisher.
     */
    private String getPublisher() {
        if (searchpublisher.getText() != null)
            return searchpublisher.getText().toString();
        return "";
    }

    /**
     * Same null handling as getPublisher, so the query text is at worst an empty string.
     */
    private String getSearchText() {
        if (searchtext.getText() != null)
            return searchtext.getText().toString();
        return "";
    }


}
