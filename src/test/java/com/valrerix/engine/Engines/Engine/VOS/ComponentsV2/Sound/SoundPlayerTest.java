/*
 * Both tests register a decodable beep with Robolectric's extractor and codec, add a SoundPlayer
 * to a new empty object and point it at that file. One test plays it through save, reopen and
 * play. The other calls play on a separate GL thread while a loader thread blocks on the same
 * file's asynchronous load, and checks that play does not hang.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.EditorPlay;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Sound.Adapters.FileSoundEmitter;
import com.valrerix.engine.Engines.Sound.Manager.FileSoundManager;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * A sound player added in the editor plays its file once the saved world is played: the file is
 * decoded by the device's decoder (Robolectric's extractor and codec, fed the file's PCM here)
 * and its channels are handed to the sound stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class SoundPlayerTest {

    @Test
    public void playsItsFileWhenTheGameStarts() throws Exception {
        EditorPlay editor = new EditorPlay();
        // Registers the decoder track for the same project path that the player's file names.
        writeBeep();

        editor.create("Empty", "Speaker");
        editor.addComponent("SoundPlayer");
        editor.object("Speaker").getObjectComponents().findComponent(SoundPlayer.class).file = "Files/beep.wav";
        editor.frames(2);
        // In the editor the player stays silent; only a played world starts it.
        assertFalse(editor.object("Speaker").getObjectComponents().findComponent(SoundPlayer.class).isPlaying());
        editor.saveReopenPlay();
        editor.frames(2);

        SoundPlayer sound = editor.object("Speaker").getObjectComponents().findComponent(SoundPlayer.class);
        assertTrue(sound.isPlaying());
        // The 8000 and the three steps come from the format and the three stereo frames that
        // writeBeep registers; index 2 is the last of those frames.
        assertEquals(8000, sound.getEmitter().getSampleRate());
        assertEquals(3, sound.getEmitter().getStepsCount());
        assertEquals(-0.5f, sound.getEmitter().getLeftData().get(2), 1e-4f);
        assertEquals(0.25f, sound.getEmitter().getRightData().get(2), 1e-4f);
    }

    @Test
    public void playsItsFileOnTheGLThreadWhileAnotherThreadWaitsForItsAsyncLoad() throws Exception {
        EditorPlay editor = new EditorPlay();
        writeBeep();
        editor.create("Empty", "Speaker");
        editor.addComponent("SoundPlayer");
        SoundPlayer sound = editor.object("Speaker").getObjectComponents().findComponent(SoundPlayer.class);
        sound.file = "Files/beep.wav";

        // A one-slot array carries the loader's result out of the lambda, whose captured locals
        // must be effectively final.
        FileSoundEmitter[] waited = new FileSoundEmitter[1];
        Thread loader = new Thread(() -> {
            try {
                waited[0] = FileSoundManager.load("Files/beep.wav");
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        // The GL thread starts a load that a later frame finishes; a loader thread waits for it,
        // and then the GL thread plays the file.
        Thread gl = new Thread(() -> {
            Engine.onSurfaceChanged(800, 480);
            try {
                // The asynchronous load is only started here; its empty listener ignores the
                // outcome, and a frame pumped later on the test thread completes it.
                FileSoundManager.loadAsync("Files/beep.wav", new FileSoundManager.AsyncListener() {
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onLoaded(FileSoundEmitter emitter) {
                    }
                });
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
            loader.start();
            while (loader.getState() != Thread.State.TIMED_WAITING) Thread.yield();
            // By now the loader is parked in a timed wait, so play runs while another thread is
            // already waiting on the same pending load.
            sound.play();
        });
        // Both threads are daemons, so a hung one cannot keep the JVM alive after the test ends.
        loader.setDaemon(true);
        gl.setDaemon(true);
        gl.start();
        // Waits up to 20 seconds; a GL thread still alive after that counts as play hanging.
        gl.join(20000);
        assertFalse("play hangs", gl.isAlive());
        assertTrue(sound.isPlaying());
        assertEquals(3, sound.getEmitter().getStepsCount());

        // Pumps frames, at most 1000, until the loader returns with the emitter that the
        // asynchronous load finished.
        for (int i = 0; i < 1000 && loader.isAlive(); i++) editor.frames(1);
        assertEquals(3, waited[0].getStepsCount());
    }

    private static void writeBeep() throws Exception {
        File wav = new File(ProjectController.getLoadedProjectLocation(), "Files/beep.wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            // Only a four-byte header is written, so that the file exists on disk; the samples the
            // decoder returns come from the extractor track registered below.
            out.write(new byte[]{'R', 'I', 'F', 'F'});
        }
        // Three stereo frames of 16-bit PCM: left 0.5, 0, -0.5; right 0.25 each.
        byte[] pcm = {0, 0x40, 0, 0x20, 0, 0, 0, 0x20, 0, (byte) 0xC0, 0, 0x20};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(wav.getAbsolutePath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 2), pcm);
        // The raw-audio decoder, with 64-byte buffers, copies each input buffer to its output
        // unchanged, so the PCM above is what the emitter receives.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
    }
}
