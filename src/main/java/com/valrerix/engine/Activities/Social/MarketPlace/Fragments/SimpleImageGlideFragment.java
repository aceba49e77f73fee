/*
 * Shows one image whose path comes from the fragment's "url" argument, loaded through
 * ImageUtils.setFromFile. The Glide options center-crop the image, cache everything on disk and
 * show a failure drawable when loading fails.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

public class SimpleImageGlideFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_sigf, container, false);
        Context context = getContext();
        // Without arguments only a message is printed and the layout is returned with no image
        // set.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            String imagePath = bundle.getString("url");
            // getContext returns null while the fragment is detached, in which case loading is
            // skipped.
            if (context != null) {
                createView(view, imagePath, context);
            }
        } else {
            System.out.println("FATAL ERROR WITH ARGUMENTS");
        }
        return view;
    }

    private void createView(View root, String link, Context context) {
        if (context == null) return;
        ImageView imageView = root.findViewById(R.id.image);
        // The error drawable replaces the image whenever Glide cannot load the given path.
        RequestOptions requestOptions = new RequestOptions().centerCrop().error(R.drawable.package_failedload);
        // DiskCacheStrategy.ALL keeps both the original and the transformed image in Glide's disk
        // cache.
        ImageUtils.setFromFile(imageView, link, context, requestOptions, DiskCacheStrategy.ALL);
    }
}
