/*
 * Shows a popup that lets the user pick one file inside the loaded project's folder and reports
 * the choice to a PickerListener. open builds the popup, and once it is shown it constructs the
 * picker on the inflated view; onCreate then wires the title, text fields, FilesExplorer and
 * buttons. The explorer calls back into the listing helpers: the left panel gets folders only, the
 * content area gets files filtered by the wanted format, and all of them go through
 * listFilesAtFolder. The static selectedFolder is shared between pickers, so a new picker reopens
 * the last folder chosen.
 */
package com.valrerix.engine.Utils.FilePicker;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valrerix.engine.Activities.Editor.Panels.TimerAds.TimerAdsPanel;
import com.valrerix.engine.Activities.UtilsClasses.PopupWindow.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupWindow.PopupWindow;
import com.valrerix.engine.Core.Components.Ads.Admob.AdmobAds;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileExplorer.Data.ADElement;
import com.valrerix.engine.Utils.FileExplorer.Data.EElement;
import com.valrerix.engine.Utils.FileExplorer.Data.EFile;
import com.valrerix.engine.Utils.FileExplorer.Data.EFolder;
import com.valrerix.engine.Utils.FileExplorer.FilesExplorer;
import com.valrerix.engine.Utils.FileExplorer.Listeners.ExplorerListener;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class FilePickerV2 {
    /**
     * Supplies the wanted format and receives the result; the None and Done buttons end in its
     * onSelected, Cancel does not.
     */
    private PickerListener pickerListener;
    private View root;
    private TextView tittle;

    private TextInputEditText folderTIET;
    private TextInputLayout folderTIL;
    private TextInputEditText searchTIET;
    private TextView selectedFileTextView;

    private FilesExplorer filesExplorer;

    private Activity activity;
    private Context context;
    /**
     * Wraps the popup's dismiss, so the picker can close its own window without holding the
     * PopupWindow.
     */
    private ClassInterface classInterface;

    private LayoutInflater layoutInflater;

    /**
     * Static, so it outlives one picker: it holds the last left-panel folder as a path relative to
     * the project location, and onCreate uses it to jump back there the next time a picker is
     * built.
     */
    private static String selectedFolder;

    /**
     * Both arguments are checked before anything is shown, and the picker itself is only created
     * in onShow, after the popup has inflated file_picker_v2, because the constructor looks up its
     * views in that root.
     */
    public static void open(Activity activity, PickerListener pickerListener) {
        Objects.requireNonNull(pickerListener, "pickerListener can't be null");
        Objects.requireNonNull(activity, "activity can't be null");

        PopupWindow popupWindow = new PopupWindow(R.layout.file_picker_v2, activity);
        popupWindow.setListener(new Listener() {
            @Override
            public void onShow(View root, Context context) {
                // The ClassInterface closes over popupWindow, giving the picker's buttons a way to
                // close this very popup.
                new FilePickerV2(root, activity, new ClassInterface() {
                    @Override
                    public void dismiss() {
                        popupWindow.dismiss();
                    }
                }, pickerListener);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onError(String s, Throwable e) {

            }
        });
        // Passes false to setCancelOnBackButton before show, leaving the picker's Cancel, None and
        // Done buttons as its ways to close.
        popupWindow.setCancelOnBackButton(false);
        popupWindow.show();
    }

    /**
     * context is the same Activity; root must already be inflated, since onCreate runs immediately
     * and looks up every view there.
     */
    public FilePickerV2(View root, Activity activity, ClassInterface classInterface, PickerListener pickerListener) {
        this.root = root;
        this.activity = activity;
        this.context = activity;
        this.classInterface = classInterface;
        this.pickerListener = pickerListener;
        layoutInflater = LayoutInflater.from(activity);
        onCreate(root);
    }

    private void onCreate(View root) {
        tittle = root.findViewById(R.id.tittle);
        // A null or empty wanted format means any file, matching the filter used in the listing
        // helpers; otherwise FormatDictionaries supplies the readable name appended to the title.
        if (pickerListener.getWantedFormat() == null || pickerListener.getWantedFormat().isEmpty()) {
            tittle.setText(new MLString("Select any file", "Selecione qualquer arquivo").toString());
        } else {
            tittle.setText(new MLString("Select any ", "Selecione qualquer ").toString() + FormatDictionaries.getFormatTittle(pickerListener.getWantedFormat()));
        }

        selectedFileTextView = root.findViewById(R.id.selectedFile);
        selectedFileTextView.setText(new MLString("Select file: none", "Arquivo selecionado: nenhum").toString());

        folderTIET = root.findViewById(R.id.folder);
        folderTIL = root.findViewById(R.id.foldertil);
        searchTIET = root.findViewById(R.id.search);

        folderTIET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Editable editable = folderTIET.getText();
                    if (editable != null) {
                        String path = editable.toString();

                        Toast.makeText(context, new MLString("This feature will be added soon!", "Essa funcionalidade será adicionado em breve!").toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs after the toast.
                return false;
            }
        });

        searchTIET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Editable editable = folderTIET.getText();
                    if (editable != null) {
                        String pattern = editable.toString();
                        Toast.makeText(context, new MLString("This feature will be added soon!", "Essa funcionalidade será adicionado em breve!").toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        LinearLayout fileExplorerContainer = root.findViewById(R.id.filesexplorer);
        this.filesExplorer = new FilesExplorer(fileExplorerContainer, activity);
        // The explorer pulls its data through these callbacks: the two left-panel ones list
        // folders, listAtDisplayFolder lists files, and the selection events update the labels and
        // the remembered folder.
        filesExplorer.setExplorerListener(new ExplorerListener() {
            @Override
            public List<EElement> listRootLeftPanel() {
                return createRootLeftPanel();
            }

            @Override
            public List<EElement> listAtLeftPanel(EElement lastElement) {
                return listFilesAtFolderInLeftPanel(lastElement);
            }

            @Override
            public void onOpenCloseLeftElement(EElement element, boolean opening) {
                // Only opening selects the element; closing a folder leaves the current selection
                // as it is.
                if (opening) {
                    filesExplorer.setSelectedLeftElement(element);
                }

            }

            @Override
            public void onContentLongClick(EElement element, View view) {

            }

            @Override
            public void onViewContentSelected(EElement element) {
                if (element != null) {
                    String path = element.path;

                    // Strips the project location plus its slash, so a file at
                    // projectLocation/textures/a.png shows as textures/a.png; a path without that
                    // prefix stays unchanged.
                    path = path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
                    selectedFileTextView.setText(new MLString("Select file: ", "Arquivo selecionado: ").toString() + path);
                } else {
                    selectedFileTextView.setText(new MLString("Select file: none", "Arquivo selecionado: nenhum").toString());
                }
            }

            @Override
            public void onLeftSelected(EElement element) {
                // openElement runs before the null check, so a null selection is passed on to the
                // explorer as well.
                filesExplorer.openElement(element);

                if (element != null) {
                    String path = element.path;

                    // Stored relative, the same form onCreate later hands to goTo together with
                    // the project prefix.
                    selectedFolder = path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
                    folderTIET.setText(selectedFolder);

                    // The hint is shown only when there is no path, so it does not sit over text
                    // already in the field.
                    if (path.isEmpty()) {
                        folderTIL.setHint("Folder");
                    } else {
                        folderTIL.setHint("");
                    }
                } else {
                    folderTIL.setHint("Folder");
                }
            }

            @Override
            public void onLeftLongClick(EElement element, View view) {

            }

            @Override
            public List<EElement> listAtDisplayFolder(EElement lastElement) {
                // A null element means the project root, whose listing gets no ad entries, unlike
                // listings of subfolders.
                if (lastElement == null) {
                    return createRootViewContent();
                }

                return createViewContentAtFolder(lastElement);
            }
        });
        filesExplorer.inflate();

        Button cancelButton = root.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; onSelected is not called, unlike None and Done.
                classInterface.dismiss();
            }
        });

        Button noneButton = root.findViewById(R.id.none);
        noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classInterface.dismiss();
                // None reports null, which PickerListener documents as no file chosen.
                pickerListener.onSelected(null);
            }
        });

        Button doneButton = root.findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classInterface.dismiss();
                // The popup is closed first, then the explorer's current selection is passed on
                // exactly as getSelectedFile returns it.
                pickerListener.onSelected(filesExplorer.getSelectedFile());
            }
        });

        //Enviando para a pasta armazenada anteriormente
        if (selectedFolder != null && !selectedFolder.isEmpty()) {
            // goTo receives the remembered relative folder and the project prefix separately; this
            // is skipped when nothing has been remembered or the remembered path is empty.
            filesExplorer.goTo(selectedFolder, Core.projectController.getLoadedProjectLocation(context) + "/");
        }
    }

    /**
     * Lists files, never folders, directly inside the given folder, keeping only those matching
     * the wanted format, then may insert ADElement entries among them when AdmobAds and
     * TimerAdsPanel allow it.
     */
    private List<EElement> createViewContentAtFolder(EElement lastItem) {
        List<EElement> contents = new LinkedList<>();

        listFilesAtFolder(lastItem.path, contents, new ListFilter() {
            @Override
            public boolean include(File file) {
                //Verifica a pasta
                String wantFormat = pickerListener.getWantedFormat();
                if (file.isDirectory()) {
                    return false;
                }

                // Any file passes when no format is requested.
                if (wantFormat == null || wantFormat.isEmpty()) {
                    return true;
                }

                if (FormatDictionaries.formatMatch(file.getName(), wantFormat)) {
                    return true;
                }

                return false;
            }
        });

        //Adicionando anuncios

        if (AdmobAds.canShow()) {
            if (!TimerAdsPanel.isBlocked()) {
                // Aims for one ad per 30 entries: fewer than 30 entries get a single ad appended
                // at the end.
                int limit = 30;

                if (contents.size() < limit) {
                    contents.add(new ADElement());
                } else {
                    // With 65 files, quantity is ceil(65 / 30) = 3 and eachDistance is ceil(65 /
                    // 3) = 22, so ads are aimed at indices 22, 44 and 66.
                    int quantity = (int) Mathf.ceil(contents.size() / (float) limit);

                    int eachDistance = (int) Mathf.ceil(contents.size() / (float) quantity);

                    for (int i = 0; i < quantity; i++) {
                        int distance = i * eachDistance;

                        // contents.size() is read again on each pass, so the upper bound given to
                        // Mathf.clamp grows by one after every insert; in the 65-file case the
                        // bound is 64, then 65, then 66. Exactly 30 files give one ad aimed at
                        // index 30 against a bound of 29.
                        contents.add(Mathf.clamp(0, distance + eachDistance, contents.size() - 1), new ADElement());
                    }
                }
            }
        }

        return contents;
    }

    /**
     * Same file filter as createViewContentAtFolder, but rooted at the loaded project location and
     * with no ad insertion.
     */
    private List<EElement> createRootViewContent() {
        List<EElement> contents = new LinkedList<>();

        listFilesAtFolder(Core.projectController.getLoadedProjectLocation(context), contents, new ListFilter() {
            @Override
            public boolean include(File file) {
                //Verifica a pasta
                String wantFormat = pickerListener.getWantedFormat();
                if (file.isDirectory()) {
                    return false;
                }

                if (wantFormat == null || wantFormat.isEmpty()) {
                    return true;
                }

                if (FormatDictionaries.formatMatch(file.getName(), wantFormat)) {
                    return true;
                }

                return false;
            }
        });

        return contents;
    }

    /**
     * Left-panel entries are directories only; because the same filter drives the children check,
     * a folder is marked as having children only when it holds a subfolder.
     */
    private List<EElement> createRootLeftPanel() {
        List<EElement> folders = new LinkedList<>();
        listFilesAtFolder(Core.projectController.getLoadedProjectLocation(context), folders, new ListFilter() {
            @Override
            public boolean include(File file) {
                if (file.isDirectory()) {
                    return true;
                }
                return false;
            }
        });
        return folders;
    }

    /**
     * Same directory-only listing as the root, one level inside the folder the user expanded.
     */
    private List<EElement> listFilesAtFolderInLeftPanel(EElement currentFolder) {
        List<EElement> files = new LinkedList<>();

        listFilesAtFolder(currentFolder.path, files, new ListFilter() {
            @Override
            public boolean include(File file) {
                if (file.isDirectory()) {
                    return true;
                }
                return false;
            }
        });

        return files;
    }

    /**
     * Adds an element for each direct entry of path that the filter accepts, in the order
     * listFiles returns them; nothing is added when path is not a directory or cannot be listed,
     * and elements is appended to, never cleared.
     */
    private void listFilesAtFolder(String path, List<EElement> elements, ListFilter listFilter) {
        File root = new File(StringUtils.fixPath(path));
        if (!root.isDirectory()) {
            return;
        }

        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f != null) {
                    boolean include = listFilter.include(f);
                    if (include) {
                        if (f.isDirectory()) {
                            EFolder eFolder = new EFolder(f.getName(), f.getAbsolutePath());
                            File[] childrens = f.listFiles();
                            // A folder is expandable only if at least one direct child passes the
                            // same filter; the loop stops at the first match.
                            if (childrens != null && childrens.length > 0) {
                                //So terá children se algum item da pasta passar pelo filtro
                                eFolder.setHaveChildren(false);

                                for (File c : childrens) {
                                    if (listFilter.include(c)) {
                                        eFolder.setHaveChildren(true);
                                        break;
                                    }
                                }

                            } else {
                                //Se a pasta estiver vazia ela ja não tem children
                                eFolder.setHaveChildren(false);
                            }
                            elements.add(eFolder);
                        } else {
                            //Nesse caso seria um arquivo

                            EFile eFile = new EFile(f.getName(), f.getAbsolutePath(), null);

                            //Pegando o arquivo .meta
                            File meta = new File(StringUtils.removeExtension(f.getAbsolutePath()) + ".meta");

                            // A file may have a companion .meta entry beside it, named by swapping
                            // its extension; when that entry is a directory with children passing
                            // the filter, the file is marked as having children. A .meta that is a
                            // plain file lists as null and counts as none.
                            if (meta.exists()) {
                                File[] children = meta.listFiles();
                                if (children != null && children.length > 0) {
                                    eFile.setHaveChildren(false);

                                    for (File c : children) {
                                        if (listFilter.include(c)) {
                                            eFile.setHaveChildren(true);
                                            break;
                                        }
                                    }
                                } else {
                                    eFile.setHaveChildren(false);
                                }
                            } else {
                                eFile.setHaveChildren(false);
                            }

                            elements.add(eFile);
                        }
                    }
                }
            }
        }
    }
}
