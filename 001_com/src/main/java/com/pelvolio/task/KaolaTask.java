package com.pelvolio.task;

import android.os.AsyncTask;

/**
 * The app's background task: doInBackground runs on the shared thread pool, onPostExecute on the
 * main thread. Tasks run side by side, so one task may wait for another's work.
 */
public abstract class KaolaTask<Result> extends AsyncTask<Object, Object, Result> {

    public final KaolaTask<Result> execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }
}
