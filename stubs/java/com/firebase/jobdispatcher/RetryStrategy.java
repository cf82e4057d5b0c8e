// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.RetryStrategy (same values).
package com.firebase.jobdispatcher;

/**
 * Only linear retry exists here; the library also has exponential.
 */
public final class RetryStrategy {

    public static final int RETRY_POLICY_LINEAR = 2;

    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy(RETRY_POLICY_LINEAR, 30, 3600);

    private final int policy;
    private final int initialBackoff;
    private final int maximumBackoff;

    private RetryStrategy(int policy, int initialBackoff, int maximumBackoff) {
        this.policy = policy;
        this.initialBackoff = initialBackoff;
        this.maximumBackoff = maximumBackoff;
    }

    public int getPolicy() {
        return policy;
    }

    public int getInitialBackoff() {
        return initialBackoff;
    }

    public int getMaximumBackoff() {
        return maximumBackoff;
    }
}
