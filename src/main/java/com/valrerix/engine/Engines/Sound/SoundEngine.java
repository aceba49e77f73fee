/*
 * Computes left and right stereo volumes each frame for every registered sound player, from the
 * player's position relative to one listener. It also pauses or resumes players when the editor
 * page changes. calculateFrame walks the synchronized player list and passes each live player to
 * calculatePair, or mutes the player when the listener is incomplete. destroy nulls the list and
 * the listener, so calculateFrame must not be called after it. A shared MediaPlayer is created on
 * first request and released in destroy.
 */
package com.valrerix.engine.Engines.Sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Activities.OnPageChangeListener;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.engine.Engines.Sound.PipeLines.Listener;
import com.valrerix.engine.Engines.Utils.Interator;
import com.valrerix.engine.Engines.Utils.ListInterator;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundEngine {
    /**
     * The synchronized wrapper guards single calls only. The frame loop reads by index without
     * holding the list lock.
     */
    public List<SoundPlayer> players = Collections.synchronizedList(new ArrayList<>());
    /**
     * Starts with every field null, so each live player stays muted until the component, position
     * and rotation are all assigned.
     */
    public Listener listener = new Listener(null, null, null);

    public MediaPlayer universalMediaPlayer;

    public SoundEngine(Context context) {
        // Leaving the app pauses each playing player. Any other page resumes only players whose
        // pauseSoundEngine flag is set, so players paused some other way stay paused.
        EditorActivity.onPageChangeListenerList.add(new OnPageChangeListener() {
            @Override
            public void onChangePage(EditorActivity.CurrentPage page) {
                if (page == EditorActivity.CurrentPage.OutOfApp) {
                    new ListInterator().interate(players, new Interator() {
                        @Override
                        public void onObject(Object o, int index) {
                            SoundPlayer player = (SoundPlayer) o;
                            if (player.isPlaying()) {
                                player.pauseSoundEngine();
                            }
                        }

                        @Override
                        public void onNull(int index) {
                        }
                    });
                } else {
                    new ListInterator().interate(players, new Interator() {
                        @Override
                        public void onObject(Object o, int index) {
                            SoundPlayer player = (SoundPlayer) o;
                            if (player.pauseSoundEngine) {
                                player.unPauseSoundEngine();
                            }
                        }

                        @Override
                        public void onNull(int index) {
                        }
                    });
                }
            }
        });
    }


    public void calculateFrame(Engine engine, Context context) {
        for (int i = 0; i < players.size(); i++) {
            SoundPlayer player = null;
            try {
                // If the list shrank after the size check, get throws and player stays null, so
                // that entry is skipped.
                player = players.get(i);
            } catch (Exception e) {
            }
            if (player != null) {
                // Players whose game object is garbage are neither computed nor muted, so they
                // keep their last volumes.
                if (ObjectUtils.notGarbage(player.gameObject)) {
                    if (listener != null &&
                            listener.comp != null &&
                            listener.position != null &&
                            listener.rotation != null) {
                        calculatePair(player, listener);
                    } else {
                        // An incomplete listener mutes both channels instead of leaving the
                        // previous frame's volumes.
                        player.leftVolume = 0;
                        player.rightVolume = 0;
                    }
                }
            }
        }
    }

    /*
     * Calculates the left and right volume of the Player
     * from its direction and distance to the Listener
     * */
    public void calculatePair(SoundPlayer player, Listener listener) {

        // A player at exactly the listener's position gets full volume on both sides, since a zero
        // offset has no direction to normalize.
        if (!VectorUtils.equals(player.gameObject.transform.getGlobalPosition(), listener.position)) {
            // The offset between player and listener is normalized to unit length, so only its
            // direction feeds the channel weights below.
            Vector3 direction = player.gameObject.transform.getGlobalPosition().remove(listener.position).normalize();
            Vector3 rotatedDirection = new Vector3();

            // The result is written into a separate vector and then copied back, so x, y and z
            // below are measured in the frame given by the listener's rotation.
            listener.rotation.rot(direction, rotatedDirection, false);
            direction.set(rotatedDirection);

            //Calculates de Main angle, lLeft, lRight
            float lRight = Mathf.clamp(0, direction.x, 1);
            // lRight keeps only positive x, and lLeft keeps only negative x as a positive value.
            // For example, x = 0.6 gives lRight 0.6 and lLeft 0.
            float lLeft = -1 * Mathf.clamp(-1, direction.x, 0);
            // lRear adds a share for z and then y. Negative components count up to 0.7 and
            // positive ones count in full, so z = -0.8 with y = 0 gives 0.7.
            float lRear = direction.z < 0 ? Mathf.clamp(0, -direction.z, .7f) : direction.z;
            lRear += direction.y < 0 ? Mathf.clamp(0, -direction.y, .7f) : direction.y;

            // leftAngle takes lRight and rightAngle takes lLeft; each adds lRear and divides by
            // 1.5. Trace with x = 0.6, y = 0, z = -0.8: lRight 0.6, lLeft 0, lRear 0.7, giving
            // leftAngle 0.867 and rightAngle 0.467.
            float leftAngle = (lRight + lRear) / 1.5f;
            float rightAngle = (lLeft + lRear) / 1.5f;

            // sqrtDistance is divided by the squared half-diameter, subtracted from 1 and then
            // clamped to 0..1. For example, diameter 20 gives a divisor of 100, and a sqrtDistance
            // of 25 yields 0.75.
            float lDistance = 1 - player.gameObject.transform.getGlobalPosition().sqrtDistance(listener.position) / (player.diameter / 2f * (player.diameter / 2f));
            lDistance = Mathf.clamp(0, lDistance, 1);

            // Each volume is its channel weight times the distance factor. The trace above at 0.75
            // gives left 0.65 and right 0.35.
            player.leftVolume = leftAngle * lDistance;
            player.rightVolume = rightAngle * lDistance;
        } else {
            player.leftVolume = 1;
            player.rightVolume = 1;
        }
    }

    private void log(String msg) {
        Log.d("SoundEngine", msg);
    }

    /**
     * Drops the listener's references but keeps the listener object, so later frames take the
     * muting branch for every live player.
     */
    public void freeMemory() {
        listener.comp = null;

        listener.position = null;

        listener.rotation = null;
    }

    /**
     * Clears and then nulls the player list and nulls the listener, so after this call
     * calculateFrame would throw on players.size().
     */
    public void destroy() {
        this.players.clear();
        this.players = null;

        this.listener = null;

        if (universalMediaPlayer != null)
            universalMediaPlayer.release();
        this.universalMediaPlayer = null;
    }

    /**
     * Creates the MediaPlayer on first use and hands the same instance to every later caller until
     * destroy releases it.
     */
    public MediaPlayer getUniversalMediaPlayer() {
        if (universalMediaPlayer == null) {
            universalMediaPlayer = new MediaPlayer();
        }

        return universalMediaPlayer;
    }
}
