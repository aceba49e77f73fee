/*
 * Runs a POST through PostAPI.makeServiceCall on a background thread. It then classifies the
 * returned text on the main thread and reports it to the PostInterface delegate as success or
 * error.
 */
package com.valrerix.engine.Utils.Post;

import android.os.AsyncTask;

import com.valrerix.engine.Utils.Post.modules.PostAPI;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

public class PostAsync_NEV extends AsyncTask<PostParameters, Void, String> {
    public PostInterface delegate;

    public PostAsync_NEV(PostInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(PostParameters... postParameters) {
        // Only the first PostParameters is used; extra arguments are ignored.
        return PostAPI.makeServiceCall(postParameters[0].postUrl, postParameters[0].postParams, postParameters[0].disableLogging);
    }

    @Override
    protected void onPostExecute(String postResult) {
        // Marker strings are checked before any JSON parsing, and any of them means error.
        // Otherwise the JSON status decides: {"status":"success"} goes to processFinish and
        // {"status":"fail"} goes to processError. With no delegate the result is dropped.
        if (delegate != null)
            if (!postResult.contains("@no_ethernet@")) {
                if (!postResult.contains("@errorcheckingconnection@")) {
                    if (!postResult.contains("@error@")) {
                        String status = Json.getValueFromObject(Json.stringToObject(postResult), "status");
                        if (status.equals("success")) {
                            delegate.processFinish(postResult);
                        } else {
                            delegate.processError(postResult);
                        }
                    } else {
                        delegate.processError(postResult);
                    }
                } else {
                    delegate.processError(postResult);
                }
            } else {
                delegate.processError(postResult);
            }
    }

}
