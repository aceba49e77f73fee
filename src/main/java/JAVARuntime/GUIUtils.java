package JAVARuntime;

import com.valrerix.engine.Engines.Input.VOS.Touch;

/**
 * Touch filtering shared by the GUI and the editor views.
 */
@ClassCategory(cat = "GUI")
public class GUIUtils {

    /**
     * Which touches pass: Down on the frame the finger lands, Up on the frame it lifts, Pressed
     * while it is held.
     */
    public enum TouchFilter {
        Down, Up, Pressed
    }

    /**
     * True when the touch is in the state the filter asks for.
     */
    public static boolean applyFilter(Touch touch, TouchFilter filter) {
        switch (filter) {
            case Down:
                return touch.isDown();
            case Up:
                return touch.isUp();
            case Pressed:
                return touch.isPressed();
            default:
                return false;
        }
    }
}
