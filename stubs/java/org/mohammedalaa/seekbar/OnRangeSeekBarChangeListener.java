// Stand-in for the mohammedalaa seekbar library, which is not served: progress callbacks of RangeSeekBarView.
package org.mohammedalaa.seekbar;

public interface OnRangeSeekBarChangeListener {
    void onProgressChanged(RangeSeekBarView rangeSeekBarView, int value, boolean fromUser);

    void onStartTrackingTouch(RangeSeekBarView rangeSeekBarView, int value);

    void onStopTrackingTouch(RangeSeekBarView rangeSeekBarView, int value);
}
