// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Driver: the scheduler a
// dispatcher hands jobs to. Here the dispatcher keeps them itself.
package com.firebase.jobdispatcher;

public interface Driver {
}
