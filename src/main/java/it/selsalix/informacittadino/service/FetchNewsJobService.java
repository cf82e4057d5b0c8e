/*
 * Runs a scheduled background news fetch through Firebase JobDispatcher. onStartJob injects the
 * dependencies, starts a FetchNewsAsyncTask and returns true, so the job stays active until the
 * task ends. If the system stops the job first, onStopJob cancels the running task.
 */
package it.selsalix.informacittadino.service;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import it.selsalix.informacittadino.InformaCittadinoApplication;
import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.task.FetchNewsAsyncTask;

import javax.inject.Inject;

public class FetchNewsJobService extends JobService {

    public static final String JOB_TAG = "fetch-news";
    public static final String TAG = FetchNewsJobService.class.toString();

    private FetchNewsAsyncTask task;

    @Inject
    NewsGateway newsGateway;
    @Inject
    BadgeLoader badgeLoader;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        Log.d(TAG, "Started fetch news job");

        ((InformaCittadinoApplication) getApplication()).inject(this);

        // onPostExecute runs only when the task finishes without being cancelled, and then reports
        // the job done with no reschedule.
        task = new FetchNewsAsyncTask(newsGateway, badgeLoader) {
            @Override
            protected void onPostExecute(Void result) {
                jobFinished(jobParameters, false);
            }
        };
        // The task field is set before execution so that onStopJob can cancel it.
        task.execute();

        // The job is finished when the fetch ends.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {

        Log.d(TAG, "Stopped fetch news job");

        if (task != null) {
            task.cancel(true);
        }

        jobFinished(jobParameters, true);

        return false;
    }
}
