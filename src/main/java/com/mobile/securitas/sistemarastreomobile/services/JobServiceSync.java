package com.mobile.securitas.sistemarastreomobile.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

/**
 * Job that sends pending visitors to the server and schedules the next run.
 */
public class JobServiceSync extends JobService {

    private static final String TAG = "JobServiceSync";


    /**
     * Reschedules on every run so syncing keeps repeating. The send goes on by itself once handed
     * off, so the job is reported finished (without a retry: the next run is already scheduled).
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i(TAG, "onStartJob ");
        SyncToServerTask syncToServerTask = new SyncToServerTask();
        syncToServerTask.procesarVisitantesPendientes();
        //Reschedule the job
        Utils.scheduleJob(getApplicationContext());
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
