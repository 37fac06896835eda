package com.google.android.gms.nearby.messages;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google Nearby Messages (com.google.android.gms.nearby.messages.MessagesClient;
 * play-services-nearby is not served by the registry; Google has also retired the service). There
 * are no nearby devices here: the client passes the messages published in this process to the
 * listeners subscribed in this process, on the main thread. A subscriber finds every message
 * published before or after it subscribed, and loses a message when it is unpublished.
 */
public class MessagesClient {
    private final Set<Message> published = new LinkedHashSet<>();
    private final Set<MessageListener> listeners = new LinkedHashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    protected MessagesClient() {
    }

    public synchronized Task<Void> publish(Message message) {
        if (published.add(message)) {
            for (MessageListener listener : new ArrayList<>(listeners)) {
                deliver(listener, message, true);
            }
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unpublish(Message message) {
        if (published.remove(message)) {
            for (MessageListener listener : new ArrayList<>(listeners)) {
                deliver(listener, message, false);
            }
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> subscribe(MessageListener listener) {
        if (listeners.add(listener)) {
            List<Message> current = new ArrayList<>(published);
            for (Message message : current) {
                deliver(listener, message, true);
            }
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unsubscribe(MessageListener listener) {
        listeners.remove(listener);
        return Tasks.forResult(null);
    }

    private void deliver(final MessageListener listener, final Message message, final boolean found) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (MessagesClient.this) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                }
                if (found) {
                    listener.onFound(message);
                } else {
                    listener.onLost(message);
                }
            }
        });
    }
}
