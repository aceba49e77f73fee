/*
 * Compound collision shape whose child removal matches children by reference and recomputes the
 * local bounding box after each removal. clear empties the shape through that same removal path.
 */
package com.valrerix.engine.Engines.Physics.Objects;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.CompoundShapeChild;
import com.bulletphysics.util.ObjectArrayList;

public class StaticCompoundShape extends CompoundShape {
    public static String TAG = "Physics";

    public StaticCompoundShape(){
        super();
    }

    @Override
    public void recalculateLocalAabb() {
        super.recalculateLocalAabb();
    }

    @Override
    public void removeChildShape(CollisionShape shape) {
        //Finds the first child holding the shape and removes it
        final ObjectArrayList<CompoundShapeChild> childList = this.getChildList();
        for(int i = 0; i < childList.size(); i++){
            // Children are matched by identity, so an equal but distinct shape object is not
            // found. When the same shape was added twice, one call removes only its first entry.
            if(childList.getQuick(i).childShape == shape){
                try {
                    childList.removeQuick(i);
                    // The bounding box is rebuilt after the child leaves, so it stops covering
                    // that child's extent.
                    this.recalculateLocalAabb();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void clear(){
        // Each step removes exactly one child, because the shape at index i is known to be
        // present. Counting down from the last index therefore runs as many removals as there are
        // children.
        for(int i = super.getNumChildShapes() - 1; i >= 0; i--){
            this.removeChildShape(super.getChildShape(i));
        }
    }
}
