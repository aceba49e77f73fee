/*
 * Resolves a sound path to a local copy under the storage root's AssetSounds folder, copying the
 * bundled asset there the first time it is asked for.
 */
package app.sound;

import com.valrerix.engine.Core.Core;
import app.engine.EngineHub;
import app.files.FileUtils;
import app.storage.AssetCopier;

import android.content.Context;

import java.io.File;

public class SoundAssets {

    //copy the bundled asset to the AssetSounds folder if it is not there yet and return the file
    public static File resolveSoundFile(String path) {
        Context context = Core.getContext();
        // Only the name that getFileName extracts picks the destination, so paths that yield the
        // same name share one copy, and an existing file is reused without copying again.
        String fileName = FileUtils.getFileName(path);
        String newPath = EngineHub.renderer.storage.getRootPath(context) + "/AssetSounds/" + fileName;
        newPath = FileUtils.fixPath(newPath);

        File file = new File(FileUtils.getParentPath(newPath));
        if (!file.exists()) file.mkdirs();

        file = new File(newPath);

        String innerPathUT = path;
        innerPathUT = innerPathUT.replace("@@ASSET@@", "");
        if (!innerPathUT.startsWith("/")) innerPathUT = "/" + innerPathUT;

        if (!file.exists()) {
            // A failed copy makes this method return null instead of throwing, so callers must
            // check.
            if (!AssetCopier.copyAsset(context, innerPathUT, file)) {
                return null;
            }
        }

        return file;
    }
}
