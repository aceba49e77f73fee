/*
 * Startup entry point. It initialises Firebase analytics and messaging and subscribes to the
 * "users" topic, each step inside a try so a failure does not stop startup. The FCM token, once
 * fetched, is stored in the engine settings. It then starts Core and checks the app's assets: if
 * the "compiled" folder lists at least one entry, the compiled project is loaded and the intro is
 * opened; otherwise the splash screen of the project browser opens. The activity finishes itself
 * in onCreate right after that choice, so it never stays on screen.
 */
package com.valrerix.engine.Activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valrerix.engine.Activities.CompiledPlayer.CompilledIntro;
import com.valrerix.engine.Activities.Main.Activities.ActivitySplashScreen;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // A failure to inflate the layout is only logged, since this screen finishes right
            // away anyway.
            setContentView(R.layout.activity_main);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            FirebaseAnalytics.getInstance(this);
            FirebaseMessaging.getInstance().subscribeToTopic("users");
            // The token arrives asynchronously, possibly after this activity has finished; a
            // failed fetch is logged and leaves the stored UID unchanged.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w("Messaging", "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            final String newToken = task.getResult();
                            Core.settingsController.engine.deviceFirebaseUID = newToken;
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    
        // Core must be started before verifyIsCompiled, because the compiled branch uses
        // Core.projectController.
        Core.onStart(this);

        verifyIsCompiled();

        this.finish();
    }

    public void verifyIsCompiled() {
        AssetManager assetManager = getAssets();

        String[] files = null;
        String url = "compiled";

        try {
            // Lists entry names under assets/compiled; on an IOException files stays null and the
            // browser branch is taken.
            files = assetManager.list(url);
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        // Both a null list and an empty list lead to the project browser; only a folder with at
        // least one entry leads to the player.
        if (files == null) {
            openProjectBrowser();
        } else {
            if (files.length == 0) {
                openProjectBrowser();
            } else {
                openCompiledPlayer();
            }
        }
    }

    public void openProjectBrowser() {
        Intent intent = new Intent(MainActivity.this, ActivitySplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void openCompiledPlayer() {
        // The compiled project is loaded here, and CompilledPermisions loads it again before
        // CompiledPlayer starts.
        Core.projectController.LoadCompiled();
        Intent intent = new Intent(MainActivity.this, CompilledIntro.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
