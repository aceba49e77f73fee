// Stand-in for the anastr SpeedView library's ProgressiveGauge, which is not served: a horizontal gauge that
// fills up to the speed (0..maxSpeed) and prints it (through the speed text listener when set) with its unit.
package org.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Draws a horizontal bar filled in proportion to speed over maxSpeed (empty when maxSpeed is not
 * above 0), with the speed text at the top left and the unit beside or under it. speedTo animates
 * through setSpeedAt, which clamps the value and repaints, and each setter stores its value and
 * invalidates.
 */
public class ProgressiveGauge extends View {
    private float maxSpeed = 100f, speed = 0f;
    private boolean withTremble = true, unitUnderSpeedText = false;
    private String unit = "Km/h";
    private Function1<Float, CharSequence> speedTextListener;
    private ValueAnimator animator;
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint speedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unitTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressiveGauge(Context context) {
        this(context, null);
    }

    public ProgressiveGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.LTGRAY);
        fillPaint.setColor(Color.CYAN);
        speedTextPaint.setColor(Color.BLACK);
        speedTextPaint.setTextSize(40f);
        unitTextPaint.setColor(Color.BLACK);
        unitTextPaint.setTextSize(30f);
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        setSpeedAt(speed);
    }

    /**
     * Sets the speed at once, held between 0 and maxSpeed.
     */
    public void setSpeedAt(float speed) {
        this.speed = Math.max(0f, Math.min(maxSpeed, speed));
        invalidate();
    }

    /**
     * Moves the speed to the value over moveDuration milliseconds.
     */
    public void speedTo(float speed, long moveDuration) {
        float target = Math.max(0f, Math.min(maxSpeed, speed));
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(this.speed, target);
        animator.setDuration(Math.max(0L, moveDuration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSpeedAt((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Only stores the flag, which nothing here reads, so the speed never trembles, unlike the
     * library, where tremble (on by default) shakes the indicator around the speed.
     */
    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
    }

    public void setSpeedometerBackColor(int color) {
        backPaint.setColor(color);
        invalidate();
    }

    public void setSpeedometerColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setSpeedTextColor(int color) {
        speedTextPaint.setColor(color);
        invalidate();
    }

    public void setUnitTextColor(int color) {
        unitTextPaint.setColor(color);
        invalidate();
    }

    public void setSpeedTextSize(float size) {
        speedTextPaint.setTextSize(size);
        invalidate();
    }

    public void setUnitTextSize(float size) {
        unitTextPaint.setTextSize(size);
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    public void setUnitUnderSpeedText(boolean unitUnderSpeedText) {
        this.unitUnderSpeedText = unitUnderSpeedText;
        invalidate();
    }

    public void setSpeedTextListener(Function1<Float, CharSequence> speedTextListener) {
        this.speedTextListener = speedTextListener;
        invalidate();
    }

    public void setSpeedTextTypeface(Typeface typeface) {
        speedTextPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * The text drawn for the current speed.
     */
    public CharSequence getSpeedText() {
        return speedTextListener != null ? speedTextListener.invoke(speed) : String.valueOf((int) speed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (speedTextPaint.getTextSize() * 2 + unitTextPaint.getTextSize());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float barTop = h * 0.6f;
        canvas.drawRect(0, barTop, w, h, backPaint);
        float fraction = maxSpeed > 0 ? speed / maxSpeed : 0f;
        canvas.drawRect(0, barTop, w * fraction, h, fillPaint);
        String text = String.valueOf(getSpeedText());
        float textY = speedTextPaint.getTextSize();
        canvas.drawText(text, 0, textY, speedTextPaint);
        if (!unit.isEmpty()) {
            if (unitUnderSpeedText) canvas.drawText(unit, 0, textY + unitTextPaint.getTextSize(), unitTextPaint);
            else canvas.drawText(unit, speedTextPaint.measureText(text) + 8f, textY, unitTextPaint);
        }
    }
}
