package com.google.android.gms.nearby.messages;

import java.util.Arrays;

/**
 * Stand-in for Google Nearby Messages (com.google.android.gms.nearby.messages.Message;
 * play-services-nearby is not served by the registry): a published payload of bytes. Two
 * messages with the same content are equal.
 */
public class Message {
    private final byte[] content;

    public Message(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Message && Arrays.equals(content, ((Message) other).content);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(content);
    }
}
