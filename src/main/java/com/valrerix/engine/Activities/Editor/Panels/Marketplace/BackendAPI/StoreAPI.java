/*
 * Static access point for marketplace store data. getLoggedUserInfo snapshots the logged-in user
 * from the settings controller into a UserInfo that outside code can only read. It returns null
 * when no user is logged in.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public   abstract class StoreAPI {

    public static void getHome(int sessionId, HomeListener homeListener) {
        Main.getContext();
    }

    public static UserInfo getLoggedUserInfo() {
        if (Core.settingsController.userController.isLogged()) {
            // getInfo is called with the app context before any user field is read.
            Core.settingsController.userController.getInfo(Main.getContext());

            UserInfo userInfo = new UserInfo();
            userInfo.name = Core.settingsController.userController.getUsername();
            userInfo.pro = Core.settingsController.userController.isPlus();
            userInfo.id = Core.settingsController.userController.getUserID();
            // The controller returns coins as a string, which Mathf.stringToInt converts.
            userInfo.coins = Mathf.stringToInt(Core.settingsController.userController.getCoins());
            return userInfo;
        }

        return null;
    }

    public interface HomeListener {
        void onSuccess();

        void onFailed();
    }

    public static class UserInfo {
        String name, id;
        boolean pro;
        int coins;

        /**
         * Package-private, so only getLoggedUserInfo in this package builds instances.
         */
        UserInfo() {
        }

        public String getName() {
            return name;
        }

        public boolean isPro() {
            return pro;
        }

        public String getID() {
            return id;
        }

        public int getCoins() {
            return coins;
        }
    }

}
