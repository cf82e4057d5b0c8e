// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Job: what a job was built with. A
// Job is also the JobParameters the host hands to the job service when it runs the job.
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {

    private final Class<? extends JobService> service;
    private final String tag;
    private final int lifetime;
    private final boolean replaceCurrent;
    private final boolean recurring;
    private final JobTrigger trigger;
    private final RetryStrategy retryStrategy;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        lifetime = builder.lifetime;
        replaceCurrent = builder.replaceCurrent;
        recurring = builder.recurring;
        trigger = builder.trigger;
        retryStrategy = builder.retryStrategy;
    }

    /** The job service class (the real library gives its name). */
    public Class<? extends JobService> getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public int getLifetime() {
        return lifetime;
    }

    public boolean shouldReplaceCurrent() {
        return replaceCurrent;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public JobTrigger getTrigger() {
        return trigger;
    }

    public RetryStrategy getRetryStrategy() {
        return retryStrategy;
    }

    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private boolean replaceCurrent;
        private boolean recurring;
        /**
         * Trigger and retry strategy stay null unless set, whereas the library defaults them to an
         * immediate trigger and its default exponential retry.
         */
        private JobTrigger trigger;
        private RetryStrategy retryStrategy;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        /**
         * The stub's build checks nothing; the library's build validates the job and throws when
         * the service or tag is missing.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
