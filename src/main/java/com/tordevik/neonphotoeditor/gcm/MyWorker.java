/*
 * Runs one background job that MyFirebaseMessagingService enqueues for each data message. It only
 * logs and reports success, so WorkManager marks it finished and never retries it.
 */
package com.tordevik.neonphotoeditor.gcm;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    @Override
    public ListenableWorker.Result doWork() {
        Log.d("MyWorker", "Performing long running task in scheduled job");
        return ListenableWorker.Result.success();
    }

    public MyWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }
}
