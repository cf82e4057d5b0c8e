// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobService: a plain Android
// Service; the host runs a job by calling onStartJob with the scheduled Job as its parameters.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    private Boolean lastNeedsReschedule;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        lastNeedsReschedule = needsReschedule;
    }

    /** Test hook: what the last jobFinished call asked for; null before any. */
    public Boolean getLastNeedsReschedule() {
        return lastNeedsReschedule;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
