/*
 * Stand-in for the type of Firebase's instance-ID library (the only name the code gives it),
 * through which FirebaseMessaging would get its token when that library is present; here it never
 * is (FirebaseMessaging.b is null).
 */
package i7;

import com.google.android.gms.tasks.Task;

public interface a_2 {
    Task<String> b();
}
