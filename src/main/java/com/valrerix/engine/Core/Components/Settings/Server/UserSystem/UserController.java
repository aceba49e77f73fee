package com.valrerix.engine.Core.Components.Settings.Server.UserSystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * The signed-in user: login token, name, id, coins, Plus state and admin roles. SettingsController
 * stores the exposed fields as JSON in the preferences (through the listener's Save) and restores
 * them on start; the listener and the coin listeners are not stored.
 */
public class UserController {

    /**
     * Login screen, started by class name so the user system builds apart from it.
     */
    public static final String LOGIN_ACTIVITY = "com.valrerix.engine.Activities.Social.User.Login";

    /**
     * Set for accounts that see the interstitial before a build or a tutorial opens; nothing in
     * this app sets it, so it stays false.
     */
    public static boolean isTehc;

    @Expose
    private String token = "";
    @Expose
    private String username = "";
    @Expose
    private String userID = "";
    @Expose
    private boolean logged = false;
    @Expose
    private String coins = "0";
    @Expose
    private boolean plus = false;
    @Expose
    private String adm = "";
    @Expose
    public int offlinePendingTick = 0;

    private transient UserControllerParentListener listener;
    public transient List<OnCoinsUpdate> onCoinsUpdateList = new ArrayList<>();

    public UserController() {
    }

    public UserController(UserControllerParentListener listener) {
        this.listener = listener;
    }

    public void setListener(UserControllerParentListener listener) {
        this.listener = listener;
        // Gson skips the initializers of transient fields.
        if (onCoinsUpdateList == null) onCoinsUpdateList = new ArrayList<>();
    }

    public void save() {
        if (listener != null) listener.Save();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public String getUserID() {
        return userID;
    }

    public String getCoins() {
        return coins;
    }

    public String getAdm() {
        return adm;
    }

    public boolean isLogged() {
        return logged;
    }

    public boolean isPlus() {
        return logged && plus;
    }

    /**
     * Logging in saves the user, tells the listeners of the new user and loads the coins, Plus
     * state and roles from the server.
     */
    public void setLogged(boolean logged, Context context) {
        this.logged = logged;
        save();
        updateUserListeners();
        if (logged) getInfo(context);
    }

    public void logoff() {
        token = "";
        username = "";
        userID = "";
        coins = "0";
        plus = false;
        adm = "";
        logged = false;
        save();
        updateUserListeners();
    }

    /**
     * The fields every authenticated request carries.
     */
    public HashMap<String, String> getPostToken(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("userid", userID);
        return map;
    }

    /**
     * Returns the coins known now and asks the server for the current ones; the coin listeners
     * hear the answer when it changes the coins, Plus state or roles. A refused token logs the
     * user off.
     */
    public String getInfo(Context context) {
        if (logged && context != null) {
            post(context, "getInfo.php", null, true);
        }
        return coins;
    }

    /**
     * Asks the server to credit the coins of one watched rewarded ad.
     */
    public void addRewardCoins(Context context) {
        if (logged && context != null) {
            post(context, "addRewardCoins.php", null, false);
        }
    }

    /**
     * Sends the device's messaging token, so the backend can reach this device.
     */
    public void sendFirebaseDeviceID(Context context) {
        String deviceID = Core.settingsController.engine.deviceFirebaseUID;
        if (logged && context != null && deviceID != null && !deviceID.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("deviceid", deviceID);
            post(context, "setFirebaseDeviceID.php", map, false);
        }
    }

    /**
     * True when a user is logged in; otherwise opens the login screen and returns false.
     */
    public boolean requestLogin(Context context) {
        if (isLogged()) return true;
        openLoginScreen(context);
        return false;
    }

    public void openLoginScreen(Context context) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void post(Context context, String page, HashMap<String, String> extra, boolean logoffOnRefuse) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {
                JSONObject jsonObject = Json.stringToObject(result);
                String oldCoins = coins, oldAdm = adm;
                boolean oldPlus = plus;
                coins = Json.getValueFromObject(jsonObject, "coins", coins);
                String p = Json.getValueFromObject(jsonObject, "plus", null);
                if (p != null) plus = p.equals("1") || p.equals("true");
                adm = Json.getValueFromObject(jsonObject, "adm", adm);
                save();
                // A listener repaints by asking getInfo again, so an unchanged answer ends here.
                if (Objects.equals(oldCoins, coins) && oldPlus == plus && Objects.equals(oldAdm, adm)) return;
                for (OnCoinsUpdate onCoinsUpdate : new ArrayList<>(onCoinsUpdateList)) {
                    onCoinsUpdate.update(coins);
                }
            }

            @Override
            public void processError(String error) {
                System.out.println("ERROR: " + error);
                if (logoffOnRefuse && "0x0005".equals(Json.getValueFromObject(Json.stringToObject(error), "error_code", ""))) {
                    logoff();
                }
            }
        });
        HashMap<String, String> map = new HashMap<>();
        if (extra != null) map.putAll(extra);
        map.putAll(getPostToken(context));
        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/", page), map, context));
    }

    private void updateUserListeners() {
        for (OnCoinsUpdate onCoinsUpdate : new ArrayList<>(onCoinsUpdateList)) {
            onCoinsUpdate.updateUser();
        }
    }
}
