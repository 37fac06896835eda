// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid, not served by the registry):
// only getInstance() and getInstanceId(). Without Firebase there is no token, so the task never
// completes and its listeners are never called.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new TaskCompletionSource<InstanceIdResult>().getTask();
    }
}
