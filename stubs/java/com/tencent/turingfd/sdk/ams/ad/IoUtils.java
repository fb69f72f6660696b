// Stand-in for the turingfd vendor SDK's I/O helper (outside code, not in this tree).
package com.tencent.turingfd.sdk.ams.ad;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    /** Closes c if it is there, ignoring a failure to close. */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
