// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Lifetime (same values).
package com.firebase.jobdispatcher;

public final class Lifetime {

    public static final int UNTIL_NEXT_BOOT = 1;
    public static final int FOREVER = 2;
}
