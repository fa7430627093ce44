/*
 * Finds a MIME type by trying the platform's extension map on the lowercased text after the last
 * dot, then URLConnection's guess from the whole name.
 */
package app.util2;

import android.webkit.MimeTypeMap;

import java.net.URLConnection;

/**
 * The MIME type of a file from its extension, "application/octet-stream" when unknown.
 */
public class MimeUtil {

    public static String getMimeType(String path) {
        String type = null;
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        }
        // Also reached when there is no dot; a null path skips both lookups.
        if (type == null && path != null) {
            type = URLConnection.guessContentTypeFromName(path);
        }
        return type == null ? "application/octet-stream" : type;
    }
}
