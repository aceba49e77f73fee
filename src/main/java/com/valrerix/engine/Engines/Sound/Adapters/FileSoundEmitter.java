/*
 * Creates a stereo native emitter for one sound file, either by decoding the file or by sharing
 * left and right buffers that FileSoundManager already holds. When the loaded project name is
 * "@compiled@", the path is read from the app's assets; otherwise it is resolved under the loaded
 * project directory. In both cases RawDataDecoder yields planar float buffers and a sample rate,
 * which initData passes to the parent's init. destroy detaches the emitter from the manager's
 * shared data before the parent's teardown runs.
 */
package com.valrerix.engine.Engines.Sound.Adapters;

import android.content.res.AssetFileDescriptor;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Sound.Decoder.RawDataDecoder;
import com.valrerix.engine.Engines.Sound.Manager.FileSoundManager;
import com.valrerix.engine.Engines.Sound.Native.NativeSoundEmitter;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.File;
import java.io.IOException;

public class FileSoundEmitter extends NativeSoundEmitter {

    /**
     * Holds the path exactly as passed to the constructor, before any "//" is collapsed;
     * removeFromData looks the manager record up by this string.
     */
    private final String file;

    public FileSoundEmitter(String file) {
        this.file = file;
        if (isAsset()) {
            ProjectController.getLoadedProjectLocation();
            if (file.contains("//")) {
                String script = file.replace("//", "/");
                file = script;
            }
            try {
                // Asset branch: the collapsed path is opened as an asset descriptor. Open and
                // decode failures are rethrown unchecked because the constructor declares no
                // checked exceptions.
                AssetFileDescriptor afd = Main.getAssets().openFd(file);
                RawDataDecoder.Outdata outdata = null;
                try {
                    outdata = RawDataDecoder.decode(afd);
                    initData(outdata);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            String path = ProjectController.getLoadedProjectLocation();
            String fileString = StringUtils.fixPath(path + "/" + file);
            File file_ = new File(fileString);
            // Project-file branch: a missing file fails fast with a NullPointerException before
            // any decoding starts.
            if (!file_.exists())
                throw new NullPointerException("File doesn't exists!");
            RawDataDecoder.Outdata outdata = null;
            try {
                outdata = RawDataDecoder.decode(file_);
                initData(outdata);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Reuses buffers that FileSoundManager has already decoded, so no file is read here; the
     * caller registers the new emitter with the SoundData.
     */
    public FileSoundEmitter(String file, FileSoundManager.SoundData data) {
        this.file = file;
        NativeFloatBuffer left = data.getLeft();
        NativeFloatBuffer right = data.getRight();
        int sampleRate = data.getSampleRate();
        int stepsCount = left.capacity();

        super.init(left, right, sampleRate);
    }

    private void initData(RawDataDecoder.Outdata outdata) {
        //left-right
        NativeFloatBuffer left = outdata.getLeft();
        NativeFloatBuffer right = outdata.getRight();
        int sampleRate = outdata.getSampleRate();
        int stepsCount = left.capacity();

        super.init(left, right, sampleRate);
    }

    public String getFile() {
        return file;
    }

    @Override
    public void destroy() {
        // Unregisters from the shared SoundData first, so the manager's sweep counts one fewer
        // live emitter.
        FileSoundManager.removeFromData(this);
        super.destroy();
    }

    private static boolean isAsset() {
        if (ProjectController.getLoadedProjectName().equals("@compiled@")) {
            return true;
        }
        return false;
    }

}
