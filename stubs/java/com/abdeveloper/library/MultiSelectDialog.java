// Stand-in for the abdeveloper multiselect library, which is not served: a dialog listing choices with
// check boxes; submit reports the checked ids and names when their count is within the limits.
package com.abdeveloper.library;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class MultiSelectDialog extends DialogFragment {
    private String title = "";
    private String positiveText = "OK";
    private String negativeText = "Cancel";
    private int minSelection = 1;
    private int maxSelection = Integer.MAX_VALUE;
    private ArrayList<MultiSelectModel> list = new ArrayList<>();
    private SubmitCallbackListener listener;

    public MultiSelectDialog title(String title) { this.title = title; return this; }

    /**
     * This stub ignores the size, so the title keeps the AlertDialog default size, unlike the
     * library, which sets the title's text size.
     */
    public MultiSelectDialog titleSize(int size) { return this; }

    public MultiSelectDialog positiveText(String text) { this.positiveText = text; return this; }

    public MultiSelectDialog negativeText(String text) { this.negativeText = text; return this; }

    public MultiSelectDialog setMinSelectionLimit(int min) { this.minSelection = min; return this; }

    public MultiSelectDialog setMaxSelectionLimit(int max) { this.maxSelection = max; return this; }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> list) { this.list = list; return this; }

    public MultiSelectDialog onSubmit(SubmitCallbackListener listener) { this.listener = listener; return this; }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] names = new String[list.size()];
        final boolean[] checked = new boolean[list.size()];
        for (int i = 0; i < names.length; i++) names[i] = list.get(i).getName();
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(positiveText, (d, which) -> {
                    ArrayList<Integer> ids = new ArrayList<>();
                    ArrayList<String> selectedNames = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            ids.add(list.get(i).getId());
                            selectedNames.add(names[i]);
                        }
                    }
                    if (ids.size() < minSelection || ids.size() > maxSelection) {
                        Toast.makeText(requireContext(), "Select " + minSelection + (maxSelection != minSelection ? " to " + maxSelection : ""), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (listener != null) listener.onSelected(ids, selectedNames, String.join(", ", selectedNames));
                })
                .setNegativeButton(negativeText, (d, which) -> {
                    if (listener != null) listener.onCancel();
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) listener.onCancel();
    }

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }
}
