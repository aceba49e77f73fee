/*
 * Holds one room's details as immutable values, set once by the constructor and read back through
 * getters. Every field but port is kept as text, the slot and bandwidth counts included.
 */
package JAVARuntime;

/**
 * A multiplayer room as the room server lists it: its ids, state, capacity and the address a
 * client connects to.
 */
@ClassCategory(cat = "Multiplayer")
public class MPRoom {

    private final String id;
    private final String name;
    private final String status;
    private final String slots;
    private final String bandwidth;
    private final String usedBandwidth;
    private final String syncRate;
    private final String ip;
    /**
     * Port is the only numeric field, read by getPort as an int.
     */
    private final int port;
    private final String usedSlots;

    /**
     * Parameters are positional and all but port are Strings, so swapped arguments still compile.
     * Note that ip and port come before usedSlots, which is last rather than next to slots.
     */
    @MethodArgs({"id", "name", "status", "slots", "bandwidth", "usedBandwidth", "syncRate", "ip", "port", "usedSlots"})
    public MPRoom(String id, String name, String status, String slots, String bandwidth, String usedBandwidth, String syncRate, String ip, int port, String usedSlots) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.slots = slots;
        this.bandwidth = bandwidth;
        this.usedBandwidth = usedBandwidth;
        this.syncRate = syncRate;
        this.ip = ip;
        this.port = port;
        this.usedSlots = usedSlots;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getSlots() {
        return slots;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public String getUsedBandwidth() {
        return usedBandwidth;
    }

    public String getSyncRate() {
        return syncRate;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUsedSlots() {
        return usedSlots;
    }
}
