/*
 * Imports a heightmap image into the terrain on a background thread, turning the red channel into
 * heights and updating the dialog's progress text through ProgressTextUpdater. If the terrain has
 * both a Grass and a Rock layer, it then repaints their weights from the slope and invalidates
 * each chunk's tiles. On success it posts FinishImportTask to the engine thread, which marks
 * chunks dirty and posts DismissDialogTask to the UI thread. An early exit, or any caught
 * Exception or Error, instead dismisses the dialog directly without animation.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain;

import bitmaps.BitmapLoader;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.Engine;
import app.terrain.buffer.HeightData;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import noise.NoiseUtils;
import app.terrain.data.TerrainPatch;
import weights.LayerWeights;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Layer.TerrainLayer;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * Runs on a background thread. It resamples a bitmap into the heightmap, repaints the slope
 * layers, then hands the finish over to the engine thread.
 */
public class HeightmapImporter implements Runnable {
    public final STerrain terrain;
    public final Context context;
    public final String path;
    /**
     * Shared with ProgressTextUpdater and DismissDialogTask, which reach it through this importer,
     * so every dialog call ends up on the UI thread.
     */
    public final SweetAlertDialog dialog;

    public HeightmapImporter(final STerrain terrain, final Context context, final String path, final SweetAlertDialog dialog) {
        this.terrain = terrain;
        this.context = context;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            // Without terrain data nothing is read or written, and the dialog is closed at once.
            if (STerrain.getTerrainDataOf(this.terrain) == null) {
                dismissDialog();
                return;
            }

            Bitmap bitmap = BitmapLoader.load(this.context, this.path);
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();

            // At least two pixels per side are needed, because sampling spans width - 1 and height
            // - 1.
            if (imageWidth <= 1 || imageHeight <= 1) {
                dismissDialog();
                return;
            }

            // Written in place, so heights change cell by cell as the loop runs.
            final HeightData terrainHeightmap = this.terrain.getHeightmap();

            // Row-major with a stride of imageWidth, which matches flatIndex as
            // TerrainHeightSampler uses it.
            int[] pixels = new int[imageWidth * imageHeight];
            bitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

            // One ColorINT is shared by every sampler and is mutated on each sample, so it is used
            // only by this thread, one sample at a time.
            ColorINT colorINTHandler = new ColorINT();
            // Counts terrain cells, not image pixels, because progress follows the loop below.
            int totalPixels = this.terrain.resolution * this.terrain.resolution;
            int lastProgress = 0;
            int pixelCount = 0;

            for (int x = 0; x < this.terrain.resolution; x++) {
                for (int y = 0; y < this.terrain.resolution; y++) {
                    // Dividing by resolution - 1 makes the first and last cells land exactly on
                    // the image edges.
                    float u = x / (this.terrain.resolution - 1f);
                    float v = y / (this.terrain.resolution - 1f);
                    // For example, with resolution 5 and an image 101 pixels wide, x = 2 gives u =
                    // 0.5 and imageX = 50, while x = 4 gives u = 1 and imageX = 100, the last
                    // column.
                    int imageX = (int) ((imageWidth - 1) * u);
                    int imageY = (int) ((imageHeight - 1) * v);
                    if (imageX < imageWidth && imageY < imageHeight) {
                        try {
                            // A failing cell is printed and skipped, leaving its old height.
                            terrainHeightmap.set(x, y, NoiseUtils.filteredSample(u, v, 16f, 8f, 0.03f, true, new TerrainHeightSampler(this, imageWidth, imageHeight, pixels, colorINTHandler)) * this.terrain.importHeightMapHeight);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Counted even when a cell is skipped or fails, so progress still reaches 100.
                    pixelCount++;
                }
                // Updated once per column. A UI update is posted only when the whole percentage
                // changes.
                int progress = (int) ((((float) pixelCount) / ((float) totalPixels)) * 100);
                // For example, with resolution 200 the first column gives 200 / 40000 = 0.5%,
                // which truncates to 0, so no update is posted; the second column gives 1%, so one
                // update is posted.
                if (lastProgress != progress) {
                    Main.runOnUiThread(new ProgressTextUpdater(this, progress));
                    lastProgress = progress;
                }
            }

            // The pixel array still holds the image data, so the bitmap can be freed before
            // painting.
            bitmap.recycle();

            {
                // If several layers share a UseAs value, the last one in the list wins.
                LayerWeights grassMap = null;
                LayerWeights rockMap = null;
                for (int i = 0; i < STerrain.getLayersOf(this.terrain).size(); i++) {
                    TerrainLayer layer = (TerrainLayer) STerrain.getLayersOf(this.terrain).get(i);
                    if (layer.useAs == TerrainLayer.UseAs.Grass) {
                        grassMap = STerrain.getTerrainDataOf(this.terrain).getWeights(layer);
                    }
                    if (layer.useAs == TerrainLayer.UseAs.Rock) {
                        rockMap = STerrain.getTerrainDataOf(this.terrain).getWeights(layer);
                    }
                }

                // Unless both maps exist, slope painting and tile invalidation are both skipped.
                boolean useAsLayers = rockMap != null && grassMap != null;
                // These vectors are reused for every cell, so the loop allocates no new vectors.
                Vector3 v1 = new Vector3();
                Vector3 v2 = new Vector3();
                Vector3 v3 = new Vector3();
                Vector3 nv = new Vector3();

                // Same slope rule as the brushes: dot with up at 1/3 or less gives full rock.
                if (useAsLayers) {
                    for (int x = 0; x < this.terrain.resolution; x++) {
                        for (int y = 0; y < this.terrain.resolution; y++) {
                            Point currentPoint = new Point(x, y);
                            Point toRight = new Point(x + 1, y);
                            Point toBottom = new Point(x, y + 1);

                            // On the last column the neighbour is taken to the left instead, which
                            // keeps heightmap indices inside 0 to resolution - 1.
                            if (toRight.x >= this.terrain.resolution) {
                                toRight.x = x - 1;
                            }

                            if (toBottom.y >= this.terrain.resolution) {
                                toBottom.y = y - 1;
                            }

                            // Heights are scaled by maxHeight against a grid spacing of 1, so the
                            // slope is measured in world units.
                            float triangleNormalDot = Vector3.triangleNormalInto(
                                    v1.setValues(currentPoint.x, terrainHeightmap.get(currentPoint.x, currentPoint.y) * this.terrain.maxHeight, currentPoint.y),
                                    v2.setValues(toRight.x, terrainHeightmap.get(toRight.x, toRight.y) * this.terrain.maxHeight, toRight.y),
                                    v3.setValues(toBottom.x, terrainHeightmap.get(toBottom.x, toBottom.y) * this.terrain.maxHeight, toBottom.y), nv).dotProduct(Vector3.getUp());
                            // For example, a dot of 0.5 gives an inverse of 0.5 and rock 0.75,
                            // while any dot of 1/3 or less clamps rock to 1.
                            float inverseDot = 1f - Mathf.abs(triangleNormalDot);
                            float rock = Mathf.clamp01(inverseDot * 1.5f);

                            // The same value is painted at all three corners, so later cells
                            // overwrite the values painted by earlier neighbours.
                            STerrain.paintLayerAt(this.terrain, rockMap, grassMap, currentPoint.x, currentPoint.y, rock);
                            STerrain.paintLayerAt(this.terrain, rockMap, grassMap, toRight.x, toRight.y, rock);
                            STerrain.paintLayerAt(this.terrain, rockMap, grassMap, toBottom.x, toBottom.y, rock);
                        }
                    }

                    // Runs once, after all painting is done, so tiles are rebuilt from the final
                    // weights.
                    for (int i = 0; i < this.terrain.getChunkCount(); i++) {
                        TerrainPatch chunk = this.terrain.getChunk(i);
                        chunk.invalidateTiles();
                    }
                }
            }

            // Patch reset runs on the engine thread, not on this import thread.
            Engine.runOnEngine(new FinishImportTask(this));

        } catch (Exception | Error e) {
            // Heights already written stay in place, and the dialog is closed without
            // FinishImportTask running.
            e.printStackTrace();
            dismissDialog();
        }
    }

    /** Row-major index into the pixel array. */
    public final int flatIndex(final int x, final int y, final int stride) {
        // For example, stride 4 and (1, 2) give index 9.
        return y * stride + x;
    }

    /**
     * Closes the dialog without animation, unlike the success path, and posts the call to the UI
     * thread because the import runs on a background thread.
     */
    private void dismissDialog() {
        Main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

}
