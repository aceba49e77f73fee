/*
 * Fragment page that fills its content layout with a HomeListController in coins-only mode. The
 * list is built when the view is created, destroyed when the page is hidden, and rebuilt when the
 * page is shown again while a view exists. getListController builds a controller on demand if none
 * exists. createList relies on content, layoutInflater, context and activity, all set in
 * onCreateView, so it needs that method to have run first.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.HomeListController;
import com.valrerix.engine.R;

/**
 * Page that shows the store list in coins-only mode.
 */
public class EarnFragment extends Fragment {
    private Context context;
    private HomeListController listController;
    private LayoutInflater layoutInflater;
    private LinearLayout content;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_earn, container, false);
        this.context = getContext();
        content = view.findViewById(R.id.content);
        activity = getActivity();
        layoutInflater = getLayoutInflater();
        createList();
        return view;
    }

    /**
     * Any earlier controller is destroyed first, so only one controller fills content at a time.
     */
    private void createList() {
        if (listController != null) {
            listController.destroy();
            listController = null;
        }
        listController = new HomeListController(content, layoutInflater, null);
        listController.onlyCoinsMode(context, activity);
    }

    /**
     * Rebuilds the list if it was torn down while the page was hidden.
     */
    public HomeListController getListController() {
        if (listController == null) {
            createList();
        }
        return listController;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // getView is null before onCreateView has set content. The rebuild is skipped then,
            // and onCreateView builds the list itself.
            if (getView() != null) {
                createList();
            }
        } else {
            // Hiding the page frees the controller. Showing the page again or calling
            // getListController builds a new one.
            if (listController != null) {
                listController.destroy();
                listController = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only context is cleared here. The other fields keep their values until the next
        // onCreateView.
        context = null;
    }
}
