// Stand-in for the circularsliderrange library (com.bozapro), which is not served: the thumb events it reports.
package com.bozapro.circularsliderrange;

public enum ThumbEvent {
    THUMB_PRESSED, THUMB_RELEASED
}
