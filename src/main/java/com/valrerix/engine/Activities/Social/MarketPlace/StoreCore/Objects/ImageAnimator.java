/*
 * Cycles a package's images through an ImageView on a timer, loading each one from the server
 * through Glide by package id and image id. The constructor calls start, which first shows the
 * newest entry already marked loaded and then schedules a repeating task. Each tick hops from the
 * timer thread to the UI thread and loads the entry at currentImage. Glide callbacks advance
 * currentImage, mark entries loaded and record lastLoaded, which the next tick draws into fadeIcon
 * while the next image loads into icon. The timer thread and the UI thread share all of this
 * state, and stop ends the cycle for good by setting breakLoop and clearing the list and context.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageAnimator {
    /**
     * Length in milliseconds of the alpha fade-out that fadeOutAndHideImage runs.
     */
    public static final int FADE_DELAY = 500; //ms
    /**
     * Upper bound handed to RandomF.intRange when start picks the timer period, which is picked
     * once per animator and not per tick.
     */
    public static final int ANIM_DELAY_MAX = 3200; //ms
    /**
     * Lower bound for that period, so ticks come roughly every 2.5 to 3.2 seconds.
     */
    public static final int ANIM_DELAY_MIN = 2500; //ms

    /**
     * Passed with each image id to serverPreferences.getPackageImage to build the load source.
     */
    public String packID;
    /**
     * Optional second view; when it is null, each tick loads straight into icon without the
     * lastLoaded step.
     */
    public ImageView fadeIcon;
    public ImageView icon;
    /**
     * Read by every tick; stop sets it to null.
     */
    public List<Image> imageList;
    /**
     * Index of the next image to show; it advances in load callbacks (at once for an entry with no
     * id) and wraps to 0 past the end.
     */
    public int currentImage;
    private Context context;
    /**
     * Created once by start, as the null check there guards; stop cancels and clears both this and
     * myTask.
     */
    private Timer timer = null;
    private TimerTask myTask = null;
    /**
     * Set only by stop and checked on both the timer thread and the UI thread, so a runnable
     * already posted when stop runs still returns early.
     */
    private boolean breakLoop = false;
    /**
     * Id of the most recent image whose load succeeded; it is null until the first success, and
     * until then the fadeIcon load is skipped.
     */
    public String lastLoaded;

    /**
     * Starts animating at once; because start is private and stop clears the timer for good, a new
     * instance is needed to animate again.
     */
    public ImageAnimator(String packID, ImageView fadeIcon, ImageView icon, List<Image> imageList, Context context) {
        this.packID = packID;
        this.fadeIcon = fadeIcon;
        this.icon = icon;
        this.imageList = imageList;
        this.context = context;
        start();
    }

    /**
     * Walks backward from index to the nearest entry marked loaded and loads it into icon, showing
     * the failed-load drawable when none is found. Null and unloaded entries are passed over by
     * recursing with index - 1, and a loaded entry with a null id ends the walk and leaves icon as
     * it is. Example: with three entries where only entry 1 is loaded, index 2 is passed over and
     * entry 1 is shown.
     */
    private void setLastLoadedImage(int index) {
        // Negative input, such as size() - 1 on an empty list, is clamped to 0.
        if (index < 0) index = 0;

        try {
            Image image = imageList.get(index);

            // A null entry gets in here only at index 0, where the else branch below shows the
            // failed-load drawable.
            if (image != null || index <= 0) {
                if (image != null && image.loaded) {
                    if (image.id != null) {
                        // Load a file image
                        RequestOptions requestOptions = new RequestOptions()
                                .centerCrop()
                                .error(R.drawable.package_failedload);

                        Glide.with(context)
                                .load(Core.settingsController.serverPreferences.getPackageImage(packID, image.id))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(requestOptions)
                                .into(icon);
                    }
                } else {
                    if (index > 0) {
                        setLastLoadedImage(index - 1);
                    } else {
                        ImageUtils.setFromResources(icon, R.drawable.package_failedload, context);
                    }
                }
            } else {
                // A null entry past index 0 is passed over the same way as an unloaded one.
                setLastLoadedImage(index - 1);
            }
        } catch (Exception e) {
            // Reached when the list is empty or null and get throws, or when starting the Glide
            // request fails.
            ImageUtils.setFromResources(icon, R.drawable.package_failedload, context);
        }
    }

    private void start() {
        // A null list goes to index 0, whose get throws inside setLastLoadedImage and leaves the
        // failed-load drawable.
        if (imageList != null)
            setLastLoadedImage(imageList.size() - 1);
        else
            setLastLoadedImage(0);

        if (timer == null) {
            timer = new Timer();
            myTask = new TimerTask() {
                @Override
                public void run() {
                    // Early exit on the timer thread before anything is posted to the UI.
                    if (breakLoop) {
                        return;
                    }

                    // Ticks are skipped, not queued, while the app is out of view; the timer
                    // itself keeps running.
                    if (Main.getCurrentPage() == Main.CurrentPage.OutOfApp)
                        return;

                    // Views and Glide requests are touched only on the UI thread, so the work is
                    // posted there.
                    Main.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because stop may have run between posting this
                            // runnable and running it.
                            if (breakLoop) {
                                return;
                            }

                            // An emptied list or a cleared context ends the cycle; otherwise an
                            // index past the end wraps to 0, so size 3 with currentImage 3 goes
                            // back to entry 0.
                            if (imageList != null && imageList.size() != 0 && context != null) {
                                if (currentImage >= imageList.size()) {
                                    currentImage = 0;
                                }
                            } else {
                                stop();
                                return;
                            }

                            // currentImage advances only in the load callbacks, so a tick that
                            // comes while the previous load is still pending requests the same
                            // entry again.
                            final Image cImage = imageList.get(currentImage);

                            if (cImage != null) {
                                if (fadeIcon != null) {
                                    boolean fade = false;

                                    final boolean fa = fade;

                                    // Load a file image
                                    RequestOptions requestOptions = new RequestOptions()
                                            .centerCrop()
                                            .error(R.drawable.package_failedload);

                                    icon.setVisibility(View.VISIBLE);

                                    try {
                                        // Keeps the previously shown image on screen in fadeIcon
                                        // while icon loads the next one.
                                        if (lastLoaded != null) {
                                            Glide.with(context)
                                                    .load(Core.settingsController.serverPreferences.getPackageImage(packID, lastLoaded))
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .apply(requestOptions)
                                                    .into(fadeIcon);
                                        }
                                    } catch (IllegalArgumentException e) {
                                        // Glide.with throws IllegalArgumentException for a
                                        // destroyed activity, so the cycle ends here instead of
                                        // failing on every tick.
                                        stop();
                                        return;
                                    }

                                    fadeIcon.setVisibility(View.VISIBLE);

                                    try {
                                        // An entry with no id is passed over at once: fadeIcon is
                                        // hidden and the index moves on.
                                        if (cImage.id != null) {
                                            Glide.with(context)
                                                    .load(Core.settingsController.serverPreferences.getPackageImage(packID, cImage.id))
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .addListener(new RequestListener<Drawable>() {
                                                        @Override
                                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                            // On failure lastLoaded stays unchanged and the
                                                            // index moves on, so a failing entry is tried again
                                                            // only on the next pass through the list.
                                                            fadeIcon.setVisibility(View.GONE);
                                                            currentImage++;
                                                            // Returning false lets Glide still put the error
                                                            // drawable into icon.
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                            // Marks the entry so setLastLoadedImage can pick it
                                                            // in any later animator built on the same Image
                                                            // objects.
                                                            cImage.loaded = true;

                                                            if (fa) {
                                                                fadeIcon.setVisibility(View.VISIBLE);
                                                                fadeOutAndHideImage(fadeIcon);
                                                            } else {
                                                                fadeIcon.setVisibility(View.GONE);
                                                            }

                                                            // lastLoaded changes only on success, so the next
                                                            // tick's fadeIcon shows this image.
                                                            currentImage++;
                                                            lastLoaded = cImage.id;
                                                            // Returning false leaves Glide to set the drawable
                                                            // into icon itself.
                                                            return false;
                                                        }
                                                    })
                                                    .apply(requestOptions)
                                                    .into(icon);
                                        } else {
                                            fadeIcon.setVisibility(View.GONE);
                                            currentImage++;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any other failure while starting the load ends the
                                        // cycle.
                                        stop();
                                        return;
                                    }
                                } else {
                                    if (fadeIcon != null)
                                        fadeIcon.setVisibility(View.GONE);

                                    // Without fadeIcon the same load, index advance and lastLoaded
                                    // bookkeeping run directly on icon.
                                    if (cImage.id != null) {
                                        // Load a file image
                                        RequestOptions requestOptions = new RequestOptions()
                                                .centerCrop()
                                                .error(R.drawable.package_failedload);

                                        Glide.with(context)
                                                .load(Core.settingsController.serverPreferences.getPackageImage(packID, cImage.id))
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .addListener(new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        currentImage++;
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        cImage.loaded = true;

                                                        currentImage++;
                                                        lastLoaded = cImage.id;

                                                        return false;
                                                    }
                                                })
                                                .apply(requestOptions)
                                                .into(icon);
                                    } else {
                                        currentImage++;
                                    }
                                }
                            } else {
                                // A null entry in the list ends the cycle instead of being passed
                                // over.
                                stop();
                            }
                        }
                    });
                }
            };
            // A delay of 0 runs the first tick at once, and the period chosen here stays fixed for
            // the life of the animator.
            timer.scheduleAtFixedRate(myTask, 0, RandomF.intRange(ANIM_DELAY_MIN, ANIM_DELAY_MAX));
        }
    }

    /**
     * Ends the cycle and drops the list and context; calling it again only sets the flag and nulls
     * the fields once more.
     */
    public void stop() {
        // Set first so a tick or UI runnable already in flight returns before it touches the
        // cleared fields.
        breakLoop = true;

        if (timer != null) {
            // Timer.cancel discards scheduled runs but does not interrupt one already running, and
            // the flag covers that case.
            timer.cancel();
            timer = null;
        }

        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }

        context = null;
        imageList = null;
    }

    /**
     * Runs a FADE_DELAY-long alpha animation on img from opaque to transparent on an accelerating
     * curve and sets img to GONE when it ends.
     */
    private void fadeOutAndHideImage(final ImageView img) {
        img.setVisibility(View.GONE);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());

        fadeOut.setDuration(FADE_DELAY);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        img.startAnimation(fadeOut);
    }
}
