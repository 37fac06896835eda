package com.google.android.gms.nearby;

import android.app.Activity;

import com.google.android.gms.nearby.messages.MessagesClient;

/**
 * Stand-in for Google Nearby (com.google.android.gms.nearby.Nearby; play-services-nearby is not
 * served by the registry): hands out the messages client, which here passes published messages
 * to the subscribers in the same process (see MessagesClient).
 */
public final class Nearby {
    /** One client for the whole process, so every screen sees the same messages. */
    private static final MessagesClient CLIENT = new MessagesClient() {
    };

    private Nearby() {
    }

    public static MessagesClient getMessagesClient(Activity activity) {
        return CLIENT;
    }
}
