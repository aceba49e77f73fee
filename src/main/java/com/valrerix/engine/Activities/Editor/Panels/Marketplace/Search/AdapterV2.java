/*
 * Feeds marketplace products into a RecyclerView, one item per product showing its title and a
 * dollar-prefixed price. The adapter holds its own product list, filled from the constructor
 * argument, and bind positions index into it directly. The add, remove and set methods change that
 * list and then call notifyElements, which triggers a full rebind. Clicking an item passes its
 * Product to the Listener.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterV2 extends RecyclerView.Adapter<AdapterV2.ViewHolderV2> {
    private Context context;
    /**
     * Public, so outside code can change it, but such changes reach the screen only after
     * notifyElements.
     */
    public List<Product> products;//Lista dos produtos
    private final Listener listener;
    /**
     * Adapter position of the holder bound most recently. It is overwritten on every bind and read
     * by getAdapterPosition.
     */
    private int positionView;

    public AdapterV2(List<Product> elements, Context c, Listener listener) {
        // Keeps its own copy of the passed list.
        this.products = new ArrayList<>();
        context = c;
        this.listener = listener;
        products.clear();
        products.addAll(elements);
    }

    @Override
    public ViewHolderV2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false lets the item take its layout
        // params from the RecyclerView without adding it twice.
        View v = LayoutInflater.from(context).inflate(R.layout.marketplace_search_panel_single_product, parent, false);
        return new ViewHolderV2(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderV2 vh, int position) {
        positionView=vh.getAdapterPosition();

        final Product product = products.get(position);
        vh.tittle.setText(product.getTittle().getText());
        vh.priceCoins.setText("$"+product.getPriceValue());

        // The product is captured at bind time, so a rebound holder gets a new listener with its
        // new product.
        vh.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openProduct(product);
            }
        });
    }

    public int getAdapterPosition() {
        return positionView;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Rebinds every item rather than reporting ranges, so any change to products becomes visible.
     */
    public void notifyElements() {
        notifyDataSetChanged();
    }

    public void setProducts(List<Product> products) {
        this.products.clear();
        this.products.addAll(products);
        notifyElements();
    }

    public void addPosts(List<Product> products) {
        this.products.addAll(products);
        notifyElements();
    }

    public void removePosts(List<Product> products) {
        this.products.removeAll(products);
        notifyElements();
    }

    /**
     * Empties the list without sending a notification. removeAllProducts is the variant that also
     * redraws.
     */
    public void clear() {
        products.clear();
    }

    public void removeAllProducts() {
        products.clear();
        notifyElements();
    }

    /**
     * Returns a new list, so callers can edit it freely.
     */
    public List<Product> cloneProductList() {
        return new ArrayList<>(products);
    }

    /**
     * Looks up the title and price views once per inflated item. root is the whole item, so a
     * click anywhere on it opens the product.
     */
    class ViewHolderV2 extends RecyclerView.ViewHolder {
        TextView tittle;
        TextView priceCoins;
        View root;

        public ViewHolderV2(View itemView) {
            super(itemView);
            root = itemView;
            tittle = (TextView) itemView.findViewById(R.id.tittle);
            priceCoins = (TextView) itemView.findViewById(R.id.price_coins);
        }
    }

    public interface Listener {
        public void openProduct(Product product);
    }
}
