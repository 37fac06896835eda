// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the push host service, not
// served by any registry here): a plain Service whose onMessageReceived the app overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
