/*
 * Floating popup that edits one float value, which it only reaches through a FloatListener get/set
 * pair. Its controls are a circular slider, four step buttons and a horizontal seekbar. On the
 * circular slider, the start thumb sets a squared sensitivity and the end thumb adds angle deltas
 * to the value captured at press. The buttons step the value by ±1 and ±0.1. The seekbar is handed
 * to RangeSeekListener, which keeps stepping the value while it is held off center.
 */
package com.valrerix.engine.Activities.Editor.Panels.InspectorEntryEditors;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bozapro.circularsliderrange.CircularSliderRange;
import com.bozapro.circularsliderrange.ThumbEvent;
import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import org.mohammedalaa.seekbar.RangeSeekBarView;

public class EntryEditorPanel extends EditorPanel {

    private View view;
    private CircularSliderRange circularSlider;
    private TextView circularText;

    private float circularSensibility = 0.05f;

    /**
     * Builds the panel and anchors it below the given view, passing its size as fractions of the
     * editor screen area. For example, if dpToPx yields 376 and the area is 1000 px wide, the
     * width fraction is 0.376.
     */
    public static EntryEditorPanel inflate(View editor, String title, Context context, FloatListener fl){
        Rect editor3dRect = new Rect();
        View editor3dPanel = Editor3DFragment.staticCalls.getPanelsController().getScreenArea();
        editor3dPanel.getGlobalVisibleRect(editor3dRect);
        int editor3dPanelWidth = editor3dPanel.getWidth();
        int editor3dPanelHeight = editor3dPanel.getHeight();
        int panelWidth = Mathf.dpToPx(188 ,context);
        // Height is the 112dp body plus the title-bar dimension resource.
        int panelHeight = (int)( Mathf.dpToPx(112 ,context)+ context.getResources().getDimension(R.dimen.editor3d_v2_panel_tittle_total));
        EntryEditorPanel edit = new EntryEditorPanel(title, fl);
        // The casts make both ratios float divisions, because int division would truncate them to
        // 0. The popup is fixed at that size.
        PopupUtils.inflateAnchoredFloatingPanel(editor, edit, PopupUtils.AnchorSide.Below, (float)panelWidth /editor3dPanelWidth, (float)panelHeight/editor3dPanelHeight)
                .setResizeable(false);
        return edit;
    }

    /**
     * Sole link to the edited value, read and written by every control here and by StepRunnable
     * through the panel field.
     */
    FloatListener floatListener;

    public EntryEditorPanel(String tittle, FloatListener fl) {
        // The "Edit-" prefix is stripped again by copy() before it rebuilds the panel.
        super(null, "Edit-"+tittle);
        floatListener = fl;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void updateUIVisible() {

    }

    /**
     * Wires the circular slider. The start thumb sets circularSensibility, and the end thumb turns
     * angle changes into value changes relative to the value captured when a thumb was pressed.
     */
    private void workRotationSlider(){
        circularSlider = (CircularSliderRange) this.view.findViewById(R.id.circular);
        circularText = (TextView) this.view.findViewById(R.id.xt);
        circularText.setText("");
        // Puts the end thumb at 180°; circularSlider is already assigned, so resetSliders is not a
        // no-op here.
        resetSliders(180);
        // Start thumb begins at 360*0.05 = 18°.
        circularSlider.setStartAngle(360*circularSensibility);
        circularSlider.setEndAngle(180);
        circularSlider.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            // Last end-thumb angle, used as the reference for the next delta.
            float lastXA = 0;

            // pressedValue is the value read at the last press; incrementValue is the total change
            // accumulated since then.
            float pressedValue = 0;
            float incrementValue = 0;
            // When true, the next end-thumb move only records its angle.
            boolean captureFirstPos = false;

            @Override
            public void onStartSliderMoved(double minValue) {
                // Sensitivity is (angle/360*10) squared: 36° gives 0.1, then 1, then 1.0; 72°
                // gives 0.2, then 2, then 4.
                circularSensibility = (float)minValue/360f;
                circularSensibility *= 10;
                circularSensibility *= circularSensibility;
                circularText.setText(Mathf.floatToString(circularSensibility,2));
            }
            @Override
            public void onEndSliderMoved(double maxValue) {
                // The first move after a press or release only records the angle, so the jump from
                // the stale reference to the touch point is not applied.
                if(!captureFirstPos) {
                    // If the thumb crossed 180 the reference becomes the new angle, so that event
                    // adds 0. For example, with lastXA 170, new 175 and sensitivity 0.25, the
                    // increment grows by 5/360*0.25 ≈ 0.0035.
                    lastXA = sliderCorrection(lastXA, (float) maxValue);
                    float newAngle = (float) maxValue - lastXA;
                    incrementValue += (newAngle / 360) * circularSensibility;
                    // Writes the press-time value plus the total increment rather than adding to
                    // the current value, so successive events do not compound.
                    floatListener.set( pressedValue + incrementValue);
                    lastXA = (float) maxValue;
                    circularText.setText(Mathf.floatToString(incrementValue,2));
                }else{
                    lastXA = (float) maxValue;
                    captureFirstPos = false;
                }
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumb) {
                // Release clears the readout and accumulators; press snapshots the current value
                // as the new base. Both re-arm captureFirstPos.
                if (thumb == ThumbEvent.THUMB_RELEASED) {
                    circularText.setText("");
                    pressedValue = 0;
                    incrementValue = 0;
                    captureFirstPos = true;
                }
                else if (thumb == ThumbEvent.THUMB_PRESSED) {
                    pressedValue = floatListener.get();
                    captureFirstPos = true;
                    incrementValue = 0;
                }
            }

            @Override
            public void onEndSliderEvent(ThumbEvent thumb) {
                // Same press and release handling as the start thumb, so events on either thumb
                // reset the drag baseline.
                if (thumb == ThumbEvent.THUMB_RELEASED) {
                    circularText.setText("");
                    pressedValue = 0;
                    incrementValue = 0;
                    captureFirstPos = true;
                }
                else if (thumb == ThumbEvent.THUMB_PRESSED) {
                    pressedValue = floatListener.get();
                    captureFirstPos = true;
                    incrementValue = 0;
                }
            }
        });

    }

    /**
     * No-op until workRotationSlider has assigned circularSlider.
     */
    private void resetSliders(float angle){
        if(circularSlider != null){
            circularSlider.setEndAngle(angle);
        }
    }

    /**
     * Each button reads the current value and writes it back shifted by +1, +0.1, -1 or -0.1;
     * nothing clamps the result.
     */
    private void workButtons(){
        Button plusOne = (Button) view.findViewById(R.id.plusOne);
        Button plusDec = (Button) view.findViewById(R.id.plusDec);
        Button minusOne = (Button) view.findViewById(R.id.minusOne);
        Button minusDec = (Button) view.findViewById(R.id.minusDec);

        plusOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float newValue = floatListener.get() + 1f;
                floatListener.set(newValue);
            }
        });
        plusDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float newValue = floatListener.get() + 0.1f;
                floatListener.set(newValue);
            }
        });

        minusOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float newValue = floatListener.get() - 1f;
                floatListener.set(newValue);
            }
        });

        minusDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float newValue = floatListener.get() - 0.1f;
                floatListener.set(newValue);
            }
        });
    }

    // Resets the reference angle when the thumb crosses the 180 degree mark
    private float sliderCorrection(float oldValue, float newValue){
        // Returns newValue only when it is on the other side of 180 from oldValue, and 180 itself
        // counts for both sides; otherwise it keeps oldValue. For example, (170,190) gives 190,
        // (170,175) gives 170 and (200,180) gives 180.
        if(oldValue >=180){
            if(newValue <= 180)return newValue;
            else return oldValue;
        }else{
            if(newValue >= 180)return newValue;
            else return oldValue;
        }
    }

    /**
     * The bar spans 0..100 with the thumb resting at 50, the center that DragRunnable maps to zero
     * speed.
     */
    private void workHorizontalSlider(){

        RangeSeekBarView rangeSeekbarView = (RangeSeekBarView)view.findViewById(R.id.rangeseekbar);
        rangeSeekbarView.setStep(1);
        rangeSeekbarView.setMinValue(0);
        rangeSeekbarView.setMaxValue(100);
        rangeSeekbarView.setFillColor(context.getResources().getColor(R.color.editor3d_v2_splitarea));
        rangeSeekbarView.setBaseColor(context.getResources().getColor(R.color.editor3d_v2_splitarea));
        rangeSeekbarView.setCircleFillColor(context.getResources().getColor(R.color.interface_accent));
        rangeSeekbarView.setCircleTextColor(context.getResources().getColor(R.color.editor3d_v2_high_text_color));
        rangeSeekbarView.setBarHeight(Mathf.dpToPx(6,context));
        rangeSeekbarView.setCircleRadius(Mathf.dpToPx(8,context));
        rangeSeekbarView.setCircleTextSize(Mathf.spToPx(8,context));
        rangeSeekbarView.setCurrentValue(50);
        rangeSeekbarView.setOnRangeSeekBarViewChangeListener(new RangeSeekListener(this));
    }

    @Override
    public View onAttach() {
        // view must be assigned before the three work methods, which all look up their widgets in
        // it.
        view = layoutInflater.inflate(R.layout.entry_value_editor_panel, null);

        workRotationSlider();
        workButtons();
        workHorizontalSlider();
        return view;
    }

    @Override
    public EditorPanel copy() {
        String t = getTittle();
        // Removes the constructor's prefix so the copy is not titled "Edit-Edit-…"; both panels
        // share the same FloatListener.
        return new EntryEditorPanel(t.startsWith("Edit-") ? t.substring("Edit-".length()) : t, floatListener);
    }

    /**
     * Getter and setter the panel uses for every read and write of the edited value.
     */
    public interface FloatListener{
        void set(float f);
        float get();
    }
}
