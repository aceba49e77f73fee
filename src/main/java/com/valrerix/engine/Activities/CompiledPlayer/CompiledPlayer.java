/*
 * Runs an exported game full screen. If no project name is loaded it finishes at once; otherwise
 * it loads the compiled game, starts it, and routes the engine's render requests onto the UI
 * thread against the uilayout view group. It then sets up a GLES 2 surface drawn by OGLRenderer,
 * sends touches to the engine's input, and records the orientation and keyboard visibility in
 * shared static fields. Back presses become an "android_back" key for the game, and the GL surface
 * pauses and resumes with the activity.
 */
package com.valrerix.engine.Activities.CompiledPlayer;

import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.engine.Core.Components.Application.Application;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Renders.OGLRenderer;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.UI.ActivityConnector;
import com.valrerix.engine.Engines.UI.ActivityReturn;
import com.valrerix.engine.Engines.UI.ConnectionReturn;
import com.valrerix.engine.Engines.UI.UIEngineConnection;
import com.valrerix.engine.R;

public class CompiledPlayer extends AppCompatActivity {

    /**
     * Stays null when onCreate finishes early, which is why onResume and onPause check it before
     * use.
     */
    private GLSurfaceView gLView;
    /**
     * Read by the anonymous connector below, where a plain this would refer to the inner class
     * rather than the activity.
     */
    private Activity thisActivity;
    public Activity act;
    public CSnackbar snackbar;
    private ConstraintLayout uiLayout;
    View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compiled_player);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty loaded-project name means there is nothing to play, so the activity closes
        // before any engine, view or GL setup runs.
        if (Core.projectController.getLoadedProjectName().equals("")) {
            Finish();
            return;
        }

        act = this;

        // The game runs from the moment it opens, with the scripts its build compiled.
        Core.jCompiler.loadCompiledGame(this);
        // Runs after loadCompiledGame, so the compiled scripts are in place before the game
        // starts.
        GameController.startCompiledGame();

        uiLayout = findViewById(R.id.uilayout);
        thisActivity = this;

        // The game fills the whole screen here, as the editor's GameView panel does inside its rect.
        GameView.staticCalls = GameView.fullStaticCalls;

        // The engine may ask for a scene render from a non-UI thread, so each request is posted to
        // the UI thread, and a null ActivityReturn is silently skipped.
        Core.onStartEngine(this, new UIEngineConnection() {
            @Override
            public ConnectionReturn connect() {
                return new ConnectionReturn(new ActivityConnector() {
                    @Override
                    public void renderScene(final Engine engine, final ActivityReturn activityReturn) {
                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activityReturn != null)
                                    activityReturn.renderScene(thisActivity, engine);
                            }
                        });
                    }
                }, uiLayout);
            }
        });

        this.snackbar = new CSnackbar((LinearLayout) findViewById(R.id.snackbar), this);

        gLView = findViewById(R.id.myGLSurfaceView);
        // GLSurfaceView requires the client version to be set before setRenderer, which is what
        // starts its render thread.
        gLView.setEGLContextClientVersion(2);
        // The engine keeps its GL objects across a pause, so the context is kept too.
        gLView.setPreserveEGLContextOnPause(true);
        gLView.setRenderer(new OGLRenderer(this, OGLRenderer.Type.Normal));
        contentView = findViewById(R.id.contentView);

        workOrientation();
        workCenter();
        keyboard();

    }

    /**
     * Puts the renderer in play mode rather than world-edit mode and hands every touch on the GL
     * view to the engine; returning true consumes the event, so the view keeps receiving the rest
     * of each gesture.
     */
    private void workCenter() {
        Core.editor.worldViewConfig.renderingWorldEditMode = false;

        gLView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Core.engine.input.onTouch(view, motionEvent);
                return true;
            }
        });
    }

    /**
     * On each layout pass the gap between the root view's height and the bottom of the visible
     * frame is taken as the keyboard height. For example, a root of 2000 px and a visible bottom
     * of 1400 px give 600 px, which exceeds 300 px (15 %), so the keyboard counts as showing. The
     * shared flag is written only when that state changes.
     */
    private void keyboard() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    if (!Application.isKeyboardShowing) {
                        // keyboard is opened
                        Application.isKeyboardShowing = true;
                        Application.isKeyboardShowing = true;
                    }
                } else {
                    if (Application.isKeyboardShowing) {
                        // keyboard is closed
                        Application.isKeyboardShowing = false;
                        Application.isKeyboardShowing = false;
                    }
                }
            }
        });
    }

    /**
     * Any value other than portrait, including undefined, is stored as Landscape.
     */
    private void workOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Screen.orientation = Screen.Orientation.Portrait;
        } else {
            Screen.orientation = Screen.Orientation.Landscape;
        }
    }

    /**
     * Starts a new instance of this activity before finishing the current one, so the game is set
     * up again from onCreate.
     */
    public void restart() {
        Intent intent = new Intent(this, CompiledPlayer.class);
        startActivity(intent);
        finish();
    }

    public void Finish() {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (gLView != null) gLView.onResume();
    }

    @Override
    protected void onPause() {
        // The GL surface is paused before super.onPause so rendering stops first.
        if (gLView != null) gLView.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The default behaviour is not called, so back never closes the player by itself; it is
        // passed to the game as a key press.
        Core.engine.input.setKey("android_back", true, false, false);
    }

}
