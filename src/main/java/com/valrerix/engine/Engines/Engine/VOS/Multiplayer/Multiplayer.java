/*
 * Runs a UDP client that keeps MPSync objects in step with a room server. The game thread calls
 * update each frame. Once a running game has any MPSync, update fetches the room from the backend
 * and connects. After that, every 1 / syncPerSecond seconds callSync merges queued additions and
 * removals, applies downloaded packets to remote syncs and rebuilds the outgoing list from local
 * ones. A loop thread started by connect sends one outgoing packet and waits for one datagram per
 * pass, storing it by index in downloadedPackets. The two threads share the packet lists and take
 * turns through the waitSync and socketLoopRunning flags, and since all state is static there is a
 * single connection at a time.
 */
package com.valrerix.engine.Engines.Engine.VOS.Multiplayer;

import JAVARuntime.ConnectionListener;
import JAVARuntime.Console;
import JAVARuntime.MPRoom;
import JAVARuntime.RoomNotConnectedException;
import JAVARuntime.RoomNotDisconnectedException;
import JAVARuntime.Time;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrerix.engine.Core.Components.Settings.Server.ServerPreferences;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Multiplayer.MPSync;
import com.valrerix.engine.Engines.Engine.VOS.Post.Post;
import com.valrerix.engine.Engines.Engine.VOS.Post.objects.Json;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Multiplayer {
    /**
     * Seconds since the last completed sync; update adds Time.deltaTime() while connected, and
     * callSync resets it only after a full sync, so a callSync that returns early is retried on
     * the next frame.
     */
    private static float syncTimer;

    /**
     * connect creates this socket when it is null and disconnect closes it and sets it to null;
     * loop threads compare against it to know whether they still belong to the current connection.
     */
    private static DatagramSocket socket;

    // The backend's host (ServerPreferences.DOMAIN without its port) until a room is joined.
    private static String roomAddress = ServerPreferences.DOMAIN.replaceFirst(":\\d+$", "");
    private static int roomPort = 4848;
    /**
     * Resolved from roomAddress in connect; every outgoing datagram goes to this address and
     * roomPort.
     */
    private static InetAddress serverAddress;

    /**
     * The default of 10 gives rate = 1 / 10 = 0.1 s between syncs; the "sps" value of a Config
     * packet replaces it.
     */
    private static int syncPerSecond = 10;

    /**
     * Milliseconds of the last send/receive pass multiplied by downloadedPackets.size(); e.g. a
     * 0.02 s pass with 3 downloaded packets gives 20 × 3 = 60.
     */
    private static float ping;


    private static State state = State.DISCONNECTED;

    /**
     * Cleared by update when the game stops, so the next run's start() resets the state and
     * recomputes rate.
     */
    private static boolean startRunned = false;

    /*
    The room the game joins when it runs with an MPSync object, asked once per run
     */
    public static final String GAME_ROOM_ID = "";
    /**
     * Set before the join thread starts, so update asks for the room at most once per run whatever
     * the join's outcome; it is reset when the game stops.
     */
    private static boolean roomRequested = false;

    /*
    Main sync list
     */
    private static ArrayList<MPSync> syncList = new ArrayList<>();

    /*
    Append on main sync list
     */
    private static List<MPSync> appendSyncList = Collections.synchronizedList(new ArrayList<MPSync>());

    /*
    Remove on main sync list
     */
    private static List<MPSync> removeSyncList = Collections.synchronizedList(new ArrayList<MPSync>());

    /*
    Used to make Packet <-> string, <-> Packet
     */
    private static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private static ConnectionListener connectionListener;

    private static boolean syncCalled = false;
    private static float syncCalledSeconds = 0;

    /**
     * Seconds between syncs, always 1 / syncPerSecond.
     */
    private static float rate;

    /*
    When not receiving data from server how much to keep trying before disconnect
     */
    private static float connectionTimeOut = 10;


    private static Thread syncThread = null;

    /*
    If this buffer is filled, a disconnect is made
     */
    private static int receiveBufferLen = 1024 * 1024;
    /**
     * A buffer resized from a Config packet is capped at this size; e.g. "bl" = 200000 sets
     * receiveBufferLen to 200000 but allocates a 65535-byte array.
     */
    private static final int MAX_DATAGRAM_LENGTH = 65535;
    /**
     * Reused for every receive; receiveDataPart decodes only getLength() bytes, so bytes left over
     * from an earlier, longer datagram are ignored.
     */
    private static byte[] receiveBuffer = new byte[receiveBufferLen];
    /**
     * Index in myPackets of the next packet to send; one packet goes out per loop pass and the
     * index wraps to 0 after the last one.
     */
    public static int sentID = 0;
    /**
     * Bytes sent during the current round through myPackets; reset when sentID wraps, and reaching
     * receiveBufferLen disconnects.
     */
    public static int bytesUsed = 0;

    public enum State {
        DISCONNECTED,
        CONNECTED,
    }

    /**
     * Outgoing packets, rebuilt on each sync by generatePackets from the MPSync objects this
     * client owns.
     */
    public static ArrayList<Packet> myPackets = new ArrayList<Packet>();
    /**
     * Received packets kept at the slot given by their idx; interpretePackets reads them on each
     * sync and disconnect empties them.
     */
    public static ArrayList<Packet> downloadedPackets = new ArrayList<Packet>();

    /**
     * Raised by callSync while it needs the packet lists; the loop thread neither sends nor
     * receives while it is true.
     */
    public static AtomicBoolean waitSync = new AtomicBoolean(false);
    /**
     * True while the loop thread is inside a send/receive pass; callSync backs off without syncing
     * while it is set.
     */
    public static AtomicBoolean socketLoopRunning = new AtomicBoolean(false);

    /*
    Sets after connection completes, if connect was used empty room will be set
     */
    public static MPRoom connectedRoom = null;

    /*
    Prepare the multiplayer
     */
    public static void start() {
        // update calls this every frame while the game runs, so the guard makes it take effect
        // once per run.
        if (startRunned) return;

        state = State.DISCONNECTED;

        startRunned = true;
        rate = 1F / syncPerSecond;
    }

    /*
    Tick request
     */
    public static void update() {

        // A paused game neither syncs nor tears down the connection.
        if (Core.gameController.isPaused()) return;

        // Stopping the game clears the per-run flags and drops any connection without calling the
        // listener's onDisconnected.
        if (!Core.gameController.isRunning()) {
            startRunned = false;
            roomRequested = false;

            if (state != State.DISCONNECTED) {
                syncCalled = false;
                syncCalledSeconds = 0;
                try {
                    disconnect(false);
                } catch (RoomNotConnectedException e) {
                    e.printStackTrace();
                }
            }

            return;
        }

        // A game that runs with an MPSync object joins its room.
        start();
        // Joining waits until at least one MPSync is live or queued; entries queued by addSync
        // count before a sync has merged them.
        if (!roomRequested && state == State.DISCONNECTED && !(syncList.isEmpty() && appendSyncList.isEmpty())) {
            roomRequested = true;
            joinGameRoom();
        }

        if (state == State.CONNECTED) {
            syncTimer += Time.deltaTime();
            if (syncTimer >= rate) callSync();
        }
    }

    /*
    Asks the backend for the game's room and connects to it, off the game's thread
     */
    private static void joinGameRoom() {
        new Thread(() -> {
            MPRoom room = getRoom(GAME_ROOM_ID);
            // getRoom returns null when it cannot build an MPRoom from the backend's reply or
            // finds no context.
            if (room == null) {
                Console.log("Multiplayer: no room to join");
                return;
            }
            try {
                // The automatic join passes no listener, so it gets no connection callbacks or
                // error reports.
                connect(room, null);
            } catch (SocketException | UnknownHostException | RoomNotDisconnectedException e) {
                e.printStackTrace();
            }
        }, "multiplayer-join").start();
    }

    /*
    Gather all componentes needing to do stuff with network
     */
    public static synchronized void callSync() {
        // Raised first so the loop thread finishes its current pass and then idles; it stays
        // raised on an early return, which keeps the loop paused until a later call completes.
        waitSync.set(true);

        // Either the loop is mid-pass or the connection is gone; syncTimer is left as it is, so
        // update calls again on the next frame.
        if (socketLoopRunning.get() || state != State.CONNECTED) return;

        //merge New and Remove MPSync List into live list
        syncList.addAll(appendSyncList);
        // Additions are merged before removals, so an MPSync that is added and removed in the same
        // interval does not stay in the list.
        syncList.removeAll(removeSyncList);

        appendSyncList.clear();
        removeSyncList.clear();

        // Remote syncs are updated, dropped or spawned from the last received packets before the
        // outgoing list is replaced.
        interpretePackets();
        generatePackets();

        syncTimer = 0;

        waitSync.set(false);
    }

    /*
    Send and receive data to the server
     */
    public static void socketLoop() {
        // Captured so the thread stops once disconnect or a new connect replaces the socket,
        // instead of running on with another connection's socket.
        final DatagramSocket loopSocket = socket;
        new Thread() {
            @Override
            public void run() {
                while (state == Multiplayer.State.CONNECTED && socket == loopSocket) {
                    if (!waitSync.get()) {
                        socketLoopRunning.set(true);
                        // Re-checked after raising socketLoopRunning: if callSync started between
                        // the two reads, this pass is skipped and the next iteration lowers the
                        // flag so the sync can go ahead.
                        if (waitSync.get()) continue;
                        long start = System.nanoTime();

                        sendResponse();
                        receiveResponse();

                        long timeTaken = System.nanoTime() - start;

                        ping = (timeTaken / 1000000000F) * 1000F * downloadedPackets.size();
                    } else {
                        socketLoopRunning.set(false);
                    }
                }

                // Only the loop that owns the current socket clears the flag, so an old loop that
                // exits late cannot mark a newer connection's loop as idle.
                if (socket == loopSocket) socketLoopRunning.set(false);
            }
        }.start();
    }

    private static void generatePackets() {
        // sentID is not reset here; sendResponse wraps it to 0 when it points past the end of the
        // rebuilt list.
        myPackets.clear();

        for (int i = 0; i < syncList.size(); i++) {
            MPSync mpSync = null;

            try {
                mpSync = syncList.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mpSync == null) continue;

            // Only syncs owned by this client produce outgoing packets; remote ones are fed in
            // interpretePackets.
            if (mpSync.isMine()) {
                ArrayList<Packet> result = mpSync.sync();
                if (result != null) myPackets.addAll(result);
            }
        }
    }

    private static void sendResponse() {
        if (state != State.CONNECTED) return;
        // With nothing to send, the pass goes straight to waiting for a datagram.
        if (myPackets.size() <= 0) return;

        // Start of a new round: with 3 packets the sends are idx 0, 1 and 2, then sentID reaches
        // 3, wraps to 0 and the byte count restarts.
        if (sentID >= myPackets.size()) {
            sentID = 0;
            bytesUsed = 0;
        }

        Packet i = null;

        int plen = 0;
        try {
            i = myPackets.get(sentID);

            // Stamping idx and count lets the receiver place each packet in its slot and notice
            // when a round is shorter than what it holds.
            i.setIdx(sentID);
            i.setCount(myPackets.size());

            plen = sendPart(i);
            // sendPart returns 0 when sending fails, so a failed send adds no bytes but still
            // advances sentID.
            bytesUsed += plen;

            sentID++;
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // With the default limit of 1048576 bytes, a round whose packets add up to that many bytes
        // or more ends the connection with error code 2.
        if (bytesUsed < receiveBufferLen) return;

        try {
            disconnect(false);
        } catch (RoomNotConnectedException e) {
            e.printStackTrace();
        }

        p("Max buffer length reached used(" + bytesUsed + ") max(" + receiveBufferLen + "), increase server buffer size, or reduce data between clients");
        if (connectionListener != null)
            connectionListener.onError("Max buffer length reached used(" + bytesUsed + ") max(" + receiveBufferLen + "), increase server buffer size, or reduce data between clients", 2);
    }

    /*
    Sends the data to the server
    Returns packet size as bytes
     */
    private static int sendPart(Packet packet) throws IOException {
        try {
            // The Gson instance writes only @Expose fields, so the JSON holds t, ci, d, id, co and
            // msg.
            String data = gson.toJson(packet);

            // Encoded with the platform default charset, which receiveDataPart also uses to
            // decode.
            byte[] bytes = data.getBytes();
            DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length, serverAddress, roomPort);

            socket.setSoTimeout(1000);

            socket.send(datagramPacket);

            return bytes.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /*
    Waits for a server response
     */
    private static void receiveResponse() {
        try {
            if (state != State.CONNECTED) return;
            // Captured so a failure on a socket that disconnect or connect has since replaced is
            // ignored rather than treated as a drop of the current connection.
            final DatagramSocket current = socket;
            final DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);

            try {
                // connectionTimeOut 10 gives a 10000 ms wait; if no datagram arrives in that time
                // the connection is dropped with error code 1.
                current.setSoTimeout((int) (connectionTimeOut * 1000)); //time out in ms
                current.receive(packet);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();

                if (state != State.DISCONNECTED && socket == current) {
                    p("Connection timed out");

                    syncCalled = false;
                    syncCalledSeconds = 0;
                    try {
                        disconnect(false);
                    } catch (RoomNotConnectedException e1) {
                        e1.printStackTrace();
                    }

                    if (connectionListener != null) {
                        connectionListener.onError("Connection timed out", 1);
                    }
                }
                return;
            } catch (SocketException e) {
                e.printStackTrace();
                // Closing the socket in disconnect makes receive throw here; the state and socket
                // checks keep that from being reported as "Connection lost" (code 3).
                if (state != State.CONNECTED || socket != current) return;
                try {
                    disconnect(false);
                } catch (RoomNotConnectedException e1) {
                    e1.printStackTrace();
                }
                p("Connection lost");

                if (connectionListener != null) connectionListener.onError("Connection lost", 3);
                return;
            }

            receiveDataPart(packet);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
    Download part
     */
    public static void receiveDataPart(DatagramPacket packet) throws IOException {
        // Only the received length is decoded, because the buffer is shared across datagrams.
        String data = new String(packet.getData(), 0, packet.getLength());

        Packet pack = null;

        try {
            pack = gson.fromJson(data, Packet.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (pack == null) return;
        if (pack.getIdx() < 0) return;
        // Holding more packets than the sender's round count means a new, shorter round; e.g. 5
        // stored and an incoming count of 3 empties the list before storing.
        if (downloadedPackets.size() > pack.getCount()) {
            downloadedPackets.clear();
        }

        // An index at or past the current size is appended at the end, and a smaller index
        // replaces that slot; e.g. with 2 stored, idx 2 becomes the third entry and idx 0
        // overwrites the first.
        if (downloadedPackets.size() <= pack.getIdx()) {
            downloadedPackets.add(pack);
        } else {
            downloadedPackets.set(pack.getIdx(), pack);
        }
    }

    private static void interpretePackets() {
        ArrayList<MPSync> remove = new ArrayList<>();
        // Reused for each remote MPSync to gather the packets it matches, and cleared after each
        // handoff.
        ArrayList<Packet> color = new ArrayList<>();

        for (Packet p : downloadedPackets) {
            // The payload is a JSON object whose "sps" sets syncs per second and whose "bl" sets
            // the buffer length; values of 0 or less are ignored.
            if (p.getType() == Packet.Type.Config) {
                try {
                    JSONObject jo = new JSONObject(p.getData());
                    int rate = jo.getInt("sps");

                    if (rate > 0) {
                        // The field is named explicitly because the local rate hides it.
                        Multiplayer.rate = 1F / rate;
                        syncPerSecond = rate;
                    }

                    rate = jo.getInt("bl");

                    if (rate > 0 && receiveBufferLen != rate) {
                        receiveBufferLen = rate;
                        // The array is replaced only when the length changes, and it is never
                        // larger than MAX_DATAGRAM_LENGTH.
                        receiveBuffer = new byte[Math.min(receiveBufferLen, MAX_DATAGRAM_LENGTH)];
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //remove MPSync itens that are not in packet list
        for (MPSync s : syncList) {
            // A remote MPSync with no matching data packet in this sync is taken to have left, so
            // it is disconnected and dropped.
            if (!s.isMine()) {
                for (Packet p : downloadedPackets) {
                    if (p.getType() != Packet.Type.Config && p.getType() != Packet.Type.AliveResponse) {
                        if (s.packetMatch(p)) color.add(p);
                    }
                }
                if (color.size() > 0) {
                    s.response(color);
                    color.clear();
                } else {
                    remove.add(s);
                }
            }
        }

        //Remove all unpacketed mpSync values
        for (MPSync s : remove) {
            s.disconnect();
        }

        // Removal happens after the loop because removing from syncList while iterating over it
        // would break the iteration.
        syncList.removeAll(remove);

        //Create all missing MPSync parents
        for (Packet p : downloadedPackets) {
            // Each GameObject packet that no remote sync matches spawns one; packets of other
            // types never create syncs.
            if (p.getType() == Packet.Type.GameObject) {
                boolean found = false;
                for (MPSync s : syncList) {
                    if (!s.isMine()) {
                        if (s.packetMatch(p)) {
                            found = true;
                        }
                    }
                }


                if (!found) {
                    MPSync newSync = MPSync.spawnMPSyncParent(p);
                    if (newSync != null) syncList.add(newSync);
                }
            }
        }
    }

    /*
    Add mpSync to the sync list so it can be synced with server
     */
    public static void addSync(MPSync mpSync) {
        // Queued in a synchronized list so any thread may call this; the entry joins syncList at
        // the next completed callSync.
        appendSyncList.add(mpSync);
    }

    /*
    Remove mpSync from the sync list on the next sync
     */
    public static void removeSync(MPSync mpSync) {
        removeSyncList.add(mpSync);
    }

    /*
    Estabilish connection with a constant room
     */
    public static void connect(MPRoom room, ConnectionListener connectionListener) throws SocketException, UnknownHostException, RoomNotDisconnectedException {
        connect(room.getIp(), room.getPort(), connectionListener);
        // Set after the inner connect, which clears connectedRoom, so it holds the room just
        // joined.
        connectedRoom = room;
    }

    /**
     * Connects with given room
     *
     * @param port     room's port ex: 6969
     * @param listener connection listener, updates at every tick
     * @throws SocketException
     */
    public static void connect(String roomAddress, int port, ConnectionListener listener) throws SocketException, UnknownHostException, RoomNotDisconnectedException {
        // Calling connect while already connected throws instead of replacing the connection.
        if (state != State.DISCONNECTED) throw new RoomNotDisconnectedException();
        // disconnect closes the socket and sets it to null, so each connection after a disconnect
        // gets a new socket.
        if (socket == null) socket = new DatagramSocket();

        Multiplayer.connectedRoom = null;
        Multiplayer.connectionListener = listener;

        Multiplayer.roomAddress = roomAddress;
        Multiplayer.roomPort = port;

        serverAddress = InetAddress.getByName(roomAddress);

        // Set before callSync, which returns early unless the state is connected.
        state = State.CONNECTED;

        syncTimer = 0;

        callSync();

        if (listener != null) listener.onConnected();

        // Cleared before the new loop starts so that a flag left by an older loop cannot block
        // callSync.
        socketLoopRunning.set(false);
        socketLoop();
    }

    public static void disconnect() throws RoomNotConnectedException {
        disconnect(true);
    }

    /*
    Kills the connection with the server
    */
    public static void disconnect(boolean notifyListener) throws RoomNotConnectedException {
        if (state != State.CONNECTED) throw new RoomNotConnectedException();

        // Changed first because the loop thread's condition and receiveResponse's error checks
        // read the state, so closing the socket below ends the loop without another error report.
        state = State.DISCONNECTED;

        // Syncs are told about the disconnect but stay in their lists; removeSyncEntities is what
        // empties them.
        disconnectSyncEntities();

        try {
            if (syncThread != null)
                if (!syncThread.isInterrupted()) {
                    syncThread.interrupt();
                }

            syncThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (socket != null) {
            if (socket.isConnected()) {
                socket.disconnect();
            }
            socket.close();
        }

        socket = null;

        syncCalled = false;
        syncCalledSeconds = 0;

        // Emptied so a later connection starts without packets from this one.
        downloadedPackets.clear();
        myPackets.clear();
        syncTimer = 0;

        if (connectionListener != null) {
            // update, receive failures and the byte limit pass false, so onDisconnected fires only
            // through disconnect() and unloadWorld.
            if (notifyListener) connectionListener.onDisconnected();
        }

        socketLoopRunning.set(false);
    }

    public static String getConnectedRoomAddress() throws RoomNotConnectedException {
        if (state != State.CONNECTED) throw new RoomNotConnectedException();
        return roomAddress;
    }

    public static int getConnectedRoomPort() throws RoomNotConnectedException {
        if (state != State.CONNECTED) throw new RoomNotConnectedException();
        return roomPort;
    }

    public static MPRoom getConnectedRoom() {
        return connectedRoom;
    }

    public static float getPing() throws RoomNotConnectedException {
        if (state != State.CONNECTED) throw new RoomNotConnectedException();
        return ping;
    }

    public static State getState() {
        return state;
    }

    /*
    Used to identify who sent what
     */
    public static String getClientID() {
        // A non-empty device UID from the engine settings takes priority.
        if (Core.settingsController.engine.deviceFirebaseUID != null && !Core.settingsController.engine.deviceFirebaseUID.isEmpty())
            return Core.settingsController.engine.deviceFirebaseUID;

        // Otherwise a random UUID is generated once and stored in the engine settings, so later
        // calls and packets reuse it.
        if (Core.settingsController.engine.multiplayerDeviceClient == null || Core.settingsController.engine.multiplayerDeviceClient.isEmpty())
            Core.settingsController.engine.multiplayerDeviceClient = StringUtils.randomUUID();

        return Core.settingsController.engine.multiplayerDeviceClient;
    }

    public static int getSyncPerSecond() {
        return syncPerSecond;
    }

    /*
    Get information about defined room id
     */
    public static MPRoom getRoom(final String roomID) {
        MPRoom room = null;
        Context context = null;

        try {
            context = Core.eventListeners.core2Renderer.getContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(context == null){
            Console.log("Multiplayer.getRoom:: Failed to determine context");
            return null;
        }

        final Context finalContext = context;

        // An anonymous HashMap subclass is filled in its initializer with the project token and
        // the room id sent to the backend.
        HashMap<String, String> params = new HashMap<String, String>() {
            {
                put("project_token", Core.engine.getGameSettings(finalContext).getCloudSettings().token);
                put("room_id", roomID + "");
            }
        };

        Post post = new Post(Core.settingsController.serverPreferences.getUrl("backend/view/cloudservices/", "getRoom.php"), params);
        String result = post.execute();

        JSONObject object = Json.stringToObject(result);

        if (object != null) {
            try {
                // Each entry builds a new MPRoom, so the room returned comes from the last entry,
                // and an empty list returns null.
                JSONArray servers = object.getJSONArray("rooms");

                if (servers == null) return null;

                for (int i = 0; i < servers.length(); i++) {
                    JSONObject server = servers.getJSONObject(i);

                    String room_id = server.getString("id");
                    String name = server.getString("display_id");
                    String status = server.getString("status");
                    String slots = server.getString("slots");
                    String bandwidth = server.getString("bandwidth");
                    String syncrate = server.getString("syncrate");

                    // These four fields fall back to defaults when absent, while the six read with
                    // getString must be present or the JSONException stops the parse.
                    String on_ip = Json.getValueFromObject(server, "on_ip", "");
                    int on_port = Mathf.StringToInt(Json.getValueFromObject(server, "on_port", "0"));
                    String used_slots = Json.getValueFromObject(server, "used_slots", "");
                    String used_bandwidth = Json.getValueFromObject(server, "used_bandwidth", "");

                    room = new MPRoom(room_id, name, status, slots, bandwidth, used_bandwidth, syncrate, on_ip, on_port, used_slots);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return room;
    }

    /**
     * Calls removedFromMP on every entry of the live, pending-add and pending-remove lists, then
     * empties all three.
     */
    public static void removeSyncEntities() {
        for (MPSync mpSync : syncList) {
            if (mpSync != null) mpSync.removedFromMP();
        }

        for (MPSync mpSync : appendSyncList) {
            if (mpSync != null) mpSync.removedFromMP();
        }

        for (MPSync mpSync : removeSyncList) {
            if (mpSync != null) mpSync.removedFromMP();
        }

        syncList.clear();
        appendSyncList.clear();
        removeSyncList.clear();
    }

    /**
     * Unlike removeSyncEntities, this tells each entry to disconnect but leaves every list as it
     * is.
     */
    public static void disconnectSyncEntities() {
        for (MPSync mpSync : syncList) {
            if (mpSync != null) mpSync.disconnect();
        }

        for (MPSync mpSync : appendSyncList) {
            if (mpSync != null) mpSync.disconnect();
        }

        for (MPSync mpSync : removeSyncList) {
            if (mpSync != null) mpSync.disconnect();
        }
    }

    /**
     * Disconnecting first means the syncs get disconnect before removedFromMP, and the listener is
     * notified.
     */
    public static void unloadWorld() {
        if (state != State.DISCONNECTED) {
            try {
                disconnect();
            } catch (RoomNotConnectedException e) {
                e.printStackTrace();
            }
        }

        removeSyncEntities();
    }

    public static void p(String msg) {
        Log.d("Multiplayer", msg);
    }
}
