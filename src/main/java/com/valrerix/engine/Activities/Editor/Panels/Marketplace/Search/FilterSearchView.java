/*
 * Shows a small floating filter popup for the marketplace search. It edits a SearchOptions object
 * that the caller passes in and that the search panel also reads. The sort choice is written into
 * the options as soon as a radio button changes. The publisher text is copied over only when the
 * panel detaches. show closes any previous filter popup before opening a new one.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Search;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.R;

public class FilterSearchView extends EditorPanel {
    private SearchPanel.SearchOptions filter;
    private RadioGroup sortByGroup;
    private EditText publisher;
    private TextView categories;

    public FilterSearchView(SearchPanel.SearchOptions filter) {
        this.filter = filter;
    }

    /**
     * Passing in the earlier popup lets repeated calls keep a single filter popup open. The new
     * area has no title bar and closes on an outside click.
     */
    public static FloatingPanelArea show(FloatingPanelArea panelToClose, SearchPanel.SearchOptions filter, View parent, PopupUtils.AnchorSide anchorSide) {
        if (panelToClose != null) {
            panelToClose.requestDetach();
        }
        FilterSearchView filterSearchView = new FilterSearchView(filter);
        FloatingPanelArea newv = PopupUtils.inflateAnchoredFloatingPanel(parent, filterSearchView, anchorSide, 0.35f, 0.5f);
        newv.hideTittleBar();
        newv.setCloseWhenClickOutside(true);
        return newv;
    }

    @Override
    public View onAttach() {
        View view = layoutInflater.inflate(R.layout.marketplace_filter_search_view_panel, null);
        sortByGroup = view.findViewById(R.id.sortby_group);
        publisher = view.findViewById(R.id.filter_publisher);

        // A sortById of -1 means nothing was chosen yet, so no button is checked. The check is
        // made before the listener is attached, so restoring the selection does not write back
        // into the filter.
        if (filter.sortById != -1) {
            sortByGroup.check(filter.sortById);
        }
        // Stores both the checked id, used to restore the selection next time, and the button's
        // label, used as the sortby value.
        sortByGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //getting the selected RadioButton instance using the radio group and check ID
                RadioButton radioButton = (RadioButton) sortByGroup.findViewById(checkedId);
                filter.sortById = checkedId;
                filter.sortBy = radioButton.getText().toString();
            }
        });
        publisher.setText(filter.publisher);
        return view;
    }

    @Override
    public void onDetach() {
        // Categories are reset to empty and the publisher field is saved on close. A search run
        // while the popup is open still sees the old publisher.
        filter.categories = "";
        filter.publisher = publisher.getText().toString();
    }
}
