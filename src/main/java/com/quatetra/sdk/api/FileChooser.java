/*
 * Routes each WebView file-input request to a photo/gallery dialog, a video recorder or a system
 * chooser, and hands the resulting file back to the page. onShowFileChooser picks the route from
 * the first accept type and stores the page's callback in multiUriCallback. It then starts an
 * activity through the IntentStarter with request code 1 (photo), 2 (gallery or chooser) or 3
 * (video). The host must pass its activity results to onActivityResult, which resolves them to a
 * file or URI and completes the callback. Failure paths call resetMultiCallback, which answers
 * null and clears the callback; singleUriCallback is only read in the video case.
 */
package com.quatetra.sdk.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;

public class FileChooser {
    /**
     * Computed once when the class loads; photo paths are built as captureDir plus
     * pendingFileName, and takePhoto creates the directory if it is absent.
     */
    public static final String captureDir = Environment.getExternalStorageDirectory() + "/DCIM";

    public final WebView webView;
    public final IntentStarter starter;
    public ValueCallback<Uri> singleUriCallback;
    /**
     * Holds the page's open request: set by onShowFileChooser and cleared after any delivery or
     * reset, so a non-null value means the page is still waiting for an answer.
     */
    public ValueCallback<Uri[]> multiUriCallback;

    /**
     * Set before the camera starts. Request code 1, and request code 2 without data, rebuild the
     * file path from it, so it must not change until that result arrives.
     */
    public String pendingFileName;

    public FileChooser(WebView webView, IntentStarter starter) {
        this.webView = webView;
        this.starter = starter;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Replaces any chrome client already set on this WebView.
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
                    // A new request while one is still open first answers the old callback with
                    // null, so it is closed before the field is overwritten.
                    if (multiUriCallback != null) {
                        multiUriCallback.onReceiveValue(null);
                    }
                    multiUriCallback = filePathCallback;
                    showSourceDialog();
                } else if (fileChooserParams !=null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
                    if (multiUriCallback != null) {
                        multiUriCallback.onReceiveValue(null);
                    }
                    multiUriCallback = filePathCallback;
                    captureVideo();
                } else if (fileChooserParams !=null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("*/*")) {
                    if (multiUriCallback != null) {
                        multiUriCallback.onReceiveValue(null);
                    }
                    multiUriCallback = filePathCallback;
                    openFileManager();
                } else {
                    // Any other accept type, or none at all, is answered with null at once.
                    resetMultiCallback();
                    filePathCallback.onReceiveValue(null);
                }
                // Returning true tells the WebView this client owns filePathCallback and will call
                // it.
                return true;
            }
        });
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    public static FileChooser create(WebView webView, IntentStarter starter) {
        return new FileChooser(webView, starter);
    }

    public final void captureVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks for high quality, and the duration limit of 10 is in seconds.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivitySafely(intent, 3, "未安装相机应用");
    }

    public void onActivityResult(int requestCode, int resultCode,
            Intent intent) {

        // Any result other than RESULT_OK, including a cancel, closes the open request with null.
        if (resultCode != Activity.RESULT_OK) {
            resetMultiCallback();
            return;
        }

        switch (requestCode) {
        case 1: { // 拍照
            // The camera wrote to the EXTRA_OUTPUT file named by takePhoto, so the returned intent
            // is ignored; deliverFile still checks that the file exists.
            deliverFile(new File(captureDir, pendingFileName));
            break;
        }
        case 2: { // 相册
            // The file manager's camera option returns no data: its photo is the file named in
            // openFileManager.
            Uri uri = intent == null || intent.getData() == null
                    ? Uri.fromFile(new File(captureDir, String.valueOf(pendingFileName))) : intent.getData();
            // The URI is turned into a path so deliverFile can check it and send it as a file URI;
            // a null path, as from a provider without a _data column, closes the request with
            // null.
            String filePath = UriPathResolver.getPath(webView.getContext(), uri);
            if (filePath != null) {
                deliverFile(new File(filePath));
            } else {
                resetMultiCallback();
            }

            break;
        }
        case 3: { // 视频
            // Video results are passed through as returned, without a file check; a null intent
            // gives the page a one-element array holding null.
            if (singleUriCallback == null && multiUriCallback == null) return;

            Uri result = intent == null ? null : intent.getData();
            if (multiUriCallback != null) {
                multiUriCallback.onReceiveValue(new Uri[]{result});
                multiUriCallback = null;
            } else if (singleUriCallback != null) {
                singleUriCallback.onReceiveValue(result);
                singleUriCallback = null;
            }
            break;
        }
        default: {
            break;
        }
        }
    }

    /**
     * Starts the intent only when some installed activity can handle it; otherwise it shows msg
     * and closes the open request.
     */
    public final void startActivitySafely(Intent intent, int requestCode, String msg) {
        if (webView == null) return;
        Context context = webView.getContext();
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            starter.startForResult(intent, requestCode);
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            resetMultiCallback();
        }
    }

    public final void deliverFile(File file) {
        // A missing path or a directory closes the request with null.
        if (!file.isFile()) {
            resetMultiCallback();
            return;
        }

        // With no open request the file is dropped.
        if (multiUriCallback == null) return;
        Uri[] results = new Uri[]{Uri.fromFile(file)};
        multiUriCallback.onReceiveValue(results);
        multiUriCallback = null;
    }

    /**
     * Any state other than MEDIA_MOUNTED, including read-only, shows a toast, closes the request
     * and returns false.
     */
    public final boolean checkStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(webView.getContext(), "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
            resetMultiCallback();
            return false;
        }
        return true;
    }

    /** 弹出Dialog 选择拍照或相册 */
    public final void showSourceDialog() {
        final String[] items = { "拍摄", "从相册中选择" };
        // Cancelling the dialog with back or an outside tap closes the request; choosing an item
        // leaves it open for the started activity.
        new AlertDialog.Builder(webView.getContext())
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetMultiCallback();
            }
        })
        .setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0: { // 拍摄
                    takePhoto();
                    break;
                }
                case 1: { // 从相册
                    pickFromGallery();
                    break;
                }
                }
            }
        }).show();
    }

    public final void pickFromGallery() {
        if (checkStorageMounted()) {
            Intent intent = new Intent();
            // ACTION_PICK on the external images table limits the pick to images; the result comes
            // back under request code 2.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivitySafely(intent, 2, "未安装相册应用");
        }
    }

    /**
     * Safe to call repeatedly: it answers null only once and then clears the field.
     */
    public final void resetMultiCallback() {
        if (multiUriCallback != null) {
            multiUriCallback.onReceiveValue(null);
            multiUriCallback = null;
        }
    }

    public final void takePhoto() {
        if (checkStorageMounted()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // set 文件名
            pendingFileName = System.currentTimeMillis() + ".png";

            File dcimDir = new File(captureDir);
            if (!dcimDir.exists()) {
                dcimDir.mkdirs();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(captureDir, pendingFileName)));

            startActivitySafely(intent, 1, "未安装相机应用");
        }
    }

    public final void openFileManager() {
        // Unlike takePhoto, this name has no extension; onActivityResult falls back to it when the
        // chooser returns no data.
        pendingFileName = String.valueOf(System.currentTimeMillis());
        File output = new File(captureDir, pendingFileName);
        File parent = output.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Uri outputUri = Uri.fromFile(output);

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        Intent content = new Intent(Intent.ACTION_GET_CONTENT);
        //Setting the MIME type
        content.setType("*/*");

        //Creating the chooser intent
        Intent chooserIntent = Intent.createChooser(content, "选择操作");
        //Setting the initial intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});

        // Both the chooser and the gallery use code 2; onActivityResult tells camera output from a
        // picked file only by whether data is present.
        startActivitySafely(chooserIntent, 2, "未安装文件管理器应用");
    }

    /**
     * Supplied by the host, which starts the intent for a result and must then send that result to
     * onActivityResult.
     */
    public interface IntentStarter {
        void startForResult(Intent intent, int requestCode);
    }
}
