/*
 * Makes this dialog fragment show a Material BottomSheetDialog, built with the fragment's context
 * and theme.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

public class BottomSheetFragment extends AppCompatDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new com.google.android.material.bottomsheet.BottomSheetDialog(getContext(), getTheme());
    }
}
