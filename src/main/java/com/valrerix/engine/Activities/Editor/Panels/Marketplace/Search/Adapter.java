/*
 * Binds marketplace products to an ArrayAdapter-backed list view, one row per product showing its
 * title and a dollar-prefixed price. The adapter keeps its own products list, and both getView and
 * getCount read that list. Each mutator changes this list and then notifies observers so the view
 * redraws. Clicking a row hands its Product to the Listener given at construction.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends ArrayAdapter {
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Separate copy of the products. getCount and getView read this list, not the one passed to
     * ArrayAdapter's constructor.
     */
    private final List<Product> products = new ArrayList<>();
    private final Listener listener;

    public Adapter(Context context, List<Product> value, Listener listener) {
        super(context, 0, value);
        this.context = context;
        products.clear();
        products.addAll(value);
        this.listener = listener;

        // used to inflate the view
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row from the single-product layout and fills it from products
        // at the same position.
        View view = layoutInflater.inflate(R.layout.marketplace_search_panel_single_product, null);
        final Product product = products.get(position);
        TextView tittle = (TextView) view.findViewById(R.id.tittle);
        TextView priceCoins = (TextView) view.findViewById(R.id.price_coins);

        tittle.setText(product.getTittle().getText().toString());
        priceCoins.setText("$"+product.getPriceValue());

        // The handler captures this row's product, so the listener receives the item that was
        // drawn.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openProduct(product);
            }
        });

        return view;
    }

    public void setProducts(List<Product> products) {
        this.products.clear();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    public void addPosts(List<Product> products) {
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * Uses the list's removeAll, so entries are matched by equals, and every matching entry is
     * dropped.
     */
    public void removePosts(List<Product> products) {
        this.products.removeAll(products);
        notifyDataSetChanged();
    }

    /**
     * Empties the local copy and then ArrayAdapter's own list. By default ArrayAdapter.clear also
     * notifies observers.
     */
    @Override
    public void clear() {
        products.clear();
        super.clear();
    }

    public void removeAllProducts() {
        products.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns a new ArrayList, so callers can change it without touching the adapter's list.
     */
    public List<Product> cloneProductList() {
        return new ArrayList<>(products);
    }

    @Override
    public int getCount() {
        // return the number of records
        return products.size();
    }

    public interface Listener {
        public void openProduct(Product product);
    }
}
