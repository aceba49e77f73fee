package com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import java.io.Serializable;
import java.util.UUID;

/**
 * The identities of an object. The duplicable GUID is kept by copies of the object (a name for
 * built objects, random otherwise); the unique GUID is saved and differs for every object; the
 * instance GUID names the object in the running session only and is not saved.
 */
public class GUID implements Serializable {

    @Expose
    private String DUPLICABLE_GUID;
    @Expose
    private String uniqueGUID;
    private transient String INSTANCE_GUID;

    public GUID() {
        this(newId());
    }

    public GUID(String duplicableGUID) {
        this.DUPLICABLE_GUID = duplicableGUID;
        this.uniqueGUID = newId();
    }

    private static String newId() {
        return UUID.randomUUID().toString();
    }

    public String getDUPLICABLE_GUID() {
        return DUPLICABLE_GUID;
    }

    public void setDUPLICABLE_GUID(String duplicableGUID) {
        this.DUPLICABLE_GUID = duplicableGUID;
    }

    /**
     * An object loaded from a file without one gets a new unique GUID here.
     */
    public String getUniqueGUID() {
        if (uniqueGUID == null) uniqueGUID = newId();
        return uniqueGUID;
    }

    public String getINSTANCE_GUID() {
        if (INSTANCE_GUID == null) INSTANCE_GUID = newId();
        return INSTANCE_GUID;
    }

    public void setINSTANCE_GUID(String instanceGUID) {
        this.INSTANCE_GUID = instanceGUID;
    }

    public boolean compareDuplicableGUID(String guid) {
        return guid != null && guid.equals(DUPLICABLE_GUID);
    }

    public boolean compareDuplicableGUID(OHString guid) {
        return guid != null && compareDuplicableGUID(guid.toString());
    }

    public boolean compareUniqueGUID(String guid) {
        return guid != null && guid.equals(getUniqueGUID());
    }

    public boolean compareUniqueGUID(OHString guid) {
        return guid != null && compareUniqueGUID(guid.toString());
    }

    public boolean compareInstanceGUID(String guid) {
        return guid != null && guid.equals(getINSTANCE_GUID());
    }

    public boolean compareInstanceGUID(OHString guid) {
        return guid != null && compareInstanceGUID(guid.toString());
    }

    /**
     * A copy for a duplicated object: same duplicable GUID, new unique and instance GUIDs.
     */
    @Override
    public GUID clone() {
        return new GUID(DUPLICABLE_GUID);
    }
}
