/*
 * Turns a list of ProductComment objects into review rows for a RecyclerView, one row per comment.
 * onCreateViewHolder inflates a row and caches the parent and its LayoutInflater in fields.
 * onBindViewHolder relies on those cached fields to inflate a pro tag. This works because
 * RecyclerView creates a holder before binding it.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Review;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.Utils.Product.ProductComment;
import com.valrerix.engine.R;

import java.util.List;

public class ReviewsPanelAdapter extends RecyclerView.Adapter<ReviewsPanelAdapter.ProductReviewsViewHolder> {
    private LayoutInflater layoutInflater;
    private ViewGroup viewGroup;
    private List<ProductComment> comments;

    public ReviewsPanelAdapter(List<ProductComment> comments) {
        this.comments = comments;
    }

    @Override
    public ProductReviewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.viewGroup = parent;
        layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = layoutInflater.inflate(
                R.layout.marketplace_product_single_review_module,
                parent, false);
        return new ProductReviewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductReviewsViewHolder holder, int position) {
        ProductComment comment = comments.get(position);

        holder.review.setText(comment.getText().toString());
        holder.userName.setText(comment.getUser().getName().toString());

        // Rows are recycled, so the tag area is cleared first. Without this, a row first bound to
        // a pro user and then rebound to a regular user would keep the old tag, and rebinding it
        // to another pro user would show two tags.
        holder.userProfileModule.removeAllViews();

        if (comment.getUser().isProUser()) {
            // The cached parent only supplies layout params; the tag itself is added to the row's
            // profile module.
            View proTag = layoutInflater.inflate(R.layout.marketplace_user_profiler_pro_tag_module, viewGroup, false);
            holder.userProfileModule.addView(proTag);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public class ProductReviewsViewHolder extends RecyclerView.ViewHolder {
        View root;

        TextView userName;
        TextView review;
        LinearLayout userProfileModule;

        public ProductReviewsViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            userName = itemView.findViewById(R.id.user_name);
            review = itemView.findViewById(R.id.text_review);
            userProfileModule = itemView.findViewById(R.id.user_profile_module);

        }
    }
}
