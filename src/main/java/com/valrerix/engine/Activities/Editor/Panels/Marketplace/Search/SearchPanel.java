/*
 * Shows a floating marketplace search panel with a search bar on top and a grid RecyclerView of
 * products below, filled in batches by downloadMore. The panel keeps its own products list and
 * mirrors every change into an AdapterV2, which is created lazily once a context exists. The
 * filter button opens FilterSearchView on the same SearchOptions object. The search button copies
 * the typed text into those options, clears the results and fetches again. updateUI watches the
 * panel width and, once it has stayed the same for half a second, recomputes how many columns fit.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Search;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.CreateProductTest;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.ViewerPanel;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.StoreSearchView.StoreSearchView;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Task.DelayedRun;
import com.valrerix.engine.Utils.Task.DelayedRunListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchPanel extends EditorPanel {
    private final List<Product> products = new ArrayList<>();
    private View v;
    private SearchOptions searchOptions;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recycler;
    private boolean requested;
    /**
     * Set while a batch is pending. downloadMore returns early while it is true, and addProduct
     * clears it.
     */
    private boolean downloading;
    private FloatingPanelArea filterPanel;
    /**
     * First grid child, captured once and then used as the size sample for column counts.
     */
    private View elementProductView;
    /**
     * Seconds the panel width has stayed the same across updateUI calls. It resets to 0 whenever
     * the width changes.
     */
    private float constantPanelWidthSeconds = 0;
    private int lastFramePanelWidth;
    /**
     * wElement is the sampled element width, and wPanelCache is the panel width last used for a
     * column count. count is the newly computed span and countCache is the span applied last.
     */
    private int wElement, wPanelCache, count, countCache;
    private AdapterV2 recyclerAdapter;

    public SearchPanel(SearchOptions searchOptions) {
        super(null, "Store Search");
        this.searchOptions = searchOptions;
    }

    public static FloatingPanelArea search(SearchOptions filter, View parent, PopupUtils.AnchorSide anchorSide) {
        SearchPanel searchPanel = new SearchPanel(filter);
        return PopupUtils.inflateAnchoredFloatingPanel(parent, searchPanel, anchorSide, 0.4f, 0.8f);
    }

    public SearchPanel() {
        super(null, "Store Search");
        searchOptions = new SearchOptions();
    }

    @Override
    public View onAttach() {
        v = layoutInflater.inflate(R.layout.marketplace_search_panel, null);
        // Starts with one column. updateUI raises the span count once a sample element exists.
        gridLayoutManager = new GridLayoutManager(this.context, 1);
        recycler = v.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(gridLayoutManager);

        LinearLayout searchLayout = v.findViewById(R.id.search_layout);

        StoreSearchView searchView = new StoreSearchView(context);
        searchView.setListeners(
                new StoreSearchView.Listeners(
                        new StoreSearchView.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passing the current filterPanel lets show close it first, so
                                // repeated clicks keep only one filter popup.
                                filterPanel = FilterSearchView.show(filterPanel, searchOptions, view, PopupUtils.AnchorSide.Below);
                            }
                        },
                        new StoreSearchView.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The text goes into the shared options before clear and
                                // downloadMore, because downloadMore reads searchOptions when it
                                // builds its request.
                                searchOptions.text = searchView.getText();
                                clear();
                                downloadMore();
                            }
                        }
                )
        );
        searchLayout.addView(searchView.getSearchView());
        searchView.setText(searchOptions.text);

        // Requests the first batch as soon as the view is created.
        downloadMore();

        return v;
    }

    @Override
    public void updateUI() {
        if (elementProductView == null) {
            // getChildAt returns null until an item has been laid out, so sampling is retried on
            // later calls.
            elementProductView = recycler.getChildAt(0);
        } else {
            int w = getWPixels();
            // Counts time only while the width matches the previous call. Any change restarts the
            // half-second wait.
            if (lastFramePanelWidth == w) {
                if (constantPanelWidthSeconds >= 0.5f) {//Caso o tamanho do painel não criar há 0.5s deve verificar a quantidade de elementos
                    if (w != wPanelCache) {//Atualiza o tamanho do cache
                        wPanelCache = w;
                        // Element width is estimated as its height plus both side paddings. A
                        // height of 200 with padding 10 gives 220, and a 900 px panel then gives
                        // 900 / 220 = 4 columns before Mathf.clampMin with 1 is applied.
                        wElement = elementProductView.getHeight() + elementProductView.getPaddingLeft() * 2;
                        count = Mathf.clampMin(1, w / wElement);
                        // Only a changed column count resets the span and rebinds all items.
                        if (count != countCache) {
                            countCache = count;
                            gridLayoutManager.setSpanCount(count);
                            recyclerAdapter.notifyElements();
                        }

                        View firstChild = recycler.getChildAt(0);
                        // Compares the first child's width plus padding scaled by count against
                        // wElement times count. When the child falls short, a full rebind is
                        // requested.
                        if (firstChild != null && firstChild.getWidth() + firstChild.getPaddingLeft() * 2 * count < wElement * count) {//O elemento esta sendo comprimido
                            recyclerAdapter.notifyElements();
                        }
                    }
                } else {
                    // Adds Time.getUnscaledDeltaTime() on each call until the 0.5 s threshold is
                    // reached.
                    constantPanelWidthSeconds += Time.getUnscaledDeltaTime();
                }
            } else {
                constantPanelWidthSeconds = 0;
            }
            lastFramePanelWidth = w;
        }
    }

    /**
     * Adds only the products whose ID, checked with compareID, matches none already held. Items
     * repeated within the same batch are not compared with each other.
     */
    private void addProduct(final List<Product> value) {
        final List<Product> list = new LinkedList<>();

        for (int i = 0; i < value.size(); i++) {
            Product product = value.get(i);

            if (product == null) {
                // A null entry aborts the whole batch before anything is added.
                throw new NullPointerException("Product " + i + " is null");
            }

            boolean exist = false;
            for (int e = 0; e < products.size(); e++) {
                if (product.compareID(products.get(e))) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                list.add(product);
            }
        }

        // The adapter is updated before products.addAll on purpose. If getMyAdapter creates the
        // adapter here, it copies the current products, so adding to products first would make
        // addPosts insert the batch twice.
        final AdapterV2 adapter = getMyAdapter();
        if (adapter != null) {
            adapter.addPosts(list);
        }
        products.addAll(list);

        // Flags are cleared only for batches of two or more. An empty or single-item batch leaves
        // downloading set, and later downloadMore calls return early.
        if (value.size() > 1) {
            downloading = false;
            requested = false;
        }
    }

    /**
     * Removes the given products from both the adapter and the local list. A null entry throws
     * before anything is removed.
     */
    private void removeProduct(final List<Product> value) {
        final List<Product> list = new LinkedList<>();

        for (int i = 0; i < value.size(); i++) {
            final Product product = value.get(i);

            if (product == null) {
                throw new NullPointerException("Product " + i + " is null");
            }

            list.add(product);
        }

        final AdapterV2 adapter = getMyAdapter();
        if (adapter != null) {
            adapter.removePosts(list);
        }
        products.removeAll(list);
    }

    /**
     * AdapterV2.clear sends no notification, so the grid shows the old items until the next batch
     * calls addPosts.
     */
    private void clear() {
        products.clear();
        AdapterV2 ad = getMyAdapter();
        if (ad != null) {
            ad.clear();
        }
    }

    private void downloadMore() {
        // Only one batch may be pending at a time. The flag set below is cleared in addProduct.
        if (downloading) {
            return;
        }

        downloading = true;

        // Request parameters are the offset from getOffsetValue plus the current search options.
        final Map<String, String> param = new HashMap<String, String>() {{
            put("offset", getOffsetValue() + "");
            put("text", searchOptions.text);
            put("categories", searchOptions.categories);
            put("publisher", searchOptions.publisher);
            put("sortby", searchOptions.sortBy);
        }};

        // After a 500 ms delay, ten products built by CreateProductTest from the current search
        // text are passed to addProduct.
        new DelayedRun().exec(500, new DelayedRunListener() {
            @Override
            public void run() {
                final List<Product> products = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    products.add(CreateProductTest.create(searchOptions.text));
                }
                addProduct(products);
            }
        });
    }

    /**
     * Builds the adapter lazily. It stays null while no context is available, which is why every
     * caller checks for null.
     */
    private AdapterV2 getMyAdapter() {
        if (recyclerAdapter == null) {
            createAdapter();
        }
        return recyclerAdapter;
    }

    private void createAdapter() {
        if (context != null && recyclerAdapter == null) {
            // The adapter copies the current products, so from then on each change must be applied
            // to both lists.
            recyclerAdapter = new AdapterV2(getPackages(), context, new AdapterV2.Listener() {

                @Override
                public void openProduct(Product product) {
                    ViewerPanel.show(product, false, v, PopupUtils.AnchorSide.Right);
                }
            });
        }
        // This also runs when no adapter could be built, and then null is set on the recycler.
        recycler.setAdapter(recyclerAdapter);
    }

    private int getOffsetValue() {
        // Offset is the index of the last held product. Ten products give 9, and an empty list
        // gives -1, which is passed to Mathf.clampMin with 0.
        return Mathf.clampMin(0, getPackages().size() - 1);
    }

    private List<Product> getPackages() {
        return products;
    }

    @Override
    public EditorPanel copy() {
        // The copy shares the same SearchOptions instance but gets its own product list. Its view
        // and adapter are built only when it attaches.
        final SearchPanel panel = new SearchPanel(searchOptions);
        panel.products.clear();
        panel.products.addAll(products);
        return panel;
    }

    /**
     * Mutable search state shared by SearchPanel and FilterSearchView. All strings start empty,
     * and a sortById of -1 marks that no sort button has been chosen.
     */
    public static class SearchOptions {
        public String text, categories, publisher, sortBy;
        public int sortById;

        public SearchOptions() {
            text = "";
            categories = "";
            publisher = "";
            sortBy = "";
            sortById = -1;
        }
    }
}
