/*
 * Lets callers pick documents through the engine's DocumentPicker and copy them into local files.
 * open hands the picker a callback that wraps each picked DocumentFile in a DFile and forwards the
 * list, a cancel or an error reason to the caller's Listener. DFile.importTo and importFile both
 * copy a picked document to a java.io.File through the same importDocument call.
 */
package JAVARuntime;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.List;

import documents.DocumentPicker;

public class FilePicker {

    public interface Listener {
        void onSuccess(List<DFile> files);
        void onCancel();
        void onError(String reason);
    }

    public static class DFile {
        DocumentFile file;

        private DFile() {
        }

        public DFile(DocumentFile file) {
            this.file = file;
        }

        public String getName() {
            return file.getName();
        }

        public DFile getParentFile() {
            DocumentFile parentFile = file.getParentFile();
            // Gives null for a document with no parent instead of a DFile wrapping null.
            return parentFile != null ? new DFile(parentFile) : null;
        }

        public String getType() {
            return file.getType();
        }

        public Uri getUri() {
            return file.getUri();
        }

        public boolean importTo(java.io.File dest) {
            return DocumentPicker.importDocument(file, dest);
        }
    }

    private FilePicker() {
    }

    public static boolean importFile(DFile file, java.io.File destination) {
        return DocumentPicker.importDocument(file.file, destination);
    }

    public static void open(Listener listener) {
        // Checked before the picker starts, so a null listener fails at once rather than inside a
        // later callback.
        if (listener == null) {
            throw new NullPointerException("listener can't be null");
        }

        DocumentPicker.pickDocuments(new DocumentPicker.Callback() {
            @Override
            public void onSuccess(List<DocumentFile> documentFiles, DocumentPicker.Selection selection) {
                // A fresh list in the picker's order; an empty pick gives an empty list.
                List<DFile> files = new ArrayList<>();
                for (DocumentFile file : documentFiles) {
                    files.add(new DFile(file));
                }
                listener.onSuccess(files);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(String reason) {
                listener.onError(reason);
            }
        });
    }
}
