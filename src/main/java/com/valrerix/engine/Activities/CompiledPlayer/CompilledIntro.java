/*
 * Plays an intro video bundled as a raw resource, then opens CompilledPermisions and closes
 * itself. If playback reports an error, or setup throws, it shows a short toast and finishes two
 * seconds later. Playback is set up in both onCreate and onResume.
 */
package com.valrerix.engine.Activities.CompiledPlayer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrerix.engine.R;

public class CompilledIntro extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compilled_intro);
        play();
    }

    @Override
    protected void onResume() {
        super.onResume();
        play();
    }

    private void play() {
        try {
            VideoView videoview = findViewById(R.id.videoView);
            // Builds an android.resource URI from the package name and the numeric id of the raw
            // video.
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.compiled_device_intro);
            videoview.setVideoURI(uri);
            videoview.start();
            // The listener is attached after start(); it still fires once playback ends.
            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                   openCompilledPermisions();
                }
            });

            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Toast.makeText(CompilledIntro.this, "The app seems to be unsupported =[", Toast.LENGTH_SHORT).show();
                    // The no-argument Handler posts to the looper of the UI thread that runs this
                    // callback, so finish() happens on that thread after 2000 ms.
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run() {
                            destroyIntro();
                        }
                    }, 2000);
                    // Returning true marks the error as handled, so the completion listener does
                    // not also fire and open the next screen.
                    return true;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(CompilledIntro.this, "The app seems to be corrupted =[", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable()
            {
                public void run() {
                    destroyIntro();
                }
            }, 2000);
        }
    }

    /**
     * The intro finishes right after launching the next screen, so going back does not replay it.
     */
    private void openCompilledPermisions(){
        Intent intent = new Intent(this,CompilledPermisions.class);
        startActivity(intent);
        destroyIntro();
    }

    private void destroyIntro(){
        finish();
    }

}
