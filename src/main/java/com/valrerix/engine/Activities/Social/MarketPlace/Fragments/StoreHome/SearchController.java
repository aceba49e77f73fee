/*
 * Passes search parameters to the results screen: startSearch stores them in the static params
 * field, then starts MPSearchViewer; the field keeps the last search until the next call.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome;

import android.content.Context;
import android.content.Intent;

import com.valrerix.engine.Activities.Social.MarketPlace.Activities.MPSearchViewer;

public class SearchController {

    public static Params params;

    public static void startSearch(Context context, Params params){
        SearchController.params = params;
        Intent intent = new Intent(context, MPSearchViewer.class);
        context.startActivity(intent);
    }
}
