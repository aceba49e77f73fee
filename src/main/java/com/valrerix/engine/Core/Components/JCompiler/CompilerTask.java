/*
 * Runs in the background over its string arguments, publishing a percentage for each one, then
 * returns an empty string.
 */
package com.valrerix.engine.Core.Components.JCompiler;

import android.os.AsyncTask;

public class CompilerTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... strings) {

        int total = strings.length;

        for (int currentSet = 0; currentSet < total; currentSet++) {
            // Progress is taken before each item is counted, so 4 items report 0, 25, 50 and 75,
            // never 100.
            float perc = (float) currentSet / total;

            publishProgress((int) (perc * 100));
        }


        return "";
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    protected void onPostExecute(Long result) {
    }

}
