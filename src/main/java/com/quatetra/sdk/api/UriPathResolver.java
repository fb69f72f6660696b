/*
 * Turns a content or file URI into a local filesystem path, or returns null. On API 19 and above,
 * document URIs from the external-storage, downloads and media providers are mapped by their
 * document id. Those ids become either a direct path or a _data lookup through queryDataColumn.
 * Other content URIs are queried for _data directly, file URIs return their own path, and anything
 * else gives null.
 */
package com.quatetra.sdk.api;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathResolver {

    /** Uri 转换为文件路径 */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(Context context, Uri uri) {
        // Document URIs only exist from API 19, so older devices go straight to the scheme checks
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // An id such as primary:DCIM/a.png splits into primary and DCIM/a.png, giving the
                // storage root plus /DCIM/a.png; volumes other than primary fall through to null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/"
                            + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // Recent versions give "raw:" plus the path, or "msf:" plus a media id, in place
                // of a download id.
                if (id.startsWith("raw:")) {
                    // For raw:/storage/a.pdf, cutting the first 4 characters leaves
                    // /storage/a.pdf.
                    return id.substring(4);
                } else if (id.startsWith("msf:")) {
                    // For msf:15 the number 15 is matched against _ID in the external files table.
                    return queryDataColumn(context, MediaStore.Files.getContentUri("external"),
                            MediaStore.Files.FileColumns._ID + "=?", new String[]{id.substring(4)});
                }
                Uri contentUri = ContentUris.withAppendedId(Uri.parse(
                        "content://downloads/public_downloads"),
                        Long.valueOf(id));
                return queryDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // Media ids look like "image:42": the type picks the table and the number is
                // matched against _ID. Other types have no table here and give null.
                String[] split = id.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }

                String selection = MediaStore.Images.Media._ID + "=?";
                String selectionArgs[] = { split[1] };
                return queryDataColumn(context, contentUri, selection,
                        selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content URI is queried as it stands, with no selection.
            return queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) { // File
            return uri.getPath();
        }
        // Document URIs from providers not matched above, and non-primary external volumes, end
        // here with null.
        return null;
    }

    /** _data 的字段 */
    public static String queryDataColumn(Context context, Uri uri,
            String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // DATA is the _data column, which holds the file path on providers that expose one.
        String column = MediaStore.Images.Media.DATA;
        String[] projection = { column };
        try {
            cursor = context.getContentResolver().query(uri, projection,
                    selection, selectionArgs, null);
            // A null cursor or an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                // A provider without a _data column, such as a cloud document, has no local path.
                int columnIndex = cursor.getColumnIndex(column);
                return columnIndex < 0 ? null : cursor.getString(columnIndex);
            }
        } finally {
            // The finally block closes the cursor on every path, including the early return with a
            // value.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Downloads 提供者的文档的Uri
     */
    public static boolean isDownloadsDocument(Uri uri) {
        // The constant is compared first, so a URI with no authority gives false instead of
        // throwing.
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

    /**
     * 媒体提供者的文档的Uri
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 外部存储提供者的文档的Uri as below: 内部存储：content://com.android.
     * externalstorage.documents/document/primary/scripts%2Fclouds.json 外部存储：
     * content://com.android.externalstorage.documents/document/1ABC-0903/地图.doc
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri
                .getAuthority());
    }
}
