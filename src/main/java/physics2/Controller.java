/*
 * Plain mutable holder for an enabled switch, a timer list, a state, a target list, a counter and
 * a limit, all public and with no logic.
 */
package physics2;

import containers.ContactList;
import containers.DataList;

import javax.vecmath.Vector3f;

public class Controller {
    public boolean enabled = true;
    public final DataList timer = new DataList();
    public int state = 0;
    public final ContactList<Vector3f> target = new ContactList<>();
    public int counter = 0;
    public int limit = 0;
}
