/*
 * Builds a horizontal search bar in code: a left button strip, a stretching text field and a right
 * button strip, all children of one LinearLayout returned by getSearchView. Callers add image
 * buttons through addButton with a Button descriptor whose position picks the strip. They read or
 * write the query through getText and setText. The text field shows a search action key, and
 * setEditTextListener lets a caller react to it.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.StoreSearchView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

public class StoreSearchViewObject {
    private Context context;
    private LinearLayout search;
    private EditText edit;
    private LinearLayout layoutButtonsLeft;
    private LinearLayout layoutButtonsRight;

    public StoreSearchViewObject(Context context) {
        this.context = context;
        // Order matters: the root must exist before the others add themselves to it, and adding
        // left strip, text field, then right strip fixes their left-to-right order.
        createSearchView();
        addLayoutButtonsLeft();
        addEditText();
        addLayoutButtonsRight();
    }

    public View getSearchView() {
        return search;
    }

    public String getText() {
        return edit.getText().toString();
    }

    public void setText(String text) {
        edit.setText(text);
    }

    public EditText getEditText() {
        return edit;
    }

    /**
     * Replaces only the field reference; the EditText already added to the layout stays in place,
     * while getText, setText and setEditTextListener then act on the new one.
     */
    public void setEditText(EditText edit) {
        this.edit = edit;
    }

    public void setEditTextListener(TextView.OnEditorActionListener onEditorActionListener) {
        edit.setOnEditorActionListener(onEditorActionListener);
    }

    private void createSearchView() {
        search = new LinearLayout(context);
        search.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        search.setGravity(Gravity.CENTER_VERTICAL);
        search.setOrientation(LinearLayout.HORIZONTAL);
    }

    private void addEditText() {
        edit = new EditText(context);
        // Weight 1 lets the field take whatever width the two wrap-content strips leave, at a
        // fixed 38 dp height.
        edit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Mathf.dpToPx(38), 1f));
        edit.setEms(10);
        edit.setHint("search...");
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit.setTextColor(ContextCompat.getColor(context, R.color.editor3d_v2_high_text_color));
        edit.setHintTextColor(ContextCompat.getColor(context, R.color.editor3d_v2_mid_text_color));
        search.addView(edit);
    }

    private void addLayoutButtonsLeft() {
        layoutButtonsLeft = new LinearLayout(context);
        layoutButtonsLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutButtonsLeft.setOrientation(LinearLayout.HORIZONTAL);
        search.addView(layoutButtonsLeft);
    }

    private void addLayoutButtonsRight() {
        layoutButtonsRight = new LinearLayout(context);
        layoutButtonsRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutButtonsRight.setOrientation(LinearLayout.HORIZONTAL);
        search.addView(layoutButtonsRight);
    }

    /**
     * Makes an 18 by 18 dp ImageView tinted white, wires the descriptor's listener and drawable,
     * appends it to the given strip and returns it.
     */
    private View createButton(Button button, LinearLayout layout) {
        View v;

        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                Mathf.dpToPx(18),
                Mathf.dpToPx(18))
        );
        view.setOnClickListener(button.listener);
        view.setImageDrawable(button.drawable);
        view.setColorFilter(ContextCompat.getColor(context, R.color.white));
        layout.addView(view);

        v = view;
        return v;
    }

    /**
     * Any position other than LEFT, including null, puts the button in the right strip. Each
     * button is followed by a 4 dp wide, zero-height Space, so two right buttons give icon, gap,
     * icon, gap.
     */
    public View addButton(Button button) {
        View v;
        if (button.position == Button.positionEnum.LEFT) {
            v = createButton(button, layoutButtonsLeft);
            Space space = new Space(context);
            layoutButtonsLeft.addView(space, Mathf.dpToPx(4), 0);
        } else {
            v = createButton(button, layoutButtonsRight);
            Space space = new Space(context);
            layoutButtonsRight.addView(space, Mathf.dpToPx(4), 0);
        }
        return v;
    }


    public static class Button {
        public enum positionEnum {
            LEFT, RIGHT
        }

        public Drawable drawable;
        public View.OnClickListener listener;
        public StoreSearchViewObject.Button.positionEnum position;
        public String id;
    }
}
