// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.GooglePlayDriver (Play services'
// scheduler, absent here).
package com.firebase.jobdispatcher;

import android.content.Context;

public final class GooglePlayDriver implements Driver {

    public GooglePlayDriver(Context context) {
    }
}
