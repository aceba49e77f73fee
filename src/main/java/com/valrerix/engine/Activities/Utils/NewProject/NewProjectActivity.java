/*
 * Lists free marketplace packages as project templates in a grid, loading them a page at a time
 * from the store search endpoint, and turns a chosen template into a new project. downloadMore
 * sends the request, createList parses the response into StorePackage objects, and addPosts drops
 * the ones whose id is already shown and appends the rest as ProjectTemplate items to the list it
 * shares with the adapter. The downloading and requested flags gate paging, so only one search
 * runs at a time. Tapping a cell opens a naming dialog; a valid name creates the project folder,
 * and createMarketplaceProject then runs two download steps before opening the editor on the new
 * project.
 */
package com.valrerix.engine.Activities.Utils.NewProject;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Activities.Editor.Utils.DownloadListener;
import com.valrerix.engine.Activities.Editor.Utils.ExpandableHeightGridView;
import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Activities.Home.Fragments.Projects.ProjectsFragment;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Activities.UtilsClasses.SocialActivity;
import com.valrerix.engine.Core.Components.Ads.Admob.AdmobAds;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.Utils.VersionController2Editor;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.PostUtils;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewProjectActivity extends SocialActivity
{

    /**
     * Created once by createAdapter; getMyAdapter creates it on demand if it is still missing.
     */
    private Adapter myAdapter;
    private ExpandableHeightGridView gridview;
    /**
     * True from the start of a search until addPosts or processError clears it; downloadMore
     * returns at once while it is set.
     */
    private boolean downloading = false;
    /**
     * Set by the scroll listener before it starts a load and when a page comes back empty, which
     * stops further scroll loads.
     */
    private boolean requested;
    /**
     * Category filter sent as the categories parameter in every search.
     */
    private String searchingCategory = "(51)";
    /**
     * Created on first use by getPackages and given to the adapter as its backing list, so it
     * grows whenever the adapter's addPosts appends.
     */
    private List<ProjectTemplate> packages;

    public NewProjectActivity()
    {
        super(R.layout.activity_new_project, false, false);


        this.restartWhenChangeOrientation = false;
        allowExitPopup = false;
    }

    @Override
    public void createView(View view, Bundle savedInstanceState)
    {
        super.createView(view, savedInstanceState);
        super.setTittle(new MLString("New Project", "Novo Projeto").toString());
        gridview = (ExpandableHeightGridView) view.findViewById(R.id.gridView);
        gridview.setFocusable(false);
        // The adapter must exist before the first download, because addPosts hands the parsed
        // items to it.
        createAdapter(context);


        TextView tittleM = view.findViewById(R.id.tittleMessage);
        tittleM.setText(new MLString("Choose a project from marketplace (all free)", "Escolha um projeto da marketplace (gratuito)").toString());

        // The first load passes fromScroll as false, so it shows the progress popup; later loads
        // come from scrolling and stay silent.
        downloadMore(context, false);

    }

    private void createAdapter(final Context context)
    {
        // Runs only once a context exists and no adapter has been made, so repeated calls from
        // getMyAdapter neither replace the adapter nor add a second scroll listener.
        if (context != null && myAdapter == null)
        {
            myAdapter = new Adapter(context, R.layout.project_template, getPackages(), new AdapterToFragment()
            {
                @Override
                public void open(ProjectTemplate projectTemplate)
                {
                    // A tap opens the naming dialog for that template's pack.
                    NewProjectActivity.this.NewMarketplaceProjectDialog(projectTemplate.packID);
                }
            });
            gridview.setAdapter(myAdapter);
            gridview.setExpanded(true);
            this.gridview.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    if (totalItemCount > 0)
                    {
                        // Load the next page when the list is near its end
                        boolean nearEnd = (totalItemCount - (firstVisibleItem + visibleItemCount)) <= 2;

                        // Example: 20 items, first visible 12, 6 visible leaves 2 below, so a load
                        // starts. requested is set first so that repeated scroll events do not ask
                        // for the same page again. addPosts and processError clear it.
                        if (nearEnd && !requested && !downloading)
                        {
                            requested = true;
                            NewProjectActivity.this.downloadMore(context, true);
                        }
                    }
                }
            });
        }
    }

    public List<ProjectTemplate> getPackages()
    {
        // Created lazily so the adapter and getOffsetValue always get a list, empty on the first
        // call.
        if (packages == null) packages = new LinkedList<>();
        return packages;
    }

    private void downloadMore(final Context context, boolean fromScroll)
    {
        // One request at a time. The flag is cleared in addPosts and processError.
        if (downloading)
        {
            return;
        }
        downloading = true;
        PostAsync postAsync = new PostAsync(new PostInterface()
        {
            @Override
            public void processFinish(String result)
            {
                // A missing or unreadable packages array makes createList return an empty list,
                // which takes the empty-page branch below.
                JSONObject postObj = Json.stringToObject(result);
                JSONArray packagesArray = Json.getArray(postObj, "packages");
                List<StorePackage> storePackages = createList(packagesArray, context);
                // An empty page sets requested and leaves downloading set, so neither the scroll
                // listener nor downloadMore starts another search for the rest of this screen's
                // life.
                if (storePackages.size() > 0)
                {
                    addPosts(storePackages);
                } else
                {
                    requested = true;
                    Toast.makeText(context, "No more projects found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void processError(String result)
            {
                // Loading is unlocked so a later scroll can retry. A return of 1 ends handling
                // here. Other errors also show a message.
                downloading = false;
                requested = false;
                int ret = PostUtils.checkError(result, context, popupDialog);
                if (ret == 1) return;
                JSONObject obj = Json.stringToObject(result);
                // One specific error_code gets an invalid credentials message and any other code
                // gets a generic server message; nothing is shown when no popupDialog exists.
                String error = Json.getValueFromObject(obj, "error_code");
                if (popupDialog != null)
                {
                    if (error.equals("0x0005"))
                    {
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else
                    {
                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                    }
                }
            }
        });

        // Search parameters: the offset comes from how many templates are already listed, text and
        // publisher are left empty, and results are sorted by publishdateinverse.
        HashMap<String, String> values = new HashMap<String, String>()
        {{
            put("offset", getOffsetValue() + "");
            put("text", "");
            put("categories", NewProjectActivity.this.searchingCategory);
            put("publisher", "");
            put("sortby", "publishdateinverse");
        }};

        // The user's token values are merged in last, so any key they share with the map above
        // replaces that entry.
        values.putAll(Core.settingsController.userController.getPostToken(context));


        // The search goes to search.php under the backend/view/packageStore/ path of the
        // configured server.
        postAsync.execute(new PostParameters(
                Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/", "search.php"),
                values,
                context
        ));
        // Only the first load shows a progress popup; createList closes it when a response
        // arrives.
        if (!fromScroll)
        {
            if (popupDialog != null)
            {
                popupDialog.showProgress("Going on!", "Loading package list");
            }
        }
    }

    private List<StorePackage> createList(JSONArray message, Context context)
    {
        // Each array entry becomes one StorePackage, with name and description built as MLString
        // values from the plain and _pt fields.
        List<StorePackage> posts = new LinkedList<>();
        {
            if (message != null)
            {
                for (int i = 0; i < message.length(); i++)
                {
                    JSONObject nowPost = Json.getObjectFromArray(message, i);
                    StorePackage storePackage = new StorePackage(
                            Json.getValueFromObject(nowPost, "pack_id"),
                            new MLString(Json.getValueFromObject(nowPost, "name"), Json.getValueFromObject(nowPost, "name_pt")).toString(),
                            Mathf.stringToInt(Json.getValueFromObject(nowPost, "price_magiccoins")),
                            Mathf.stringToInt(Json.getValueFromObject(nowPost, "price_acessusage_mc"), -1, true),
                            Json.getValueFromObject(nowPost, "tags"),
                            Json.getValueFromObject(nowPost, "download_quantity"),
                            Json.getValueFromObject(nowPost, "created_at"),
                            new MLString(Json.getValueFromObject(nowPost, "description"), Json.getValueFromObject(nowPost, "description_pt")).toString(),
                            Json.getValueFromObject(nowPost, "sent_by_user_id"),
                            Json.getValueFromObject(nowPost, "sent_by_username"),
                            Json.getValueFromObject(nowPost, "min_version"),
                            Json.getValueFromObject(nowPost, "promotion"),
                            Json.getValueFromObject(nowPost, "promotion_usageaccess")
                    );
                    posts.add(storePackage);
                }
            }
        }
        // Called on every response that reaches processFinish, after scroll loads as well, and
        // ends the progress popup opened by the first load.
        if (popupDialog != null) popupDialog.dimiss();
        return posts;
    }

    private void addPosts(List<StorePackage> posts)
    {
        // Removes duplicates by pack id. Example: the adapter already holds A and B and the page
        // brings B and C, so only C is appended. An empty adapter takes the whole page without
        // checks.
        List<StorePackage> notLoadedYet = new LinkedList<>();
        if (myAdapter != null && myAdapter.getItens().size() > 0)
        {
            for (StorePackage newPost : posts)
            {
                if (newPost != null)
                {
                    boolean allreadyList = false;
                    for (ProjectTemplate alreadyInPost : myAdapter.getItens())
                    {
                        if (alreadyInPost != null)
                        {
                            // A StorePackage id is compared with a template's packID; nulls on
                            // either side are skipped.
                            if (newPost.getId().equals(alreadyInPost.getPackID()))
                            {
                                allreadyList = true;
                                break;
                            }
                        }
                    }
                    if (!allreadyList) //If dont have this post, add to list
                    {
                        notLoadedYet.add(newPost);
                    }

                }
            }
        } else
        {
            notLoadedYet.addAll(posts);
        }

        // getMyAdapter builds the adapter if createView has not yet done so.
        Adapter adapterReference = getMyAdapter();
        if (adapterReference != null)
        {
            List<ProjectTemplate> projectTemplates = new LinkedList<>();
            for (StorePackage storePackage : notLoadedYet)
            {
                // Only the name and id of each package are kept for the grid.
                projectTemplates.add(new ProjectTemplate(storePackage.getName(), storePackage.getId()));
            }
            adapterReference.addPosts(projectTemplates);
        }
        if (posts.size() > 1)
        {
            downloading = false;
            requested = false;
        }

    }

    public Adapter getMyAdapter()
    {
        if (myAdapter == null) createAdapter(context);
        return myAdapter;
    }

    /**
     * Value sent as offset in each search, worked out through Mathf.clampMin from the size of the
     * shared list minus one, so it follows how many templates are already listed.
     */
    public int getOffsetValue()
    {
        return Mathf.clampMin(0, getPackages().size() - 1);
    }


    /**
     * Asks for a name for the new project, with a single-line field limited to 64 characters, and
     * validates it on confirm. Each failure turns the dialog into an error alert with a message,
     * and the code does not dismiss it, so the user can try again.
     */
    private void NewMarketplaceProjectDialog(final String packID)
    {
        if (context != null)
        {
            final EditText editText = new EditText(context);
            editText.setSingleLine();

            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
            final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            dialog
                    .setTitleText(getResources().getString(R.string.activity_projectbrowser_nameyourcreation))
                    .setConfirmText(getResources().getString(R.string.activity_editor_domagic))
                    .setCustomView(editText)
                    .show();

            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    String str = editText.getText().toString();
                    // The empty check runs on the raw text, before special characters are removed.
                    if (str.equals(""))
                    {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitle(context.getResources().getString(R.string.activity_projectbrowser_nameempty));
                    } else
                    {
                        // The sanitized name is used for the existence check, the reserved-name
                        // check, the folder and the project itself.
                        str = StringUtils.projectFileRemoveSpecial(str);
                        File file = new File(Core.settingsController.editor.getProjectsDirectory(context) + "/" + str);
                        if (file.exists())
                        {
                            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            dialog.setTitle(context.getResources().getString(R.string.activity_projectbrowser_nameexists));
                        } else
                        {
                            // The reserved name is refused before mkdirs, so no folder is made for
                            // it.
                            if (str.equals("Files"))
                            {
                                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                dialog.setTitle("Files is a reserved name, please try another");
                            } else if (file.mkdirs())
                            {
                                // On success the name field is hidden and the same dialog carries
                                // on as the progress display.
                                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                editText.setVisibility(View.GONE);
                                createMarketplaceProject(str, dialog, packID);
                            } else
                            {
                                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                dialog.setTitle(context.getResources().getString(R.string.activity_projectbrowser_permissionerror));
                            }
                        }
                    }
                }
            });
        } else
        {
            // Without a context no dialog is shown; only this message is printed.
            System.out.println("Trying to show new project dialog with a null context");
        }
    }

    /**
     * Sets the new project up, turns the naming dialog into a progress dialog that cannot be
     * closed, and after a 500 ms delay shows an ad and runs two download steps in a chain:
     * Utils.requestJavaNoPopupDownload, then Utils.requestPackDownload for the chosen pack. The
     * editor is opened on the new project whether the steps succeed or fail.
     */
    private void createMarketplaceProject(final String tittle, final SweetAlertDialog dialog, final String packID)
    {
        // Any exception from refreshing the projects list, including one from a null static
        // listener, is printed and does not stop project creation.
        try
        {
            ProjectsFragment.projectsFragmentListener.refreshList();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // The new title is set as the loaded project before the version controller loads;
        // openEditor resets it to an empty string.
        ProjectController.setLoadedProjectName(tittle);

        ProjectController.getVersionController().load(context, new VersionController2Editor()
        {
            @Override
            public void exitZeroEditor()
            {

            }
        });


        // The custom name field is removed and replaced by a bold 18sp message.
        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitle(getResources().getString(R.string.activity_projectbrowser_callingwitch));
        dialog.setContentText("");
        dialog.setCustomView(null);

        TextView textView = new TextView(context);
        textView.setText(getResources().getString(R.string.activity_projectbrowser_dontpanic));
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dialog.setCustomView(textView);
        // Back and outside taps cannot close the dialog while the downloads run.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                AdmobAds.showNewProjectAd(activity);
                Log.e("Handler repeat", NewProjectActivity.this.getClass().getName() + " l:583");
                Utils.requestJavaNoPopupDownload(context, new DownloadListener()
                {
                    @Override
                    public void onFinish()
                    {
                        Utils.requestPackDownload(context, packID, new DownloadListener()
                        {
                            @Override
                            public void onFinish()
                            {
                                // Dialog changes go through runOnUiThread, so they run on the UI
                                // thread whatever thread calls the listener.
                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (dialog != null)
                                        {
                                            dialog.dismissWithAnimation();
                                        }
                                    }
                                });
                                // Only a finished pack download marks the libraries as installed
                                // and starts the project on the compiler; the error paths skip
                                // both steps.
                                Core.jCompiler.librariesInstalled = true;

                                Core.jCompiler.onStartProject(activity);

                                openEditor(tittle);
                            }

                            @Override
                            public void onProgress(final int progress)
                            {
                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (dialog != null)
                                        {
                                            // Second stage progress in the title; for example, 40
                                            // gives the callingwitch text followed by " 2/2 40%".
                                            dialog.setTitle(activity.getResources().getString(R.string.activity_projectbrowser_callingwitch) + " 2/2 " + progress + "%");
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError()
                            {
                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (dialog != null)
                                        {
                                            dialog.dismissWithAnimation();
                                        }
                                    }
                                });
                                // A failed pack download still opens the editor on the new
                                // project.
                                openEditor(tittle);
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress)
                    {
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (dialog != null)
                                {
                                    // First stage progress in the title, shown as " 1/2 " and the
                                    // percent after the callingwitch text.
                                    dialog.setTitle(activity.getResources().getString(R.string.activity_projectbrowser_callingwitch) + " 1/2 " + progress + "%");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError()
                    {
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (dialog != null)
                                {
                                    dialog.dismissWithAnimation();
                                }
                            }
                        });
                        // A failure in the first step skips the pack download and opens the editor
                        // right away.
                        openEditor(tittle);
                    }
                }, false);
            }
        }, 500);
    }

    /**
     * Clears the loaded project name, leaves this screen, empties StoreCore's file list and then
     * switches to project s, in that order.
     */
    public void openEditor(String s)
    {
        ProjectController.setLoadedProjectName("");
        exit();
        StoreCore.getFiles().clear();
        Core.swapProject(s);
    }


}
