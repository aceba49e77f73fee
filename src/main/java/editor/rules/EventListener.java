/*
 * Receives begin and end notifications for an InputEvent, with a max index and the last
 * InputFilter.
 */
package editor.rules;

import input.InputEvent;

public interface EventListener {
    void onBegin(InputEvent event, int maxIndex, InputFilter lastInputHandler);
    void onEnd(InputEvent event, int maxIndex, InputFilter lastInputHandler);
}
