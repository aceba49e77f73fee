/*
 * Draws a run of points as gizmo markers from a reusable pool of GizmoObjects. setTotal sizes the
 * pool. Each propagate call positions the next pooled object and draws it, and reset rewinds to
 * the first one. In each frame a caller resets and then propagates at most total points. Color
 * applies to every pooled object, but scale only to objects created afterwards.
 */
package com.valrerix.engine.Utils.Gizmo;

import JAVARuntime.Gizmo;
import JAVARuntime.GizmoObject;
import JAVARuntime.Vertex;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Color.ColorUtils;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

public class PointArrayGizmo {

    private final List<GizmoObject> gizmoObjectList = new ArrayList<>();
    private final ColorINT color = new ColorINT();
    /**
     * Mirrors the pool size; setTotal keeps it equal to gizmoObjectList.size().
     */
    private int count;
    private float scale = 0.3f;
    /**
     * Index of the next pooled object to draw; only reset sets it back to 0.
     */
    private int pointer = 0;

    public PointArrayGizmo(){}

    public PointArrayGizmo(ColorINT color){
        this.color.set(color);
    }

    public PointArrayGizmo(ColorINT color, float scale){
        this.color.set(color);
        this.scale = scale;
    }

    public void setColor(ColorINT color){
        if(ColorUtils.equals(this.color, color)) return;

        this.color.set(color);
        updateColor(color);
    }

    private void updateColor(ColorINT color){
        for(int i=0;i<this.gizmoObjectList.size();i++){
            this.gizmoObjectList.get(i).setColor(color.toJAVARuntime());
        }
    }

    public void setTotal(int total){

        // Example: with count 3, total 5 adds two objects, and total 1 removes two from the end.
        // The pointer is not touched, so after shrinking, call reset before drawing.
        if(total>this.count){
            for(int i=0;i<(total-this.count);i++){
                GizmoObject g = new GizmoObject(Vertex.loadPrimitive(10));
                g.setColor(this.color.toJAVARuntime());
                g.setScale(scale);

                this.gizmoObjectList.add(g);
            }

        }else{

            for(int i=0;i<(this.count-total);i++){
                this.gizmoObjectList.remove(this.gizmoObjectList.size()-1);
            }

        }

        this.count = total;
    }

    public void propagate(Vector3 pos){

        // Throws once more points are drawn than total allows since the last reset.
        if(this.gizmoObjectList.size()<=this.pointer){
            throw new IndexOutOfBoundsException("Increase total at setTotal()");
        }

        GizmoObject g = this.gizmoObjectList.get(this.pointer);
        g.setPosition(pos.toJAVARuntime());

        Gizmo.drawEngine(g);

        this.pointer++;
    }

    public void propagate(float x, float y, float z){

        if(this.gizmoObjectList.size()<=this.pointer){
            throw new IndexOutOfBoundsException("Increase total at setTotal()");
        }

        GizmoObject g = this.gizmoObjectList.get(this.pointer);
        g.setPosition(x, y, z);

        Gizmo.drawEngine(g);

        this.pointer++;
    }

    public void reset(){
        this.pointer = 0;
    }

}
