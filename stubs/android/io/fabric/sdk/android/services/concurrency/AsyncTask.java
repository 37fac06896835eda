/*
 * Stand-in for Fabric's io.fabric.sdk.android.services.concurrency.AsyncTask (io.fabric.sdk.android:fabric,
 * not served by Maven Central): a copy of android.os.AsyncTask in the Fabric SDK. Only the members the app
 * calls: doInBackground and execute. execute runs doInBackground on a background thread.
 */
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                doInBackground(params);
            }
        });
        return this;
    }
}
