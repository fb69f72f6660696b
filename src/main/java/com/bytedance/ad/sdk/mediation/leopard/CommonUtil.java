/*
 * Produces a per-device identifier and keeps small string settings for the feedback code.
 * createUUID makes a 32-character hex id and saves it in a file under the public
 * Downloads/system_config folder, through MediaStore on API 29+ and direct file access below that.
 * If that file already exists, the id stored in it is returned instead. getDeviceId caches the id
 * in the "device_info" SharedPreferences, which also hold the server uid and the warning flag. The
 * icon helpers stand apart from that state.
 */
package com.bytedance.ad.sdk.mediation.leopard;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;

public class CommonUtil {
    /**
     * Tag for the Log.e calls made when the folder or file cannot be created on pre-API 29
     * devices.
     */
    public static final String TAG = CommonUtil.class.getSimpleName();

    /**
     * One preferences file holds the device id, the uid and the warning flag, so every getter and
     * setter below opens the same file.
     */
    public static final String SP_NAME = "device_info";
    public static final String SP_KEY_DEVICE_ID = "device_id";
    public static final String SP_KEY_UID = "uid";
    public static final String SP_KEY_HAS_WARNING = "has_warning";

    //适配Android10(API29)的分区存储，在download目录中写入生成的UUID
    public static final String TEMP_DIR = "system_config";
    /**
     * Used as title, display name and plain file name. The API 29+ lookup matches on TITLE, so
     * changing this makes an existing record unfindable and a new id gets written.
     */
    public static final String TEMP_FILE_NAME = "system_file";
    public static final String TEMP_FILE_NAME_MIME_TYPE = "application/octet-stream";

    /**
     * UUID.randomUUID gives 36 characters; removing the 4 hyphens leaves 32 hex characters. That
     * fresh value is returned only when no stored file is found. If reading or writing fails, the
     * error is printed and the fresh value is still returned unsaved, so a later call may give a
     * different id.
     */
    public static String createUUID(Context context) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10及以上存储处理的兼容性
            Uri external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            String selection = MediaStore.MediaColumns.TITLE + "=?";
            String[] selectionArgs = new String[]{TEMP_FILE_NAME};
            String[] projection = new String[]{MediaStore.MediaColumns._ID};
            // Only _ID is projected, which is why cursor.getLong(0) below reads the row id.
            Cursor cursor = resolver.query(external, projection, selection, selectionArgs, null);
            // A null cursor is handled like an empty result: a new record is inserted and the
            // fresh id is written.
            if (cursor == null || !cursor.moveToFirst()) { // 插入UUID(未找到记录)
                if (cursor != null) {
                    cursor.close();
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.TITLE, TEMP_FILE_NAME);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, TEMP_FILE_NAME_MIME_TYPE);
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, TEMP_FILE_NAME);
                String relativePath = Environment.DIRECTORY_DOWNLOADS + File.separator + TEMP_DIR;
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                // If insert returns null, nothing is written, but the fresh id is still returned.
                Uri uri = resolver.insert(external, contentValues);
                if (uri != null) {
                    OutputStream os = null;
                    try {
                        os = resolver.openOutputStream(uri);
                        if (os != null) {
                            // Written with no newline, so readLine on a later call reads back the
                            // whole id.
                            os.write(uuid.getBytes());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else { // 取出UUID(找到记录)
                // When several rows share the title, only the first row returned is used.
                long id = cursor.getLong(0);
                Uri uri = ContentUris.withAppendedId(external, id);
                cursor.close();
                BufferedReader br = null;
                InputStream is = null;
                try {
                    is = resolver.openInputStream(uri);
                    if (is != null) {
                        br = new BufferedReader(new InputStreamReader(is));
                        // readLine returns null on an empty file, so the method can return null
                        // here.
                        uuid = br.readLine();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } else { // Android10以下存储处理兼容性
            File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File realTempDir = new File(publicDir, TEMP_DIR);
            if (!realTempDir.exists()) {
                // A mkdirs failure is only logged. The createNewFile below then fails and is
                // logged too.
                if (!realTempDir.mkdirs()) {
                    Log.e(TAG, "文件夹创建失败: " + realTempDir.getPath());
                }
            }
            File realTempFile = new File(realTempDir, TEMP_FILE_NAME);
            if (realTempFile.exists()) { // 取出缓存文件
                FileReader fileReader = null;
                BufferedReader br = null;
                try {
                    fileReader = new FileReader(realTempFile);
                    br = new BufferedReader(fileReader);
                    // As in the API 29+ branch, an empty file makes readLine return null, and null
                    // is returned.
                    uuid = br.readLine();
                    br.close();
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileReader != null) {
                        try {
                            fileReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else { // 缺失缓存文件
                FileWriter fw = null;
                try {
                    // createNewFile returns false if the file appeared after the exists check; the
                    // id is then returned without being saved.
                    if (realTempFile.createNewFile()) {
                        // false means the file is truncated rather than appended to.
                        fw = new FileWriter(realTempFile, false);
                        fw.write(uuid);
                    } else {
                        Log.e(TAG, "文件创建失败：" + realTempFile.getPath());
                    }
                } catch (IOException e) {
                    Log.e(TAG, "文件创建失败：" + realTempFile.getPath());
                    e.printStackTrace();
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return uuid;
    }

    /**
     * 获取应用图标的方法
     * 注意：该方法的返回类型根据需要选择相应类型，Drawable, Bitmap都可以得到应用Icon
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        // Stays null if the package is not installed or any other exception occurs, so callers
        // must handle null.
        Drawable d = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(packageName, 0);
            d = appinfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Renders the drawable at its intrinsic size. Bitmap.createBitmap throws for a width or height
     * of 0 or less, which is what a drawable with no intrinsic size (-1) reports. Non-opaque
     * drawables get ARGB_8888 at 4 bytes per pixel and opaque ones RGB_565 at 2, so a 96x96 opaque
     * icon takes 18432 bytes.
     */
    public static Bitmap drawableToBitmap(Drawable d) {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        Bitmap.Config config = (d.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle and leave the bitmap
        // blank.
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }

    /**
     * The cached preference wins. Only when it is missing or empty is createUUID asked, and the
     * file there lets the id survive cleared app data. apply writes asynchronously.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences device_info = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String device_id = device_info.getString(SP_KEY_DEVICE_ID, null);
        if (device_id == null || device_id.length() <= 0) {
            device_id = createUUID(context);
            device_info.edit().putString(SP_KEY_DEVICE_ID, device_id).apply();
        }
        return device_id;
    }

    /**
     * Null until setUID has stored a value; FeedbackRnnable stores the uid the server returns.
     */
    public static String getUID(Context context) {
        SharedPreferences device_info = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return device_info.getString(SP_KEY_UID, null);
    }

    public static void setUID(Context context, String uid) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_KEY_UID, uid).apply();
    }

    /**
     * Kept as a string, not a boolean, so callers compare text and get null when it was never set.
     */
    public static String getHasWarning(Context context) {
        SharedPreferences device_info = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return device_info.getString(SP_KEY_HAS_WARNING, null);
    }

    public static void setHasWarning(Context context, String hasWarning) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_KEY_HAS_WARNING, hasWarning).apply();
    }
}
