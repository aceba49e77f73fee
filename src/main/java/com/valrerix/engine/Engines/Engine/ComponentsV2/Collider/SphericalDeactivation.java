/*
 * Keeps or drops each triangle child of a jBullet CompoundShape depending on how close enabled
 * targets are to its vertices. Each of the four static methods runs the same two passes over
 * caller-owned lists. First, every pair in active that no enabled target reaches is removed from
 * the shape and moved to inactive. Then every pair in inactive that some enabled target reaches is
 * added back and moved to active. The variants differ in the range (a fixed radius, or half the
 * triangle magnitude times a factor) and in whether vertices are offset and scaled first. toRemove
 * and toRestore are scratch lists that are empty again when a method returns normally.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Collider;

import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.linearmath.Transform;
import com.bulletphysics.util.ObjectArrayList;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.ColliderPair;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * Removes triangles from a compound shape when no enabled target is within range of any
 * of their vertices, and adds them back once a target comes within range again.
 */
public abstract class SphericalDeactivation {
    // Vertices are offset and scaled; the range is a fixed radius.
    public static boolean fixed(float radius, CompoundShape shape, boolean changed, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> active, Vector3 offset, Vector3 scale, ObjectArrayList<ColliderPair> toRemove, ObjectArrayList<ColliderPair> inactive, Transform childTransform, ObjectArrayList<ColliderPair> toRestore) {
        // A null offset is replaced with new Vector3() and a null scale with new Vector3(1.0F), so
        // callers may pass null for either; only the local variables change, not the caller's
        // arguments.
        if (offset == null) {
            offset = new Vector3();
        }

        if (scale == null) {
            scale = new Vector3(1.0F);
        }

        // Deactivation pass. Out-of-range pairs are only queued in toRemove here, not taken out of
        // active, so index i walks an unchanged list; removing inside the loop would shift later
        // pairs down and skip them. A NullPointerException anywhere in the pass ends it early, and
        // pairs already moved stay moved.
        try {
            for(int i = 0; i < active.size(); ++i) {
                ColliderPair pair = active.getQuick(i);
                Vector3 v0 = pair.v0;
                Vector3 v1 = pair.v1;
                Vector3 v2 = pair.v2;
                // Offset is added before scaling, per axis. Example: offset (1,0,0), scale (2,2,2)
                // and vertex (0.5,1,0) give ((1+0.5)*2, (0+1)*2, 0*2) = (3,2,0).
                Vector3 p0 = new Vector3((offset.getX() + v0.getX()) * scale.getX(), (offset.getY() + v0.getY()) * scale.getY(), (offset.getZ() + v0.getZ()) * scale.getZ());
                Vector3 p1 = new Vector3((offset.getX() + v1.getX()) * scale.getX(), (offset.getY() + v1.getY()) * scale.getY(), (offset.getZ() + v1.getZ()) * scale.getZ());
                Vector3 p2 = new Vector3((offset.getX() + v2.getX()) * scale.getX(), (offset.getY() + v2.getY()) * scale.getY(), (offset.getZ() + v2.getZ()) * scale.getZ());
                // Starts true, so with an empty target list, or no enabled target, every active
                // pair is removed.
                boolean outOfRange = true;

                for(int t = 0; t < targets.size(); ++t) {
                    Target target = targets.getQuick(t);
                    if (ObjectUtils.isEnabled(target.gameObject)) {
                        Vector3 position = target.gameObject.transform.getGlobalPosition();
                        // A triangle stays if any one of its three vertices is within radius of
                        // one enabled target; the test is inclusive, so a value exactly equal to
                        // radius keeps it, and the break stops at the first such target.
                        if (p0.sqrtDistance(position) <= radius || p1.sqrtDistance(position) <= radius || p2.sqrtDistance(position) <= radius) {
                            outOfRange = false;
                            break;
                        }
                    }
                }

                if (outOfRange) {
                    // The child leaves the compound shape at once, while the pair is queued so it
                    // can be dropped from active after the loop.
                    shape.removeChildShape(pair.getShape());
                    toRemove.add(pair);
                    inactive.add(pair);
                    changed = true;
                }
            }
        } catch (NullPointerException e) {
        }

        // Until here each removed pair sits in both active and inactive; without this call, a pair
        // restored below would be appended to active a second time.
        active.removeAll(toRemove);
        // Leaves the caller's scratch list empty, ready for the next call.
        toRemove.clear();

        // Restore pass. Pairs moved to inactive by the pass above are examined here too, in the
        // same call. The three vertex checks are separate, but each adds the child and breaks out
        // of the target loop, so a pair is restored at most once per call however many targets
        // reach it.
        try {
            for(int i = 0; i < inactive.size(); ++i) {
                ColliderPair pair = inactive.getQuick(i);
                Vector3 v0 = pair.v0;
                Vector3 v1 = pair.v1;
                Vector3 v2 = pair.v2;
                Vector3 p0 = new Vector3((offset.getX() + v0.getX()) * scale.getX(), (offset.getY() + v0.getY()) * scale.getY(), (offset.getZ() + v0.getZ()) * scale.getZ());
                Vector3 p1 = new Vector3((offset.getX() + v1.getX()) * scale.getX(), (offset.getY() + v1.getY()) * scale.getY(), (offset.getZ() + v1.getZ()) * scale.getZ());
                Vector3 p2 = new Vector3((offset.getX() + v2.getX()) * scale.getX(), (offset.getY() + v2.getY()) * scale.getY(), (offset.getZ() + v2.getZ()) * scale.getZ());

                for(int t = 0; t < targets.size(); ++t) {
                    Target target = targets.getQuick(t);
                    if (ObjectUtils.isEnabled(target.gameObject)) {
                        Vector3 position = target.gameObject.transform.getGlobalPosition();
                        if (p0.sqrtDistance(position) <= radius) {
                            // Every restored child is added with the one childTransform the caller
                            // passed, not a transform kept per pair.
                            shape.addChildShape(childTransform, pair.getShape());
                            toRestore.add(pair);
                            active.add(pair);
                            changed = true;
                            break;
                        }

                        if (p1.sqrtDistance(position) <= radius) {
                            shape.addChildShape(childTransform, pair.getShape());
                            toRestore.add(pair);
                            active.add(pair);
                            changed = true;
                            break;
                        }

                        if (p2.sqrtDistance(position) <= radius) {
                            shape.addChildShape(childTransform, pair.getShape());
                            toRestore.add(pair);
                            active.add(pair);
                            changed = true;
                            break;
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
        }

        // Restored pairs stay in inactive until here; removing them after the loop keeps the index
        // walk over inactive stable.
        inactive.removeAll(toRestore);
        toRestore.clear();
        // Returns the incoming flag, set to true if any pair moved in either pass, so one flag can
        // be threaded through several calls.
        return changed;
    }

    // Raw vertex positions are used; offset and scale are ignored.
    public static boolean fixedNonPositionScale(float radius, CompoundShape shape, boolean changed, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> active, Vector3 offset, Vector3 scale, ObjectArrayList<ColliderPair> toRemove, ObjectArrayList<ColliderPair> inactive, Transform childTransform, ObjectArrayList<ColliderPair> toRestore) {
        // Same two passes as fixed, but each vertex is compared with the target position exactly
        // as stored in the pair, with no per-vertex Vector3 built.
        try {
            for(int i = 0; i < active.size(); ++i) {
                ColliderPair pair = active.getQuick(i);
                Vector3 v0 = pair.v0;
                Vector3 v1 = pair.v1;
                Vector3 v2 = pair.v2;
                boolean outOfRange = true;

                for(int t = 0; t < targets.size(); ++t) {
                    Target target = targets.getQuick(t);
                    if (ObjectUtils.isEnabled(target.gameObject)) {
                        Vector3 position = target.gameObject.transform.getGlobalPosition();
                        // Same inclusive any-vertex, any-enabled-target test as in fixed.
                        if (v0.sqrtDistance(position) <= radius || v1.sqrtDistance(position) <= radius || v2.sqrtDistance(position) <= radius) {
                            outOfRange = false;
                            break;
                        }
                    }
                }

                // Removal again goes through toRemove so active is not shortened while i walks it.
                if (outOfRange) {
                    shape.removeChildShape(pair.getShape());
                    toRemove.add(pair);
                    inactive.add(pair);
                    changed = true;
                }
            }
        } catch (NullPointerException e) {
        }

        // Drops removed pairs from active before the restore pass appends to it.
        active.removeAll(toRemove);
        toRemove.clear();

        // As in the first pass, a NullPointerException ends restoring early; pairs restored so far
        // are still taken out of inactive below.
        try {
            for(int i = 0; i < inactive.size(); ++i) {
                ColliderPair pair = inactive.getQuick(i);
                Vector3 v0 = pair.v0;
                Vector3 v1 = pair.v1;
                Vector3 v2 = pair.v2;

                for(int t = 0; t < targets.size(); ++t) {
                    Target target = targets.getQuick(t);
                    if (ObjectUtils.isEnabled(target.gameObject)) {
                        Vector3 position = target.gameObject.transform.getGlobalPosition();
                        if (v0.sqrtDistance(position) <= radius) {
                            // A hit on any single vertex restores the pair and ends the target
                            // loop for it.
                            shape.addChildShape(childTransform, pair.getShape());
                            toRestore.add(pair);
                            active.add(pair);
                            changed = true;
                            break;
                        }

                        if (v1.sqrtDistance(position) <= radius) {
                            shape.addChildShape(childTransform, pair.getShape());
                            toRestore.add(pair);
                            active.add(pair);
                            changed = true;
                            break;
                        }

                        if (v2.sqrtDistance(position) <= radius) {
                            shape.addChildShape(childTransform, pair.getShape());
                            toRestore.add(pair);
                            active.add(pair);
                            changed = true;
                            break;
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
        }

        // Leaves toRestore empty on return, as toRemove was above.
        inactive.removeAll(toRestore);
        toRestore.clear();
        return changed;
    }

    // The range grows with each triangle's size: half its magnitude times the factor.
    public static boolean magnitude(float factor, CompoundShape shape, boolean changed, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> active, Vector3 offset, Vector3 scale, ObjectArrayList<ColliderPair> toRemove, ObjectArrayList<ColliderPair> inactive, Transform childTransform, ObjectArrayList<ColliderPair> toRestore) {
        if (offset == null) {
            offset = new Vector3();
        }

        if (scale == null) {
            scale = new Vector3(1.0F);
        }

        Vector3 scratch = new Vector3();

        try {
            for(int i = 0; i < active.size(); ++i) {
                ColliderPair pair = active.getQuick(i);
                // The range is per triangle. Example: triangleMagnitude 4 and factor 1.5 give 4 /
                // 2 * 1.5 = 3, so a target within 3 of any vertex keeps the triangle, and larger
                // triangles reach farther.
                float range = pair.triangleMagnitude / 2.0F * factor;
                Vector3 v0 = pair.v0;
                Vector3 v1 = pair.v1;
                Vector3 v2 = pair.v2;
                // Vertices are offset then scaled as in fixed, but the range uses the pair's
                // stored triangleMagnitude with no scale applied, so a larger scale spreads the
                // vertices without widening the range.
                Vector3 p0 = new Vector3((offset.getX() + v0.getX()) * scale.getX(), (offset.getY() + v0.getY()) * scale.getY(), (offset.getZ() + v0.getZ()) * scale.getZ());
                Vector3 p1 = new Vector3((offset.getX() + v1.getX()) * scale.getX(), (offset.getY() + v1.getY()) * scale.getY(), (offset.getZ() + v1.getZ()) * scale.getZ());
                Vector3 p2 = new Vector3((offset.getX() + v2.getX()) * scale.getX(), (offset.getY() + v2.getY()) * scale.getY(), (offset.getZ() + v2.getZ()) * scale.getZ());
                boolean outOfRange = true;

                for(int t = 0; t < targets.size(); ++t) {
                    Target target = targets.getQuick(t);
                    if (ObjectUtils.isEnabled(target.gameObject)) {
                        Vector3 position = target.gameObject.transform.getGlobalPosition();
                        // Inclusive test against this triangle's own range instead of a shared
                        // radius.
                        if (p0.sqrtDistance(position) <= range || p1.sqrtDistance(position) <= range || p2.sqrtDistance(position) <= range) {
                            outOfRange = false;
                            break;
                        }
                    }
                }

                // With no enabled target in reach, the pair is removed from the shape and queued
                // exactly as in fixed.
                if (outOfRange) {
                    shape.removeChildShape(pair.getShape());
                    toRemove.add(pair);
                    inactive.add(pair);
                    changed = true;
                }
            }
        } catch (NullPointerException e) {
        }

        // Same ordering as in fixed: active is trimmed before the restore pass may append to it.
        active.removeAll(toRemove);
        toRemove.clear();

        try {
            for(int i = 0; i < inactive.size(); ++i) {
                ColliderPair pair = inactive.getQuick(i);
                // The range is recomputed for each inactive pair with the same formula, so a pair
                // is dropped and brought back by the same threshold.
                float range = pair.triangleMagnitude / 2.0F * factor;
                Vector3 v0 = pair.v0;
                Vector3 v1 = pair.v1;
                Vector3 v2 = pair.v2;
                Vector3 p0 = new Vector3((offset.getX() + v0.getX()) * scale.getX(), (offset.getY() + v0.getY()) * scale.getY(), (offset.getZ() + v0.getZ()) * scale.getZ());
                Vector3 p1 = new Vector3((offset.getX() + v1.getX()) * scale.getX(), (offset.getY() + v1.getY()) * scale.getY(), (offset.getZ() + v1.getZ()) * scale.getZ());
                Vector3 p2 = new Vector3((offset.getX() + v2.getX()) * scale.getX(), (offset.getY() + v2.getY()) * scale.getY(), (offset.getZ() + v2.getZ()) * scale.getZ());

                for(int t = 0; t < targets.size(); ++t) {
                    Target target = targets.getQuick(t);
                    if (ObjectUtils.isEnabled(target.gameObject)) {
                        Vector3 position = target.gameObject.transform.getGlobalPosition();
                        // Each vertex hit restores the pair and breaks, so the pair is added to
                        // active at most once per call.
                        if (p0.sqrtDistance(position) <= range) {
                            shape.addChildShape(childTransform, pair.getShape());
                            toRestore.add(pair);
                            active.add(pair);
                            changed = true;
                            break;
                        }

                        if (p1.sqrtDistance(position) <= range) {
                            shape.addChildShape(childTransform, pair.getShape());
                            toRestore.add(pair);
                            active.add(pair);
                            changed = true;
                            break;
                        }

                        if (p2.sqrtDistance(position) <= range) {
                            shape.addChildShape(childTransform, pair.getShape());
                            toRestore.add(pair);
                            active.add(pair);
                            changed = true;
                            break;
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
        }

        // Restored pairs leave inactive only after the loop, keeping the index walk stable.
        inactive.removeAll(toRestore);
        toRestore.clear();
        return changed;
    }

    // Size-based range on raw vertex positions; offset and scale are ignored.
    public static boolean magnitudeNonPositionScale(float factor, CompoundShape shape, boolean changed, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> active, Vector3 offset, Vector3 scale, ObjectArrayList<ColliderPair> toRemove, ObjectArrayList<ColliderPair> inactive, Transform childTransform, ObjectArrayList<ColliderPair> toRestore) {
        if (offset == null) {
            offset = new Vector3();
        }

        if (scale == null) {
            scale = new Vector3(1.0F);
        }

        try {
            for(int i = 0; i < active.size(); ++i) {
                ColliderPair pair = active.getQuick(i);
                // Uses the per-triangle range of magnitude but compares raw pair vertices, like
                // fixedNonPositionScale.
                float range = pair.triangleMagnitude / 2.0F * factor;
                boolean outOfRange = true;
                Vector3 v0 = pair.v0;
                Vector3 v1 = pair.v1;
                Vector3 v2 = pair.v2;

                for(int t = 0; t < targets.size(); ++t) {
                    Target target = targets.getQuick(t);
                    if (ObjectUtils.isEnabled(target.gameObject)) {
                        Vector3 position = target.gameObject.transform.getGlobalPosition();
                        // Inclusive: one vertex within this triangle's range of one enabled target
                        // keeps it.
                        if (v0.sqrtDistance(position) <= range || v1.sqrtDistance(position) <= range || v2.sqrtDistance(position) <= range) {
                            outOfRange = false;
                            break;
                        }
                    }
                }

                // Reached also when targets is empty or holds no enabled target, which removes the
                // pair.
                if (outOfRange) {
                    shape.removeChildShape(pair.getShape());
                    toRemove.add(pair);
                    inactive.add(pair);
                    changed = true;
                }
            }
        } catch (NullPointerException e) {
        }

        // Trims active before restoring, so a restored pair is not listed twice.
        active.removeAll(toRemove);
        toRemove.clear();

        try {
            for(int i = 0; i < inactive.size(); ++i) {
                ColliderPair pair = inactive.getQuick(i);
                // Same range formula as the first pass, so the thresholds for leaving and
                // returning match.
                float range = pair.triangleMagnitude / 2.0F * factor;
                Vector3 v0 = pair.v0;
                Vector3 v1 = pair.v1;
                Vector3 v2 = pair.v2;

                for(int t = 0; t < targets.size(); ++t) {
                    Target target = targets.getQuick(t);
                    if (ObjectUtils.isEnabled(target.gameObject)) {
                        Vector3 position = target.gameObject.transform.getGlobalPosition();
                        // A hit on the first vertex restores at once without testing the other
                        // two.
                        if (v0.sqrtDistance(position) <= range) {
                            shape.addChildShape(childTransform, pair.getShape());
                            toRestore.add(pair);
                            active.add(pair);
                            changed = true;
                            break;
                        }

                        if (v1.sqrtDistance(position) <= range) {
                            shape.addChildShape(childTransform, pair.getShape());
                            toRestore.add(pair);
                            active.add(pair);
                            changed = true;
                            break;
                        }

                        if (v2.sqrtDistance(position) <= range) {
                            shape.addChildShape(childTransform, pair.getShape());
                            toRestore.add(pair);
                            active.add(pair);
                            changed = true;
                            break;
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
        }

        // Completes the move of restored pairs out of inactive and empties toRestore before the
        // flag is returned.
        inactive.removeAll(toRestore);
        toRestore.clear();
        return changed;
    }
}
