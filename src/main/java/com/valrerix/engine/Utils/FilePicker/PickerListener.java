package com.valrerix.engine.Utils.FilePicker;

/**
 * Receives the picker result. Cancel calls nothing, None passes null, and Done passes the
 * explorer's selected file.
 */
public interface PickerListener {
    /**
     * This event will be called when user select a file or select none option
     *
     * @param path the relative path of file selected, if the user select none file path will be null
     * */
    void onSelected(String path);

    /**
     * Here you can select what format you wants
     *
     * @return the wanted format, or null or empty to accept any file
     * @see com.valrerix.engine.Utils.FormatDictionaries
     * */
    String getWantedFormat();
}
