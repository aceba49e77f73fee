/*
 * Exposes one gamepad button's state as four flags (down, pressed, long-down and long-pressed),
 * read and written directly on a wrapped PadButtonState.
 */
package JAVARuntime;

import annotations.Exposed;

import input.PadButtonState;

@ClassCategory(cat = "Input")
public final class GamePadButton {
    /**
     * The field is public, so callers may replace the wrapped state. It is also transient, so Java
     * serialization skips it.
     */
    @Exposed
    public transient PadButtonState gamePadButton;

    public GamePadButton() {
        // The no-arg wrapper creates its own PadButtonState so that the accessors have a state to
        // read.
        this.gamePadButton = new PadButtonState();
    }

    @Exposed
    public GamePadButton(PadButtonState gamePadButton) {
        // The state is stored by reference, so the setters write straight into the given
        // PadButtonState and any other holder sees the change.
        this.gamePadButton = gamePadButton;
    }

    @HideGetSet
    public boolean isDown() {
        return gamePadButton.down;
    }

    @HideGetSet
    public boolean isLongDown() {
        return gamePadButton.longDown;
    }

    @HideGetSet
    public boolean isLongPressed() {
        return gamePadButton.longPressed;
    }

    @HideGetSet
    public boolean isPressed() {
        return gamePadButton.pressed;
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setDown(boolean value) {
        this.gamePadButton.down = value;
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setLongDown(boolean value) {
        this.gamePadButton.longDown = value;
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setLongPressed(boolean value) {
        this.gamePadButton.longPressed = value;
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setPressed(boolean value) {
        this.gamePadButton.pressed = value;
    }
}
