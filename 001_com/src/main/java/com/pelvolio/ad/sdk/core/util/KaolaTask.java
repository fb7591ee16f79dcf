package com.pelvolio.ad.sdk.core.util;

import android.os.AsyncTask;

/**
 * 后台任务: work in doInBackground, result on the main thread in onPostExecute.
 */
public abstract class KaolaTask extends AsyncTask<Object, Object, Object> {
}
