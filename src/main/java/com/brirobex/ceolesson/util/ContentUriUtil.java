/*
 * Resolves a Uri from a picker to a file path, or returns null. file Uris give their path
 * directly. Documents-provider Uris are read by authority from their "type:rest" document id:
 * external storage builds the path, while downloads and media query the DATA column through
 * getDataColumn. Any other content Uri is queried as it is.
 */
package com.brirobex.ceolesson.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a Uri handed back by a picker (file://, content:// or a documents-provider Uri) into a file path,
 * or null when the provider gives none.
 */
public class ContentUriUtil {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            // The id is split at every colon, and only the first and second parts (or the last
            // part for media) are used.
            String[] split = id.split(":");
            switch (String.valueOf(uri.getAuthority())) {
                case "com.android.externalstorage.documents":
                    // Example: "primary:Download/a.pdf" gives the external storage directory +
                    // "/Download/a.pdf". Ids of other volumes give null.
                    return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    // These ids already carry the path after the "raw:" prefix.
                    if (id.startsWith("raw:")) return id.substring(4);
                    try {
                        // A numeric id is appended to the public downloads Uri. Other id forms
                        // fail to parse and give null.
                        return getDataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    // Example: "image:42" queries Images with _id = 42. Any other type queries the
                    // general external files table.
                    Uri content = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Files.getContentUri("external");
                    return getDataColumn(context, content, "_id=?", new String[]{split[split.length - 1]});
                default:
                    return null;
            }
        }
        // Schemes other than file and content give null.
        return "content".equalsIgnoreCase(uri.getScheme()) ? getDataColumn(context, uri, null, null) : null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        // Only the DATA column is asked for. try-with-resources closes the cursor. A provider that
        // refuses the query or lacks the column throws, and the catch turns that into null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception ignored) {
        }
        return null;
    }
}
