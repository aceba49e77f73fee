/*
 * Runs a throttled per-frame check that decides, through the shared requestUserBlock flag, whether
 * the user should be blocked for lacking a network link. deepTest picks one of two modes for each
 * check: a quick wifi/ethernet state check, or a server ping that blocks only after a sustained
 * loss. The background checks in NetworkChangeReceiver are started here, and their result flags
 * are read on later checks. Logged-in plus users are never newly blocked.
 */
package com.valrerix.engine.Core.Components.ConnectionHandler;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Utils.Network.NetworkChangeReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectionHandler {
    public static final AtomicBoolean requestUserBlock = new AtomicBoolean(), adguardDetected = new AtomicBoolean();
    public static float delay,noConnectionTime;
    public static boolean deepTest;

    public static void update(){
        delay -= Time.getUnscaledDeltaTime();
        if(delay<=0){
            // delay is reset to 5 rather than having 5 added, so checks run roughly once per 5
            // units of unscaled time however long a frame took.
            delay = 5;

            // wifi check
            if (!deepTest) {
                if(!NetworkChangeReceiver.isLoopWifi.get()){
                    NetworkChangeReceiver.checkWifiStates();
                }

                if(!NetworkChangeReceiver.isEthernetEnabled.get() || adguardDetected.get()){
                    // For plus users requestUserBlock is left as it was, not cleared.
                    if(Core.settingsController.userController != null && Core.settingsController.userController.isLogged() && Core.settingsController.userController.isPlus()){
                        //don't block plus users
                    }else{
                        requestUserBlock.set(true);
                    }
                }else{
                    requestUserBlock.set(false);
                }
            }
            // Connection Check
            else {
                if(!NetworkChangeReceiver.isLoop.get()){
                    NetworkChangeReceiver.checkPingValreRixServer();
                }

                if(!NetworkChangeReceiver.isConnected.get() || adguardDetected.get()){
                    noConnectionTime += Time.getUnscaledDeltaTime();
                    // Below 60 accumulated units the block is lifted even though the link is down.
                    if(noConnectionTime>=60){
                        if(Core.settingsController.userController != null && Core.settingsController.userController.isLogged() && Core.settingsController.userController.isPlus()){
                            //don't block plus users
                        }else{
                            requestUserBlock.set(true);
                        }
                    }else{
                        requestUserBlock.set(false);
                    }

                }else{
                    requestUserBlock.set(false);
                    noConnectionTime = 0;
                }
            }
        }
    }
}
