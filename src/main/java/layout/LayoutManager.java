/*
 * Lays out the UI views of a list of SUIController objects in two passes, each wrapped in a
 * SaveGameHooks profiling section when hooks are enabled. preLayout walks each controller's
 * GameObject tree, refreshing flagged rects and passing the nearest layout down to the children.
 * measureAndLayout walks the trees again to inject each layout into its nearest ancestor layout,
 * collecting controllers with a pending resize in pendingControllers. It then sizes each collected
 * root view to the root display rect in pixels and copies the computed child bounds into their
 * SUIRects. isComputing is static and therefore shared by every instance.
 */
package layout;

import app.world.DisplayUtils;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;

import java.util.ArrayList;
import java.util.List;

import ui.Display;
import ui.UIView;

import math.values.FloatQuad;

import app.savegame.stub.ProfilerSection;
import app.savegame.stub.SaveGameHooks;

import context.AppContext;

/**
 * Computes the layout of the views of the given {@link SUIController}s.
 */
public class LayoutManager {

    /**
     * False during the insert pass, true from the compute pass on
     */
    public static boolean isComputing = false;

    /**
     * Scratch rect reused for every child in layoutGroupChildren; its contents only hold for the
     * child that applyLayout has just filled it for.
     */
    public final Rect tempRect = new Rect();

    /**
     * Filled during the insert pass with each controller whose resize is pending and cleared at
     * the end of measureAndLayout; a controller listed twice is added twice.
     */
    public final List<SUIController> pendingControllers = new ArrayList<>(10);

    /**
     * The layout execution
     *
     * @param controllers The controllers to lay out
     */
    public void layout(List<SUIController> controllers) {
        ProfilerSection profilerSection = null;
        if (SaveGameHooks.isEnabled()) {
            profilerSection = SaveGameHooks.openStore("Pre-layout");
        }
        // preLayout runs first, so rects are refreshed and their injections adjusted before
        // measureAndLayout injects and sizes them.
        preLayout(controllers);
        // Called even when hooks are disabled, in which case the section passed is null.
        SaveGameHooks.attachStore(profilerSection);

        ProfilerSection profilerSection2 = null;
        if (SaveGameHooks.isEnabled()) {
            profilerSection2 = SaveGameHooks.openStore("Layout update");
        }
        measureAndLayout(controllers);
        SaveGameHooks.attachStore(profilerSection2);


    }

    /**
     * Inserts the injections, then sizes and lays out the controllers that have a pending resize
     *
     * @param controllers The controllers to lay out
     */
    public final void measureAndLayout(List<SUIController> controllers) {
        UIView view0 = Display.rootView;
        // Without a root view there is nothing to size against, so the insert and compute passes
        // are both skipped and pendingControllers is left untouched.
        if (view0 == null) return;

        Context ctx = AppContext.get();

        // Size in pixels

        FloatQuad rect = view0.getRect();
        // The root rect's third and fourth components are scaled by the screen size; for example
        // 0.5 on a 1080-pixel-wide screen gives a width of 540, and the int cast truncates any
        // fraction.
        int width = (int) (rect.getThird() * DisplayUtils.getScreenWidth());
        int height = (int) (rect.getFourth() * DisplayUtils.getScreenHeight());

        // isComputing stays false while injections are inserted and turns true just before the
        // compute loop.
        isComputing = false;

        ProfilerSection profilerSection = null;
        if (SaveGameHooks.isEnabled()) {
            profilerSection = SaveGameHooks.openStore("Insert");
        }

        for (int i = 0; i < controllers.size(); i++) {
            LayoutBehaviour root1 = null;
            LayoutBehaviour root2 = null;
            SUIController controller = controllers.get(i);
            // Only controllers with a pending resize get root layouts; for the others the roots
            // stay null, so no onLayout call happens at the top GameObject, though descendants can
            // still inject into a layout found further up their own tree.
            if (controller.isResizePending()) {
                // createView is called twice, and the second result is only passed down as
                // injectedFrom.
                root1 = controller.createView(ctx);
                root2 = controller.createView(ctx);
                pendingControllers.add(controller);
            }
            applyInjections(controller.gameObject, root1, root2);
        }

        SaveGameHooks.attachStore(profilerSection);

        ProfilerSection profilerSection2 = null;
        isComputing = true;

        if (SaveGameHooks.isEnabled()) {
            profilerSection2 = SaveGameHooks.openStore("Compute [" + pendingControllers.size() + "]");
        }

        // Each collected controller's root view is stretched to the full pixel size, and then the
        // bounds of its children are pulled into their rects.
        for (int i = 0; i < pendingControllers.size(); i++) {
            LayoutBehaviour root1;
            SUIController controller = pendingControllers.get(i);

            // The root layout is obtained again through createView instead of being kept from the
            // insert pass.
            root1 = controller.createView(ctx);


            // The layout params, the right and bottom edges and the behaviour's bounds all get the
            // same width and height with origin 0,0, so the view and its layout agree before the
            // children are measured.
            ViewGroup.LayoutParams vgp = root1.getView().getLayoutParams();
            vgp.width = width;
            vgp.height = height;
            root1.getView().setLayoutParams(vgp);

            root1.getView().setRight(width);
            root1.getView().setBottom(height);
            root1.setBounds(0, 0, width, height);

            // The root serves both as the first group to walk and as the view that computes every
            // child's bounds.
            layoutGroupChildren(root1, root1);
        }

        SaveGameHooks.attachStore(profilerSection2);
        // Cleared so the next call starts from an empty list.
        pendingControllers.clear();
    }

    public final void preLayout(List<SUIController> controllers) {
        Context ctx = AppContext.get();
        for (int i = 0; i < controllers.size(); i++) {
            LayoutBehaviour root1 = null;
            LayoutBehaviour root2 = null;
            SUIController controller = controllers.get(i);
            if (controller.isResizePending()) {
                root1 = controller.createView(ctx);
                root2 = controller.createView(ctx);
            }
            // Depth starts at 0 for each controller's top GameObject.
            computeLayoutRecursive(controller.gameObject, root1, 0, ctx, root2);
        }
    }

    public final void layoutGroupChildren(LayoutBehaviour from, LayoutBehaviour root) {
        // The layout's view is cast to ViewGroup, so a behaviour whose view is not a group makes
        // this throw ClassCastException.
        ViewGroup view1 = (ViewGroup) from.getView();
        LayoutHost src = null;
        if (view1 instanceof LayoutHost) {
            src = (LayoutHost) view1;
        }

        for (int i = 0; i < view1.getChildCount(); i++) {
            ViewGroup view2 = (ViewGroup) view1.getChildAt(i);
            LayoutHost layoutHost = null;
            if (view2 instanceof LayoutHost) {
                layoutHost = (LayoutHost) view2;
            } else {
                // Children that are not a LayoutHost are skipped, and their subtrees are not
                // visited.
                continue;
            }

            SUIRect rect = layoutHost.getRect();
            LayoutBehaviour comp = layoutHost.getLayout();

            if (rect == null) continue;
            if (comp == null) continue;

            // Bounds are copied only when the current group view is itself a LayoutHost; the
            // recursion into the child happens either way.
            if (src != null) {
                // The root view computes the child's bounds
                ((LayoutHost) root.getView()).applyLayout(view2, tempRect);

                // Converts edge coordinates to position and size; for example left 10, top 20,
                // right 110 and bottom 70 give posX 10, posY 20, width 100 and height 50.
                int bt = tempRect.bottom;
                int tt = tempRect.top;
                rect.posX = tempRect.left;
                rect.posY = tt;
                rect.width = tempRect.right - rect.posX;
                rect.height = bt - tt;
            }

            // Recurses with the child's layout as the new group but keeps the same root, so every
            // descendant is measured by the root view.
            layoutGroupChildren(comp, root);
        }

        try {
            // Once all children are processed, every child view is detached from this group; an
            // exception while removing is printed and swallowed, and the pass continues.
            view1.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The injection method
     *
     * @param user The user game object
     */
    public final void applyInjections(GameObject user, LayoutBehaviour last, LayoutBehaviour injectedFrom) {
        LayoutBehaviour comp = user.suiLayout;

        // A layout is injected into the nearest ancestor layout only when its GameObject's
        // injection has a rect; suiInjection is read here without a null test.
        if (last != null && comp != null) {
            if (user.suiInjection.getRect() != null) {
                last.onLayout(comp, user.suiInjection, LayoutBehaviour.BoundsMode.UseInjectionParameters);
            }
        }

        if (comp != null) {
            // The nearest layout so far becomes the parent for all descendants, and a GameObject
            // without a layout passes its ancestor's layout through.
            last = comp;
        }

        int childCount = user.getChildCount();
        for (int i = 0; i < childCount; i++) {
            GameObject gbj = user.getChildAt(i);
            applyInjections(gbj, last, injectedFrom);
        }
    }

    /**
     * Refreshes the rects that need it and passes the nearest layout down to the children
     *
     * @param user The user GameObject
     * @param ctx  The application context
     */
    public final void computeLayoutRecursive(GameObject user, LayoutBehaviour last, int depth, Context ctx, LayoutBehaviour root) {
        LayoutBehaviour comp = user.suiLayout;

        SUIRect rect = user.suiRect;
        // Only rects flagged for refresh are processed, and the flag is cleared first, so each
        // flag leads to one refresh.
        if (rect != null && rect.isNeedsRefresh()) {
            rect.clearNeedsRefresh();
            LayoutBehaviour created = rect.createView(ctx);
            SUILayoutInjection injection = rect.getLayoutInjection();
            // If the nearest ancestor layout rejects this rect's injection, the rect takes the
            // ancestor's own injection instead; with no ancestor the rect keeps its injection.
            if (last != null && !last.acceptsInjection(injection)) {
                rect.applyLayoutInjection(last.getInjection());
            }
            // A GameObject without its own layout hands the view its rect created down to its
            // descendants as their layout.
            if (comp == null) comp = created;
            // Depth is the rect's layer plus its tree depth; for example layer 2 at depth 3 gives
            // 5.
            rect.setDepth(rect.getLayer() + depth);
        }

        if (comp != null) {
            last = comp;
        }
        // Each child level sees the depth plus one.
        for (int i = 0; i < user.getChildCount(); i++) {
            GameObject gbj = user.getChildAt(i);
            computeLayoutRecursive(gbj, last, depth + 1, ctx, root);
        }
    }
}
