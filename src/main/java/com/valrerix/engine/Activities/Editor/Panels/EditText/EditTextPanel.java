/*
 * Floating editor for the text of an existing TextView. It opens prefilled with that text. Apply
 * writes a non-empty entry back and closes the panel. Closing by any route also writes back a
 * non-empty entry, so an empty field never overwrites the target.
 */
package com.valrerix.engine.Activities.Editor.Panels.EditText;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.R;

public class EditTextPanel extends EditorPanel {

    /**
     * The TextView being edited. Its text is read on attach and written on apply or detach.
     */
    public TextView text;
    private View rootView;
    private EditText editText;
    private Button apply;

    public EditTextPanel(TextView text) {
        super(null, " Edit Text");
        this.text = text;
    }

    public static FloatingPanelArea show(TextView selector, View anchor, PopupUtils.AnchorSide side) {
        // Wraps a new panel for the given TextView in a floating panel anchored to the view on the
        // given side.
        return PopupUtils.inflateAnchoredFloatingPanel(anchor, new EditTextPanel(selector), side, 0.4f, 0.8f);
    }

    @Override
    public View onAttach() {
        rootView = layoutInflater.inflate(R.layout.edit_text_panel, null);
        editText = rootView.findViewById(R.id.edit_text);

        editText.setText(text.getText());

        apply = rootView.findViewById(R.id.apply);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty field Apply does nothing, and the panel stays open.
                if (!editText.getText().toString().equals("")) {
                    text.setText(editText.getText().toString());
                    requestDetach();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        // The text is committed here too, so dismissing the panel keeps what was typed.
        if (!(editText.getText() == null) && !editText.getText().toString().equals("")) {
            text.setText(editText.getText().toString());
        }
    }
}
