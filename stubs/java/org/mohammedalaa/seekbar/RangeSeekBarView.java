// Stand-in for the mohammedalaa seekbar library, which is not served: a horizontal bar whose value, between
// min and max in steps, follows the touch; the listener hears the start, each change and the end of a drag.
package org.mohammedalaa.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch maps its x to a value snapped to step from minValue. ACTION_DOWN falls through to the
 * move case, so a press reports both a start and a change. onDraw fills the bar up to the thumb
 * circle.
 */
public class RangeSeekBarView extends View {
    private int minValue = 0, maxValue = 100, step = 1, currentValue = 0;
    private int barHeight = 6, circleRadius = 8;
    private OnRangeSeekBarChangeListener listener;
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBarView(Context context) {
        super(context);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinValue(int minValue) { this.minValue = minValue; }

    public void setMaxValue(int maxValue) { this.maxValue = maxValue; }

    public void setStep(int step) { this.step = Math.max(1, step); }

    public int getCurrentValue() { return currentValue; }

    public void setCurrentValue(int value) {
        this.currentValue = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public void setFillColor(int color) { fillPaint.setColor(color); }

    public void setBaseColor(int color) { basePaint.setColor(color); }

    public void setCircleFillColor(int color) { circlePaint.setColor(color); }

    public void setCircleTextColor(int color) { }

    public void setCircleTextSize(float size) { }

    public void setBarHeight(int barHeight) { this.barHeight = barHeight; }

    public void setCircleRadius(int circleRadius) { this.circleRadius = circleRadius; }

    public void setOnRangeSeekBarViewChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float f = getWidth() <= 0 ? 0 : Math.max(0, Math.min(1, event.getX() / getWidth()));
        int value = minValue + Math.round(f * (maxValue - minValue) / step) * step;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this, currentValue);
            case MotionEvent.ACTION_MOVE:
                setCurrentValue(value);
                if (listener != null) listener.onProgressChanged(this, currentValue, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, currentValue);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float x = maxValue == minValue ? 0 : getWidth() * (currentValue - minValue) / (float) (maxValue - minValue);
        canvas.drawRect(0, cy - barHeight / 2f, getWidth(), cy + barHeight / 2f, basePaint);
        canvas.drawRect(0, cy - barHeight / 2f, x, cy + barHeight / 2f, fillPaint);
        canvas.drawCircle(x, cy, circleRadius, circlePaint);
    }
}
