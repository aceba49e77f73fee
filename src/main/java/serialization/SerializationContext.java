package serialization;

/**
 * Handed to every GenericInterfaceHandler and InspectorHandler call, so a handler can tell which
 * save, restore or inspector pass it runs in. The handlers written so far do not read from it.
 */
public class SerializationContext {

    public SerializationContext() {
    }
}
