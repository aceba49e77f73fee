/*
 * Builds the store panel: a left bar of toggle buttons, one per tab, and a content area that shows
 * the selected tab's view. The three buyer tabs are always shown, and the two seller tabs follow
 * after a 16dp space only when logged-in user info exists and isPro returns true. All toggles
 * share one TBToggleGroup, and a toggle turning checked calls setSelectedTab, which replaces the
 * content area with a freshly attached view of that tab. onAttach must run first, because it sets
 * homePanelView, which setSelectedTab draws into.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBButton;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElement;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElementsController;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBSpace;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggle;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggleGroup;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggleListener;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.StoreAPI;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.Home.HomeTab;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.MyPackages.MyPackagesTab;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.Sales.PackagesForSalesTab;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.SellerTabs.Dashboard.DashboardTab;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.SellerTabs.MyPackages.MyPackagesSellerTab;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomePanel extends EditorPanel {
    /**
     * Toggle width and height in dp, converted to pixels on each onAttach.
     */
    private static final int BUTTON_SIZE = 25;
    private static final int COLOR_PRESSED = R.color.editor3d_v2_semi_panel;
    private final TBElementsController leftBarController = new TBElementsController();
    private final List<TBElement> leftBarElements = new LinkedList<>();
    /**
     * Tab instances live as long as this panel and are reused across onAttach calls; copy returns
     * a new panel with new tabs.
     */
    private final List<Tab> tabs = new ArrayList<Tab>() {{
        add(new HomeTab());
        add(new MyPackagesTab());
        add(new PackagesForSalesTab());
    }};
    private final List<Tab> sellerTabs = new ArrayList<Tab>() {{
        add(new DashboardTab());
        add(new MyPackagesSellerTab());
    }};
    private LinearLayout homePanelView;

    public HomePanel() {
        super(null, "Store");
    }

    @Override
    public View onAttach() {
        View view = layoutInflater.inflate(R.layout.marketplace_home_panel, null);
        final LinearLayout leftBar = view.findViewById(R.id.left_bar);
        homePanelView = view.findViewById(R.id.home_panel_view);

        leftBarController.init(leftBar, context);
        // The element list survives between attaches; clearing it keeps an earlier toggle group
        // from being inflated again beside the new one.
        leftBarElements.clear();

        final int buttonSize = Mathf.dpToPx(BUTTON_SIZE);

        TBToggleGroup group = new TBToggleGroup(context);
        homePanelView.removeAllViews();

        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            inflateTab(buttonSize, group, tab, i, tabs.size() - 1);
        }

        // Null user info, a non-pro user or an empty seller list all leave the bar with buyer tabs
        // only.
        StoreAPI.UserInfo userInfo = StoreAPI.getLoggedUserInfo();

        if (!sellerTabs.isEmpty() && userInfo != null && userInfo.isPro()) {
            group.addElement(new TBSpace(Mathf.dpToPx(16)));

            for (int i = 0; i < sellerTabs.size(); i++) {
                Tab tab = sellerTabs.get(i);
                // Indexes restart at zero here, so the seller group gets its own Top-to-Bottom run
                // of connectors.
                inflateTab(buttonSize, group, tab, i, sellerTabs.size() - 1);
            }
        }

        leftBarElements.add(group);

        leftBarController.inflate(leftBarElements);
        // Shows the first tab's content directly rather than through a toggle click.
        setSelectedTab(tabs.get(0));

        return view;
    }

    @Override
    public EditorPanel copy() {
        return new HomePanel();
    }

    /**
     * Picks the button connector from the tab's position. With three tabs maxIndex is 2, giving
     * Top, Middle, Bottom; a single tab (maxIndex 0) gets Top because the first check wins.
     */
    private void inflateTab(int buttonSize, TBToggleGroup group, Tab tab, int i, int maxIndex) {
        final TBButton.Connector connector;
        if (i <= 0) {
            connector = TBButton.Connector.Top;
        } else if (i >= maxIndex) {
            connector = TBButton.Connector.Bottom;
        } else {
            connector = TBButton.Connector.Middle;
        }
        TBToggle toggle =
                new TBToggle(tab.getIcon(),
                        new TBToggleListener() {
                            @Override
                            public void onCheckedChange(boolean checked, View view, Context context, TBToggle tbToggle) {
                                // Only a change to checked swaps the content; a toggle being
                                // unchecked does nothing here.
                                if (checked) {
                                    setSelectedTab(tab);
                                }
                            }
                        },
                        connector,
                        context
                )
                        .setCheckedColor(COLOR_PRESSED)
                        .setHeight(buttonSize)
                        .setWidth(buttonSize);
        group.addElement(toggle);
    }

    private void setSelectedTab(Tab tab) {
        // Each selection calls onAttach again, so the tab builds a new view and the old one is
        // discarded.
        homePanelView.removeAllViews();
        View view = tab.onAttach();

        homePanelView.addView(view);
    }
}
