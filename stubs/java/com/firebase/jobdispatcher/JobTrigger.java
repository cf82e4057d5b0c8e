// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobTrigger.
package com.firebase.jobdispatcher;

/**
 * Only window triggers exist here; the library also has immediate ones.
 */
public abstract class JobTrigger {

    JobTrigger() {
    }

    public static final class ExecutionWindowTrigger extends JobTrigger {

        private final int windowStart;
        private final int windowEnd;

        ExecutionWindowTrigger(int windowStart, int windowEnd) {
            this.windowStart = windowStart;
            this.windowEnd = windowEnd;
        }

        public int getWindowStart() {
            return windowStart;
        }

        public int getWindowEnd() {
            return windowEnd;
        }
    }
}
