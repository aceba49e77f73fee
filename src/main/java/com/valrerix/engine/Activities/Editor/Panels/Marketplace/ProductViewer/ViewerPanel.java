/*
 * Shows a floating panel with one marketplace product's details, in either view mode or edit mode.
 * onAttach inflates the layout and hooks up buttons that open the news, about, contact, media and
 * review sub-panels next to the root view. In edit mode, or when the logged-in user owns the
 * product, editProduct adds edit icons. setData then fills in the title, media, info rows, tags
 * and texts. The midiaPanel field is shared by the icon and image click handlers, so they all
 * reuse one media panel reference.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.EditText.EditTextPanel;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.StoreAPI;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Informations.AboutPanel;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Informations.CreatorContactPanel;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Informations.InfoNewsPanel;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Midia.ViewMidiaPanel;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Review.MyReviewPanel;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Review.ReviewsPanel;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.Utils.Product.ProductComment;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.Utils.User.UserNameView;
import com.valrerix.engine.Activities.Editor.Panels.Utils.InputPopup.FloatingInputTextPopup;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewerPanel extends EditorPanel {
    private Product product;
    /**
     * Holds the panel returned by the most recent ViewMidiaPanel.show call. Each media click
     * passes it back in and stores the result, so consecutive clicks work with a single panel
     * reference.
     */
    private FloatingPanelArea midiaPanel;
    /**
     * Selects which branch onAttach takes: true gives the post button and edit icons, false gives
     * the review buttons.
     */
    private boolean isEditProduct;
    /**
     * Builds a new ViewerPanel and passes it to PopupUtils, which anchors it to the given view and
     * side; the returned area belongs to the caller.
     */
    public static FloatingPanelArea show(Product product, boolean isEditProduct, View anchor, PopupUtils.AnchorSide anchorSide){
        return PopupUtils.inflateAnchoredFloatingPanel(anchor, new ViewerPanel(product, isEditProduct), anchorSide, 0.4f, 0.8f);
    }
    /**
     * The panel title comes from the product's title text, so product must not be null here.
     */
    public ViewerPanel(Product product, boolean isEditProduct) {
        super(null, product.getTittle().getText().toString());
        this.product = product;
        this.isEditProduct = isEditProduct;
    }

    @Override
    public View onAttach() {
        // Every findViewById call below searches this root view, and each sub-panel is anchored to
        // its right side.
        final View root = layoutInflater.inflate(R.layout.marketplace_product_panel, null);

        LinearLayout productNewsPanel = root.findViewById(R.id.open_panel_news_product);
        productNewsPanel.setOnClickListener(v -> {
            InfoNewsPanel.show(product, root, PopupUtils.AnchorSide.Right);
        });
        LinearLayout productAboutPanel = root.findViewById(R.id.open_panel_about_product);
        productAboutPanel.setOnClickListener(v -> {
            AboutPanel.show(product, root, PopupUtils.AnchorSide.Right);
        });
        LinearLayout creatorContactPanel = root.findViewById(R.id.open_panel_creator_contact_product);
        creatorContactPanel.setOnClickListener(v -> {
            CreatorContactPanel.show(product, root, PopupUtils.AnchorSide.Right);
        });

        ImageView productIcon = root.findViewById(R.id.product_icon);
        productIcon.setOnClickListener(v -> {
            // Reads the icon's drawable at the moment of the click, so a later image change is
            // picked up.
            midiaPanel = ViewMidiaPanel.show(midiaPanel, productIcon.getDrawable(), productIcon, PopupUtils.AnchorSide.Below);
        });

        if(!isEditProduct){
            LinearLayout viewReview = root.findViewById(R.id.open_panel_comments);
            viewReview.setOnClickListener(v -> {
                ReviewsPanel.show(product, root, PopupUtils.AnchorSide.Right);
            });

            LinearLayout openMyReview = root.findViewById(R.id.open_my_review);
            openMyReview.setOnClickListener(v -> {
                MyReviewPanel.show(product, root, PopupUtils.AnchorSide.Right);
            });
        }else{
            // The apply button module has to be added to apply_layout before
            // root.findViewById(R.id.apply) runs, because the lookup finds the button only once it
            // is inside root.
            LinearLayout applyAddLayout = root.findViewById(R.id.apply_layout);
            View applyButton = layoutInflater.inflate(R.layout.marketplace_apply_button, null);
            applyAddLayout.addView(applyButton);

            Button apply = root.findViewById(R.id.apply);
            apply.setText("post");
            // Tapping post only calls onDetach; the edited texts are not read anywhere in this
            // class.
            apply.setOnClickListener(v -> {
                onDetach();
            });
            editProduct(root);
        }

        StoreAPI.UserInfo userInfo = StoreAPI.getLoggedUserInfo();
        // The ownership check runs only in view mode, because edit mode has already called
        // editProduct and a second call would add a second set of icons. If no user is logged in,
        // userInfo is null and the check is skipped.
        if(!isEditProduct && userInfo != null && product.getUserID().toString().equals(userInfo.getID())){
            editProduct(root);
        }

        // Runs after the edit icons are added and fills in the product content whichever mode was
        // chosen.
        setData(root);

        return root;
    }

    /**
     * Adds three 25 by 25 pixel edit icons, one each to the title, news and about layouts. The
     * title icon opens a text popup filled with the current name: success replaces the name,
     * cancel leaves it as it was. The news and about icons open EditTextPanel on their TextView.
     */
    private void editProduct(View root){

        LinearLayout tittleLayout = root.findViewById(R.id.name_edit_layout);
        ImageView tittleEdit = newButtonEdit(v -> {
            TextView packageName = root.findViewById(R.id.packageName);

            FloatingInputTextPopup.show(v, PopupUtils.AnchorSide.Below, "Edit tittle", packageName.getText().toString(), context, new FloatingInputTextPopup.Listener() {
                @Override
                public void onSuccess(String text) {
                    packageName.setText(text);
                }

                @Override
                public void onCancel() {

                }
            });
        });
        tittleLayout.addView(tittleEdit, 25, 25);

        LinearLayout newsLayout = root.findViewById(R.id.news_edit_layout);
        ImageView newsEdit = newButtonEdit(v -> {
            EditTextPanel.show((TextView) root.findViewById(R.id.mini_text_product_news), root, PopupUtils.AnchorSide.Right);
        });
        newsLayout.addView(newsEdit, 25, 25);

        LinearLayout aboutLayout = root.findViewById(R.id.about_edit_layout);
        ImageView aboutEdit = newButtonEdit(v -> {
            EditTextPanel.show((TextView) root.findViewById(R.id.text_about_product), root, PopupUtils.AnchorSide.Right);
        });
        aboutLayout.addView(aboutEdit,25,25);


    }

    /**
     * Returns an ImageView with no parent that shows the edit drawable and runs the given click
     * listener; the caller sets its size when it adds the view.
     */
    private ImageView newButtonEdit(View.OnClickListener onClick){
        ImageView edit = new ImageView(context);
        edit.setOnClickListener(onClick);
        ImageUtils.setFromResources(edit, R.drawable.nse_edit_nocircle, context);
        return edit;
    }

    /**
     * Sets the product title, a fixed user name text and five media modules, then the info rows,
     * one tag view per entry in the product's tag list (in list order, none for an empty list),
     * and finally the news and about texts.
     */
    private void setData(View root) {
        TextView textName = root.findViewById(R.id.packageName);
        TextView userName = root.findViewById(R.id.user_name);
        LinearLayout tags = root.findViewById(R.id.product_tags);
        List<Product.Tag> tagsList = product.getTagList();
        LinearLayout comments = root.findViewById(R.id.comments);

        textName.setText(product.getTittle().getText().toString());
        userName.setText("user name");

        LinearLayout productMidia = root.findViewById(R.id.product_images);
        // Always adds exactly five modules, whatever the product holds.
        for (int j = 0; j < 5; j++) {
             addImage(productMidia);
        }

        createInformationsElement(root);

        for (int i = 0; i < tagsList.size(); i++) {
            tags.addView(createTagLayout(tagsList.get(i)));
        }

        setTextOpenPanels(root);
    }

    /**
     * Each module shows the emptyproject drawable at 200 by 200 pixels. Clicking it opens that
     * same drawable in the shared media panel, anchored below the image.
     */
    private void addImage(LinearLayout productMidia){
        View midia = layoutInflater.inflate(R.layout.marketplace_product_midia_single_module, null);
        ImageView imageView = midia.findViewById(R.id.image_view);

        Drawable drawable = context.getResources().getDrawable(R.drawable.emptyproject);
        imageView.setImageDrawable(drawable);

        imageView.setOnClickListener(v -> {
            midiaPanel = ViewMidiaPanel.show(midiaPanel, drawable, imageView, PopupUtils.AnchorSide.Below);
        });

        productMidia.addView(midia, 200, 200);
    }

    /**
     * Only the status row carries a value taken from the product; the other three rows are labels
     * only.
     */
    private void createInformationsElement(View root) {
        List<OHString> infos = new ArrayList<>();
        LinearLayout llInfos = root.findViewById(R.id.product_informations);
        infos.add(new OHString("status: " + product.getStatus()));
        infos.add(new OHString("reviews: "));
        infos.add(new OHString("size: "));
        infos.add(new OHString("downloads: "));

        // With four entries the layout ends up as entry, separator, entry, separator, entry,
        // separator, entry, which is three separators in total.
        for (int i = 0; i < infos.size(); i++) {
            llInfos.addView(createInformationElement(infos.get(i)));
            // Separator between entries, none after the last one
            if (i != infos.size() - 1) {
                View view = layoutInflater.inflate(R.layout.marketplace_product_information_separator, null);
                llInfos.addView(view);
            }
        }
    }

    /**
     * Inflates one info row and shows the OHString's toString text in it.
     */
    private View createInformationElement(OHString infos) {
        View view = layoutInflater.inflate(R.layout.marketplace_product_information_element, null);
        TextView infoText = view.findViewById(R.id.textElementInfo);
        infoText.setText(infos.toString());
        return view;
    }

    /**
     * Both the news preview and the about text are set to the fixed word "description"; edit mode
     * lets the user change them afterwards.
     */
    private void setTextOpenPanels(View root) {
        TextView text_mini_news = root.findViewById(R.id.mini_text_product_news);
        TextView text_about_panel = root.findViewById(R.id.text_about_product);
        text_mini_news.setText("description");
        text_about_panel.setText("description");
    }

    /**
     * Builds one review row from the comment's user name and text, and appends the pro tag module
     * only when that user is a pro user.
     */
    private View createCommentView(ProductComment productComment) {
        View view = layoutInflater.inflate(R.layout.marketplace_product_single_review_module, null);
        TextView userName = view.findViewById(R.id.user_name);
        TextView comment = view.findViewById(R.id.text_review);
        LinearLayout profileLayout = view.findViewById(R.id.user_profile_module);
        UserNameView user = productComment.getUser();

        userName.setText(user.getName().toString());
        comment.setText(productComment.getText().toString());
        if (user.isProUser()) {
            profileLayout.addView(layoutInflater.inflate(R.layout.marketplace_user_profiler_pro_tag_module, null));
        }
        return view;
    }

    /**
     * Inflates one tag module and shows the tag's name in it.
     */
    private View createTagLayout(Product.Tag tag) {
        View view = layoutInflater.inflate(R.layout.marketplace_product_tag_module, null);
        TextView nameTag = view.findViewById(R.id.text_tag);
        nameTag.setText(tag.getName().toString());
        return view;
    }
}
