/*
 * Shows one community media image full-screen in a zoomable view. createView takes the media from
 * the static CommunityCore.selectedMedia and exits with a toast when it is null. Otherwise
 * workViews builds the image URL from the parent post's category and the media id. It then loads
 * that URL with Glide as a bitmap behind a progress dialog. Zooming is enabled only after the
 * bitmap is shown; on a failed load the dialog closes, a toast appears and the activity exits.
 */
package com.valrerix.engine.Activities.Social.Community.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.valrerix.engine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.engine.Activities.Social.Community.Core.FeedMedia;
import com.valrerix.engine.Activities.UtilsClasses.SocialActivity;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.jsibbold.zoomage.ZoomageView;

public class CommunityImageViewerActivity extends SocialActivity {

    private ZoomageView zoomageView;

    private FeedMedia media;

    private Context context;

    public CommunityImageViewerActivity() {
        super(R.layout.activity_community_imageviewer, false, true);

        restartWhenChangeOrientation = false;
        allowExitPopup = false;

    }

    @Override
    public void createView(View view, Bundle activityState) {
        super.createView(view, activityState);
        context = this;

        // The media comes from shared static state instead of the intent, so it must be set before
        // this activity starts.
        media = CommunityCore.selectedMedia;
        if (media == null) {
            Toast.makeText(context, "Invalid media", Toast.LENGTH_SHORT).show();
            exit();
            return;
        }

        zoomageView = view.findViewById(R.id.myZoomageView);

        workViews();
    }

    private void workViews() {
        // Zooming stays off until the bitmap has been placed in the view.
        zoomageView.setZoomable(false);

        String url = Core.settingsController.serverPreferences.getImage(CommunityCore.getServerPackageFromCategory(media.getParentPost().getCategory()), media.getId(), true);

        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.anchor_remove);

        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitle("Loading media");
        dialog.show();
        // Touches outside do not close the dialog, so it stays up until the load succeeds or
        // fails.
        dialog.setCanceledOnTouchOutside(false);

        Glide
                .with(context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(requestOptions)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        dialog.dismissWithAnimation();
                        Toast.makeText(context, "Ops! something went wrong.", Toast.LENGTH_SHORT).show();
                        exit();
                        // Returning true stops Glide from passing the failure on to the target, so
                        // the error drawable is not set; the activity exits instead.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide deliver the bitmap to the CustomTarget below.
                        return false;
                    }
                })
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        zoomageView.setImageBitmap(resource);
                        zoomageView.setZoomable(true);

                        dialog.dismissWithAnimation();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

}
