/*
 * Decides whether an explorer entry is listed, with separate rules for folders and files. With
 * showHide off, a folder is dropped when it is named JAVARuntime, when its name starts with an
 * underscore, or when its extension matches either hide list. Files follow the same rules without
 * the JAVARuntime check. With showHide on, every folder passes but files matching the always-hide
 * list are still dropped. Files calls this from its ProjectFilter with the settings it loaded.
 */
package com.valrerix.engine.Activities.Editor.Panels.Files;

import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.Utils.FileExplorer.Data.EElement;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.PFSettings;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.ProjectConfig;
import com.valrerix.engine.Utils.FormatDictionaries;

public class FilesFilter {
    /**
     * Elements that are neither FolderElement nor FileElement are always hidden. pfSettings must
     * not be null.
     */
    public static boolean allowElement(EElement element, PFSettings pfSettings){
        if (element instanceof FolderElement) {
            FolderElement folderElement = (FolderElement) element;

            // With showHide on, every folder is shown, including JAVARuntime, underscore names and
            // hidden extensions.
            if (pfSettings.showHide) {
                return true;
            }

            String filePath = folderElement.path;
            String folderName = StringUtils.getFileName(filePath);
            // The engine folder is never shown
            if (folderName.equals("JAVARuntime")) {
                return false;
            }

            // A leading underscore hides the entry, e.g. "_cache".
            if (folderName.startsWith("_")) {
                return false;
            }

            // Folders are matched by their extension too, so a folder whose name carries an
            // extension found in either list is hidden.
            String extensionPath = StringUtils.getExtensionName(filePath);

            for (String s : ProjectConfig.getHideFiles()) {
                if (FormatDictionaries.formatMatch(extensionPath, s)) {
                    return false;
                }
            }
            // For folders the always-hide list applies only while showHide is off, because the
            // showHide branch has already returned true.
            for (String s : ProjectConfig.getAwaysHideFiles()) {
                if (FormatDictionaries.formatMatch(extensionPath, s)) {
                    return false;
                }
            }

            return true;

        } else if (element instanceof FileElement) {
            FileElement fileElement = (FileElement) element;

            // Even with showHide on, files whose extension is in the always-hide list stay hidden.
            if (pfSettings.showHide) {
                String extension = StringUtils.getExtensionName(fileElement.path);

                for (String s : ProjectConfig.getAwaysHideFiles()) {
                    if (FormatDictionaries.formatMatch(extension, s)) {
                        return false;
                    }
                }

                return true;
            }

            // Files have no JAVARuntime check, so only the underscore prefix and the two extension
            // lists can hide them here.
            String fileName = StringUtils.getFileName(fileElement.path);
            if (fileName.startsWith("_")) {
                return false;
            }

            String extension = StringUtils.getExtensionName(fileElement.path);

            for (String s : ProjectConfig.getHideFiles()) {
                if (FormatDictionaries.formatMatch(extension, s)) {
                    return false;
                }
            }

            for (String s : ProjectConfig.getAwaysHideFiles()) {
                if (FormatDictionaries.formatMatch(extension, s)) {
                    return false;
                }
            }
            return true;
        }


        return false;
    }
}
