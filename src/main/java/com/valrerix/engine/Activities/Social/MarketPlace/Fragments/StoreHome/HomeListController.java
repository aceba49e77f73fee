/*
 * Builds the marketplace home screen inside a vertical container. Each category becomes an
 * inflated row with a horizontal strip of tiles, and rows are appended to content in the order
 * they are built. setList and onlyCoinsMode first clear content. They then add the premium and
 * coin rows either at once or, when Core.giap reports a connection, from the callback of its
 * product-list download, because those rows read that list to build their purchase tiles. The
 * static createPackageOnList fills one store-package tile with its thumbnail, price, promotion and
 * ownership state, and by default routes taps through StoreCore.selectPackage. The private
 * addPackage builds the simpler tiles used for ads and purchasable products.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.PlusActivity;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.ImageAnimator;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.ImageListDownloadListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StoreHomeCategory;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.PackageInfoListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreAdapterListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackCore;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackMessage;
import com.valrerix.engine.Core.Components.Ads.Admob.AdmobAds;
import com.valrerix.engine.Core.Components.GIAP.DownloadListener;
import com.valrerix.engine.Core.Components.GIAP.Product;
import com.valrerix.engine.Core.Components.GIAP.ProductDic;
import com.valrerix.engine.Core.Components.GIAP.ProductItem;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.Utils.DownloadedPackage;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

import java.util.LinkedList;
import java.util.List;

public class HomeListController {
    /**
     * Vertical container that receives every category row. clean and destroy empty it, and destroy
     * also sets it to null.
     */
    private LinearLayout content;
    /**
     * Only handed out by getHomeCategories; nothing else in this class reads or fills it.
     */
    private List<StoreHomeCategory> homeCategories = new LinkedList<>();
    private LayoutInflater layoutInflater;
    /**
     * Receives the package id when a tile built by setList finishes selection. Only the first
     * constructor sets it, so it stays null with the second.
     */
    private StoreAdapterListener listener;
    /**
     * When true, addPremiumCategory leaves the view-more label in its inflated state and attaches
     * no click that opens PlusActivity. Only the second constructor sets it.
     */
    private boolean plusMode;

    /**
     * Constructor for the regular listing: tiles report selections to listener, and plusMode keeps
     * its default of false.
     */
    public HomeListController(LinearLayout content, LayoutInflater layoutInflater, StoreAdapterListener listener) {
        this.content = content;
        this.layoutInflater = layoutInflater;
        this.listener = listener;
    }

    /**
     * Constructor without a listener. Tiles from setList still run the StoreCore selection flow,
     * but nothing is forwarded afterwards.
     */
    public HomeListController(LinearLayout content, LayoutInflater layoutInflater, boolean plusMode) {
        this.content = content;
        this.layoutInflater = layoutInflater;
        this.plusMode = plusMode;
    }

    /**
     * Shows only the premium, paid-coin and free-coin rows, in that order. Offline the rows are
     * built at once, and both the premium and the paid-coin rows end up with their title and
     * spacer but no product tiles. Returns without doing anything if the container or inflater is
     * missing.
     */
    public void onlyCoinsMode(final Context context, final Activity act) {
        if (content == null || layoutInflater == null)
            return;

        // Clearing first keeps repeated calls from stacking duplicate rows.
        clean();

        if (!Core.giap.isConnected()) {
            addPremiumCategory(context, act,false);
            addPaidCoins(context, act);
            addFreeCoins(context, act);

        } else {
            // The rows are built inside the callback because addPremiumCategory and addPaidCoins
            // iterate Core.giap.getProductList() to make their tiles.
            Core.giap.downloadProductList(context, new DownloadListener() {
                @Override
                public void OnFinish() {
                    HomeListController.this.addPremiumCategory(context,act,false);
                    HomeListController.this.addPaidCoins(context, act);
                    HomeListController.this.addFreeCoins(context, act);
                }
            });
        }
    }

    /**
     * Rebuilds content from list. It adds the coin and premium rows, then one row per category
     * holding that category's package tiles. listListener may be null, and category opens are then
     * ignored. A null list, container or inflater makes the call return before anything is
     * cleared.
     */
    public void setList(Context context, final Activity act, final List<StoreHomeCategory> list, final HomeListListener listListener) {
        if (list == null || content == null || layoutInflater == null)
            return;

        clean();

        // Offline, Plus users skip the coin row. In the connected branch the coin row is added
        // whatever the Plus status.
        if (!Core.giap.isConnected()) {
            if(!Core.settingsController.userController.isPlus())
                addCoinsCategory(context, act);

            addPremiumCategory(context,act,false);

        } else {
            // These two rows are added from the callback, so where they land relative to the
            // category rows below depends on when the download finishes.
            Core.giap.downloadProductList(context, new DownloadListener() {
                @Override
                public void OnFinish() {
                    HomeListController.this.addCoinsCategory(context, act);
                    HomeListController.this.addPremiumCategory(context, act,false);
                }
            });
        }


        // Each category row gets a title, a leading spacer, tiles each followed by a 16 dp spacer
        // and, for openable categories, a trailing view-more tile. The row is then appended to
        // content.
        for (final StoreHomeCategory category : list) {

            // Inflated without a parent, so the root's XML layout attributes are ignored and
            // addView applies default LinearLayout params.
            final View categoryView = layoutInflater.inflate(R.layout.store_category_overview, null);

            TextView tittle = categoryView.findViewById(R.id.categorytittle);
            tittle.setText(category.getTittle().toString());

            final LinearLayout packages = categoryView.findViewById(R.id.categorypackages);

            // The leading spacer is 32 dp in landscape and 16 dp otherwise. Each row builder in
            // this class repeats the same choice.
            if (Screen.orientation == Screen.Orientation.Landscape) {
                addSpacing(context, packages, 32);
            } else {
                addSpacing(context, packages, 16);
            }

            LinearLayout openCategory = categoryView.findViewById(R.id.opencategory);
            LinearLayout viewMoreText = categoryView.findViewById(R.id.viewMore);

            // Openable categories get a header click and a visible view-more label. The trailing
            // tile added below reaches the same openCategory callback.
            if (category.getOpenable()) {
                openCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listListener != null) {
                            listListener.openCategory(category);
                        }
                    }
                });

                viewMoreText.setVisibility(View.VISIBLE);
            } else
                viewMoreText.setVisibility(View.GONE);

            // The tile is added to the strip before it is filled, and its spacer is added right
            // after, so spacing alternates with tiles.
            for (final StorePackage sp : category.getPackages()) {
                View single_pack = layoutInflater.inflate(R.layout.mp_single_pack_v2, null);
                packages.addView(single_pack);
                addSpacing(context, packages, 16);

                // This listener runs only after StoreCore.selectPackage reports openActivity. It
                // forwards just the package id, and does so only when the controller-level
                // listener exists.
                createPackageOnList(context, sp, single_pack, new PackageInstanceListener() {
                    @Override
                    public void selectPackage(StorePackage sp) {
                        if (sp != null && HomeListController.this.listener != null)
                            HomeListController.this.listener.selectPackage(sp.getId());
                    }
                });

            }

            if (category.getOpenable()) {
                // The view-more tile sets its icon view to a bundled arrow drawable instead of a
                // package thumbnail. Tapping the tile opens the same category as the header.
                View single_pack = layoutInflater.inflate(R.layout.mp_viewmore, null);

                ImageView viewmore_icon = single_pack.findViewById(R.id.icon);
                RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.package_failedload);
                ImageUtils.setFromResources(viewmore_icon, R.drawable.left_arrow_full, context);

                packages.addView(single_pack);

                single_pack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listListener != null) {
                            listListener.openCategory(category);
                        }
                    }
                });
            }

            // The row is appended last, after all its tiles and spacers are in place.
            content.addView(categoryView);
        }
    }


    /**
     * Default variant: no overrides and no icon animation, so a tap shows the loading dialog and
     * then calls StoreCore.selectPackage.
     */
    public static void createPackageOnList(final Context context, final StorePackage sp, final View view, final PackageInstanceListener listener) {
        createPackageOnList(context, sp, view, listener, null, null, null, false);
    }

    /**
     * Fills an already inflated tile view. Child views are looked up by id and most lookups are
     * null-checked, so layouts that lack some of them still work. overrideClick replaces the whole
     * default tap flow. overrideTouch and overrideLongClick are attached only when non-null, and
     * they receive the package and the icon view in addition to the touched view.
     */
    public static void createPackageOnList(final Context context, final StorePackage aPackage, final View view, final PackageInstanceListener listener, final OnTouchListener overrideTouch, final View.OnClickListener overrideClick, final OnLongClick overrideLongClick, boolean animateIcon) {
        TextView tittle = view.findViewById(R.id.tittle);

        if (tittle != null)
            tittle.setText(aPackage.getName());

        final TextView coins = view.findViewById(R.id.coins);

        // The foreground overlay image is set here. addPackage later tints the same overlay with a
        // colour, but this method leaves it untinted.
        final ImageView iconforeground = view.findViewById(R.id.iconforeground);
        if (iconforeground != null)
            iconforeground.setImageResource(R.drawable.markplace_package_foreground);

        final ImageView iconShadow = view.findViewById(R.id.coinshadow);
        if (iconShadow != null)
            iconShadow.setImageResource(R.drawable.coin_shadow);

        final ImageView icon = view.findViewById(R.id.icon);

        final ImageView fadeIcon = view.findViewById(R.id.fadeIcon);

        // The thumbnail path comes from serverPreferences for the package id with the "THUMB"
        // variant. It is loaded center-cropped, with a failure drawable and full disk caching.
        // fadeIcon is given the same thumbnail with the same options.
        if (icon != null) {
            RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.package_failedload);
            ImageUtils.setFromFile(icon, Core.settingsController.serverPreferences.getPackageImage(aPackage.id, "THUMB"), context, options, DiskCacheStrategy.ALL);

            if (fadeIcon != null) {
                ImageUtils.setFromFile(fadeIcon, Core.settingsController.serverPreferences.getPackageImage(aPackage.id, "THUMB"), context, options, DiskCacheStrategy.ALL);
            }

            // With animation, any ImageAnimator already held by the package is stopped before a
            // new one is built, so the package keeps a reference to at most one animator. If the
            // package has no image list yet, it is downloaded first and the animator is only
            // created in onFinished.
            if (animateIcon) {
                if (aPackage.imageList == null) {
                    aPackage.downloadImageList(context, new ImageListDownloadListener() {
                        @Override
                        public void onFinished() {
                            if (aPackage.imageAnimator != null) {
                                aPackage.imageAnimator.stop();
                                aPackage.imageAnimator = null;
                            }

                            aPackage.imageAnimator = new ImageAnimator(aPackage.id, fadeIcon, icon, aPackage.imageList, context);
                        }
                    });
                } else {
                    if (aPackage.imageAnimator != null) {
                        aPackage.imageAnimator.stop();
                        aPackage.imageAnimator = null;
                    }

                    aPackage.imageAnimator = new ImageAnimator(aPackage.id, fadeIcon, icon, aPackage.imageList, context);
                }
            } else {
                // Without animation the overlay is hidden, leaving only the static thumbnail
                // visible.
                if (fadeIcon != null)
                    fadeIcon.setVisibility(View.GONE);
            }
        }

        LinearLayout promotionLayout = view.findViewById(R.id.promotionLayout);
        TextView promotion = view.findViewById(R.id.promotionPercentage);
        TextView itsmagicplus = view.findViewById(R.id.coinsPromotion);


        // Plus users always get 100, which marks every package free. Everyone else gets the
        // package's own percentage.
        int intPromotion;

        if (Core.settingsController.userController.isPlus()) {
            intPromotion = 100;
        } else {
            intPromotion = aPackage.getIntPromotion();
        }

        if (intPromotion > 0) {
            if (promotionLayout != null)
                promotionLayout.setVisibility(View.VISIBLE);

            // Badge colour: above 90 uses the primary colour, 71 to 90 the coins colour, and 1 to
            // 70 keeps the background set in the layout.
            if (intPromotion > 90) {
                ImageUtils.setBackgroundColorResource(promotionLayout, context, R.color.colorPrimary);
            } else if (intPromotion > 70) {
                ImageUtils.setBackgroundColorResource(promotionLayout, context, R.color.mp_magiccoins);
            }

            // The original price stays visible but is struck through, next to the reduced price
            // shown in itsmagicplus.
            if (coins != null) {
                coins.setText(aPackage.getCostMC());
                coins.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Reduced price is cost minus cost times the percentage. For example, cost 250 at 30
            // gives 250 - 75 = 175. The int cast drops fractions, so cost 99 at 15 gives 84.15,
            // shown as 84. At 100 the result is 0.
            float newValue = aPackage.getCost() - aPackage.getCost() * ((float) intPromotion / 100);
            int intNewValue = (int) newValue;

            if (itsmagicplus != null)
                itsmagicplus.setText("" + intNewValue);

            if (promotion != null)
                if (intPromotion >= 100) {
                    promotion.setText(new MLString("FREE", "GRÁTIS").toString());
                } else {
                    promotion.setText(intPromotion + "% OFF");
                }

        } else {
            if (promotionLayout != null)
                promotionLayout.setVisibility(View.GONE);

            // The branch without a promotion clears only the strike-through bit, so a view that
            // earlier showed a promotion goes back to plain text. itsmagicplus is emptied for the
            // same reason.
            if (coins != null) {
                coins.setText(aPackage.getCostMC());
                coins.setPaintFlags(coins.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

            if (itsmagicplus != null)
                itsmagicplus.setText("");
        }


        final View.OnClickListener clickListener;

        // Default tap flow. It shows a progress dialog that outside touches cannot dismiss and
        // asks StoreCore.selectPackage to load the package. On openActivity it dismisses the
        // dialog and notifies listener. On onError it turns the same dialog into an error message
        // with an Ok button.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overrideClick == null) {
                    // Any exception while building or showing the dialog is printed and swallowed,
                    // and d then stays null.
                    SweetAlertDialog d = null;
                    try {
                        d = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                        d.setCanceledOnTouchOutside(false);
                        d.setContentText("Loading package...");
                        d.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A final copy is needed so the anonymous PackageInfoListener can reach the
                    // dialog.
                    final SweetAlertDialog finalDialog = d;
                    StoreCore.selectPackage(aPackage, context, new PackageInfoListener() {
                        @Override
                        public void openActivity() {
                            try {
                                // Failures while dismissing are printed and swallowed, so
                                // listener.selectPackage still runs afterwards.
                                finalDialog.dismissWithAnimation();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (listener != null) {
                                listener.selectPackage(aPackage);
                            }
                        }

                        @Override
                        public void onError() {
                            // The progress dialog is turned into an error dialog rather than
                            // replaced. Outside touches now dismiss it, as does the Ok button.
                            try {
                                finalDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                finalDialog.setTitle("Ops!");
                                finalDialog.setContentText("Something went wrong! =[");
                                finalDialog.setCanceledOnTouchOutside(true);
                                finalDialog.setConfirmButton("Ok", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        finalDialog.dismissWithAnimation();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    overrideClick.onClick(v);
                }
            }
        };

        // The overlay and the icon get identical click, touch and long-click handlers, so a tap on
        // either one starts the same flow. The touch and long-click callbacks are always given the
        // icon view, whichever of the two was touched.
        if (iconforeground != null) {
            iconforeground.setOnClickListener(clickListener);

            if (overrideTouch != null)
                iconforeground.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return overrideTouch.onTouch(v, event, aPackage, icon);
                    }
                });

            if (overrideLongClick != null) {
                iconforeground.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return overrideLongClick.clicked(v, aPackage, icon);
                    }
                });
            }
        }

        if (icon != null) {
            icon.setOnClickListener(clickListener);

            if (overrideTouch != null)
                icon.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return overrideTouch.onTouch(v, event, aPackage, icon);
                    }
                });

            if (overrideLongClick != null)
                icon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return overrideLongClick.clicked(v, aPackage, icon);
                    }
                });
        }

        // Ownership is a linear scan of the current project version's downloaded packages,
        // comparing each packID with the package id and skipping null entries or ids. An owned
        // package hides the promotion badge even if one was shown above, and shows ownLayout
        // instead.
        LinearLayout ownLayout = view.findViewById(R.id.ownLayout);
        if (ownLayout != null) {
            boolean own = false;
            List<DownloadedPackage> mDownloadedPackages = ProjectController.getVersionController().getProjectVersion().getDownloadedPackages();
            for (DownloadedPackage dp : mDownloadedPackages) {
                if (dp != null && dp.packID != null && dp.packID.equals(aPackage.id)) {
                    own = true;
                    break;
                }
            }

            if (own) {
                if (promotionLayout != null)
                    promotionLayout.setVisibility(View.GONE);

                ownLayout.setVisibility(View.VISIBLE);
            } else {
                ownLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Embedded variant: it passes no PackageInstanceListener and always animates the icon. If
     * overrideClick is null, the default selection flow still runs but nothing is notified after
     * openActivity.
     */
    public static void createPackageOnListEmbed(Context context, StorePackage sp, View view, OnTouchListener overrideTouch, View.OnClickListener overrideClick, OnLongClick overrideLongClick) {
        createPackageOnList(context, sp, view, null, overrideTouch, overrideClick, overrideLongClick, true);
    }

    /**
     * Fades img from full to zero opacity over duration milliseconds on an accelerating curve,
     * then sets it GONE in onAnimationEnd. Without that last step the view would reappear, because
     * AlphaAnimation does not keep its end state by default.
     */
    public static void fadeOutAndHideImage(final ImageView img, int duration) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(duration);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img.setVisibility(View.GONE);

            }
        });

        img.startAnimation(fadeOut);

    }

    //region Coins
    public void addCoinsCategory(final Context context, final Activity act) {
        // Builds a coin row: three ad tiles first, then, when connected, one tile for each store
        // product whose ProductDic entry has type COINS. Without an inflater nothing is added.
        if (layoutInflater == null)
            return;

        final View categoryView = layoutInflater.inflate(R.layout.store_category_overview, null);

        final TextView tittle = categoryView.findViewById(R.id.categorytittle);

        if(!Core.settingsController.userController.isPlus())
            tittle.setText(new MLString("Get coins", "Consiga moedas").toString());
        else
            tittle.setText(new MLString("If you still need coins for ValreRix", "Se você ainda precisa de moedas para ValreRix").toString());


        final LinearLayout packages = categoryView.findViewById(R.id.categorypackages);

        if (Screen.orientation == Screen.Orientation.Landscape) {
            addSpacing(context, packages, 32);
        } else {
            addSpacing(context, packages, 16);
        }

        LinearLayout viewMore = categoryView.findViewById(R.id.viewMore);
        viewMore.setVisibility(View.GONE);

        // Each ad tile is bound to one ad slot, in the order earnCoins3, earnCoins1, earnCoins2.
        // The tile text is the same for all three except the second line.
        addPackage(context, packages, new MLString("Earn 5 coins", "Ganhe 5 moedas").toString(), new MLString("Watch an ad", "Anúncio premiado").toString(), false, R.drawable.coins_video, new SimplePackageListener() {
            @Override
            public void OnClick() {
                // Because the else binds to the inner if, a null slot does nothing. Otherwise a
                // loaded ad is offered, an active countdown is reported in a snackbar with the
                // seconds left, and in any other case a new load starts and the user is told no ad
                // is available.
                if (Core.admobAds.earnCoins3 != null)
                    if (Core.admobAds.earnCoins3.isLoaded())
                        AdmobAds.askEarnCoinsAd(act, Core.admobAds.earnCoins3);
                    else if (Core.admobAds.earnCoins3.getSecondsCountDown() > 0)
                        SnackCore.addMessage(new SnackMessage("Please wait " + Core.admobAds.earnCoins3.getSecondsCountDown() + " seconds to watch an ad", "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    else {
                        // The load is requested here, so a later tap on this tile can find the ad
                        // ready.
                        Core.admobAds.earnCoins3.load();
                        SnackCore.addMessage(new SnackMessage(new MLString("Unable to find available ads at this time, please wait a while.", "Não foi possível encontrar anúncios disponiveis nesse momento, por favor aguarde um pouco.").toString(), "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    }
            }
        });
        addPackage(context, packages, new MLString("Earn 5 coins", "Ganhe 5 moedas").toString(), new MLString("Watch video", "Video premiado").toString(), false, R.drawable.coins_video, new SimplePackageListener() {
            @Override
            public void OnClick() {
                if (Core.admobAds.earnCoins1 != null)
                    if (Core.admobAds.earnCoins1.isLoaded())
                        AdmobAds.askEarnCoinsAd(act, Core.admobAds.earnCoins1);
                    else if (Core.admobAds.earnCoins1.getSecondsCountDown() > 0)
                        SnackCore.addMessage(new SnackMessage("Please wait " + Core.admobAds.earnCoins1.getSecondsCountDown() + " seconds to watch an ad", "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    else {
                        Core.admobAds.earnCoins1.load();
                        SnackCore.addMessage(new SnackMessage(new MLString("Unable to find available ads at this time, please wait a while.", "Não foi possível encontrar anúncios disponiveis nesse momento, por favor aguarde um pouco.").toString(), "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    }
            }
        });
        addPackage(context, packages, new MLString("Earn 5 coins", "Ganhe 5 moedas").toString(), new MLString("Watch video", "Video premiado").toString(), false, R.drawable.coins_video, new SimplePackageListener() {
            @Override
            public void OnClick() {
                if (Core.admobAds.earnCoins2 != null)
                    if (Core.admobAds.earnCoins2.isLoaded())
                        AdmobAds.askEarnCoinsAd(act, Core.admobAds.earnCoins2);
                    else if (Core.admobAds.earnCoins2.getSecondsCountDown() > 0)
                        SnackCore.addMessage(new SnackMessage("Please wait " + Core.admobAds.earnCoins2.getSecondsCountDown() + " seconds to watch an ad", "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    else {
                        Core.admobAds.earnCoins2.load();
                        SnackCore.addMessage(new SnackMessage(new MLString("Unable to find available ads at this time, please wait a while.", "Não foi possível encontrar anúncios disponiveis nesse momento, por favor aguarde um pouco.").toString(), "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    }
            }
        });

        if (Core.giap.isConnected()) {
            // Products are matched to ProductDic by id. Products without an entry, or whose entry
            // has another type, get no tile.
            for (int i = 0; i < Core.giap.getProductList().size(); i++) {
                final Product product = Core.giap.getProductList().get(i);


                final ProductItem item = ProductDic.findFromCode(product.getId());

                if (item != null && item.getType().equals("COINS")) {
                    // Tiles show the product's title, cost and icon. A tap starts the purchase
                    // only when requestLogin returns true.
                    addPackage(context, packages, product.getTittle(), product.getCost(), false, product.getIcon(), new SimplePackageListener() {
                        @Override
                        public void OnClick() {
                            if (Core.settingsController.userController.requestLogin(context))
                                Core.giap.startBuy(act, product);
                        }
                    });
                }
            }
        }

        content.addView(categoryView);
    }

    /**
     * Same ad tiles and slots as addCoinsCategory but without product tiles, so this row does not
     * depend on the store connection.
     */
    public void addFreeCoins(final Context context, final Activity act) {
        if (layoutInflater == null)
            return;

        final View categoryView = layoutInflater.inflate(R.layout.store_category_overview, null);

        final TextView tittle = categoryView.findViewById(R.id.categorytittle);

        if(!Core.settingsController.userController.isPlus())
            tittle.setText(new MLString("Get coins", "Consiga moedas").toString());
        else
            tittle.setText(new MLString("If you still need coins for ValreRix", "Se você ainda precisar de moedas para ValreRix").toString());


        final LinearLayout packages = categoryView.findViewById(R.id.categorypackages);

        if (Screen.orientation == Screen.Orientation.Landscape) {
            addSpacing(context, packages, 32);
        } else {
            addSpacing(context, packages, 16);
        }

        LinearLayout viewMore = categoryView.findViewById(R.id.viewMore);
        viewMore.setVisibility(View.GONE);

        addPackage(context, packages, new MLString("Earn 5 coins", "Ganhe 5 moedas").toString(), new MLString("Watch an ad", "Anúncio premiado").toString(), false, R.drawable.coins_video, new SimplePackageListener() {
            @Override
            public void OnClick() {
                if (Core.admobAds.earnCoins3 != null)
                    if (Core.admobAds.earnCoins3.isLoaded())
                        AdmobAds.askEarnCoinsAd(act, Core.admobAds.earnCoins3);
                    else if (Core.admobAds.earnCoins3.getSecondsCountDown() > 0)
                        SnackCore.addMessage(new SnackMessage("Please wait " + Core.admobAds.earnCoins3.getSecondsCountDown() + " seconds to watch an ad", "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    else {
                        Core.admobAds.earnCoins3.load();
                        SnackCore.addMessage(new SnackMessage(new MLString("Unable to find available ads at this time, please wait a while.", "Não foi possível encontrar anúncios disponiveis nesse momento, por favor aguarde um pouco.").toString(), "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    }
            }
        });
        addPackage(context, packages, new MLString("Earn 5 coins", "Ganhe 5 moedas").toString(), new MLString("Watch video", "Video premiado").toString(), false, R.drawable.coins_video, new SimplePackageListener() {
            @Override
            public void OnClick() {
                if (Core.admobAds.earnCoins1 != null)
                    if (Core.admobAds.earnCoins1.isLoaded())
                        AdmobAds.askEarnCoinsAd(act, Core.admobAds.earnCoins1);
                    else if (Core.admobAds.earnCoins1.getSecondsCountDown() > 0)
                        SnackCore.addMessage(new SnackMessage("Please wait " + Core.admobAds.earnCoins1.getSecondsCountDown() + " seconds to watch an ad", "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    else {
                        Core.admobAds.earnCoins1.load();
                        SnackCore.addMessage(new SnackMessage(new MLString("Unable to find available ads at this time, please wait a while.", "Não foi possível encontrar anúncios disponiveis nesse momento, por favor aguarde um pouco.").toString(), "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    }
            }
        });
        addPackage(context, packages, new MLString("Earn 5 coins", "Ganhe 5 moedas").toString(), new MLString("Watch video", "Video premiado").toString(), false, R.drawable.coins_video, new SimplePackageListener() {
            @Override
            public void OnClick() {
                if (Core.admobAds.earnCoins2 != null)
                    if (Core.admobAds.earnCoins2.isLoaded())
                        AdmobAds.askEarnCoinsAd(act, Core.admobAds.earnCoins2);
                    else if (Core.admobAds.earnCoins2.getSecondsCountDown() > 0)
                        SnackCore.addMessage(new SnackMessage("Please wait " + Core.admobAds.earnCoins2.getSecondsCountDown() + " seconds to watch an ad", "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    else {
                        Core.admobAds.earnCoins2.load();
                        SnackCore.addMessage(new SnackMessage(new MLString("Unable to find available ads at this time, please wait a while.", "Não foi possível encontrar anúncios disponiveis nesse momento, por favor aguarde um pouco.").toString(), "Earn coins", R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    }
            }
        });


        content.addView(categoryView);
    }

    /**
     * Row with only the purchasable COINS products. Offline it keeps its title and leading spacer
     * but has no tiles.
     */
    public void addPaidCoins(final Context context, final Activity act) {
        if (layoutInflater == null)
            return;

        final View categoryView = layoutInflater.inflate(R.layout.store_category_overview, null);

        final TextView tittle = categoryView.findViewById(R.id.categorytittle);

        if(!Core.settingsController.userController.isPlus())
            tittle.setText(new MLString("Get coins", "Consiga moedas").toString());
        else
            tittle.setText(new MLString("If you still need coins for ValreRix", "Se você ainda precisa de moedas para ValreRix").toString());


        final LinearLayout packages = categoryView.findViewById(R.id.categorypackages);

        if (Screen.orientation == Screen.Orientation.Landscape) {
            addSpacing(context, packages, 32);
        } else {
            addSpacing(context, packages, 16);
        }

        LinearLayout viewMore = categoryView.findViewById(R.id.viewMore);
        viewMore.setVisibility(View.GONE);


        // The same ProductDic type filter and login check as in addCoinsCategory apply here.
        if (Core.giap.isConnected()) {
            for (final Product product : Core.giap.getProductList()) {

                final ProductItem item = ProductDic.findFromCode(product.getId());

                if (item != null && item.getType().equals("COINS")) {
                    addPackage(context, packages, product.getTittle(), product.getCost(), false, product.getIcon(), new SimplePackageListener() {
                        @Override
                        public void OnClick() {
                            if (Core.settingsController.userController.requestLogin(context))
                                Core.giap.startBuy(act, product);
                        }
                    });
                }
            }
        }

        content.addView(categoryView);
    }
    //endregion

    //region PlusSubscription
    public void addPremiumCategory(final Context context, final Activity act,final boolean mustHide) {
        // Defaults: the title is shown, the overlay is tinted mp_back, and interface_panel is
        // drawn behind each icon.
        addPremiumCategory(context, act, mustHide,false, R.color.mp_back, R.color.interface_panel);
    }

    /**
     * mustHide hides the view-more label and tittleMustHide hides the title. The PlusActivity link
     * on the opencategory header is attached only when mustHide and plusMode are both false;
     * otherwise the header has no click.
     */
    public void addPremiumCategory(final Context context, final Activity act, final boolean mustHide, final boolean tittleMustHide, int premiumViewColor, int packageBackgroundColor) {
        if (layoutInflater == null)
            return;

        final View categoryView = layoutInflater.inflate(R.layout.store_category_overview, null);

        MLString tittleText;

        final TextView tittle = categoryView.findViewById(R.id.categorytittle);

            // Plus users get a title about extending the subscription, everyone else one about
            // becoming Plus. The text is computed even when the title is hidden.
            if(!Core.settingsController.userController.isPlus())
                tittleText = new MLString("Stop ads and coins, become PLUS","Pare os anuncios e moedas, torne-se PLUS");
            else
                tittleText = new MLString("Get more ValreRix Plus months", "Estenda os meses de Plus");

            final LinearLayout openCategory = categoryView.findViewById(R.id.opencategory);

            if(!tittleMustHide) {
                tittle.setVisibility(View.VISIBLE);
                tittle.setText(tittleText.toString());
            } else
                tittle.setVisibility(View.GONE);

        final LinearLayout packages = categoryView.findViewById(R.id.categorypackages);

        if (Screen.orientation == Screen.Orientation.Landscape) {
            addSpacing(context, packages, 32);
        } else {
            addSpacing(context, packages, 16);
        }

        LinearLayout viewmore = categoryView.findViewById(R.id.viewMore);

        // With mustHide false and plusMode true, the label keeps whatever visibility the layout
        // gives it.
        if (!mustHide) {
            if (!plusMode) {
                viewmore.setVisibility(View.VISIBLE);

                openCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, PlusActivity.class));
                    }
                });

            }
        } else {
            viewmore.setVisibility(View.GONE);
        }

        // Only products whose ProductDic entry is PREMIUM appear, and the caller's colours are
        // passed through to each tile.
        if (Core.giap.isConnected()) {
            for (int i = 0; i < Core.giap.getProductList().size(); i++) {
                final Product product = Core.giap.getProductList().get(i);

                final ProductItem item = ProductDic.findFromCode(product.getId());

                if (item != null && item.getType().equals("PREMIUM")) {
                    addPackage(context, packages, product.getTittle(), product.getCost(), false, product.getIcon(), new SimplePackageListener() {
                        @Override
                        public void OnClick() {
                            if (Core.settingsController.userController.requestLogin(context))
                                Core.giap.startBuy(act, product);
                        }
                    }, premiumViewColor, packageBackgroundColor);
                }
            }
        }

        content.addView(categoryView);
    }
    //endregion

    //region Package view
    private void addPackage(final Context context, final LinearLayout packages, String name, String cost, boolean foreground, int iconResource, final SimplePackageListener listener) {
        addPackage(context, packages, name, cost, foreground, iconResource, listener, R.color.mp_back, R.color.interface_panel);
    }

    /**
     * Inflates one tile and fills its title and optional cost text, which is hidden when null or
     * empty. It tints the overlay with premiumViewColor and sets the icon with backgroundColor
     * behind it. The promotion badge is always hidden. Unlike createPackageOnList, nothing here
     * looks up thumbnails, prices or ownership.
     */
    private void addPackage(final Context context, final LinearLayout packages, String name, String cost, boolean foreground, int iconResource, final SimplePackageListener listener, int premiumViewColor, int backgroundColor) {
        final View singlePack = layoutInflater.inflate(R.layout.mp_single_pack_v2, null);

        TextView tittle = singlePack.findViewById(R.id.tittle);
        tittle.setText(name);

        final TextView cost_tv = singlePack.findViewById(R.id.coins);

        if (cost == null || cost.isEmpty()) {
            cost_tv.setVisibility(View.GONE);
        } else {
            cost_tv.setText(cost);
            cost_tv.setVisibility(View.VISIBLE);
        }

        final ImageView iconforeground = singlePack.findViewById(R.id.iconforeground);
        iconforeground.setImageResource(R.drawable.markplace_package_foreground);
        ImageUtils.setColorFilter(iconforeground, context, premiumViewColor);

        final ImageView iconShadow = singlePack.findViewById(R.id.coinshadow);

        // foreground only toggles the coin shadow. Every call in this class passes false, so the
        // shadow stays hidden.
        if (foreground) {
            iconShadow.setImageResource(R.drawable.coin_shadow);
            iconShadow.setVisibility(View.VISIBLE);
        } else {
            iconShadow.setVisibility(View.GONE);
        }

        final ImageView icon = singlePack.findViewById(R.id.icon);
        icon.setImageResource(iconResource);

        ImageUtils.setBackgroundColorResource(icon, context, backgroundColor);

        final LinearLayout promotionLayout = singlePack.findViewById(R.id.promotionLayout);
        promotionLayout.setVisibility(View.GONE);

        // The tile is appended before its spacer, so each tile is followed by 16 dp of space.
        packages.addView(singlePack);
        addSpacing(context, packages, 16);

        final View.OnClickListener clickListener;

        // Overlay and icon share one listener, which calls OnClick only when a
        // SimplePackageListener was given.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClick();
                }
            }
        };

        iconforeground.setOnClickListener(clickListener);
        icon.setOnClickListener(clickListener);
    }
    //endregion

    public void clean() {
        // Removes every view from content, including rows added by earlier calls. content must be
        // non-null, so it cannot be called after destroy.
        content.removeAllViews();
    }

    /**
     * Appends an empty Space whose width is spacing dp converted by Mathf.dpToPx. The params are
     * read after addView because the LinearLayout assigns default params there, and
     * getLayoutParams would return null before that. With a null context nothing is added.
     */
    public static void addSpacing(Context context, LinearLayout layout, int spacing) {
        if (context == null)
            return;

        Space space = new Space(context);
        layout.addView(space);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) space.getLayoutParams();
        params.width = Mathf.dpToPx(spacing, context);
        space.setLayoutParams(params);
    }

    /**
     * Recreates the list if the field was nulled, so callers always get a non-null list. It is the
     * field itself, so changes made by callers are kept.
     */
    public List<StoreHomeCategory> getHomeCategories() {
        if (homeCategories == null)
            homeCategories = new LinkedList<>();

        return homeCategories;
    }

    /**
     * Empties the container, then drops the container, inflater and listener. Afterwards setList
     * and onlyCoinsMode stop at their null checks, and the row builders return on the null
     * inflater.
     */
    public void destroy() {
        if (content != null) {
            content.removeAllViews();
        }

        content = null;
        layoutInflater = null;
        listener = null;
    }

}
