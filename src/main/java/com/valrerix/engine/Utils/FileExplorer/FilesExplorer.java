/*
 * Setters store the colours, the filter and the entry width, and inflate builds both RecyclerViews
 * from them; viewContentSize is read only in inflate, so changing it afterwards leaves the layout
 * as it was. The left pane is a TreeListView that calls back into an anonymous TreeInterface,
 * which asks the listener for roots and children and passes every list through filter. The right
 * pane is a private ContentAdapter filled by openElement. displayedFolder and selectedContent are
 * shared by openElement, goTo and the adapter's click callback, and a click rebinds the whole list
 * to move the highlight.
 */
package com.valrerix.engine.Utils.FileExplorer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeInterface;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeListView;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Utils.FileExplorer.Adapters.ViewContentAdapterCallbacks;
import com.valrerix.engine.Utils.FileExplorer.Data.EElement;
import com.valrerix.engine.Utils.FileExplorer.Data.EFolder;
import com.valrerix.engine.Utils.FileExplorer.Filter.AllowAllFilter;
import com.valrerix.engine.Utils.FileExplorer.Filter.ProjectFilter;
import com.valrerix.engine.Utils.FileExplorer.Holders.ViewContentHolder;
import com.valrerix.engine.Utils.FileExplorer.Listeners.ExplorerListener;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-pane file explorer inflated into a parent layout: on the left a tree of folders, on the
 * right the entries of the folder opened (the root while none is). What is listed comes from the
 * ExplorerListener, passed through the ProjectFilter; clicks go back to the listener.
 */
public class FilesExplorer {

    private final ViewGroup parent;
    private final Activity activity;
    private ExplorerListener explorerListener;
    /**
     * Never null, because the setter replaces null with an AllowAllFilter, so filter can call
     * allowElement without a check.
     */
    private ProjectFilter projectFilter = new AllowAllFilter();

    /**
     * Stored so that inflate can apply them to panes created later; a null colour leaves that
     * pane's background as it is. A null selectedContentElementColor gives the selected entry a
     * transparent background (0).
     */
    private ColorINT leftPanelColor, rightPanelColor, selectedContentElementColor;
    /**
     * Width in pixels of one entry on the right; 0 shows the entries as a list.
     */
    private int viewContentSize = 0;

    /**
     * Null until inflate runs, which is why the colour setters and setLeftElements check them
     * first.
     */
    private RecyclerView leftRecycler, contentRecycler;
    private TreeListView treeListView;
    private final ContentAdapter contentAdapter = new ContentAdapter();
    /**
     * Roots handed over by setLeftElements; the next listRoot call takes them and clears the
     * field, so later reloads ask the listener again. An empty list, unlike null, shows an empty
     * tree without asking the listener.
     */
    private List<EElement> pendingLeftRoots;

    /**
     * The folder shown on the right (null for the root) and the entry clicked in it;
     * onBindViewHolder finds the selected entry by identity, not equality.
     */
    private EElement displayedFolder;
    private EElement selectedContent;

    public FilesExplorer(ViewGroup parent, Activity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    public void setExplorerListener(ExplorerListener explorerListener) {
        this.explorerListener = explorerListener;
    }

    public void setProjectFilter(ProjectFilter projectFilter) {
        this.projectFilter = projectFilter != null ? projectFilter : new AllowAllFilter();
    }

    public void setLeftPanelColor(ColorINT color) {
        leftPanelColor = color;
        // Applied at once only when inflate has already made the pane; otherwise inflate applies
        // the stored colour.
        if (leftRecycler != null && color != null) leftRecycler.setBackgroundColor(color.intColor);
    }

    public void setRightPanelColor(ColorINT color) {
        rightPanelColor = color;
        if (contentRecycler != null && color != null) contentRecycler.setBackgroundColor(color.intColor);
    }

    public void setSelectedContentElementColor(ColorINT color) {
        selectedContentElementColor = color;
    }

    public void setViewContentSize(int viewContentSize) {
        this.viewContentSize = viewContentSize;
    }

    /**
     * Builds both panes in the parent and lists the left roots and the root's entries.
     */
    public void inflate() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);

        leftRecycler = new RecyclerView(activity);
        contentRecycler = new RecyclerView(activity);
        // A width of 0 with weight 1 on each pane splits the row evenly between them.
        row.addView(leftRecycler, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        row.addView(contentRecycler, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        parent.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reapplies colours that were set before the panes existed.
        setLeftPanelColor(leftPanelColor);
        setRightPanelColor(rightPanelColor);

        // In grid mode the span count follows the pane's laid-out width, e.g. a 1080 px pane with
        // viewContentSize 200 gives 5 columns, and a pane narrower than one entry still gets 1.
        // The grid starts at 1 column because the width is unknown before layout.
        if (viewContentSize > 0) {
            final GridLayoutManager grid = new GridLayoutManager(activity, 1);
            contentRecycler.setLayoutManager(grid);
            contentRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int spans = Math.max(1, (right - left) / viewContentSize);
                    // Set only when the count differs, so a relayout at the same width leaves the
                    // grid alone.
                    if (spans != grid.getSpanCount()) grid.setSpanCount(spans);
                }
            });
        } else {
            contentRecycler.setLayoutManager(new LinearLayoutManager(activity));
        }
        contentRecycler.setAdapter(contentAdapter);

        treeListView = new TreeListView(activity, leftRecycler, new TreeInterface() {
            @Override
            public List<TreeElement> listRoot() {
                // Uses the roots from setLeftElements once; clearing the field makes the next
                // reload fall back to the listener.
                List<EElement> roots = pendingLeftRoots;
                pendingLeftRoots = null;
                if (roots == null && explorerListener != null) roots = explorerListener.listRootLeftPanel();
                return filter(roots);
            }

            @Override
            public List<TreeElement> listChildren(TreeElement element) {
                // Returns null here rather than an empty list, unlike the filter path.
                if (explorerListener == null || !(element instanceof EElement)) return null;
                return filter(explorerListener.listAtLeftPanel((EElement) element));
            }

            @Override
            public void onOpenCloseElement(TreeElement element, boolean nowIsOpen) {
                // The cast is unchecked, but the tree only holds elements that filter returned,
                // and those are all EElements.
                if (explorerListener != null) explorerListener.onOpenCloseLeftElement((EElement) element, nowIsOpen);
            }

            @Override
            public void onSelected(TreeElement current) {
                if (explorerListener != null) explorerListener.onLeftSelected((EElement) current);
            }

            @Override
            public void onLongClick(TreeElement current, View fromView) {
                if (explorerListener != null) explorerListener.onLeftLongClick((EElement) current, fromView);
            }

            @Override
            public void afterDraw() {
            }
        });
        // The right pane starts on the root's entries.
        setHomeViewContent();
    }

    /**
     * Drops null entries and those the ProjectFilter rejects, and turns a null list into an empty
     * one.
     */
    private List<TreeElement> filter(List<EElement> elements) {
        List<TreeElement> list = new ArrayList<>();
        if (elements == null) return list;
        for (EElement e : elements) {
            if (e != null && projectFilter.allowElement(e)) list.add(e);
        }
        return list;
    }

    /**
     * Replaces the left tree's roots with elements.
     */
    public void setLeftElements(List<EElement> elements) {
        pendingLeftRoots = elements;
        // Before inflate the roots only wait in pendingLeftRoots for the tree's first listRoot
        // call.
        if (treeListView != null) treeListView.reloadAll();
    }

    public void setSelectedLeftElement(EElement element) {
        if (treeListView != null) treeListView.setSelected(element);
    }

    /**
     * Shows element's entries on the right (the root's when element is null) and clears the
     * selected entry.
     */
    public void openElement(EElement element) {
        displayedFolder = element;
        // Dropped even when element is the folder already shown, since the selection belongs to
        // the previous list.
        selectedContent = null;
        List<EElement> list = new ArrayList<>();
        if (explorerListener != null) {
            // filter keeps only EElements, so the cast back cannot fail.
            for (TreeElement e : filter(explorerListener.listAtDisplayFolder(element))) list.add((EElement) e);
        }
        contentAdapter.setData(list);
    }

    public void setHomeViewContent() {
        openElement(null);
    }

    /**
     * Opens the folder base + folder on the right, as if picked in the left tree.
     */
    public void goTo(String folder, String base) {
        // Joins base and folder, replaces doubled slashes in one pass, then strips trailing
        // slashes but keeps a lone "/": base "/p/" and folder "/Files/" give "/p//Files/", then
        // "/p/Files/", then "/p/Files". The EFolder built here is a new object, not one from the
        // left tree.
        String path = (base + folder).replace("//", "/");
        while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        EFolder element = new EFolder(StringUtils.getFileName(path), path);
        openElement(element);
        // The listener hears of a left selection, but the tree's own selection isn't moved.
        if (explorerListener != null) explorerListener.onLeftSelected(element);
    }

    public EElement getDisplayedFolder() {
        return displayedFolder;
    }

    /**
     * The path of the entry selected on the right, or null when none is.
     */
    public String getSelectedFile() {
        return selectedContent != null ? selectedContent.path : null;
    }

    private class ContentAdapter extends RecyclerView.Adapter<ViewContentHolder> {
        private List<EElement> data = new ArrayList<>();
        private final ViewContentAdapterCallbacks callbacks = new ViewContentAdapterCallbacks() {
            @Override
            public void onClick(EElement element) {
                selectedContent = element;
                // Rebinds every row so the previous entry loses its highlight and the new one
                // gains it.
                notifyDataSetChanged();
                if (explorerListener != null) explorerListener.onViewContentSelected(element);
            }

            @Override
            public void onLongClick(EElement element, View v) {
                if (explorerListener != null) explorerListener.onContentLongClick(element, v);
            }
        };

        void setData(List<EElement> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        /**
         * Each view type is made by the first element of that type in the list.
         */
        @Override
        public int getItemViewType(int position) {
            return data.get(position).getType();
        }

        @Override
        public ViewContentHolder onCreateViewHolder(ViewGroup group, int viewType) {
            // The holder comes from the first entry of that type; the fallback builds one from a
            // plain EElement when no entry of that type is left.
            for (EElement e : data) {
                if (e.getType() == viewType) return e.newViewContentHolder(activity, group, LayoutInflater.from(activity));
            }
            return new EElement("", null).newViewContentHolder(activity, group, LayoutInflater.from(activity));
        }

        @Override
        public void onBindViewHolder(ViewContentHolder holder, int position) {
            final EElement element = data.get(position);
            // Runs first, so anything it sets on the name, icon or background views is overwritten
            // below.
            element.preBindOnViewContent(activity, holder);
            boolean selected = element == selectedContent;
            if (holder.name != null) {
                String name = element.getDisplayName();
                holder.name.setText(name != null ? name : "");
                // Both getters give colour resource ids, which are resolved to a colour here.
                holder.name.setTextColor(activity.getResources().getColor(selected ? element.getSelectedTextColor() : element.getTextColor()));
            }
            if (holder.icon != null && element.iconDrawer != null) element.iconDrawer.draw(activity, holder.icon, element);
            if (holder.frameLayout != null) {
                // Unselected rows get 0 explicitly because holders are reused and may still carry
                // a previous row's highlight.
                holder.frameLayout.setBackgroundColor(selected && selectedContentElementColor != null ? selectedContentElementColor.intColor : 0);
            }
            // Uses the root when the holder has no separate touch area; listeners are set again on
            // each bind because a reused holder may now show another element.
            View touch = holder.touchArea != null ? holder.touchArea : holder.root;
            touch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onClick(element);
                }
            });
            touch.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callbacks.onLongClick(element, v);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
