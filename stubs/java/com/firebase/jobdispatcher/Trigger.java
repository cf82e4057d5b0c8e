// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Trigger.
package com.firebase.jobdispatcher;

public final class Trigger {

    /** A window in seconds from now. */
    public static JobTrigger.ExecutionWindowTrigger executionWindow(int windowStart, int windowEnd) {
        return new JobTrigger.ExecutionWindowTrigger(windowStart, windowEnd);
    }
}
