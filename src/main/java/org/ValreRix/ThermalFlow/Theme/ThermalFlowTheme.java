/*
 * Defines the editor's visual theme as a set of public ThemeElement fields, each marked with the
 * runtime annotation declared at the end. onSurfaceCreated gives each element its texture and
 * colour. update and compareMaterial then walk the marked fields by reflection instead of naming
 * them, through a list that getFields builds once and caches. A field takes part only if it is
 * public, typed exactly ThemeElement and annotated, so a new themed piece needs all three plus a
 * line in onSurfaceCreated.
 */
package org.ValreRix.ThermalFlow.Theme;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.ValreRix.ThermalFlow.EditorListener;

public class ThermalFlowTheme {
    /**
     * Every element starts from the no-argument constructor, so it owns a material but has no
     * texture until onSurfaceCreated runs.
     */
    @ThemeElementField
    public ThemeElement scriptingBoundingTopBar = new ThemeElement();
    @ThemeElementField
    public ThemeElement scriptingBoundingMiddle = new ThemeElement();
    @ThemeElementField
    public ThemeElement scriptingBoundingBottomBar = new ThemeElement();
    @ThemeElementField
    public ThemeElement blockTopbar = new ThemeElement();
    @ThemeElementField
    public ThemeElement blockTopbarBlue = new ThemeElement();
    @ThemeElementField
    public ThemeElement blockTopbarYellow = new ThemeElement();
    @ThemeElementField
    public ThemeElement blockTopbarGreen = new ThemeElement();
    @ThemeElementField
    public ThemeElement blockTopbarCian = new ThemeElement();
    @ThemeElementField
    public ThemeElement blockMiddle = new ThemeElement();
    @ThemeElementField
    public ThemeElement blockBottombar = new ThemeElement();
    @ThemeElementField
    public ThemeElement flowArrow = new ThemeElement();
    @ThemeElementField
    public ThemeElement flowArrowOnTrue = new ThemeElement();
    @ThemeElementField
    public ThemeElement flowArrowOnFalse = new ThemeElement();
    @ThemeElementField
    public ThemeElement circleBlue = new ThemeElement();
    @ThemeElementField
    public ThemeElement circleGreen = new ThemeElement();
    @ThemeElementField
    public ThemeElement circleCian = new ThemeElement();
    @ThemeElementField
    public ThemeElement circleWhite = new ThemeElement();
    @ThemeElementField
    public ThemeElement circleRed = new ThemeElement();
    @ThemeElementField
    public ThemeElement circleClass = new ThemeElement();
    @ThemeElementField
    public ThemeElement circleYellow = new ThemeElement();
    @ThemeElementField
    public ThemeElement circlePink = new ThemeElement();
    @ThemeElementField
    public ThemeElement inputBackground = new ThemeElement();
    @ThemeElementField
    public ThemeElement options = new ThemeElement();
    /**
     * Cached Field objects, not their values, and null until getFields first runs. Because fields
     * are stored, a later reassignment of one to a new ThemeElement is seen by update and
     * compareMaterial.
     */
    private List<Field> themeFields = null;

    /**
     * Loads each element's image through TextureManager and sets its colour from a hex string.
     * Several elements load the same file, such as block_top.png for all five top bars, yet each
     * keeps its own material, so their colours differ. The values reach the materials only on the
     * next update.
     */
    public void onSurfaceCreated(){
        scriptingBoundingTopBar.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/block_top.png"));
        scriptingBoundingTopBar.setColor(new ColorINT("#404040"));
        scriptingBoundingMiddle.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/block_middle.png"));
        scriptingBoundingMiddle.setColor(new ColorINT("#050505"));
        scriptingBoundingBottomBar.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/block_bottom.png"));
        scriptingBoundingBottomBar.setColor(new ColorINT("#404040"));

        blockTopbar.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/block_top.png"));
        blockTopbar.setColor(new ColorINT("#404040"));
        blockTopbarBlue.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/block_top.png"));
        blockTopbarBlue.setColor(new ColorINT("#0097e6"));
        blockTopbarYellow.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/block_top.png"));
        blockTopbarYellow.setColor(new ColorINT("#f19066"));
        blockTopbarGreen.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/block_top.png"));
        blockTopbarGreen.setColor(new ColorINT("#2ecc71"));
        blockTopbarCian.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/block_top.png"));
        blockTopbarCian.setColor(new ColorINT("#0d807a"));
        blockMiddle.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/block_middle.png"));
        blockMiddle.setColor(new ColorINT("#2e2e2e"));
        blockBottombar.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/block_bottom.png"));
        blockBottombar.setColor(new ColorINT("#404040"));

        flowArrow.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/flow_arrow.png"));
        flowArrow.setColor(new ColorINT("#10b178"));
        flowArrowOnTrue.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/flow_arrow.png"));
        flowArrowOnTrue.setColor(new ColorINT("#0097e6"));
        flowArrowOnFalse.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/flow_arrow.png"));
        flowArrowOnFalse.setColor(new ColorINT("#f19066"));

        circleBlue.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/circle.png"));
        circleBlue.setColor(new ColorINT("#0097e6"));
        circleGreen.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/circle.png"));
        circleGreen.setColor(new ColorINT("#2ecc71"));
        circleCian.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/circle.png"));
        circleCian.setColor(new ColorINT("#0d807a"));
        circleWhite.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/circle.png"));
        // Uses the no-argument ColorINT, the same colour a ThemeElement gets by default.
        circleWhite.setColor(new ColorINT());
        circleRed.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/circle.png"));
        circleRed.setColor(new ColorINT("#ef4200"));
        circleClass.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/circle.png"));
        circleClass.setColor(new ColorINT("#B33771"));
        circleYellow.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/circle.png"));
        circleYellow.setColor(new ColorINT("#f19066"));
        circlePink.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/circle.png"));
        circlePink.setColor(new ColorINT("#ab9df2"));

        inputBackground.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/input_field.png"));
        inputBackground.setColor(new ColorINT("#242424"));
        options.setTexture(TextureManager.tryLoadTexture("@@ASSET@@/Engine/ThermalFlow/theme/options.png"));
        options.setColor(new ColorINT("#c7c7c7"));
    }

    /**
     * Pushes each marked element's texture and colour into its material and binds it to the editor
     * camera, in the order getFields stored the fields.
     */
    public void update(EditorListener editorListener) {
        getFields();
        for (int i = 0; i < themeFields.size(); i++) {
            Field field = themeFields.get(i);
            try {
                // The cast cannot fail for listed fields, because getFields kept only fields
                // declared as ThemeElement.
                ThemeElement themeElement = (ThemeElement) field.get(this);
                if (themeElement == null) {
                    // NullPointerException is unchecked, so the catch below does not take it. It
                    // leaves the loop, and the elements after this one are not updated on this
                    // call. Here i is the position in the filtered list.
                    throw new NullPointerException("themeElement at field " + i + " with name " + field.getName() + " can't be null");
                }
                themeElement.update(editorListener);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when otherMat is the very same Material object as one owned by a theme element,
     * compared by reference rather than by content. Every element creates its material in its
     * constructor, so a null otherMat yields false. The scan stops at the first match.
     */
    public boolean compareMaterial(Material otherMat){
        getFields();
        for (int i = 0; i < themeFields.size(); i++) {
            Field field = themeFields.get(i);
            try {
                ThemeElement themeElement = (ThemeElement) field.get(this);
                if (themeElement == null) {
                    throw new NullPointerException("themeElement at field " + i + " with name " + field.getName() + " can't be null");
                }
                if(themeElement.getMaterial() == otherMat){
                    return true;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds the list on the first call and returns that same list afterwards, so a caller that
     * changes it changes what update and compareMaterial walk. Order follows getDeclaredFields,
     * which Java does not promise to keep in declaration order.
     */
    public List<Field> getFields() {
        if (themeFields == null) {
            themeFields = new ArrayList<>();
            // Only fields declared in ThermalFlowTheme itself are seen; fields added in a subclass
            // are not.
            Field[] fields = ThermalFlowTheme.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                // The type must equal ThemeElement exactly, so a field declared as a subclass of
                // it is left out.
                if (field.getType() == ThemeElement.class && Modifier.isPublic(field.getModifiers())) {
                    if (field.getAnnotation(ThemeElementField.class) != null) {
                        try {
                            ThemeElement element = (ThemeElement) field.get(this);
                            if (element == null) {
                                // Here i counts every declared field, including ones that are not
                                // theme elements.
                                throw new NullPointerException("themeElement at field " + i + " with name " + field.getName() + " can't be null");
                            }
                            themeFields.add(field);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        return this.themeFields;
    }

    /**
     * RUNTIME retention keeps the annotation visible to getAnnotation. With a shorter retention,
     * getFields would find no fields and update would do nothing.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ThemeElementField {
    }


}
