package com.valrerix.engine.Utils.FilePicker;

/**
 * Closes the popup that hosts a FilePickerV2 without reporting a choice.
 */
public interface ClassInterface {

    /**
     * Close the popup window of the FilePickerV2
     * */
    void dismiss();
}
