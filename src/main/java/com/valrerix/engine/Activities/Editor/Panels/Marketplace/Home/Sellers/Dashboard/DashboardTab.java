/*
 * Builds the seller dashboard tab. For a logged-in user createView wires a new-product button,
 * which creates a product through MarketplaceAPI behind a progress dialog and then opens it in
 * ProductPanel. It also fills a grid with the views of the DashboardCard list; otherwise it
 * replaces the content with a not-logged-in message. Cards are first added with row 0, column 0
 * left free, after updateColumns has set spanCount from the panel width and the width of the
 * grid's first child. When updateColumns finds a new column count, placeCards repositions the grid
 * children in row-major order from column 0.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Home.Sellers.Dashboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import cards.DashboardCard;
import cards.OverviewCard;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.R;

import common.Accounts;
import common.ClickListener;

import core.Core;

import features.DashboardFeatures;

import java.util.ArrayList;
import java.util.List;

import marketplace.MarketplaceAPI;

import math.MathUtils;

import productpanel.ProductPanel;

import serialization.Serialized;

import tabs.StoreTab;

import timing.Time;

import transitions.Transition;

public class DashboardTab extends StoreTab {

    public View rootView;
    public View firstCard;
    public int columnCount;
    public int cellWidth;
    public int availableWidth;
    public float scrollOffset;

    @Serialized
    private final List<DashboardCard> cards = new ArrayList<DashboardCard>() {{
        if (DashboardFeatures.isEnabled()){
            add(new OverviewCard());
        }
    }};
    public GridLayout gridLayout;
    public View newProductLayout;
    public int spanCount;
    /**
     * -1 differs from any column count, which is at least 1, so the first recomputation always
     * calls placeCards.
     */
    public int lastColumnCount = -1;
    public int lastAvailableWidth = -1;

    public DashboardTab() {

    }


    @Override
    public View createView() {
        Context context = Core.getContext();
        rootView = inflater.inflate(R.layout.marketplace_dashboard_panel, null);

        TextView tittle = rootView.findViewById(R.id.tittle_panel);
        tittle.setText(Lang.get(Lang.T.STORE_DASHBOARD));

        if (Accounts.Current.isLoggedIn()) {
            gridLayout = rootView.findViewById(R.id.cards);
            newProductLayout = rootView.findViewById(R.id.new_product_layout);
            TextView tittleNewProductTv = rootView.findViewById(R.id.tittle_new_product);
            tittleNewProductTv.setText(Lang.get(Lang.T.STORE_NEW_PRODUCT));

            newProductLayout.setOnClickListener(new ClickListener() {
                @Override
                public void onClick(View view) {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                    alertDialog.setTitle("Creating product");
                    alertDialog.setContentText("Please wait...");
                    // The dialog cannot be dismissed by touching outside; it stays until one of
                    // the listener callbacks below changes or closes it.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();

                    MarketplaceAPI.Store.createProduct(new MarketplaceAPI.Store.CreateProductListener() {
                        @Override
                        public void onError(String error) {
                            alertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            alertDialog.setContentText("Ops:" + error);
                            alertDialog.setConfirmButton("Ok", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Core.onConfirm();
                                    alertDialog.dismissWithAnimation();
                                }
                            });
                        }

                        @Override
                        public void onNoConnection() {
                            alertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            alertDialog.setContentText("Ops: no ethernet connection.");
                            alertDialog.setConfirmButton("Ok", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Core.onConfirm();
                                    alertDialog.dismissWithAnimation();
                                }
                            });
                        }

                        @Override
                        public void onCreated(long productId) {
                            alertDialog.dismissWithAnimation();
                            // The tapped new-product view anchors the transition, and the panel
                            // opens on the newly created id.
                            ProductPanel.open(view, Transition.Direction.Right, productId);
                        }
                    });
                }
            });

            // With both counts UNDEFINED the grid takes its size from the row and column specs of
            // its children instead of a fixed count.
            gridLayout.setColumnCount(GridLayout.UNDEFINED);
            gridLayout.setRowCount(GridLayout.UNDEFINED);

            updateColumns();

            // the first row starts at column 1
            int cI = 1, cR = 0;
            // Example: spanCount 3 and four cards puts cards 0 and 1 in row 0 at columns 1 and 2,
            // then cards 2 and 3 in row 1 at columns 0 and 1, where the check ends both loops. The
            // extra row in the outer bound covers spanCount 1, where row 0 gets no card; with
            // spanCount 0 no card is added.
            outer:
            for (int i = 0; i < cards.size() + 1; i++) {
                for (int j = cI; j < spanCount; j++) {
                    if (cR >= cards.size()) break outer;

                    GridLayout.Spec x = GridLayout.spec(j);
                    GridLayout.Spec y = GridLayout.spec(i);
                    addCard(cards.get(cR), x, y);
                    cR++;
                }
                cI = 0;
            }
        } else {
            // gridLayout stays null on this path, so updateColumns does nothing for a logged-out
            // user.
            LinearLayout contentLayout = rootView.findViewById(R.id.content);
            contentLayout.removeAllViews();
            // not logged
            TextView textView = new TextView(context);
            textView.setTextColor(ColorStateList.valueOf(Core.getContext().getResources().getColor(R.color.editor3d_v2_high_text_color)));
            textView.setGravity(Gravity.CENTER);
            textView.setText(Lang.get(Lang.T.STORE_USER_NOT_LOGGED));

            contentLayout.addView(textView);
        }

        return rootView;
    }

    @Override
    public int getIcon() {
        return R.drawable.dashboard_icon;
    }

    @Override
    public String getName() {
        return "Dashboard";
    }


    @Override
    public void updateColumns() {
        if (gridLayout != null) {
            // firstCard is fixed to whatever child is at index 0 the first time the grid exists;
            // its width sets the cell size.
            if (firstCard == null) firstCard = gridLayout.getChildAt(0);

            int aW = panel.getWidth() - 16;
            // While scrollOffset is negative it moves toward zero by Time.getDelta() and the
            // column check is skipped; lastAvailableWidth is left unchanged, so a width change in
            // that time is still caught afterwards.
            if (scrollOffset < 0) {
                scrollOffset += Time.getDelta();
            } else if (aW != lastAvailableWidth) {
                lastAvailableWidth = aW;
                // Example: panel width 1000 gives aW 984; a first card 300 wide with elevation 4
                // gives cellWidth 300 + 16 = 316, and columnCount max(1, 984 / 316) = 3.
                cellWidth = firstCard.getWidth() + ((int) firstCard.getElevation()) * 4;
                columnCount = MathUtils.max(1, aW / cellWidth);

                // Cards are moved only when the count changes, not on every width change.
                if (columnCount != lastColumnCount) {
                    lastColumnCount = columnCount;
                    spanCount = columnCount;
                    placeCards(columnCount);
                }
            }

            availableWidth = aW;
        }
    }

    public void addCard(DashboardCard card, GridLayout.Spec specCell, GridLayout.Spec specRow) {
        // GridLayout.LayoutParams takes the row spec first, so the arguments are swapped relative
        // to this method's own order.
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(specRow, specCell);
        gridLayout.addView(card.getView(), layoutParams);
    }

    public final void setCardSpan(View view, GridLayout.Spec specCell, GridLayout.Spec specRow) {
        // The cast requires the view to be a child already added to the grid.
        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) view.getLayoutParams();
        layoutParams.columnSpec = specCell;
        layoutParams.rowSpec = specRow;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Unlike the first placement, this starts at column 0 and walks the grid's children, not the
     * card list; for example 3 children in 2 columns land at (row 0, column 0), (0, 1) and (1, 0).
     */
    public final void placeCards(int columnCount) {
        int cR = 0;
        outer:
        for (int i = 0; i < cards.size() + 1; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (cR >= gridLayout.getChildCount()) break outer;

                GridLayout.Spec x = GridLayout.spec(j);
                GridLayout.Spec y = GridLayout.spec(i);
                setCardSpan(gridLayout.getChildAt(cR), x, y);
                cR++;
            }
        }
    }

}
