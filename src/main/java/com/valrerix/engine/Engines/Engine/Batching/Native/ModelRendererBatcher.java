/*
 * Groups the current frame's ModelRenderers into NativeBatcher instances and builds them each
 * frame. update first drops renderers the listener no longer reports as present, both from its own
 * tracking and from each batcher, and discards batchers left empty. It then gives each frame
 * renderer to its remembered batcher or to one that findBatcherFor finds or creates, and finally
 * builds every batcher, keeping those whose build returned a Vertex as renderable bakes. All state
 * is thrown away whenever the frame holds fewer than minBatchModels renderers.
 */
package com.valrerix.engine.Engines.Engine.Batching.Native;

import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Utils.GUIDHashObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ModelRendererBatcher extends GUIDHashObject
{
    /**
     * Renderers seen in earlier frames. lastFrameMRSet holds the same elements for fast membership
     * checks, and the two are always changed together.
     */
    private final List<ModelRenderer> lastFrameMRList = new ArrayList<>();
    private final Set<ModelRenderer> lastFrameMRSet = new HashSet<>();
    /**
     * Scratch list reused by both refresh steps of update and emptied after each use.
     */
    private final List<ModelRenderer> removeFrameMRList = new ArrayList<>();
    private final int maxVertices;
    private final int maxTriangles;
    private final boolean requireMinimalResources;
    private final List<NativeBatcher> batcherList = new ArrayList<>();
    /**
     * Batchers whose last build returned a non-null Vertex; getRenderableBake takes indexes into
     * this list.
     */
    private final List<NativeBatcher> buildedBatcherList = new ArrayList<>();
    private final List<NativeBatcher> removeBatcherList = new ArrayList<>();
    /**
     * Remembered batcher for each renderer, so on later frames a renderer is offered to the same
     * batcher again.
     */
    private final Map<ModelRenderer, NativeBatcher> modelRendererNativeBatcherMap = new HashMap<>();
    private final Listener listener;
    private final int minBatchModels;
    /**
     * Passed to each NativeBatcher.build; it forwards matrix queries to the listener and reports
     * built renderers through removeFrameMR.
     */
    private final NativeBatcher.BuildListener buildListener = new NativeBatcher.BuildListener()
    {
        @Override
        public void builded(ModelRenderer modelRenderer)
        {
            listener.removeFrameMR(modelRenderer);
        }

        @Override
        public float[] getMatrixFor(ModelRenderer modelRenderer, float[] matrix)
        {
            return listener.getMatrixFor(modelRenderer, matrix);
        }

        @Override
        public boolean useCustomMatrix(ModelRenderer modelRenderer)
        {
            return listener.useCustomMatrix(modelRenderer);
        }

        @Override
        public int getMatrixID(ModelRenderer modelRenderer)
        {
            return listener.getMatrixID(modelRenderer);
        }

        // minBatchModels also serves as the minimum object count given to each batcher.
        @Override
        public int getMinimalObjects()
        {
            return minBatchModels;
        }
    };

    public ModelRendererBatcher(int maxVertices, int maxTriangles, boolean requireMinimalResources, int minBatchModels, Listener listener)
    {
        this.maxVertices = maxVertices;
        this.maxTriangles = maxTriangles;
        this.requireMinimalResources = requireMinimalResources;
        this.minBatchModels = minBatchModels;
        this.listener = listener;
    }

    public void update()
    {
        // Below the threshold, for example 19 renderers with minBatchModels 20, all batchers and
        // tracking are cleared and nothing is built, so hasRenderableBake returns false.
        if (listener.frameMRCount() < minBatchModels)
        {
            disabledUpdate();
            return;
        }

        Profile scheduleProfile = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Schedules") : null;

        //Refresh frame model renderer list
        for (int s = 0; s < lastFrameMRList.size(); s++)
        {
            ModelRenderer frame = lastFrameMRList.get(s);
            boolean present = listener.isMRPresentInFrameData(frame);
            if (!present)
            {
                // Entries are collected first and removed after the scan, because removing inside
                // this index loop would skip the next entry.
                removeFrameMRList.add(frame);
            }
        }

        if (!removeFrameMRList.isEmpty())
        {
            for (int s = 0; s < removeFrameMRList.size(); s++)
            {
                ModelRenderer frame = removeFrameMRList.get(s);
                lastFrameMRList.remove(frame);
                lastFrameMRSet.remove(frame);

                // Forgetting the mapping means the renderer is placed from scratch if it comes
                // back.
                modelRendererNativeBatcherMap.remove(frame);
            }
            removeFrameMRList.clear();
        }
        //End Refresh frame model renderer list

        //Refresh batchers model renderer
        for (int s = 0; s < batcherList.size(); s++)
        {
            NativeBatcher nativeBatcher = batcherList.get(s);

            for (int e = 0; e < nativeBatcher.mrCount(); e++)
            {
                ModelRenderer frame = nativeBatcher.mrAt(e);
                boolean present = listener.isMRPresentInFrameData(frame);
                if (!present)
                {
                    removeFrameMRList.add(frame);
                }
            }

            // Removal waits until mrCount and mrAt have been walked, for the same index-shift
            // reason.
            for (int e = 0; e < removeFrameMRList.size(); e++)
            {
                nativeBatcher.remove(removeFrameMRList.get(e));
            }
            removeFrameMRList.clear();

            // A batcher left with no renderers is dropped from batcherList here.
            if (nativeBatcher.mrCount() <= 0)
            {
                removeBatcherList.add(nativeBatcher);
            }
        }

        if (!removeBatcherList.isEmpty())
        {
            for (int x = 0; x < removeBatcherList.size(); x++)
            {
                NativeBatcher nativeBatcher = removeBatcherList.get(x);

                batcherList.remove(nativeBatcher);
            }
            removeBatcherList.clear();
        }
        //End Batchers model renderer refresh

        //List schedule nativeBatcher
        for (int i = 0; i < listener.frameMRCount(); i++)
        {
            ModelRenderer modelRenderer = listener.frameMRAt(i);

            if (!lastFrameMRSet.contains(modelRenderer))
            {
                lastFrameMRSet.add(modelRenderer);
                lastFrameMRList.add(modelRenderer);
            }

            if (modelRendererNativeBatcherMap.containsKey(modelRenderer))
            {
                NativeBatcher nativeBatcher = modelRendererNativeBatcherMap.get(modelRenderer);

                // A renderer already inside its batcher needs nothing. Otherwise it is re-added to
                // the same batcher when canAdd allows, or else moved to another.
                if (!nativeBatcher.contains(modelRenderer))
                {
                    if (nativeBatcher.canAdd(modelRenderer))
                    {
                        nativeBatcher.add(modelRenderer);
                    }
                    else
                    {
                        NativeBatcher nativeBatcher1 = findBatcherFor(modelRenderer);
                        if (nativeBatcher1 != null)
                        {
                            nativeBatcher1.add(modelRenderer);
                            modelRendererNativeBatcherMap.put(modelRenderer, nativeBatcher1);
                        }
                        else
                        {
                            // No batcher can take it this frame; dropping the mapping makes the
                            // next frame search again.
                            modelRendererNativeBatcherMap.remove(modelRenderer);
                        }
                    }
                }
            }
            else
            {
                NativeBatcher nativeBatcher = findBatcherFor(modelRenderer);
                if (nativeBatcher != null)
                {
                    nativeBatcher.add(modelRenderer);
                    modelRendererNativeBatcherMap.put(modelRenderer, nativeBatcher);
                }
                else
                {
                    modelRendererNativeBatcherMap.remove(modelRenderer);
                }
            }
        }
        ProfilerV2.pop(scheduleProfile);
        //End List schedule nativeBatcher

        //Update batcher
        Profile profileBatchers = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Native batcher") : null;
        // Cleared before building so the bake list holds only this frame's results.
        buildedBatcherList.clear();
        for (int i = 0; i < batcherList.size(); i++)
        {
            NativeBatcher nativeBatcher = batcherList.get(i);
            Profile profileNBatcher = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Batcher-" + i) : null;
            // A null Vertex keeps the batcher out of this frame's renderable bakes while it stays
            // in batcherList.
            Vertex vertex = nativeBatcher.build(buildListener);
            if (vertex != null)
            {
                buildedBatcherList.add(nativeBatcher);
            }
            ProfilerV2.pop(profileNBatcher);
        }
        ProfilerV2.pop(profileBatchers);
        //End Update batcher
    }

    /**
     * Resets all tracking, batchers and bakes. removeBatcherList is left alone because update
     * always empties it before returning.
     */
    public void disabledUpdate()
    {
        buildedBatcherList.clear();
        lastFrameMRList.clear();
        lastFrameMRSet.clear();
        removeFrameMRList.clear();
        batcherList.clear();
        modelRendererNativeBatcherMap.clear();
    }

    /**
     * Throws NullPointerException for a null renderer. The search runs from the newest batcher
     * back, so renderers fill the most recently created batcher first. When none accepts, a new
     * batcher with this object's limits is appended to batcherList even if it then refuses the
     * renderer, in which case null is returned.
     */
    private NativeBatcher findBatcherFor(ModelRenderer modelRenderer)
    {
        Objects.requireNonNull(modelRenderer, "ModelRenderer can't be null");

        for (int i = batcherList.size() - 1; i >= 0; i--)
        {
            NativeBatcher nativeBatcher = batcherList.get(i);
            if (nativeBatcher.canAdd(modelRenderer))
            {
                return nativeBatcher;
            }
        }

        NativeBatcher batcher = new NativeBatcher(maxVertices, maxTriangles);
        batcher.setRequireMinimalResources(requireMinimalResources);

        batcherList.add(batcher);

        return batcher.canAdd(modelRenderer) ? batcher : null;
    }

    public boolean hasRenderableBake()
    {
        return !buildedBatcherList.isEmpty();
    }

    /**
     * Counts built batchers, not vertices. It is the size of the bake list and the exclusive upper
     * bound for getRenderableBake.
     */
    public int bakeVertexCount()
    {
        return buildedBatcherList.size();
    }

    /**
     * Returns that batcher's render vertex; an i outside 0 to bakeVertexCount minus one throws
     * IndexOutOfBoundsException.
     */
    public Vertex getRenderableBake(int i)
    {
        return buildedBatcherList.get(i).getRenderVertex();
    }

    /**
     * Supplies the frame data. frameMRAt is called with indexes 0 to frameMRCount minus one, and
     * removeFrameMR is reached only through buildListener.builded while batchers build.
     */
    public interface Listener
    {

        /**
         * @return the number of ModelRenderers in the frame data
         */
        int frameMRCount();

        /**
         * @return a ModelRenderer from the frame data (can't be null)
         * @param i the ModelRenderer index
         */
        ModelRenderer frameMRAt(int i);

        /**
         * @param modelRenderer any ModelRenderer
         * @param matrix the matrix output
         * @return return a model matrix for specific ModelRenderer
         */
        float[] getMatrixFor(ModelRenderer modelRenderer, float[] matrix);

        /**
         * @param modelRenderer any ModelRenderer
         * @return return a custom id for specific ModelRenderer
         */
        int getMatrixID(ModelRenderer modelRenderer);

        /**
         * @param modelRenderer any ModelRenderer
         * @return return true to use custom matrix instead model
         */
        boolean useCustomMatrix(ModelRenderer modelRenderer);

        /**
         * @param modelRenderer any ModelRenderer
         * @return return true to indicate that the ModelRenderer is present in the frame data, return false to remove from batcher
         */
        boolean isMRPresentInFrameData(ModelRenderer modelRenderer);

        /**
         * @param modelRenderer the ModelRenderer that was batched
         * Called when the specific ModelRenderer was batched
         */
        void removeFrameMR(ModelRenderer modelRenderer);
    }
}
