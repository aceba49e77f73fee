/*
 * Editor variant whose screen may rotate. It marks itself as Unlock before the shared
 * EditorActivity setup, then handles orientation changes itself in onConfigurationChanged. On a
 * switch to landscape or portrait it first checks whether the game controller reports the game as
 * stopped. If it does, it asks the shared event listeners to save, and reStartIDE runs only from
 * the success callback. Otherwise nothing is saved or restarted, and a short toast asks the user
 * to stop the game first.
 */
package com.valrerix.engine.Activities.Main.Activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.valrerix.engine.Core.Components.EventListeners.SaveListener;
import com.valrerix.engine.Core.Core;

public class EditorActivityUnlock extends EditorActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadedOrientation = LoadedOrientation.Unlock;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both cases behave the same apart from the log text. Any other orientation value falls
        // through with no save, restart or toast.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if(Core.gameController.isStopped()){

                    Core.eventListeners.requestSave(activity, new SaveListener() {
                        @Override
                        public void onSuccess(Activity activity) {

                            reStartIDE();

                        }

                        // A failed save does nothing, so the editor stays in its current state
                        // without restarting.
                        @Override
                        public void onError(Activity activity) {

                        }
                    });
                }else{

                    Toast.makeText(context, "Please stop game before rotating the screen", Toast.LENGTH_SHORT).show();
                }
                Log.d("ORIE", "Landscape");
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                if(Core.gameController.isStopped()){

                    Core.eventListeners.requestSave(activity, new SaveListener() {
                        @Override
                        public void onSuccess(Activity activity) {

                            reStartIDE();
                        }

                        @Override
                        public void onError(Activity activity) {

                        }
                    });
                }else{

                    Toast.makeText(context, "Please stop game before rotating the screen", Toast.LENGTH_SHORT).show();
                }
                Log.d("ORIE", "Portrait");
                break;
        }
    }
}
