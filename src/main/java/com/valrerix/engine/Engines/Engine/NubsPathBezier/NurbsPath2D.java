/*
 * Wraps a degree-3 libGDX BSpline around a list of engine Vector2 control points. Each evaluation
 * first copies the current points into a cached libGDX array and re-sets the spline, so point
 * edits take effect on the next call without an explicit rebuild. evaluatePath samples evenly
 * spaced parameters from 0 to 1. The Java variants wrap each sample in a JAVARuntime.Vector2, and
 * toJAVARuntime lazily creates one shared wrapper.
 */
package com.valrerix.engine.Engines.Engine.NubsPathBezier;

import com.badlogic.gdx.math.BSpline;
import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

public class NurbsPath2D {

    JAVARuntime.NurbsPath2D run;

    /**
     * A list handed to a constructor is stored by reference, so the caller's later changes to it
     * reshape the curve.
     */
    private List<com.valrerix.engine.Engines.Engine.Vector.Vector2> points = new LinkedList<>();

    /**
     * libGDX copy of points; reallocated only when the count changes, otherwise overwritten in
     * place.
     */
    private Vector2[] gdxPoints = null;
    /**
     * Reused target for valueAt, copied into the caller's vector immediately.
     */
    private final Vector2 gdxOut = new Vector2();
    private final Vector2 gdxTmp = new Vector2();
    private final BSpline<Vector2> bSpline = new BSpline<>();

    private boolean continuous = false;
    private int degree = 3;

    public NurbsPath2D() {
    }

    public NurbsPath2D(List<com.valrerix.engine.Engines.Engine.Vector.Vector2> points, boolean continuous) {
        this.points = points;
        this.continuous = continuous;
    }

    public NurbsPath2D(boolean continuous) {
        this.continuous = continuous;
    }

    public NurbsPath2D(List<com.valrerix.engine.Engines.Engine.Vector.Vector2> points) {
        this.points = points;
    }

    public com.valrerix.engine.Engines.Engine.Vector.Vector2 evaluate(float time) {
        return evaluate(time, new com.valrerix.engine.Engines.Engine.Vector.Vector2());
    }

    /**
     * Re-sets the spline on every call, so sampling N points copies all control points N times.
     */
    public com.valrerix.engine.Engines.Engine.Vector.Vector2 evaluate(float time, com.valrerix.engine.Engines.Engine.Vector.Vector2 out) {
        createArray();
        bSpline.valueAt(gdxOut, time);
        out.set(gdxOut.x, gdxOut.y);
        return out;
    }

    public List<com.valrerix.engine.Engines.Engine.Vector.Vector2> evaluatePath(int frames) {
        return evaluatePath(frames, new LinkedList<com.valrerix.engine.Engines.Engine.Vector.Vector2>());
    }

    public List<com.valrerix.engine.Engines.Engine.Vector.Vector2> evaluatePath(int frames, List<com.valrerix.engine.Engines.Engine.Vector.Vector2> out) {
        // Samples sit at i/(frames-1): frames 5 gives 0, 0.25, 0.5, 0.75, 1. frames 1 samples only
        // t=0, which avoids dividing by zero, and frames 0 or less returns an empty list.
        int iterations = frames - 1;
        // Cleared first, so a reused list holds only this call's samples.
        out.clear();
        for (int i = 0; i <= iterations; i++) {
            com.valrerix.engine.Engines.Engine.Vector.Vector2 p = new com.valrerix.engine.Engines.Engine.Vector.Vector2();
            evaluate(iterations == 0 ? 0f : ((float) i) / (float) iterations, p);
            out.add(p);
        }
        return out;
    }

    public List<JAVARuntime.Vector2> evaluatePathJava(int frames) {
        return evaluatePathJava(frames, new LinkedList<JAVARuntime.Vector2>());
    }

    public List<JAVARuntime.Vector2> evaluatePathJava(int frames, List<JAVARuntime.Vector2> out) {
        int iterations = frames - 1;
        // One temp vector receives every sample and is passed to each new wrapper's instance.set.
        com.valrerix.engine.Engines.Engine.Vector.Vector2 temp = new com.valrerix.engine.Engines.Engine.Vector.Vector2();
        out.clear();
        for (int i = 0; i <= iterations; i++) {
            evaluate(iterations == 0 ? 0f : ((float) i) / (float) iterations, temp);
            JAVARuntime.Vector2 p = new JAVARuntime.Vector2();
            p.instance.set(temp);
            out.add(p);
        }
        return out;
    }

    private void createArray() {
        // Both branches end in bSpline.set, so the spline matches the current points and
        // continuous flag before each evaluation.
        if (gdxPoints == null || gdxPoints.length != points.size()) {
            gdxPoints = new Vector2[points.size()];
            for (int i = 0; i < points.size(); i++) {
                com.valrerix.engine.Engines.Engine.Vector.Vector2 t = points.get(i);
                gdxPoints[i] = new Vector2(t.x, t.y);
            }
            bSpline.set(gdxPoints, degree, continuous);
        } else {
            for (int i = 0; i < points.size(); i++) {
                com.valrerix.engine.Engines.Engine.Vector.Vector2 t = points.get(i);
                gdxPoints[i].set(t.x, t.y);
            }
            bSpline.set(gdxPoints, degree, continuous);
        }
    }

    public void addPoint(com.valrerix.engine.Engines.Engine.Vector.Vector2 point) {
        points.add(point);
    }

    public void addPath(List<com.valrerix.engine.Engines.Engine.Vector.Vector2> path) {
        points.addAll(path);
    }

    public com.valrerix.engine.Engines.Engine.Vector.Vector2 getPoint(int id) {
        return points.get(id);
    }

    public void removePoint(com.valrerix.engine.Engines.Engine.Vector.Vector2 point) {
        points.remove(point);
    }

    public void removePoint(int id) {
        points.remove(id);
    }

    public int pointsCount() {
        return points.size();
    }

    public void clearPoints() {
        points.clear();
    }

    public boolean isContinuous() {
        return continuous;
    }

    /**
     * The spline is also re-set with the last copied points, though the next evaluation re-copies
     * the current points anyway.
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
     * Created on the first call and returned afterwards, so every caller shares one wrapper.
     */
    public JAVARuntime.NurbsPath2D toJAVARuntime() {
        if (run == null) run = new JAVARuntime.NurbsPath2D(this);
        return run;
    }
}
