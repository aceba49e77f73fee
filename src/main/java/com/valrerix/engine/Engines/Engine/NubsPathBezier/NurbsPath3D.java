/*
 * Wraps a degree-3 libGDX BSpline around a list of engine Vector3 control points, in the same way
 * as the 2D path. Each evaluation copies the current points into a cached libGDX array and re-sets
 * the spline, so point changes apply on the next call. evaluatePath samples evenly spaced
 * parameters from 0 to 1 into an ArrayList. The Java variants wrap samples in JAVARuntime.Vector3,
 * and toJAVARuntime lazily creates one shared wrapper.
 */
package com.valrerix.engine.Engines.Engine.NubsPathBezier;

import com.badlogic.gdx.math.BSpline;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

public class NurbsPath3D {

    JAVARuntime.NurbsPath3D run;

    private final int degree = 3;
    /**
     * The no-list constructors allocate an empty ArrayList. The others store the caller's list by
     * reference, so the caller's later edits reshape the curve.
     */
    private final List<com.valrerix.engine.Engines.Engine.Vector.Vector3> points;

    /**
     * libGDX copy of points, reallocated only when the count differs and otherwise overwritten in
     * place.
     */
    private Vector3[] gdxPoints = null;
    /**
     * Reused target for valueAt; its components are copied into the caller's vector.
     */
    private final Vector3 gdxOut = new Vector3();
    private final Vector3 gdxTmp = new Vector3();
    private final BSpline<Vector3> bSpline = new BSpline<>();

    private boolean continuous = false;

    public NurbsPath3D() {
        this.points = new ArrayList<>();
    }

    public NurbsPath3D(List<com.valrerix.engine.Engines.Engine.Vector.Vector3> points, boolean continuous) {
        this.points = points;
        this.continuous = continuous;
    }

    public NurbsPath3D(boolean continuous) {
        this.points = new ArrayList<>();
        this.continuous = continuous;
    }

    public NurbsPath3D(List<com.valrerix.engine.Engines.Engine.Vector.Vector3> points) {
        this.points = points;
    }

    public com.valrerix.engine.Engines.Engine.Vector.Vector3 evaluate(float time) {
        return evaluate(time, new com.valrerix.engine.Engines.Engine.Vector.Vector3());
    }

    /**
     * Rebuilds the spline first, so the result reflects edits made since the last call, at the
     * cost of a full point copy per sample.
     */
    public com.valrerix.engine.Engines.Engine.Vector.Vector3 evaluate(float time, com.valrerix.engine.Engines.Engine.Vector.Vector3 out) {
        createArray();
        bSpline.valueAt(gdxOut, time);
        out.set(gdxOut.x, gdxOut.y, gdxOut.z);
        return out;
    }

    public List<com.valrerix.engine.Engines.Engine.Vector.Vector3> evaluatePath(int frames) {
        return evaluatePath(frames, new ArrayList<com.valrerix.engine.Engines.Engine.Vector.Vector3>());
    }

    public List<com.valrerix.engine.Engines.Engine.Vector.Vector3> evaluatePath(int frames, List<com.valrerix.engine.Engines.Engine.Vector.Vector3> out) {
        // frames 3 gives t = 0, 0.5, 1; frames 1 gives only t = 0 because iterations is 0, and
        // frames 0 or less gives an empty list.
        int iterations = frames - 1;
        out.clear();
        for (int i = 0; i <= iterations; i++) {
            com.valrerix.engine.Engines.Engine.Vector.Vector3 p = new com.valrerix.engine.Engines.Engine.Vector.Vector3();
            evaluate(iterations > 0 ? ((float) i) / (float) iterations : 0f, p);
            out.add(p);
        }
        return out;
    }

    public List<JAVARuntime.Vector3> evaluatePathJava(int frames) {
        return evaluatePathJava(frames, new ArrayList<JAVARuntime.Vector3>());
    }

    public List<JAVARuntime.Vector3> evaluatePathJava(int frames, List<JAVARuntime.Vector3> out) {
        int iterations = frames - 1;
        // A single temp vector holds each sample before it is passed to the new wrapper's
        // instance.set.
        com.valrerix.engine.Engines.Engine.Vector.Vector3 temp = new com.valrerix.engine.Engines.Engine.Vector.Vector3();
        out.clear();
        for (int i = 0; i <= iterations; i++) {
            evaluate(iterations > 0 ? ((float) i) / (float) iterations : 0f, temp);
            JAVARuntime.Vector3 p = new JAVARuntime.Vector3();
            p.instance.set(temp);
            out.add(p);
        }
        return out;
    }

    private void createArray() {
        // Rebuilt when no array exists yet or the point count changed, e.g. after addPoint or
        // removePoint.
        if (gdxPoints == null || gdxPoints.length != points.size()) {
            gdxPoints = new Vector3[points.size()];
            for (int i = 0; i < points.size(); i++) {
                com.valrerix.engine.Engines.Engine.Vector.Vector3 t = points.get(i);
                gdxPoints[i] = new Vector3(t.getX(), t.getY(), t.getZ());
            }
            bSpline.set(gdxPoints, degree, continuous);
        } else {
            for (int i = 0; i < points.size(); i++) {
                com.valrerix.engine.Engines.Engine.Vector.Vector3 t = points.get(i);
                gdxPoints[i].set(t.getX(), t.getY(), t.getZ());
            }
            bSpline.set(gdxPoints, degree, continuous);
        }
    }

    public void addPoint(com.valrerix.engine.Engines.Engine.Vector.Vector3 point) {
        points.add(point);
    }

    public void addPath(List<com.valrerix.engine.Engines.Engine.Vector.Vector3> path) {
        points.addAll(path);
    }

    public com.valrerix.engine.Engines.Engine.Vector.Vector3 getPoint(int id) {
        return points.get(id);
    }

    public void removePoint(com.valrerix.engine.Engines.Engine.Vector.Vector3 point) {
        points.remove(point);
    }

    public void removePoint(int id) {
        points.remove(id);
    }

    public void clearPoints() {
        points.clear();
    }

    public int pointsCount() {
        return points.size();
    }

    public boolean isContinuous() {
        return continuous;
    }

    /**
     * Pushes the flag straight into the spline and re-sets it from the last copied points if any
     * exist; evaluation re-copies the points afterwards anyway.
     */
    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
        if (this.bSpline.continuous != continuous) {
            this.bSpline.continuous = continuous;
            if (this.gdxPoints != null) {
                this.bSpline.set(this.gdxPoints, degree, continuous);
            }
        }
    }

    /**
     * Lazily created and cached, so repeated calls return the same wrapper.
     */
    public JAVARuntime.NurbsPath3D toJAVARuntime() {
        if (run == null) run = new JAVARuntime.NurbsPath3D(this);
        return run;
    }
}
