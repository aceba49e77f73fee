/*
 * Plain mutable holder for a target list, a mode, a depth, a history list and a layer, with no
 * logic.
 */
package physics2;

import containers.ContactList;
import containers.DataList;

import javax.vecmath.Vector3f;

public class PhysicsState {
    public ContactList<Vector3f> target = null;
    public int mode = 0;
    public int depth = 0;
    public DataList history = new DataList();
    public int layer = 0;
}
