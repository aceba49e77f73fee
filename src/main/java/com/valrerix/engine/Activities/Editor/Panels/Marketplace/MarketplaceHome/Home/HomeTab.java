/*
 * Builds the marketplace home tab: a search bar on top and a vertical stack of four horizontal
 * product list modules below it. The search bar's two click listeners share the filter field.
 * Options set in the filter popup stay in that object, and the search button copies the typed text
 * into it and runs SearchPanel.search anchored below the search layout. Each module sits in a
 * full-width wrapper padded by its own horizontal padding, with a 16dp spacer between neighbours.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.Home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.HorizontalProductListModule;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Module;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.Tab;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.Search.FilterSearchView;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.Search.SearchPanel;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.StoreSearchView.StoreSearchView;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTab extends Tab {
    /**
     * Lives as long as the tab, so filter choices and the last query text carry over between
     * searches and between repeated onAttach calls.
     */
    private SearchPanel.SearchOptions filter = new SearchPanel.SearchOptions();
    /**
     * Holds the panel returned by the last FilterSearchView.show call; each click passes it back
     * in and replaces it with the new result.
     */
    private FloatingPanelArea filterPanel;

    @Override
    public View onAttach() {
        View view = layoutInflater.inflate(R.layout.marketplace_home_products_panel, null);
        LinearLayout content = view.findViewById(R.id.content);
        // Drops any children the layout declares, so the content area holds only the modules built
        // below.
        content.removeAllViews();
        LinearLayout searchLL = view.findViewById(R.id.search_layout);

        StoreSearchView searchView = new StoreSearchView(context);
        searchView.setListeners(new StoreSearchView.Listeners(
                new StoreSearchView.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        filterPanel = FilterSearchView.show(filterPanel, filter, view, PopupUtils.AnchorSide.Below);
                    }
                },
                new StoreSearchView.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is read when the button is clicked, not when the listener is
                        // built, so the field's current contents are used.
                        filter.text = searchView.getText();
                        SearchPanel.search(filter, searchLL, PopupUtils.AnchorSide.Below);
                    }
                }
        ));
        View searchViewLayout = searchView.getSearchView();
        searchLL.addView(searchViewLayout);

        // Each module starts with its own empty SearchOptions rather than sharing the tab's
        // filter.
        final List<Module> modules = new ArrayList<Module>() {{
            HorizontalProductListModule module = new HorizontalProductListModule();
            module.setTittle("promotion");
            module.setSearchOptions(new SearchPanel.SearchOptions());

            HorizontalProductListModule module2 = new HorizontalProductListModule();
            module2.setTittle("products");
            module2.setSearchOptions(new SearchPanel.SearchOptions());

            HorizontalProductListModule module3 = new HorizontalProductListModule();
            module3.setTittle("house");
            module3.setSearchOptions(new SearchPanel.SearchOptions());

            HorizontalProductListModule module4 = new HorizontalProductListModule();
            module4.setTittle("cars");
            module4.setSearchOptions(new SearchPanel.SearchOptions());

            add(module);
            add(module2);
            add(module3);
            add(module4);
        }};

        for (int i = 0; i < modules.size(); i++) {
            Module module = modules.get(i);

            // A spacer goes before every module except the first, so four modules give three 16dp
            // gaps.
            if (i > 0) {
                Space space = new Space(context);
                // The Space is added before its layout params are read: a fresh Space has none,
                // and addView gives it the parent's default params, so getLayoutParams would
                // otherwise return null.
                content.addView(space);
                ViewGroup.LayoutParams spaceLP = space.getLayoutParams();
                spaceLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
                spaceLP.height = Mathf.dpToPx(16);
                space.setLayoutParams(spaceLP);
            }

            LinearLayout moduleContent = new LinearLayout(context);
            content.addView(moduleContent);
            moduleContent.setPadding(module.getHorizontalPadding(), 0, module.getHorizontalPadding(), 0);

            ViewGroup.LayoutParams contentLP = moduleContent.getLayoutParams();
            contentLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            moduleContent.setLayoutParams(contentLP);

            // The module builds its view here; it is added before its params are changed so the
            // wrapper supplies params if the view has none.
            View moduleView = module.onBindViewHolder();
            moduleContent.addView(moduleView);

            ViewGroup.LayoutParams layoutParams = moduleView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            moduleView.setLayoutParams(layoutParams);

        }

        return view;
    }

    @Override
    public int getIcon() {
        return R.drawable.home;
    }

    @Override
    public String getTittle() {
        return "Home";
    }
}
