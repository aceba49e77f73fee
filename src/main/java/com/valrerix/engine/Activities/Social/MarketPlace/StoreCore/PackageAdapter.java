/*
 * Feeds StorePackage rows into a list view. For each position getView inflates mp_single_pack,
 * fills in the title, uploader name and price, a minimum-version badge and a thumbnail, and wires
 * a tap to send the package id to the listener. Both getCount and getView read the itens field, so
 * setList swaps that list and calls notifyDataSetChanged to redraw from it. destroy ends the
 * adapter's use by clearing the list and dropping both it and the listener.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends ArrayAdapter {
    /**
     * Same list object the caller passed in or set, so deletList and destroy also empty the
     * caller's list.
     */
    List<StorePackage> itens = new ArrayList<>();
    StoreAdapterListener listener;
    private Context context;

    public PackageAdapter(Context context, int resource, List<StorePackage> itens, StoreAdapterListener listener) {
        super(context, resource, itens);

        this.itens = itens;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Once destroy has set itens to null, the adapter reports 0 rows.
        return itens != null ? itens.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StorePackage sp = null;

        View view = vi.inflate(R.layout.mp_single_pack, null);

        if (view == null) return view;

        LinearLayout touchArea = view.findViewById(R.id.toucharea);
        TextView title = view.findViewById(R.id.tittle);
        TextView price = view.findViewById(R.id.price);
        TextView username = view.findViewById(R.id.username);
        TextView minimalVersion = view.findViewById(R.id.minimalVersion);

        ImageView thumb = view.findViewById(R.id.thumb);

        // An index outside the list, or a null list, leaves sp null and the row comes back blank.
        try {
            sp = itens.get(position);
        } catch (Exception e) {

        }

        // The row is filled in only when the package and all six views are present; otherwise the
        // inflated row is returned as laid out.
        if (sp != null)
            if (title != null)
                if (price != null)
                    if (username != null)
                        if (thumb != null)
                            if (touchArea != null)
                                if (minimalVersion != null) {
                                    // Final copy so the click listener captures this row's
                                    // package.
                                    final StorePackage finalPack = sp;
                                    touchArea.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // After destroy the listener is null, so taps on old
                                            // rows do nothing.
                                            if (listener != null) {
                                                listener.selectPackage(finalPack.id);
                                            }
                                        }
                                    });

                                    title.setText(sp.name);
                                    username.setText(sp.sent_by_username);
                                    // costMC is shown as a bare number with no formatting.
                                    price.setText(sp.costMC + "");

                                    // "0" means there is no minimum version; otherwise the badge
                                    // shows only when the package needs a newer app. Example:
                                    // minimalVersion "1.5" against app version "1.2" gives 1.5 >
                                    // 1.2, so the badge reads V1.5.
                                    if (!sp.minimalVersion.equals("0")) {
                                        float package_minimal_version = Mathf.stringToFloat(sp.minimalVersion);
                                        float app_version = Mathf.stringToFloat(Core.settingsController.getAppVersion(context), 1);

                                        if (package_minimal_version > app_version) {
                                            minimalVersion.setVisibility(View.VISIBLE);
                                            // The parsed float is printed, so a minimalVersion of
                                            // "2" shows as V2.0.
                                            minimalVersion.setText("V" + package_minimal_version);
                                        } else {
                                            minimalVersion.setVisibility(View.GONE);
                                        }
                                    } else {
                                        minimalVersion.setVisibility(View.GONE);
                                    }

                                    // Load a file image
                                    RequestOptions requestOptions = new RequestOptions()
                                            .centerCrop()
                                            .error(R.drawable.package_failedload);

                                    // The thumbnail is the package's THUMB image, with the
                                    // failed-load drawable on error and all Glide data cached on
                                    // disk.
                                    ImageUtils.setFromFile(thumb, Core.settingsController.serverPreferences.getPackageImage(sp.id, "THUMB"), context, requestOptions, DiskCacheStrategy.ALL);
                                }

        return view;
    }

    /**
     * Empties the caller's list before dropping the reference and the listener.
     */
    public void destroy() {
        itens.clear();
        itens = null;
        listener = null;
    }

    /**
     * Empties the list in place and keeps the reference; unlike setList, it does not notify the
     * view.
     */
    public void deletList() {
        itens.clear();
    }

    /**
     * Adopts packList as it is and tells the view to redraw from it.
     */
    public void setList(List<StorePackage> packList) {
        itens = packList;
        this.notifyDataSetChanged();
    }
}
