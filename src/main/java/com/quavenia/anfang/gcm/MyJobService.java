package com.quavenia.anfang.gcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

	@Override
	public boolean onStartJob(JobParameters job) {
		Log.i("aaaa", "Performing long running task in scheduled job");
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters job) {
		return false;
	}
}
