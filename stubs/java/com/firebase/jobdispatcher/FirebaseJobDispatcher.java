// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.FirebaseJobDispatcher. There is no
// Play services scheduler here: the scheduled jobs are kept, by tag, for the host to start.
package com.firebase.jobdispatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseJobDispatcher {

    private static final Map<String, Job> scheduled = new LinkedHashMap<>();

    public FirebaseJobDispatcher(Driver driver) {
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** A job whose tag is already scheduled replaces it only if it asks to replace the current one. */
    public void mustSchedule(Job job) {
        synchronized (scheduled) {
            if (job.shouldReplaceCurrent() || !scheduled.containsKey(job.getTag())) {
                scheduled.put(job.getTag(), job);
            }
        }
    }

    /** Test hook: the jobs scheduled so far in this process, one per tag. */
    public static List<Job> getScheduledJobs() {
        synchronized (scheduled) {
            return new ArrayList<>(scheduled.values());
        }
    }
}
