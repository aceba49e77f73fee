/*
 * Sends a usage heartbeat for the logged-in user about every 10 units of unscaled time and keeps a
 * count of heartbeats missed while offline. While connected, each heartbeat first uploads any
 * pending offline count and then reports which main page is showing. While disconnected it only
 * increments the pending count. Every change to that count is followed by save() on the user
 * controller.
 */
package com.valrerix.engine.Core.Components.ConnectionHandler;

import android.content.Context;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Utils.Network.NetworkChangeReceiver;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.util.HashMap;

public class UserTicker {
    /**
     * Unscaled time accumulated since the last heartbeat. It is reset to 0, so any overshoot past
     * 10 is dropped.
     */
    private static float delay;

    public static void update() {
        //skip frames whose unscaled delta time is greater than 10
        if (Time.getUnscaledDeltaTime() > 10) return;

        delay += Time.getUnscaledDeltaTime();
        if (delay >= 10) {
            delay = 0;
            UserController usercontroller = Core.settingsController.userController;
            if (usercontroller != null && usercontroller.isLogged()) {
                if (NetworkChangeReceiver.isConnected.get()) {
                    // Offline ticks are flushed first. For example, three missed ticks post count
                    // "3" to addOfflineTick.php once the device is connected again.
                    if(usercontroller.offlinePendingTick > 0){
                        Context context = Main.getContext();
                        if (context != null) {
                            PostAsync async = new PostAsync(new PostInterface() {
                                @Override
                                public void processFinish(String s) {
                                    // The count is zeroed only on success, so a failed upload is
                                    // retried on the next heartbeat.
                                    usercontroller.offlinePendingTick = 0;
                                    usercontroller.save();
                                }

                                @Override
                                public void processError(String s) {
                                    System.out.println("ERROR: " + s);

                                }
                            });

                            // The count is read when the map is built, and the token entries from
                            // getPostToken are merged in afterwards.
                            HashMap<String, String> map = new HashMap<String, String>() {{
                                put("count", usercontroller.offlinePendingTick + "");
                            }};
                            map.putAll(usercontroller.getPostToken(context));

                            async.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/statistic/", "addOfflineTick.php"), map, context, true));
                        }
                    }

                    if (Main.isActive()) {
                        //send via post
                        Context context = Main.getContext();
                        if (context != null) {
                            // Any page not listed below keeps screen as an empty string and is
                            // still reported.
                            String screen = "";
                            switch (Main.getCurrentPage()){
                                case Projects: screen = "1";break;
                                case Community: screen = "2";break;
                                case Marketplace:
                                case EarnCoins:
                                    // Marketplace and EarnCoins report the same screen code.
                                    screen = "3";break;
                                case Tutorials: screen = "4";break;
                                case CloudBuild: screen = "5";break;
                                case Editor: screen = "6";break;
                                // Leaving the app ends update here with no usage tick, after any
                                // offline flush above has already been sent.
                                case OutOfApp: return;
                            }

                            PostAsync async = new PostAsync(new PostInterface() {
                                @Override
                                public void processFinish(String s) {
                                    System.out.println("UserTicker: " + s);
                                }

                                @Override
                                public void processError(String s) {
                                    System.out.println("ERROR: " + s);
                                    // Only this exact error counts as an offline tick; any other
                                    // error is just logged and the tick is lost.
                                    if(s.equals("@no_ethernet@")){
                                        System.out.println("Offline tick");
                                        usercontroller.offlinePendingTick++;
                                        usercontroller.save();
                                    }
                                }
                            });

                            // The value is copied to a final local because the anonymous map
                            // subclass can only capture effectively final variables.
                            String finalScreen = screen;
                            HashMap<String, String> map = new HashMap<String, String>() {{
                                put("screen", finalScreen);
                            }};
                            map.putAll(usercontroller.getPostToken(context));

                            async.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/statistic/", "addUsageTick.php"), map, context, true));
                        }
                    }
                }else{
                    // The tick is counted offline without any request and uploaded later through
                    // addOfflineTick.php.
                    usercontroller.offlinePendingTick++;
                    usercontroller.save();
                }
            }
        }
    }
}
