/*
 * Forwards each file action of the project view to the CreateFilesUtils method that matches it,
 * and converts this view's PopupCallbacks into the panel's callback type through wrap. Each Show
 * method passes its context and path straight through and wraps its callbacks. installPlugin
 * returns the panel's boolean and uses no callback. No state is kept between calls, so the methods
 * can be called in any order.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

import android.app.Activity;
import android.content.Context;

import com.valrerix.engine.Activities.Editor.Panels.Files.CreateFilesUtils;

/**
 * The creation, import and export popups of the first editor's project file view. They do what
 * the file panel's CreateFilesUtils does, answering this view's PopupCallbacks. fullPath tells
 * that path starts with the project's location; CreateFilesUtils takes either form.
 */
public class ProjectViewUtils {

    /**
     * Builds a new adapter on each call that holds the caller's callbacks and relays success and
     * error to it. The text given to onSuccess is dropped, because this view's callback takes no
     * argument. A null callbacks makes both relays do nothing, so a caller can pass null to ignore
     * the outcome.
     */
    private static com.valrerix.engine.Activities.Editor.Panels.Files.PopupCallbacks wrap(final PopupCallbacks callbacks) {
        return new com.valrerix.engine.Activities.Editor.Panels.Files.PopupCallbacks() {
            @Override
            public void onSuccess(String text) {
                if (callbacks != null) callbacks.onSucess();
            }

            @Override
            public void onError() {
                if (callbacks != null) callbacks.onError();
            }
        };
    }

    /**
     * This is the only method here that returns a result directly: its boolean comes unchanged
     * from CreateFilesUtils.installPlugin, with no popup callback involved.
     */
    public static boolean installPlugin(Context context, String path, String mainName) {
        return CreateFilesUtils.installPlugin(context, path, mainName);
    }

    public static void ShowObjExtractPopup(Context context, String path, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowObjExtractPopup(context, path, wrap(callbacks));
    }

    public static void ShowObjExtractFromFolderPopup(Context context, String path, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowObjExtractFromFolderPopup(context, path, wrap(callbacks));
    }

    /**
     * fullPath is accepted but not passed on, so the path goes to the panel in whatever form the
     * caller used. The same holds for every other method here that takes fullPath.
     */
    public static void ShowNewFolderPopup(Context context, String path, boolean fullPath, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowNewFolderPopup(context, path, wrap(callbacks));
    }

    /**
     * This export takes an Activity rather than a Context, matching the panel method it calls, and
     * passes withDependencies through unchanged.
     */
    public static void ShowExportPopup(Activity activity, String path, boolean withDependencies, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowExportPopup(activity, path, withDependencies, wrap(callbacks));
    }

    public static void ShowExportFolderChildsPopup(Context context, String path, boolean withDependencies, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowExportFolderChildsPopup(context, path, withDependencies, wrap(callbacks));
    }

    public static void ShowExportFolderChildFilesPopup(Context context, String path, boolean withDependencies, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowExportFolderChildFilesPopup(context, path, withDependencies, wrap(callbacks));
    }

    public static void ShowNewNSPopup(Context context, String path, boolean fullPath, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowNewNS2Popup(context, path, wrap(callbacks));
    }

    public static void ShowNewMSPopup(Context context, String path, boolean fullPath, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowNewMSPopup(context, path, wrap(callbacks));
    }

    public static void ShowNewJavaPopup(Context context, String path, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowNewJavaPopup(context, path, wrap(callbacks));
    }

    /**
     * Unlike the other creation popups, this one passes its extra flag, example, to the panel
     * method unchanged.
     */
    public static void ShowNewModulePopup(Context context, String path, boolean example, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowNewModulePopup(context, path, example, wrap(callbacks));
    }

    public static void ShowMaterialPopup(Context context, String path, boolean fullPath, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowMaterialPopup(context, path, wrap(callbacks));
    }

    public static void ShowAnimationPopup(Context context, String path, boolean fullPath, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowAnimationPopup(context, path, wrap(callbacks));
    }

    public static void ShowHPOPPopup(Context context, String path, boolean fullPath, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowHPOPPopup(context, path, wrap(callbacks));
    }

    public static void ShowSkeletonDataPopup(Context context, String path, boolean fullPath, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowSkeletonDataPopup(context, path, wrap(callbacks));
    }

    public static void ShowTerrainDataopup(Context context, String path, boolean fullPath, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowTerrainData2Popup(context, path, wrap(callbacks));
    }

    public static void ShowTexturepopup(Context context, String path, boolean fullPath, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowTexturepopup(context, path, wrap(callbacks));
    }

    public static void ShowNewWorldPopup(Context context, String path, boolean fullPath, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowNewWorldPopup(context, path, wrap(callbacks));
    }

    /**
     * Duplicate takes no fullPath flag, and its outcome reaches callbacks only through the adapter
     * built by wrap.
     */
    public static void ShowDuplicatePopup(Context context, String path, PopupCallbacks callbacks) {
        CreateFilesUtils.ShowDuplicatePopup(context, path, wrap(callbacks));
    }
}
