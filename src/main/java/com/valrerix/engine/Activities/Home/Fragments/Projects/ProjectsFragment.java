/*
 * Hosts a grid that shows either projects or backups, chosen with a tab layout. Each tab switch
 * destroys the current GridViewer and builds a ProjectsViewer or BackupsViewer over the same grid
 * view, the same PopupDialog and a callback that routes back to openEditor. Pull-to-refresh and
 * the static projectsFragmentListener first clear the static cached lists in both viewers and then
 * rebuild the viewer. openEditor swaps the loaded project, asking whether to save first when a
 * different project is open. onDestroyView drops every view and viewer reference and unregisters
 * the static listener only if this fragment still owns it.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.engine.Activities.Editor.Utils.ExpandableHeightGridView;
import com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers.BackupsViewer;
import com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers.GridViewer;
import com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers.ProjectsViewer;
import com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers.ViewerListener;
import com.valrerix.engine.Activities.Home.PWInterface;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Activities.Utils.NewProject.NewProjectActivity;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Components.EventListeners.SaveListener;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

public class ProjectsFragment extends Fragment {
    private Context context;
    private View newProject;
    private Activity activity;
    public ExpandableHeightGridView simpleList;
    private TabLayout tableLayout;
    /**
     * Only ever cleared in onDestroyView; nothing in this class assigns it.
     */
    private PWInterface pwInterface;
    private GridViewer viewer;
    /**
     * Kept so onDestroyView can tell whether the static listener still belongs to this fragment.
     */
    private ProjectsFragmentListener ownListener;
    /**
     * Compared on each tab selection so that choosing the tab already shown does not rebuild the
     * viewer.
     */
    private int selectedTab = 0; //0 = Projects; 1 = Backups

    /**
     * Static hook other screens can call to force a reload. It is set in createView, and
     * onDestroyView clears it only when it still equals ownListener, so a newer fragment's
     * registration is not wiped by an older one being destroyed.
     */
    public static ProjectsFragmentListener projectsFragmentListener = null;

    /**
     * Shared with every viewer this fragment builds; BackupsViewer dismisses it once its list is
     * bound.
     */
    public PopupDialog popupDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static interface ProjectsFragmentListener {
        void refreshList();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        final View view = inflater.inflate(R.layout.fragment_projects, container, false);

        context = getContext();
        activity = getActivity();

        createView(view);
        return view;
    }

    /**
     * Can be called before onCreateView has run, so the list is rebuilt only once context and
     * activity are set. On each switch to visible it also refreshes the store top bar and
     * dismisses the popup.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (context != null && activity != null)
                setList(isVisibleToUser);

            // Any exception from the top bar update is printed and not rethrown, so it cannot stop
            // the rest of this method.
            if (StoreCore.userTopBar != null) {
                try {
                    StoreCore.userTopBar.update();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (popupDialog != null)
                popupDialog.dimiss();
        }
    }

    /**
     * The popup dialog must be created before setList(true), because the viewers receive it and
     * BackupsViewer calls dimiss on it while loading; a null dialog there would throw.
     */
    private void createView(View view) {
        simpleList = view.findViewById(R.id.gridView);

        simpleList.setFocusable(false);


        newProject = view.findViewById(R.id.newproject);
        newProject.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                Intent newActivityTreeDemo = new Intent(activity, NewProjectActivity.class);
                activity.startActivity(newActivityTreeDemo);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        tableLayout = view.findViewById(R.id.tablayout);
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their visible text against the literals "Projects" and
                // "Backups"; a tab with null or other text leaves the viewer unchanged.
                String tabName = "";

                if (tab.getText() != null)
                    tabName = tab.getText().toString();

                if ("Projects".equals(tabName)) {
                    if (selectedTab != 0) {
                        // The old viewer is destroyed and nulled before setList builds the next
                        // one, so its adapter and references are released.
                        if (viewer != null)
                            viewer.destroy();
                        viewer = null;

                        selectedTab = 0;

                        setList(isVisible());

                    }
                } else if ("Backups".equals(tabName)) {
                    if (selectedTab != 1) {
                        if (viewer != null)
                            viewer.destroy();
                        viewer = null;

                        selectedTab = 1;
                        setList(isVisible());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Both callbacks are empty; the dialog is only shown and dismissed by the viewers and this
        // fragment.
        popupDialog = new PopupDialog(context, new Listener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });


        setList(true);


        SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nulling the static caches makes the next viewer reload;
                // BackupsViewer.setProjectList rescans the backups folder only when its list is
                // null.
                ProjectsViewer.projects = null;
                BackupsViewer.backups = null;
                setList(isVisible());
                // The spinner is stopped as soon as setList returns.
                pullToRefresh.setRefreshing(false);
            }
        });

        // One instance is stored both statically and in ownListener so onDestroyView can compare
        // them.
        projectsFragmentListener = ownListener = new ProjectsFragmentListener() {
            @Override
            public void refreshList() {
                ProjectsViewer.projects = null;
                BackupsViewer.backups = null;
                setList(isVisible());
            }
        };

    }

    /**
     * Builds a new viewer for the current tab and replaces the field; tab 0 shows the new-project
     * button and tab 1 hides it. Any other selectedTab value builds nothing. Callers switching
     * tabs destroy the previous viewer first.
     */
    private void setList(boolean show) {
        if (this.selectedTab == 0) {
            viewer = new ProjectsViewer(context, activity, simpleList, popupDialog, new ViewerListener() {
                @Override
                public void openEditor(String name) {
                    ProjectsFragment.this.openEditor(name);
                }
            });

            viewer.init(show);
            newProject.setVisibility(View.VISIBLE);
        } else if (this.selectedTab == 1) {
            viewer = new BackupsViewer(context, activity, simpleList, popupDialog, new ViewerListener() {
                @Override
                public void openEditor(String name) {
                    ProjectsFragment.this.openEditor(name);
                }
            });
            viewer.init(show);
            newProject.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps directly when no project is loaded, the loaded name is empty, or the same project is
     * asked for; otherwise it shows a three-way dialog. For example, with "A" loaded, opening "A"
     * swaps at once, while opening "B" asks first. In every path that swaps, StoreCore's file list
     * is cleared before Core.swapProject runs.
     */
    public void openEditor(String name) {
        if (Core.projectController.getLoadedProjectName() == null || Core.projectController.getLoadedProjectName().isEmpty()
                || Core.projectController.getLoadedProjectName().equals(name)) {
            StoreCore.getFiles().clear();
            Core.swapProject(name);
        } else {

            final SweetAlertDialog dialog = new SweetAlertDialog(context, 3);
            dialog.setTitleText(new MLString("Swap project?", "Abrir outro projeto").toString())
                    .setContentText(context.getResources().getString(R.string.activity_editor_exiteditor_MESSAGE))
                    .setConfirmText(context.getResources().getString(R.string.activity_editor_exiteditor_save))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialog.dismissWithAnimation();

                            // The swap happens only after the save succeeds; onError does nothing,
                            // so the current project stays loaded.
                            Core.eventListeners.requestSave(activity, new SaveListener() {
                                @Override
                                public void onSuccess(Activity activity) {
                                    StoreCore.getFiles().clear();
                                    Core.swapProject(name);
                                }

                                @Override
                                public void onError(Activity activity) {

                                }

                            });
                        }
                    })
                    .setNeutralText(context.getResources().getString(R.string.activity_editor_exiteditor_withoutsave))
                    .setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Swaps without saving; unsaved changes to the current project are not
                            // written.
                            dialog.dismissWithAnimation();


                            StoreCore.getFiles().clear();
                            Core.swapProject(name);
                        }
                    })
                    .setCancelText(context.getResources().getString(R.string.activity_editor_cancel))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }
    }


    /**
     * Releases the views, the dialog, the viewer and the context references so the fragment does
     * not keep them alive after its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pwInterface = null;

        // Only clears the static listener if it is still this fragment's own instance.
        if (projectsFragmentListener == ownListener)
            projectsFragmentListener = null;
        ownListener = null;

        // Failures while clearing the grid's drawing cache or destroying the popup are ignored so
        // cleanup carries on.
        try {
            simpleList.destroyDrawingCache();
        } catch (Exception ex) {

        }
        simpleList = null;

        try {
            popupDialog.destroy();
        } catch (Exception ex) {

        }
        popupDialog = null;

        if (viewer != null)
            viewer.destroy();
        viewer = null;

        context = null;
        activity = null;
    }
}
