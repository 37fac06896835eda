package com.google.firebase.iid;

/**
 * Stand-in for Firebase instance id (com.google.firebase.iid.InstanceIdResult; firebase-iid is not
 * served by the registry): the app instance's id and its messaging token.
 */
public interface InstanceIdResult {
    String getId();

    String getToken();
}
