package com.valrerix.engine.Core.Components.JCompiller;

import android.os.AsyncTask;

public class CompilerTask extends AsyncTask<String,Integer,String> {
    //AsyncTask<Param,Progress,Result> -> de onde cada classe vai funcionar

    @Override
    protected String doInBackground(String... strings) {
        // Only reports progress, one step per argument, and always returns an empty string. With 4
        // arguments it publishes 0, 25, 50 and 75, never 100.
        int count = strings.length;

        for (int i = 0; i < count; i++) {
            //progresso atual comunicado a UI
            publishProgress((int) ( (i / (float) count) * 100));
        }


        return "";
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    protected void onPostExecute(Long aLong) {

    }
}
