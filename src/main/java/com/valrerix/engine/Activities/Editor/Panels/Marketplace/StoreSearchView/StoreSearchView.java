/*
 * Wraps a StoreSearchViewObject as a search bar with a filter button and a search button on its
 * right side, and routes taps and the keyboard search action to caller-supplied callbacks. The
 * constructor builds the view. setListeners must then be called once to store the callbacks, hook
 * the keyboard action and add both buttons. getSearchView, getText and setText pass straight
 * through to the wrapped object.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.StoreSearchView;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valrerix.engine.R;

public class StoreSearchView {
    private Context context;
    private StoreSearchViewObject searchObject;
    private Listeners listeners;

    public StoreSearchView(Context context) {
        this.context = context;
        this.searchObject = new StoreSearchViewObject(this.context);
    }

    public void setListeners(Listeners listeners) {

        this.listeners = listeners;

        // Only the IME search action fires the search callback, with the edited TextView as
        // argument. Returning false leaves the event to the default editor handling. The callback
        // is read from the field at the moment of the action, so getSearch must be non-null by
        // then.
        searchObject.setEditTextListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    StoreSearchView.this.listeners.getSearch().onClick(textView);
                return false;
            }
        });

        // Buttons are added on every call, so a second call to setListeners adds another filter
        // and search pair.
        addButtons();
    }

    private void addButtons() {

        StoreSearchViewObject.Button filterButton = new StoreSearchViewObject.Button();
        filterButton.drawable = context.getResources().getDrawable(R.drawable.filter_icon);
        filterButton.position = StoreSearchViewObject.Button.positionEnum.RIGHT;
        filterButton.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listeners.getFilter().onClick(v);
            }
        };

        StoreSearchViewObject.Button searchButton = new StoreSearchViewObject.Button();
        searchButton.drawable = context.getResources().getDrawable(R.drawable.search_store_icon);
        searchButton.position = StoreSearchViewObject.Button.positionEnum.RIGHT;
        searchButton.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listeners.getSearch().onClick(v);
            }
        };

        // Both go into the right-hand strip in this order, so the search icon ends up after the
        // filter icon, each followed by a small gap.
        searchObject.addButton(filterButton);
        searchObject.addButton(searchButton);
    }

    public View getSearchView() {
        return this.searchObject.getSearchView();
    }

    public String getText() {
        return this.searchObject.getText();
    }

    public void setText(String txt) {
        this.searchObject.setText(txt);
    }

    public static abstract class OnClickListener {
        public abstract void onClick(View v);
    }

    public static class Listeners {
        private OnClickListener filter;
        private OnClickListener search;

        public Listeners() {
        }

        public Listeners(OnClickListener filter, OnClickListener search) {
            this.filter = filter;
            this.search = search;
        }

        public OnClickListener getFilter() {
            return filter;
        }

        public void setFilter(OnClickListener filter) {
            this.filter = filter;
        }

        public OnClickListener getSearch() {
            return search;
        }

        public void setSearch(OnClickListener search) {
            this.search = search;
        }
    }
}
