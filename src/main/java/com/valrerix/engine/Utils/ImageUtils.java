/*
 * Every method except setSizeWidthDP returns early on a null view, and the Glide loads also skip
 * when the context is an Activity that is already destroyed. Two tints coexist: setColorFilter
 * lays a PorterDuff SRC_IN filter over the image or the background drawable, while
 * setBackgroundColor and removeBackgroundColor work through the background tint list. So
 * clearColor undoes only the first kind and removeBackgroundColor only the second.
 * setBackgroundColorResource and setSizeWidthDP replace the background or the width outright.
 */
package com.valrerix.engine.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Small helpers the screens use to set images (through Glide, or directly) and to tint images and
 * backgrounds with colour resources.
 */
public class ImageUtils {

    public static void setFromResources(ImageView imageView, int drawableRes, Context context) {
        // Glide refuses to start a load for a destroyed Activity, so the load is dropped; other
        // contexts are passed on unchecked.
        if (imageView == null || (context instanceof Activity && ((Activity) context).isDestroyed())) return;
        Glide.with(context).load(drawableRes).into(imageView);
    }

    /**
     * Sets the drawable at once, with no Glide request or cache.
     */
    public static void setFromResourcesWithoutGlide(ImageView imageView, int drawableRes, Context context) {
        if (imageView == null) return;
        imageView.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
    }

    public static void setFromFile(ImageView imageView, String path, Context context) {
        if (imageView == null || (context instanceof Activity && ((Activity) context).isDestroyed())) return;
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * Shows the placeholder while loading and when the file can't be read.
     */
    public static void setFromFile(ImageView imageView, String path, Context context, int placeholder) {
        if (imageView == null || (context instanceof Activity && ((Activity) context).isDestroyed())) return;
        Glide.with(context).load(path).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * The cache strategy is applied after options, so it takes the place of any strategy set in
     * options.
     */
    public static void setFromFile(ImageView imageView, String path, Context context, RequestOptions options, DiskCacheStrategy cacheStrategy) {
        if (imageView == null || (context instanceof Activity && ((Activity) context).isDestroyed())) return;
        Glide.with(context).load(path).apply(options).diskCacheStrategy(cacheStrategy).into(imageView);
    }

    /**
     * Tints the image with the colour resource.
     */
    public static void setColorFilter(ImageView imageView, Context context, int colorRes) {
        if (imageView == null) return;
        // SRC_IN keeps the image's alpha and replaces its colours, so transparent areas stay
        // transparent.
        imageView.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Tints the view's background with the colour resource.
     */
    public static void setColorFilter(View view, Context context, int colorRes) {
        if (view == null) return;
        Drawable background = view.getBackground();
        if (background != null) {
            // mutate gives this view its own drawable state; drawables from the same resource
            // share state, so without it other views using that drawable could change colour too.
            background.mutate().setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        } else {
            // With no background there is nothing to tint, so the colour becomes the background
            // itself.
            view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        }
    }

    public static void clearColor(ImageView imageView) {
        if (imageView == null) return;
        imageView.clearColorFilter();
    }

    /**
     * Tints the background drawable with the colour resource; 0 removes the tint.
     */
    public static void setBackgroundColor(View view, Context context, int colorRes) {
        if (view == null) return;
        // 0 is not a valid resource id, so it is taken as a request to remove the tint.
        if (colorRes == 0) {
            removeBackgroundColor(view, context);
        } else {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
        }
    }

    public static void removeBackgroundColor(View view, Context context) {
        if (view == null) return;
        // Clears only the tint list; a filter set by setColorFilter stays on the background.
        ViewCompat.setBackgroundTintList(view, null);
    }

    /**
     * Replaces the background with a plain colour.
     */
    public static void setBackgroundColorResource(View view, Context context, int colorRes) {
        if (view == null) return;
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    public static void setSizeWidthDP(Context context, View view, int dp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Converts dp to pixels by the screen density, e.g. 100 dp at density 2.0 gives 200 px;
        // the int cast truncates any fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // A view not yet added to a layout has no params, so new ones are made with a wrap-content
        // height; otherwise only the width changes, and setLayoutParams makes the view lay out
        // again.
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            params.width = px;
            view.setLayoutParams(params);
        }
    }
}
