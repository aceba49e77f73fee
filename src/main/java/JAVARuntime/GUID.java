/*
 * Wraps an engine-side GUID object and forwards reads of its duplicable and unique strings, and
 * writes of the duplicable one, to that object.
 */
package JAVARuntime;

import annotations.Exposed;

public final class GUID {
    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GUID guid;

    /**
     * Each no-arg wrapper creates its own new underlying GUID object.
     */
    public GUID() {
        this.guid = new com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GUID();
    }

    @Exposed
    public GUID(com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GUID guid ) {
        // The given object is stored by reference, so no copy is made.
        this.guid = guid;
    }

    @HideGetSet
    public String getDuplicableGUID() {
        return guid.getDUPLICABLE_GUID();
    }

    public String getUniqueGUID() {
        return guid.getUniqueGUID();
    }

    @HideGetSet
    @MethodArgs({"guid"})
    public void setDuplicableGUID(String guid) {
        // this.guid is the field; the parameter of the same name holds the new string.
        this.guid.setDUPLICABLE_GUID(guid);
    }
}
