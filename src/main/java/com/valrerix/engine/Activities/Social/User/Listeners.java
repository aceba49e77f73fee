/*
 * Requires implementers to supply an Activity through getActivity.
 */
package com.valrerix.engine.Activities.Social.User;

import android.app.Activity;

public interface Listeners {
    Activity getActivity();
}
