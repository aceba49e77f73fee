/*
 * Holds one multiplayer message that Gson turns into JSON and back, and only the @Expose fields t,
 * ci, d, id, co and msg travel. Both constructors stamp the local client id from Multiplayer. The
 * sender fills id and co before each send so that the receiver can put the packet in its slot.
 */
package com.valrerix.engine.Engines.Engine.VOS.Multiplayer;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.json.JSONObject;

public class Packet implements Serializable {

    public enum Type {
        GameObject,
        Component,
        Config,
        AliveResponse
    }

    // Short field names are the keys of the serialized packet
    @Expose
    private Type t;

    @Expose
    private String ci;

    @Expose
    private String d;

    /**
     * Position of this packet in the sender's round; receivers drop packets where it is negative.
     */
    @Expose
    private int id;

    /**
     * Number of packets in that round; receivers clear their list when they hold more than this.
     */
    @Expose
    private int co;

    @Expose
    private String msg;

    /**
     * Neither exposed nor serialized, and copy leaves it null.
     */
    public transient JSONObject tempJsonObject;

    /**
     * Defaults to AliveResponse, a type that interpretePackets never hands to an MPSync.
     */
    public Packet() {
        this.t = Type.AliveResponse;
        this.ci = Multiplayer.getClientID();
    }

    public Packet(Type type, String msg) {
        this.t = type;
        this.msg = msg;

        this.ci = Multiplayer.getClientID();
    }

    public Type getType() {
        return t;
    }

    public void setType(Type type) {
        this.t = type;
    }

    public String getClientID() {
        return ci;
    }

    public void setClientID(String clientID) {
        this.ci = clientID;
    }

    public String getData() {
        return d;
    }

    public void setData(String data) {
        this.d = data;
    }

    public int getIdx() {
        return id;
    }

    public void setIdx(int id) {
        this.id = id;
    }

    public int getCount() {
        return co;
    }

    public void setCount(int count) {
        this.co = count;
    }

    public String getMpSyncGUID() {
        return msg;
    }

    public void setMpSyncGUID(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Type: " + t + " MPSyncGUID: " + msg + " data: " + d;
    }

    /*
    Create a new packet but with only the useful information
     */
    public Packet copy() {
        Packet packet = new Packet();

        packet.setType(getType());
        packet.setClientID(getClientID());
        packet.setData(getData());
        packet.setIdx(getIdx());
        packet.setCount(getCount());
        packet.setMpSyncGUID(getMpSyncGUID());

        return packet;
    }
}
