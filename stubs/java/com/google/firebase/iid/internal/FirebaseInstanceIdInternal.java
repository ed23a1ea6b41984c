/*
 * Stand-in for the type of Firebase's instance-ID library, through which FirebaseMessaging would
 * get its token when that library is present; here it never is (FirebaseMessaging.iid is null).
 */
package com.google.firebase.iid.internal;

import com.google.android.gms.tasks.Task;

public interface FirebaseInstanceIdInternal {
    Task<String> getTokenTask();
}
