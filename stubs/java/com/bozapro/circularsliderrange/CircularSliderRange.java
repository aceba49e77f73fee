// Stand-in for the circularsliderrange library (com.bozapro), which is not served: a circular slider with
// a start and an end thumb, given in degrees. A touch drags the end thumb to the touch's angle around the centre.
package com.bozapro.circularsliderrange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularSliderRange extends View {
    private double startAngle = 0;
    private double endAngle = 0;
    private OnSliderRangeMovedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularSliderRange(Context context) {
        super(context);
    }

    public CircularSliderRange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularSliderRange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStartAngle(double startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setEndAngle(double endAngle) {
        this.endAngle = endAngle;
        invalidate();
    }

    public double getStartAngle() {
        return startAngle;
    }

    public double getEndAngle() {
        return endAngle;
    }

    public void setOnSliderRangeMovedListener(OnSliderRangeMovedListener listener) {
        this.listener = listener;
    }

    /**
     * A touch always drags the end thumb in this stub, so onStartSliderMoved and
     * onStartSliderEvent are never called. The library drags whichever thumb is touched.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        if (angle < 0) angle += 360;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onEndSliderEvent(ThumbEvent.THUMB_PRESSED);
                setEndAngle(angle);
                if (listener != null) listener.onEndSliderMoved(angle);
                return true;
            case MotionEvent.ACTION_MOVE:
                setEndAngle(angle);
                if (listener != null) listener.onEndSliderMoved(angle);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onEndSliderEvent(ThumbEvent.THUMB_RELEASED);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, r * 0.8f, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx + (float) Math.cos(Math.toRadians(startAngle)) * r * 0.8f, cy + (float) Math.sin(Math.toRadians(startAngle)) * r * 0.8f, r * 0.1f, paint);
        canvas.drawCircle(cx + (float) Math.cos(Math.toRadians(endAngle)) * r * 0.8f, cy + (float) Math.sin(Math.toRadians(endAngle)) * r * 0.8f, r * 0.1f, paint);
    }

    public interface OnSliderRangeMovedListener {
        void onStartSliderMoved(double pos);

        void onEndSliderMoved(double pos);

        void onStartSliderEvent(ThumbEvent event);

        void onEndSliderEvent(ThumbEvent event);
    }
}
