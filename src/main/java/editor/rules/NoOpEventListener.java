/*
 * EventListener whose begin and end callbacks both ignore their arguments and do nothing.
 */
package editor.rules;

import input.InputEvent;

public class NoOpEventListener implements EventListener {
    @Override
    public void onBegin(InputEvent event, int maxIndex, InputFilter lastInputHandler) { }

    @Override
    public void onEnd(InputEvent event, int maxIndex, InputFilter lastInputHandler) { }
}
