/*
 * Feeds a RecyclerView of store packages with a single view type, rendering each row through
 * HomeListController.createPackageOnListEmbed with the caller's touch, click and long-click
 * handlers. Each holder remembers the package it last showed, so recycling the row can stop that
 * package's image animator. removeAll and destroy stop the animator of every non-null package
 * before emptying the list.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Activities.Apdaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.HomeListController;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.OnLongClick;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.OnTouchListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.engine.R;

import java.util.List;

public class SearchAdapterEmbedMP extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so addPosts, removeAll and destroy change the caller's list
     * too.
     */
    private List<StorePackage> packages;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Only a default; the constructor always replaces it with its layout argument.
     */
    private int layout =  R.layout.mp_single_pack_v2;

    private OnLongClick overrideLongClick;
    private View.OnClickListener overrideClick;
    private OnTouchListener overrideTouch;

    /**
     * The three handlers are passed unchanged to HomeListController on every bind.
     */
    public SearchAdapterEmbedMP(Context context, List<StorePackage> packages, int layout, OnTouchListener overrideTouch, View.OnClickListener overrideClick, OnLongClick overrideLongClick) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.packages = packages;
        this.layout = layout;
        this.overrideTouch = overrideTouch;
        this.overrideClick = overrideClick;
        this.overrideLongClick = overrideLongClick;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only type 0 is inflated, which matches getItemViewType always returning 0; the row is
        // inflated with the configured layout and not attached, since RecyclerView attaches it
        // itself.
        switch (viewType) {
            case 0:
                return new PackageHolder(LayoutInflater.from(context).inflate(layout, viewGroup, false));

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case 0:
                workPost((PackageHolder) viewHolder, position);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // The cast holds because onCreateViewHolder only creates PackageHolder instances.
        PackageHolder packageHolder = (PackageHolder) holder;

        // Stopping the animator of the package last shown here keeps an off-screen row from
        // animating; lastUsedPackage is cleared only when such an animator exists.
        if (packageHolder.lastUsedPackage != null && packageHolder.lastUsedPackage.imageAnimator != null) {
            packageHolder.lastUsedPackage.imageAnimator.stop();
            packageHolder.lastUsedPackage = null;
        }
    }

    private void workPost(PackageHolder holder, int position) {
        StorePackage sp = packages.get(position);
        // Recorded before rendering so onViewRecycled can find this package when the row leaves
        // the screen.
        holder.lastUsedPackage = sp;

        HomeListController.createPackageOnListEmbed(context, sp, holder.rootView, overrideTouch, overrideClick, overrideLongClick);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void addPosts(List<StorePackage> newList) {
        int oldSize = packages.size();
        int addedCount = newList.size();
        packages.addAll(newList);
        // The inserted range starts at the old size: with 10 rows and 5 new packages, positions 10
        // to 14 are notified and existing rows are not rebound.
        notifyItemRangeInserted(oldSize, addedCount);
    }

    public void removeAll() {
        for (StorePackage package1 : packages) {
            // Null entries are skipped, so a list containing nulls can still be cleared.
            if (package1 == null) continue;
            if (package1.imageAnimator != null) {
                package1.imageAnimator.stop();
                // Nulling the animator lets each package drop its reference even if it is shown
                // again elsewhere.
                package1.imageAnimator = null;
            }
        }
        packages.clear();
        // A full refresh, since every row is gone at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public List<StorePackage> getItens() {
        // Returns the live list, so changes made through it bypass the adapter's notifications.
        return packages;
    }

    public class PackageHolder extends RecyclerView.ViewHolder {
        View rootView;
        /**
         * The package bound to this row most recently, set in workPost and read in onViewRecycled.
         */
        StorePackage lastUsedPackage;

        PackageHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }
    }

    /**
     * Like removeAll, but the RecyclerView is not notified and the list reference itself is
     * dropped.
     */
    public void destroy() {
        if (packages != null) {
            for (StorePackage package1 : packages) {
                if (package1 == null) continue;
                if (package1.imageAnimator != null) {
                    package1.imageAnimator.stop();
                    package1.imageAnimator = null;
                }
            }

            packages.clear();
            packages = null;
        }
    }
}
