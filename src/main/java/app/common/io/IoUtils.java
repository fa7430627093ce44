package app.common.io;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /** Closes the stream if there is one, ignoring a failure to close. */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do with it
            }
        }
    }
}
