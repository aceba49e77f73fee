package JAVARuntime;

/**
 * Thrown when connecting to a room while a connection is still open.
 */
@ClassCategory(cat = "Multiplayer")
public class RoomNotDisconnectedException extends Exception {
}
