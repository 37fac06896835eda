// Stand-in for Firebase Instance ID's result (com.google.firebase:firebase-iid, not served by the
// registry): only getToken().
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
