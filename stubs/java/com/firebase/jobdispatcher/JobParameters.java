// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobParameters.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
