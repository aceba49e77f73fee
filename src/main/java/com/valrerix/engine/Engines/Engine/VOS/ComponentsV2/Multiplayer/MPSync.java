/*
 * Keeps a tree of game objects in step across a multiplayer session, rooted at the object that
 * carries this component. The component registers itself with Multiplayer only while its object is
 * its own masterParent, and unregisters when it is moved under another object, disabled, or found
 * to be garbage; isOnMP makes sure each add or remove call happens once per change. On the owning
 * side, sync() rebuilds the shared packets list with one GameObject packet per object (transform,
 * enabled flag, GUID, parent GUID) followed by that object's component packets, walking the tree
 * depth first. On a receiving copy, response() applies those packets through loadPacket, which
 * updates or spawns objects and components, and then validateObject destroys descendants and
 * removes components that no packet mentions.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Multiplayer;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.Multiplayer.Multiplayer;
import com.valrerix.engine.Engines.Engine.VOS.Multiplayer.Packet;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MPSync extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "MPSync";
    public static CD[] dictionary;
    /**
     * Passed to Transform.networkDeserialize when a GameObject packet is applied; it is the only
     * field clone() copies.
     */
    @Expose
    public boolean InterpolateTransform = true;

    /**
     * True while this instance is registered with Multiplayer, so addSync and removeSync are each
     * called only once per change of state.
     */
    public boolean isOnMP;
    /**
     * False only for copies built by spawnMPSyncParent; it decides whether sync() produces
     * packets, whether serialize() saves the component, and whether disconnect() destroys the
     * object.
     */
    public boolean isMine = true;

    private Gson gson;
    /**
     * The same list is returned by sync() and cleared at the next generateData(), so a caller must
     * finish with it before the next sync.
     */
    private ArrayList<Packet> packets; //Packets cache, used to avoid creating a new empty list of packets every sync generation

    public MPSync() {
        super(SERIALIZED_NAME);
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        packets = new ArrayList<>();
    }

    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean sceneHasStated) {
        super.start(gameObject, engine, context, sceneHasStated);
        // Only a root object (its own masterParent) is synced; an MPSync on a child is kept out of
        // Multiplayer, and the inspector shows a warning for that case.
        if(gameObject != null && gameObject.masterParent == gameObject) {
            if (!isOnMP) {
                Multiplayer.addSync(this);
                isOnMP = true;
            }
        }else {
            if(isOnMP) {
                Multiplayer.removeSync(this);
                isOnMP = false;
            }
        }
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean sceneHasStated) {
        super.update(gameObject, engine, context, sceneHasStated);
        // Repeated every frame so that reparenting during play adds or removes the registration
        // without a restart.
        if(gameObject != null && gameObject.masterParent == gameObject) {
            if (!isOnMP) {
                Multiplayer.addSync(this);
                isOnMP = true;
            }
        }else {
            if(isOnMP) {
                Multiplayer.removeSync(this);
                isOnMP = false;
            }
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean sceneHasStated) {
        super.disabledUpdate(gameObject, engine, context, sceneHasStated);
        // Disabling unregisters; the next update() registers it again once the object is enabled
        // and still a root.
        if(isOnMP) {
            Multiplayer.removeSync(this);
            isOnMP = false;
        }
    }

    public ArrayList<Packet> sync() {
        // Returns null both for remote copies and for a garbage object, and in the second case
        // also drops the registration.
        if(ObjectUtils.notGarbage(gameObject)) {
            if(isMine) {
                generateData();
                return packets;
            }
        }else{
            if(isOnMP) {
                Multiplayer.removeSync(this);
                isOnMP = false;
            }
        }

        return null;
    }

    /**
     * called to update the object
     * @param packetList
     */
    public void response(ArrayList<Packet> packetList) {
        // Packets are applied in the order generated, which is parent before child, so a parent
        // spawned by an earlier packet can already be found when its child's packet arrives.
        for(Packet p : packetList) {
            loadPacket(p);
        }

        // Validation starts at the children, so the root object and its own components are never
        // destroyed or removed here.
        for(GameObject child : gameObject.getChildren()) {
            validateObject(child, packetList);
        }
    }

    /**
     * If the packet match with this mpSync, return true
     * @param packet
     * @return
     */
    public boolean packetMatch(Packet packet) {
        if(ObjectUtils.notGarbage(gameObject)) {
            // newPacket stamps every packet with the root's instance GUID, so this compares the
            // packet's sender root with this root.
            if (getGuidString().equals(packet.getMpSyncGUID())) {
                //MPSync packet found!
                return true;
            }
        }else{
            if(isOnMP) {
                Multiplayer.removeSync(this);
                isOnMP = false;
            }
        }

        return false;
    }

    public void generateData() {
        // Clearing first means the list holds only this call's packets and no object appears
        // twice.
        packets.clear();

        if(ObjectUtils.notGarbage(gameObject)) {
            try {
                //Main object's transform
                Packet packet = newPacket(Packet.Type.GameObject);
                JsonObject objectData = new JsonObject();
                objectData.addProperty("tr", gameObject.transform.networkSerialize());
                objectData.addProperty("en", gameObject.enabled);
                objectData.addProperty("oguid", gameObject.getGuid().getINSTANCE_GUID());
                // An empty parent GUID marks the root, which loadPacket reads as "attach under
                // this MPSync's object".
                objectData.addProperty("op", ""); //Object parent GUID
                packet.setData(objectData.toString());
                packets.add(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                //Main object's components
                packets = gameObject.getObjectComponents().networkSerialize(packets, this, gameObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //recursively adding the children objects and their components inside the payloads to be broadcasted to all clients
            if (gameObject != null) {
                generateChildData(gameObject);
            }
        }
    }

    /**
     * Depth-first pre-order: for a root R with child A and grandchild B the list becomes R, R's
     * components, A, A's components, B, B's components; a garbage child is skipped together with
     * its whole subtree.
     */
    public void generateChildData(GameObject object) {
        if(object != null && object.getChildren() != null) {
            for (GameObject c : object.getChildren()) {
                if(ObjectUtils.notGarbage(c)) {
                    try {
                        //Object's transform
                        Packet packet = newPacket(Packet.Type.GameObject);
                        JsonObject objectData = new JsonObject();
                        objectData.addProperty("tr", c.transform.networkSerialize());
                        objectData.addProperty("en", c.enabled);
                        objectData.addProperty("oguid", c.getGuid().getINSTANCE_GUID());
                        objectData.addProperty("op", object.getGuid().getINSTANCE_GUID()); //Object parent GUID
                        packet.setData(objectData.toString());
                        packets.add(packet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        //Object's components
                        packets = c.getObjectComponents().networkSerialize(packets, this, c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Recursion
                    generateChildData(c);
                }
            }
        }
    }

    public void loadPacket(Packet p) {
        try {
            // Packets whose data is not valid JSON are ignored without any effect.
            if (JSONValidate.isJsonValid(p.getData())) {
                if (p.getType() == Packet.Type.GameObject) {
                    //This packer is specific to transform and object's enabled state
                    JSONObject o = new JSONObject(p.getData());
                    // The parsed object is cached on the packet so validateObject can read the
                    // same fields without parsing again.
                    p.tempJsonObject = o;
                    String objectGUID = o.getString("oguid");
                    String objectParentGUID = o.getString("op");
                    // The search covers only this root's subtree, so GUIDs from other synced roots
                    // are never matched here.
                    GameObject object = findObjectWithGUID(objectGUID);

                    // An unknown GUID spawns a fresh object that takes the sender's GUID, so later
                    // packets for it find it by the same lookup.
                    if (object == null) {
                        object = new GameObject(new Transform("spawning object"));
                        object.getGuid().setINSTANCE_GUID(objectGUID);

                        //Spawning the new object into the hierarchy
                        if (objectParentGUID == null || objectParentGUID.isEmpty()) {
                            gameObject.Instantiate(object, gameObject);
                        } else {
                            // When the parent GUID is not found in the subtree the new object is
                            // not instantiated into the hierarchy, yet its transform and enabled
                            // flag below are still written.
                            GameObject objectParent = findObjectWithGUID(objectParentGUID);

                            if (objectParent != null) {
                                gameObject.Instantiate(object, objectParent);
                            }
                        }
                    }

                    object.transform.networkDeserialize(o.getString("tr"), InterpolateTransform);
                    object.enabled = o.getBoolean("en");
                } else if (p.getType() == Packet.Type.Component) {
                    //Updates the matching component, or deserializes a new one if none matches
                    JSONObject o = new JSONObject(p.getData());
                    p.tempJsonObject = o;
                    String objectGUID = o.getString("oguid");
                    String componentGUID = o.getString("cguid");
                    String componentPayload = o.getString("co");
                    GameObject object = findObjectWithGUID(objectGUID);

                    if (object != null) {
                        boolean found = false;
                        // Components are matched by their network GUID and only the first match is
                        // updated.
                        for (Component c : object.getObjectComponents().getComponentsList()) {
                            if (c != null && c.getComponentNetworkGUID().equals(componentGUID)) {
                                found = true;
                                c.networkDeserialize(JsonParser.parseString(componentPayload));
                                break;
                            }
                        }

                        if (!found) {
                            //Generating a new component and injecting it into the object's component list
                            Component c = Component.deserialize(componentPayload);
                            if(c != null) {
                                c.networkDeserialize(JsonParser.parseString(componentPayload));
                                object.getObjectComponents().getComponentsList().add(c);
                            }
                        }
                    }
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An object is kept only if some GameObject packet names it; a component is kept only if a
     * Component packet carries both this object's GUID and the component's network GUID.
     */
    public void validateObject(GameObject object, ArrayList<Packet> packets) {
        boolean includeObject = false;
        String objectGUID = object.getGuid().getINSTANCE_GUID();

        //Validating the object
        for (Packet p : packets) {
            if (p != null && p.getType() == Packet.Type.GameObject) {
                if(p.tempJsonObject == null) {
                    try {
                        p.tempJsonObject = new JSONObject(p.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(p.tempJsonObject != null) {
                    try {
                        // endsWith is used here, so an exact GUID match passes, as does a longer
                        // local GUID that ends with the packet's value.
                        if (objectGUID.endsWith(p.tempJsonObject.getString("oguid"))) {
                            includeObject = true;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        //Validating the object's components
        for(Component c : object.getObjectComponents().getComponentsList()) {
            if(c != null) {
                boolean validComponent = false;
                for (Packet p : packets) {
                    if (p.getType() == Packet.Type.Component) {
                        if(p.tempJsonObject == null){
                            try {
                                p.tempJsonObject = new JSONObject(p.getData());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if(p.tempJsonObject != null) {
                            try {
                                String packetObjectGUID = p.tempJsonObject.getString("oguid");
                                String componentGUID = p.tempJsonObject.getString("cguid");

                                // Unlike the object check above, the component check requires an
                                // exact GUID match.
                                if (object.getGuid().getINSTANCE_GUID().equals(packetObjectGUID)) {
                                    if (c.getComponentNetworkGUID().equals(componentGUID)) {
                                        validComponent = true;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (!validComponent) {
                    object.getObjectComponents().removeComponent(c);
                }
            }
        }

        // Components are pruned before the decision, and children are visited only for objects
        // that survive, since a destroyed object takes its subtree with it.
        if(!includeObject) {
            object.Destroy();
        }else{
            //Recursively repeat the same process to all it's children if object is valid
            for(GameObject child : object.getChildren()) {
                validateObject(child, packets);
            }
        }
    }

    /**
     * Searches from the root, which itself matches the MPSync GUID; returns the first depth-first
     * match or null.
     */
    public GameObject findObjectWithGUID(String guid) {
        return findObjectWithGUIDInChild(guid, gameObject);
    }

    private GameObject findObjectWithGUIDInChild(String guid, GameObject object) {
        // Each object's own GUID is checked before any of its children, so a parent wins over a
        // child with the same GUID.
        if (object.getGuid().getINSTANCE_GUID().equals(guid)) {
            // O objeto atual possui o GUID desejado
            return object;
        }

        for (GameObject child : object.getChildren()) {
            GameObject foundObject = findObjectWithGUIDInChild(guid, child);
            if (foundObject != null) {
                // Objeto com o GUID desejado encontrado em um dos filhos
                return foundObject;
            }
        }

        // Nenhum objeto com o GUID desejado encontrado
        return null;
    }

    public boolean isMine() {
        return isMine;
    }

    public void disconnect() {
        // Only remote copies are destroyed on disconnect; objects owned by this side stay in the
        // scene.
        if(!isMine) {
            try {
                gameObject.Destroy();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the flag without calling Multiplayer, so the next update() on a root object registers
     * it again.
     */
    public void removedFromMP() {
        isOnMP = false;
    }

    /**
     * Builds the local copy of a remote root: the object takes the packet's MPSync GUID so
     * packetMatch later accepts that sender's packets, and isOnMP is set true without calling
     * addSync here. Returns null for any packet that is not of type GameObject.
     */
    public static MPSync spawnMPSyncParent(Packet p) {
        if(p.getType() == Packet.Type.GameObject) {
            GameObject object = new GameObject(new Transform("spawning object"));
            object.getGuid().setINSTANCE_GUID(p.getMpSyncGUID());

            MPSync mpSync = new MPSync();
            mpSync.gameObject = object;
            mpSync.isMine = false;
            object.getObjectComponents().getComponentsList().add(mpSync);

            object.Spawn();
            mpSync.isOnMP = true;

            return mpSync;
        }

        return null;
    }

    public Packet newPacket(Packet.Type type) {
        return new Packet(type, getGuidString());
    }

    public String getGuidString() {
        try {
            // Yields null when gameObject or its GUID is missing, as the catch below shows.
            return gameObject.getGuid().getINSTANCE_GUID();
        }catch (Exception e) {
            return null; // Could be null because the object is null
        }
    }




    //Inspector-----------------------------------------------------------------------------------
    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_skeletonbone;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();

        // Without a context no entries are built and the empty list is returned.
        if (context == null) return entries;

        entries.add(new InsEntry("Is mine (" + isMine + ")", 12));

        // The warning appears only for an object that has a different masterParent; a null
        // gameObject shows no warning.
        if(gameObject != null && gameObject.masterParent != gameObject) {
            entries.add(new InsEntry("MPSync doesn't work on a child object", 12, R.color.interface_accent));
        }

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // A null variable leaves InterpolateTransform unchanged.
                if (variable != null) InterpolateTransform = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", InterpolateTransform ? "true" : "false");
            }
        }, "Interpolate transform", InsEntry.Type.SingleLineBoolean));

        return entries;
    }

    //--------------------------------------------------------------------------------------------

    @Override
    public Component.Type getType() {
        return Type.MPSync;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The clone starts as a local, unregistered instance (isMine true, isOnMP false)
        // regardless of this one's state.
        MPSync clone = new MPSync();
        clone.InterpolateTransform = InterpolateTransform;
        return clone;
    }

    @Override
    public JsonElement networkSerialize(Context context) {
        return null;
    }

    @Override
    public JsonElement serialize(Context context) {
        if(isMine) {
            return super.serialize(context);
        }else{
            return null; //avoiding saving an object's Network object to the hard disk
        }
    }

    /* NodeScript -------------------------------------------------------------------------------- */
    JAVARuntime.MPSync run;

    @Override
    public JAVARuntime.MPSync toJAVARuntime() {
        // The runtime wrapper is created on first request and reused afterwards, one per MPSync.
        JAVARuntime.MPSync mpsync = run;
        if (mpsync == null) mpsync = new JAVARuntime.MPSync(this);

        run = mpsync;
        return mpsync;
    }

    public static void initInterpreteList() {
        List<CD> dictionaryTemp = new ArrayList<>();

        dictionary = dictionaryTemp.toArray(new CD[dictionaryTemp.size()]);
        getConstructors();
    }

    public static List<CD> constructors;
    public static void getConstructors() {
        constructors = new ArrayList<>();
    }
    /* ------------------------------------------------------------------------------------------- */


    public static void p(String text) {
        // All multiplayer debug output goes to the log under the tag "Multiplayer".
        Log.d("Multiplayer", text);
    }
}
