// Stand-in for Firebase JobDispatcher's job description (not rebuilt).
package com.firebase.jobdispatcher;

public interface JobParameters {
}
