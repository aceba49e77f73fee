/*
 * Lets the user write a review and pick a star rating in an anchored floating panel named My
 * Review. onAttach wires three parts of the layout: a row that opens an EditTextPanel for the
 * review text, a post button that detaches the panel, and a StarsComponent bound into the stars
 * container.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Review;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.EditText.EditTextPanel;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.R;

public class MyReviewPanel extends EditorPanel {
    public MyReviewPanel() {
        super(null, "My Review");
    }

    public static FloatingPanelArea show(Product product, View toAnchor, PopupUtils.AnchorSide side) {
        return PopupUtils.inflateAnchoredFloatingPanel(toAnchor, new MyReviewPanel(), side, 0.4f, 0.8f);
    }

    @Override
    public View onAttach() {
        View v = layoutInflater.inflate(R.layout.marketplace_my_review_panel, null);

        // Declared final so the click listener below can capture it; that listener passes this
        // view to EditTextPanel.
        final TextView textReview = v.findViewById(R.id.text_review);

        //Abre um edittext
        LinearLayout openEditText = v.findViewById(R.id.open_edit_text);
        openEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole panel view v is the anchor, so the editor is placed on the right side
                // of this panel rather than beside the tapped row.
                EditTextPanel.show(textReview, v, PopupUtils.AnchorSide.Right);
            }
        });

        v.findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDetach();
            }
        });

        StarsComponent.Listener starsComponentListener = new StarsComponent.Listener() {
            @Override
            public void onStarSelected(int stars) {
            }
        };

        //stars
        StarsComponent starsComponent = new StarsComponent(context, starsComponentListener);

        starsComponent.bindView(4, (LinearLayout) v.findViewById(R.id.stars));

        return v;
    }
}
