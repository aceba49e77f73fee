/*
 * Manages the app's AdMob ads as static state shared across screens. init asks for the INTERNET
 * permission through Dexter, repeating the request from an error dialog until it is granted. It
 * then initializes the Mobile Ads SDK, whose completion callback runs createAds to build every ad
 * holder and start loading. Interstitial display is gated by canShow (false for plus users) and
 * TimerAdsPanel.isBlocked, and the editor and module methods start a load when the ad is not
 * ready. The rewarded flows ask for consent in bilingual PopupDialogs first; aksStopAds uses
 * stopAds without a null check, so createAds must have run before it.
 */
package com.valrerix.engine.Core.Components.Ads.Admob;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.valrerix.engine.Activities.Editor.Panels.TimerAds.TimerAdsPanel;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.Interstitial;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.Rewarded;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.RewardedInterstitial;
import com.valrerix.engine.Core.Components.Ads.OnRewardedListener;
import com.valrerix.engine.Core.Components.EventListeners.SaveListener;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class AdmobAds{

    /**
     * Three coin-earning rewarded interstitials built by createAds with the same reward listener,
     * so watching any of them credits coins the same way.
     */
    public static RewardedInterstitial earnCoins1;
    public static final String earnCoins1ID = "YOUR_EARN_COINS_1_AD_UNIT_ID";

    public static RewardedInterstitial earnCoins2;
    public static final String earnCoins2ID = "YOUR_EARN_COINS_2_AD_UNIT_ID";

    public static RewardedInterstitial earnCoins3;
    public static final String earnCoins3ID = "YOUR_EARN_COINS_3_AD_UNIT_ID";

    /**
     * Rewarded ad shown by aksStopAds; the ad-free time itself is granted by the RequestListener
     * passed there.
     */
    public static Rewarded stopAds;
    public static final String stopAdsID = "YOUR_STOP_ADS_AD_UNIT_ID";

    /**
     * Private, so within this class it is shown only by wantEditorInterstitial and showModuleAd;
     * createAds builds it from inEditorInterstitialsID.
     */
    private static Interstitial moduleInterstitial;

    public static Interstitial tehcInteresticial;
    public static final String tehcInteresticialID = "YOUR_TEHC_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Shown by showNewProjectAd; created with a countdown of adDelay * 10 = 300000 ms.
     */
    public static Interstitial newProjectInterstitial;
    public static final String newProjectID = "YOUR_NEW_PROJECT_AD_UNIT_ID";

    /**
     * Only starts the permission check; the SDK and the ads are set up later from its callbacks.
     */
    public static void init(Context context) {
        askInternetPermission(context);
    }

    /**
     * Ads are shown only to non-plus users; the coin-earning ads skip this check and are loaded
     * for everyone in createAds.
     */
    public static boolean canShow(){
        return !Core.settingsController.userController.isPlus();
    }

    /**
     * The error dialog's confirm button calls this method again, so a denied user gets the dialog
     * once more on each denial until the permission is granted.
     */
    private static void askInternetPermission(Context context){
        Dexter.withContext(context)
                .withPermission(Manifest.permission.INTERNET)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        initAdmob(context);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("Our Witch was stoped");
                        dialog.setContentText("We can't use the internet");
                        dialog.setConfirmText("Try again");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismissWithAnimation();
                                askInternetPermission(context);
                            }
                        }).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        // Continues straight to the system request without showing a rationale of
                        // its own.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * A null context is dropped silently, and no ads are created in that case.
     */
    private static void initAdmob(Context context) {
        if (context == null) {
            return;
        }

        // createAds runs from the completion callback, so the ad holders are built only once the
        // SDK reports initialization finished.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("COREADS", "init complete");
                createAds(context);
            }
        });
    }

    /**
     * Replaces every static ad holder with a new instance, so calling it again discards the
     * previous ads and their load state; each Interstitial constructor also reads its persisted
     * countdown.
     */
    public static void createAds(Context context) {
        if (context == null) {
            return;
        }

        // Times are in milliseconds: adDelay 30000 is the base countdown, and errorDelay 50000
        // becomes each ad's errorRefreshTimeout, so after a failure an Interstitial retries after
        // 40000 to 60000 ms.
        int adDelay = 30000;
        int errorDelay = 50000;


        // The type and amount from the SDK are ignored; addRewardCoins decides how many coins are
        // credited.
        OnRewardedListener earnCoins = new OnRewardedListener() {
            @Override
            public void OnRewardedEarmedReward(String type, int amount) {
                Core.settingsController.userController.addRewardCoins(context);
            }
        };

        earnCoins1 = new RewardedInterstitial(earnCoins1ID, "earnCoins1", adDelay, context, earnCoins, errorDelay);
        earnCoins2 = new RewardedInterstitial(earnCoins2ID, "earnCoins2", adDelay, context, earnCoins, errorDelay);
        earnCoins3 = new RewardedInterstitial(earnCoins3ID, "earnCoins3", adDelay, context, earnCoins, errorDelay);

        // Countdowns scale adDelay: 30000 * 6 = 180000 ms for moduleInterstitial and
        // tehcInteresticial, and 30000 * 10 = 300000 ms for newProjectInterstitial. Each adName
        // also names the file Interstitial saves its countdown under, so renaming one drops the
        // saved countdown.
        moduleInterstitial = new Interstitial(inEditorInterstitialsID, "modules_interesticial", adDelay * 6, context, errorDelay);
        newProjectInterstitial = new Interstitial(newProjectID, "newProject_interesticial", adDelay * 10, context, errorDelay);
        tehcInteresticial = new Interstitial(tehcInteresticialID, "tehc_interesticial", adDelay * 6, context, errorDelay);
        stopAds = new Rewarded(stopAdsID, "StopAds", adDelay, context, new OnRewardedListener() {
            @Override
            public void OnRewardedEarmedReward(String type, int amount) {

            }
        }, errorDelay);

        // Coin ads load for every user, while the three interstitials load only when canShow is
        // true, so plus users never request them here.
        earnCoins1.load();
        earnCoins2.load();
        earnCoins3.load();
        if(canShow()){
            moduleInterstitial.load();
            newProjectInterstitial.load();
            tehcInteresticial.load();
        }

    }

    /**
     * Shows the module interstitial from the editor only after the project has been saved. When
     * the ad is not loaded yet it starts a load instead, which Interstitial.load ignores while a
     * load, a countdown or a delayed retry is already pending.
     */
    public static void wantEditorInterstitial(){
        if(!canShow()){
            return;
        }
        if(TimerAdsPanel.isBlocked()){
            return;
        }

        // Taken from Main rather than passed in, so the ad appears over whatever activity Main
        // currently holds.
        final Activity activity = Main.getActivity();

        if(moduleInterstitial != null) {
            if (moduleInterstitial.isLoaded()) {
                // Save the project before the interstitial takes over the screen
                Core.eventListeners.requestSave(activity, new SaveListener() {
                    @Override
                    public void onSuccess(Activity a) {
                        // Uses the activity captured before the save, not the one handed to
                        // onSuccess.
                        moduleInterstitial.show(activity, new RequestListener() {
                            @Override
                            public void onSuccess() {
                                // Interstitial calls onSuccess when the ad is dismissed, so the
                                // stop-ads panel appears after the user closes the ad.
                                TimerAdsPanel.displayStopPanel();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }

                    @Override
                    public void onError(Activity a) {

                    }
                });
            }else{
                moduleInterstitial.load();
            }
        }

    }

    /**
     * Shows the module interstitial over activity when a module opens, under the same rules as
     * wantEditorInterstitial: an ad not loaded yet starts loading for a later call.
     */
    public static void showModuleAd(Activity activity){
        if(activity == null || !canShow() || TimerAdsPanel.isBlocked()){
            return;
        }
        if(moduleInterstitial != null) {
            if (moduleInterstitial.isLoaded()) {
                // Unlike wantEditorInterstitial, the ad is shown immediately, without saving the
                // project first.
                moduleInterstitial.show(activity, new RequestListener() {
                    @Override
                    public void onSuccess() {
                        TimerAdsPanel.displayStopPanel();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                moduleInterstitial.load();
            }
        }
    }

    /**
     * Shows the new-project interstitial only when it is already loaded. Unlike the module methods
     * it never starts a load, relying on the load in createAds and on Interstitial's own delayed
     * reloads after each show or failure.
     */
    public static void showNewProjectAd(Activity activity){
        if(activity == null){
            return;
        }
        if(!canShow()){
            return;
        }
        if(TimerAdsPanel.isBlocked()){
            return;
        }

        if(newProjectInterstitial != null){
            if(newProjectInterstitial.isLoaded()){
                newProjectInterstitial.show(activity, new RequestListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

    /**
     * Asks whether the user wants to watch stopAds for the given minutes. minutes appears only in
     * the dialog texts; granting the ad-free time is left to requestListener. If the ad is not
     * loaded, a load starts and requestListener is not called at all.
     */
    public static void aksStopAds(Activity activity, int minutes, RequestListener requestListener){
        new PopupDialog(activity, new Listener() {
            @Override
            public void onOk() {
                if(stopAds.isLoaded()){
                    stopAds.show(activity, new RequestListener() {
                        @Override
                        public void onSuccess() {
                            new PopupDialog(activity, new Listener() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }).showSuccess(new MLString("Nice!", "Boa!").toString(), new MLString(
                                    "You received " + minutes + " ads-free minutes for watching an ad.",
                                    "Você recebeu "+ minutes +" minutos sem anúncios por ter assistido a um anuncio.").toString(), new MLString("Ok", "Ok").toString());
                            // requestListener may be null, for callers that only want the popups.
                            if(requestListener != null){
                                requestListener.onSuccess();
                            }
                        }

                        @Override
                        public void onError() {
                            if(requestListener != null){
                                requestListener.onError();
                            }
                            new PopupDialog(activity, new Listener() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }).showSuccess(new MLString("Ops!", "Ops!").toString(), new MLString(
                                    "Something happened while displaying the ad, please try again",
                                    "Alguma coisa aconteceu na hora de exibir o anuncio, por favor tente novamente").toString(), new MLString("Ok", "Ok").toString());
                        }
                    });
                }else{
                    stopAds.load();
                    System.out.println("FAILED TO LOAD STOP ADS, IS NOT LOADED");
                }
            }

            @Override
            public void onCancel() {

            }
        }).showMessage(new MLString("Nice!", "Boa!").toString(), new MLString("Would you like to see an ad for " +
                        minutes + " minutes without ads?",
                "Gostaria de ver um anúncio por " + minutes + " minutos sem anúncios?").toString(), new MLString("Yes", "Sim").toString(), new MLString("No", "Não").toString());
    }

    /**
     * Offers a coin-earning ad. Logged-in users get a confirmation, and the ad is shown if
     * requestLogin returns true; other users are offered the login screen instead. The 5-coin
     * figure is fixed text, and the actual credit comes from the listener set in createAds.
     */
    public static void askEarnCoinsAd(Activity activity, RewardedInterstitial ad){
        if(Core.settingsController.userController.isLogged()){
            new PopupDialog(activity, new Listener() {
                @Override
                public void onOk() {
                    // When requestLogin returns false the confirmation ends here, with no ad and
                    // no message.
                    if(Core.settingsController.userController.requestLogin(activity)){
                        ad.show(activity, new RequestListener() {
                            @Override
                            public void onSuccess() {
                                new PopupDialog(activity, new Listener() {
                                    @Override
                                    public void onOk() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).showSuccess(new MLString("Nice!", "Boa!").toString(), new MLString(
                                        "You received 5 coins for watching an ad.\n" +
                                                "Enter the store to update the quantity",
                                        "Você recebeu 5 moedas por ter assistido a um anuncio.\n" +
                                                "Entre na loja para atualizar a quantidade").toString(), new MLString("Ok", "Ok").toString());
                            }

                            @Override
                            public void onError() {
                                new PopupDialog(activity, new Listener() {
                                    @Override
                                    public void onOk() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).showSuccess(new MLString("Ops!", "Ops!").toString(), new MLString(
                                        "Something happened while displaying the ad, please try again",
                                        "Alguma coisa aconteceu na hora de exibir o anuncio, por favor tente novamente").toString(), new MLString("Ok", "Ok").toString());
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {

                }
            }).showMessage(new MLString("Nice!", "Boa!").toString(), new MLString(
                            "Would you like to see an ad for 5 coins?",
                            "Gostaria de ver um anúncio por 5 moedas?").toString(),
                    new MLString("Yes", "Sim").toString(),
                    new MLString("No", "Não").toString());
        }else{
            new PopupDialog(activity, new Listener() {
                @Override
                public void onOk() {
                    Core.settingsController.userController.openLoginScreen(activity);
                }

                @Override
                public void onCancel() {

                }
            }).showMessage(new MLString("Ops!", "Ops!").toString(),
                    new MLString(
            "You need to be logged into your account to receive the coins, do you want to log in?",
            "Você precisa estar conectado na sua conta para receber as moedas, quer fazer login?").toString(),
                    new MLString("Yes", "Sim").toString(),
                    new MLString("No", "Não").toString());
        }
    }

    public static final int displayFilePickerEmbedFrequency = 30;
    public static final String filePickerEmbedID = "YOUR_FILE_PICKER_EMBED_AD_UNIT_ID";

    /**
     * Ad unit id that createAds uses for moduleInterstitial.
     */
    public static final String inEditorInterstitialsID = "YOUR_IN_EDITOR_INTERSTITIAL_AD_UNIT_ID";


}
