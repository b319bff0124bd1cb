/*
 * Declares per-type message operations: equality, hashing, initialization check, merging from a
 * reader or a byte range, freezing, writing, sizing, copying and creating instances.
 */
package app.ads.formats;

import java.io.IOException;

/**
 * Operations on the messages of one type.
 */
public interface MessageSchema<T> {

    boolean messagesEqual(Object first, Object second);

    int computeHash(Object message);

    boolean isInitialized(Object message);

    void mergeFromStream(Object message, MessageReader reader, Extensions extensionRegistry) throws IOException;

    /**
     * Reads only the bytes of data from position up to limit, keeping decoding progress in state.
     */
    void parseFrom(Object message, byte[] data, int position, int limit, ParseState state) throws IOException;

    void makeImmutable(Object message);

    void writeTo(Object message, MessageWriter output) throws IOException;

    int getSerializedSize(Object message);

    void mergeFrom(Object target, Object source);

    Object newInstance();
}
