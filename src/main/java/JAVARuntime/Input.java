package JAVARuntime;

/**
 * Script-facing input over the engine's Input.
 */
@ClassCategory(cat = "Input")
public class Input {

    /**
     * The finger with this index; index 0 is the first finger.
     */
    @MethodArgs("index")
    public static Touch getTouch(int index) {
        return new Touch(com.valrerix.engine.Engines.Input.Input.getTouch(index));
    }

    public static int touchCount() {
        return com.valrerix.engine.Engines.Input.Input.touchCount();
    }
}
