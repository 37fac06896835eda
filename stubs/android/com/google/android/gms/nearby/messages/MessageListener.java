package com.google.android.gms.nearby.messages;

/**
 * Stand-in for Google Nearby Messages (com.google.android.gms.nearby.messages.MessageListener;
 * play-services-nearby is not served by the registry): told when a message is found and when it
 * is lost (unpublished).
 */
public abstract class MessageListener {
    public void onFound(Message message) {
    }

    public void onLost(Message message) {
    }
}
