/*
 * Copies an asset entry that is flagged for copying out to a file under the directory returned by
 * the asset loader's initialize call, then points the entry at that file. The placeholder marker
 * is stripped from the compiled name to form the destination, and from the path to form the copy
 * source.
 */
package app.assets3;

import android.content.Context;

import app.assetcopy.AssetCopier;
import com.valrerix.engine.Core.Core;
import app.engine.EngineHub;
import app.io.FileUtils;

import java.io.File;

public class AssetExtractor {

    public static void extractAsset(AssetRecord.Entry entry) {
        // Entries already copied skip all of this work.
        if (entry.needsCopy) {
            Context context = Core.getContext();

            String relativePath = entry.compiledName.replace("@@ASSET@@", "");
            String destPath = FileUtils.normalizePath((
                    EngineHub.instance.assetLoader.initialize(context) + "/" + relativePath));

            File targetParent = new File(FileUtils.getParentPath(destPath));
            if (!targetParent.exists()) {
                targetParent.mkdirs();
            }
            File targetFile = new File(destPath);

            String sourcePath = entry.path.replace("@@ASSET@@", "");
            if (!sourcePath.startsWith("/")) {
                sourcePath = "/" + sourcePath;
            }

            // An existing target file counts as success without copying. If the copy fails, the
            // entry keeps its flag and old path, so a later call tries again.
            if (targetFile.exists() || AssetCopier.copyAsset(context, sourcePath, targetFile)) {
                entry.needsCopy = false;
                entry.path = destPath;
            }
        }
    }
}
