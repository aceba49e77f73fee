/*
 * Keeps the transforms of up to a capacity of instances in three parallel buffers indexed 0 to
 * count-1, guarded by lock. addItem and createItemView hand out HPOReference views bound to one
 * index. Each write through a view sets dirty and rebuildRequested. update is called each frame by
 * a Region. When setReady(true) was called before it, the owner is not paused, no rebuild is
 * running and one was requested, it submits a task to HPOPV2.executor. That task builds one
 * InstanceGroup per MeshKey filled with every instance's matrix, snapping heights to the terrain,
 * and swaps the new lists in on the main thread.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.HPOPV2;

import buffers.QuaternionBuffer;
import buffers.UvBuffer2;

import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.game.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import objects.GameObjectUtils;

import instancing.HPOReference;
import instancing.InstanceGroup;
import instancing.MeshKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import app.math.Matrix4;

import mutable.MutableFloat;

import serialization.SerializedField;

import utils.FileUtils;

import app.world.Engine;
import com.valrerix.engine.Engines.Engine.Time;

public class Chunk {
    /**
     * Set by every change. Cleared only when update submits a task, and set again if that task
     * aborts or fails, so no request is lost.
     */
    public final AtomicBoolean rebuildRequested = new AtomicBoolean();
    /**
     * Taken by compareAndSet in update and released by the task, so at most one rebuild per chunk
     * is in flight.
     */
    public final AtomicBoolean rebuilding = new AtomicBoolean();
    /**
     * Guards count and the three buffers; all index checks and buffer reads and writes happen
     * under it.
     */
    public final Object lock = new Object();
    public final UvBuffer2 positions = new UvBuffer2(0);
    public final QuaternionBuffer rotations = new QuaternionBuffer(0);
    public final UvBuffer2 scales = new UvBuffer2(0);
    /**
     * Scratch objects reused by the rebuild task inside lock, so matrices are built without
     * allocating per instance.
     */
    public final Matrix4 helper = new Matrix4();
    public final Vector3 tempPosition = new Vector3();
    public final Quaternion tempRotation = new Quaternion();
    public final Vector3 tempScale = new Vector3();
    /**
     * Raised by each buffer write and cleared by consumeDirty.
     */
    public final AtomicBoolean dirty = new AtomicBoolean();
    public boolean rebuildReady = false;
    /**
     * Unscaled seconds since the last update with rebuildReady set. A queued task that starts
     * after this passes 1 gives up and re-requests itself.
     */
    public MutableFloat timer = new MutableFloat();
    public HPOPV2 owner;
    /**
     * items and itemMap are replaced as a whole on the main thread after a rebuild and are null
     * before the first one; getItemCount reports 0 then.
     */
    public List<InstanceGroup> items;
    public Map<MeshKey, InstanceGroup> itemMap;
    @SerializedField
    private int count;
    @SerializedField
    private int vertices;
    @SerializedField
    private String tag = FileUtils.generateId();

    /**
     * The index is checked against count, not the buffer size, under the same lock used for
     * writes.
     */
    private Vector3 getPositionAt(int index) {
        synchronized (lock) {
            if (index >= count || index < 0) {
                throw new IndexOutOfBoundsException("" + index);
            }

            return positions.get(index);
        }
    }

    public UvBuffer2 getPositionBuffer() {
        return positions;
    }

    private Quaternion getRotationAt(int index) {
        synchronized (lock) {
            if (index >= count || index < 0) {
                throw new IndexOutOfBoundsException("" + index);
            }

            return rotations.get(index);
        }
    }

    public QuaternionBuffer getRotationBuffer() {
        return rotations;
    }

    private Vector3 getScaleAt(int index) {
        synchronized (lock) {
            if (index >= count || index < 0) {
                throw new IndexOutOfBoundsException("" + index);
            }

            return scales.get(index);
        }
    }

    public UvBuffer2 getScaleBuffer() {
        return scales;
    }

    public String getTag() {
        return tag;
    }

    public int getCount() {
        synchronized (lock) {
            return count;
        }
    }

    /**
     * Returns a new view on each call; any two views of this chunk pass belongsTo for it.
     */
    public HPOReference getItem(int index) {
        synchronized (lock) {
            return createItemView(index);
        }
    }

    public boolean isReady() {
        return rebuildReady;
    }

    /**
     * rebuildReady is reset at the end of each call, so the caller must call setReady(true) again
     * for every frame in which a rebuild may start.
     */
    public void update(HPOPV2 hpov, STerrain terrain) {
        owner = hpov;
        if (rebuildReady) {
            timer.set(0f);

            // Paused owners never start a rebuild. The compare-and-set means a second call while a
            // task is running does nothing.
            if (!hpov.paused.get() && this.rebuilding.compareAndSet(false, true)) {
                // If nothing was requested, the else branch gives back the rebuilding flag taken
                // just above.
                if (rebuildRequested.compareAndSet(true, false)) {
                    // Builds new instance groups from the stored transforms
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Gives up when the owner's game object is gone or the task waited too
                            // long, handing the request back for a later frame.
                            if (GameObjectUtils.isInvalid(hpov.gameObject) || timer.get() > 1) {
                                rebuildRequested.set(true);
                                rebuilding.set(false);
                                return;
                            }

                            try {
                                // Building into fresh collections leaves the current items in use
                                // by rendering until the swap below.
                                final List<InstanceGroup> newItems = new ArrayList<>();
                                final Map<MeshKey, InstanceGroup> newItemMap = new HashMap<>();
                                final List<MeshKey> keys = hpov.getMeshKeys();

                                synchronized (lock) {
                                    // computeIfAbsent makes one group per distinct MeshKey. A key
                                    // listed twice shares its group and gets every instance a
                                    // second time; for example, two keys and count 3 give 6
                                    // addMatrix calls.
                                    for (int i = 0; i < keys.size(); i++) {
                                        final MeshKey mesh = keys.get(i);
                                        final InstanceGroup data = newItemMap.computeIfAbsent(mesh, new Function<MeshKey, InstanceGroup>() {
                                            @Override
                                            public InstanceGroup apply(MeshKey mesh) {
                                                InstanceGroup result = new InstanceGroup(mesh.getModel());
                                                newItems.add(result);
                                                return result;
                                            }
                                        });

                                        // Runs under lock, so count and the buffers cannot change
                                        // while all instances are read.
                                        for (int j = 0; j < count; j++) {
                                            try {
                                                positions.read(j, tempPosition);
                                                rotations.read(j, tempRotation);
                                                scales.read(j, tempScale);

                                                // With a terrain, instances outside it are left out
                                                // entirely and those inside get Y set to the ground
                                                // height. Only the scratch copy changes, so the
                                                // stored position keeps its own Y.
                                                if (terrain != null) {
                                                    if (terrain.isInsideTerrain(tempPosition.getX(), tempPosition.getZ())) {
                                                        tempPosition.setY(terrain.getWorldY(tempPosition.getX(), tempPosition.getZ()));
                                                        helper.setTransform(tempPosition, tempRotation, tempScale);
                                                        data.getRenderer().addMatrix(mesh.getId(), helper);
                                                    }
                                                } else {
                                                    helper.setTransform(tempPosition, tempRotation, tempScale);
                                                    data.getRenderer().addMatrix(mesh.getId(), helper);
                                                }
                                            } catch (IndexOutOfBoundsException ex) {
                                                // The buffers are shorter than count: shrink it and tell the owner
                                                count = j;
                                                // Asks the owner to recount. The smaller count also
                                                // applies to the remaining mesh keys in this loop.
                                                hpov.needsRecount.set(true);
                                                break;
                                            }
                                        }
                                    }
                                }

                                // Renderer refresh and matrix upload run outside lock, so buffer
                                // writers are not blocked during them.
                                for (int i = 0; i < newItems.size(); i++) {
                                    InstanceGroup group = newItems.get(i);
                                    if (group.getRenderer() != null && group.getRenderer().getMesh() != null) {
                                        group.getRenderer().refresh(false, true);
                                        group.getRenderer().getMatrixBuffer().set(group.instanceData);
                                    }
                                }
                                // Cleared before the main-thread swap runs, so a new rebuild may
                                // start before items changes.
                                rebuilding.set(false);
                                if (false) {
                                    items = newItems;
                                    itemMap = newItemMap;
                                } else {
                                    // items and itemMap are only assigned on the main thread,
                                    // where the renderer reads them.
                                    Engine.runOnMainThread(new JAVARuntime.Runnable() {
                                        @Override
                                        public void run() {
                                            items = newItems;
                                            itemMap = newItemMap;
                                        }
                                    });
                                }

                            } catch (Exception ee) {
                                ee.printStackTrace();
                                rebuildRequested.set(true);
                                rebuilding.set(false);
                            }
                        }
                    };

                    HPOPV2.executor.submit(runnable);
                } else {
                    rebuilding.set(false);
                }
            }
        } else {
            // The timer only grows on frames without a ready signal.
            timer.set(timer.floatValue() + Time.getUnscaledDeltaTime());
        }

        rebuildReady = false;
    }

    /**
     * Returns true once per batch of writes. Two writes followed by two calls give true, then
     * false.
     */
    public boolean consumeDirty() {
        return dirty.compareAndSet(true, false);
    }

    public void requestRebuild() {
        rebuildRequested.set(true);
    }

    /**
     * Sets dirty only; the view's setter adds the rebuild request.
     */
    private void setPositionAt(int index, Vector3 vec) {
        synchronized (lock) {
            if (index >= count || index < 0) {
                throw new IndexOutOfBoundsException("" + index);
            }

            positions.set(index, vec);
            dirty.set(true);
        }
    }

    public void writePositions(NativeFloatBuffer m) {
        positions.writeTo(m);
    }

    public void setReady(boolean rebuildReady) {
        this.rebuildReady = rebuildReady;
    }

    private void setRotationAt(int index, Quaternion rot) {
        synchronized (lock) {
            if (index >= count || index < 0) {
                throw new IndexOutOfBoundsException("" + index);
            }

            rotations.set(index, rot);
            dirty.set(true);
        }
    }

    public void writeRotations(NativeFloatBuffer m) {
        rotations.writeTo(m);
    }

    private void setScaleAt(int index, Vector3 scale) {
        synchronized (lock) {
            if (index >= count || index < 0) {
                throw new IndexOutOfBoundsException("" + index);
            }

            scales.set(index, scale);
            dirty.set(true);
        }
    }

    public void writeScales(NativeFloatBuffer m) {
        scales.writeTo(m);
    }

    public boolean isDirty() {
        return dirty.get();
    }

    /**
     * Throws when the chunk is full, so Region checks hasCapacity first. With count 2, the new
     * item gets index 2 and count becomes 3. It starts with identity rotation and unit scale;
     * setting its position is left to the caller.
     */
    public HPOReference addItem(int maxElements, int maxVertices) {
        if (!hasCapacity(maxElements, maxVertices)) {
            throw new RuntimeException();
        }
        synchronized (lock) {
            final int id = count;
            count++;

            positions.resize(count);
            rotations.resize(count);
            scales.resize(count);

            rebuildRequested.set(true);

            final HPOReference item = createItemView(id);
            item.setRotation(Quaternion.identity());
            item.setScale(Vector3.getOne());
            dirty.set(true);
            return item;
        }
    }

    public InstanceGroup getItemAt(int i) {
        return items.get(i);
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Strict comparison. With maxElements 100, count 99 passes and, after one more add, 100 fails.
     */
    public boolean hasCapacity(int maxElements, int maxVertices) {
        synchronized (lock) {
            return (count < maxElements && vertices < maxVertices);
        }
    }

    /**
     * Region calls this on every chunk, and belongsTo makes only the owning chunk act. The item's
     * index is removed from all three buffers and count drops by one.
     */
    public void removeItem(HPOReference item) {
        if (item.belongsTo(this)) {
            synchronized (lock) {
                count--;

                positions.remove(item.getIndex());
                rotations.remove(item.getIndex());
                scales.remove(item.getIndex());

                dirty.set(true);
                rebuildRequested.set(true);
            }
        }
    }

    /**
     * The view captures its index once; every get or set through it re-checks that index against
     * the current count.
     */
    private HPOReference createItemView(final int index) {
        if (index >= count || index < 0) {
            throw new IndexOutOfBoundsException("" + index);
        }

        synchronized (lock) {
            final Chunk self = this;
            return new HPOReference() {
                @Override
                public boolean belongsTo(Chunk chunk) {
                    return chunk == self;
                }

                @Override
                public void setPosition(Vector3 vec) {
                    setPositionAt(index, vec);
                    rebuildRequested.set(true);
                }

                @Override
                public Vector3 getPosition() {
                    return getPositionAt(index);
                }

                @Override
                public Quaternion getRotation() {
                    return getRotationAt(index);
                }

                @Override
                public Vector3 getScale() {
                    return getScaleAt(index);
                }

                @Override
                public void setRotation(Quaternion q) {
                    setRotationAt(index, q);
                    rebuildRequested.set(true);
                }

                @Override
                public void setScale(Vector3 scale) {
                    setScaleAt(index, scale);
                    rebuildRequested.set(true);
                }

                @Override
                public int getIndex() {
                    return index;
                }
            };
        }
    }
}
