/*
 * Holds a name and an alias with a weak reference to an object, so the entry does not keep that
 * object alive; isAlive turns false once the object is collected or clearRef is called. userData
 * and unit are open mutable slots.
 */
package scene.ui;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;

import java.lang.ref.WeakReference;

public class WeakNamedRef {
    public final String name;
    public final String alias;
    public final WeakReference ref;

    public Object userData;
    public SUIUnit.UnitType unit;

    public WeakNamedRef(String name, String alias, Object ref) {
        this.name = name;
        this.alias = alias;
        this.ref = new WeakReference(ref);
    }

    public void clearRef() {
        ref.clear();
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isAlive() {
        return ref.get() != null;
    }
}
