package serialization;

/**
 * The serializer's entry for one scripting type: a type's static genericInterface() returns one,
 * built around the handler that does the work.
 */
public class GenericInterface {
    public final GenericInterfaceHandler handler;

    public GenericInterface(GenericInterfaceHandler handler) {
        this.handler = handler;
    }
}
