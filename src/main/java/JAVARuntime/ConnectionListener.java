package JAVARuntime;

/**
 * Events of a multiplayer room connection. onError's code: 1 timed out, 2 receive buffer full,
 * 3 connection lost.
 */
@ClassCategory(cat = "Multiplayer")
public interface ConnectionListener {
    void onConnected();

    void onDisconnected();

    void onError(String message, int code);
}
