package app.input;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The mouse's state and the modifier key (Alt) as MotionInputListener records them from a view's
 * mouse events: the pointer's position in the view's pixels, which buttons are held, whether the
 * position changed (dirty) and the wheel's last turn.
 */
public final class Input {

    public static final Key modifier = new Key();

    private Input() {
    }

    public static final class Mouse {
        public static final AtomicInteger x = new AtomicInteger();
        public static final AtomicInteger y = new AtomicInteger();
        public static final AtomicBoolean dirty = new AtomicBoolean();
        public static final AtomicBoolean leftHeld = new AtomicBoolean();
        public static final AtomicBoolean rightHeld = new AtomicBoolean();
        public static final Wheel wheel = new Wheel();

        private Mouse() {
        }
    }

    /**
     * A key that is held or not.
     */
    public static final class Key {
        private volatile boolean held;

        public void setHeld(boolean held) {
            this.held = held;
        }
    }

    /**
     * The wheel's last turn (positive scrolls up).
     */
    public static final class Wheel {
        private volatile float delta;

        public void setDelta(float delta) {
            this.delta = delta;
        }
    }
}
