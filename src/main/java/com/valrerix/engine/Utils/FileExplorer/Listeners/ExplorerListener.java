package com.valrerix.engine.Utils.FileExplorer.Listeners;

import android.view.View;

import com.valrerix.engine.Utils.FileExplorer.Data.EElement;

import java.util.List;

/**
 * What a FilesExplorer asks of its owner: the folders of the left tree, the entries of the folder
 * shown on the right (parent null for the root), and the clicks on both sides.
 */
public interface ExplorerListener {

    List<EElement> listRootLeftPanel();

    List<EElement> listAtLeftPanel(EElement parent);

    List<EElement> listAtDisplayFolder(EElement parent);

    void onLeftSelected(EElement element);

    void onOpenCloseLeftElement(EElement element, boolean opening);

    void onLeftLongClick(EElement element, View view);

    void onViewContentSelected(EElement element);

    void onContentLongClick(EElement element, View view);
}
