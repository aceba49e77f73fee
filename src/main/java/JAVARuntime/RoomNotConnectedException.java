package JAVARuntime;

/**
 * Thrown by a multiplayer call that needs a connected room while none is connected.
 */
@ClassCategory(cat = "Multiplayer")
public class RoomNotConnectedException extends Exception {
}
