/*
 * Hosts the customer service web page in a WebView and answers its file inputs with photos, videos
 * or picked files. The page gets a JavaScript object named android whose close call, like the back
 * key, goes to SdkLogic.restoreDialog. onShowFileChooser keeps the WebView's callback in
 * filePathCallback. Based on the first accepted MIME type, it then opens a two-item photo dialog,
 * starts video capture under request 120, or opens a content chooser with a camera option under
 * request 2. onActivityResult turns the result into a File or URI and answers the callback.
 * onFileChosen and cancelFileChooser clear the callback after answering it.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.login.CustomerServiceCancelListener;
import com.torsatro.qcfx.sdk.login.PhotoPickerClickListener;
import com.torsatro.qcfx.sdk.config.ApiUrls;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.base2.BaseModel;
import com.torsatro.qcfx.sdk.base2.BasePresenter;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.h5.CustomerServiceJsInterface;
import com.torsatro.qcfx.sdk.logic.SdkLogic;

import java.io.File;

/**
 * 客服网页窗口
 */

public class CustomerServiceFragment extends BaseDialogFragment<BaseModel,BaseView,BasePresenter<BaseModel,BaseView>> {

    public WebView webView;
    /**
     * The page's pending file-input callback. It is answered with null before a new one replaces
     * it, and it is set back to null after an answer.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Name of the camera output file under dcimPath, read back by request codes 1 and 2.
     */
    public String photoFileName;
    /**
     * Resolved once when the class loads, from the external storage root.
     */
    public final static String dcimPath = Environment.getExternalStorageDirectory() + "/DCIM";

    @Override
    public BaseView provideView() {
        // The page needs no MVP view or presenter, so both factories return null.
        return null;
    }

    @Override
    public BasePresenter<BaseModel, BaseView> createPresenter() {
        return null;
    }

    @Override
    public String getLayoutId() {
        return "qcfx_customer_service";
    }

    @Override
    public void onBackKey(){
        // Back goes to SdkLogic.restoreDialog, the same call the page's close function makes.
        SdkLogic.getInstance().restoreDialog();
    }

    public final boolean checkStorageMounted(){
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // On an unmounted card the user is told, and the pending chooser is cancelled so the page
        // does not keep waiting.
        if(!mounted){
            Toast.makeText(getActivity(),"请插入手机存储卡再使用本功能",Toast.LENGTH_SHORT).show();
            cancelFileChooser();
        }
        return mounted;
    }

    public final void cancelFileChooser(){
        // onReceiveValue(null) is how a WebView file chooser is told the user cancelled; this
        // callback form exists only from Lollipop.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(filePathCallback != null){
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    public final void onFileChosen(File file){
        if (file.isFile()) {         //必须要是个正常的存在的文件

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                //5.0或更新
                if(filePathCallback == null){
                    // No request is waiting, so the file is dropped.
                    return;
                }

                filePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                filePathCallback = null;
            }
        }else{
            cancelFileChooser();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancelled camera or picker, cancels the request.
        if (resultCode != Activity.RESULT_OK) {
            cancelFileChooser();
            return;
        }

        switch (requestCode) {
            case 1:
                // Request 1 reads the camera photo from its fixed path.
                onFileChosen(new File(dcimPath, photoFileName));
                break;

            // Picked content. The URI is turned into a file path depending on its provider. The
            // camera offered next to the pickers returns no data: its photo is at
            // dcimPath/photoFileName.
            case 2: {
                String filePath = null;
                if (data == null || data.getData() == null) {
                    onFileChosen(new File(dcimPath, photoFileName));
                    break;
                }
                Uri uri = data.getData();
                Activity context = getActivity();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                    // 如果是document类型的 uri, 则通过document id来进行处理
                    String uriAuthority = uri.getAuthority();
                    if ("com.android.externalstorage.documents".equals(uriAuthority)) { // 如果是内存卡上的文件
                        String sdcardId = DocumentsContract.getDocumentId(uri);
                        // An id such as "primary:Pictures/a.jpg" splits into type "primary" and
                        // "Pictures/a.jpg", giving the external storage root plus
                        // "/Pictures/a.jpg"; other volumes leave filePath null.
                        String[] splitSdcardId = sdcardId.split(":");
                        String type = splitSdcardId[0];
                        if ("primary".equalsIgnoreCase(type)) {
                            filePath = Environment.getExternalStorageDirectory() + "/" + splitSdcardId[1];
                        }
                    } else if ("com.android.providers.downloads.documents".equals(uriAuthority)) { // 如果是downloads目录上的文件
                        String id = DocumentsContract.getDocumentId(uri);
                        // Downloads document ids are parsed as numbers.
                        try {
                            Uri downLoadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                            filePath = ApiClient.filePath(context, downLoadUri, null, null);
                        } catch (NumberFormatException e) {
                            // A non-numeric id (e.g. "msf:12") leaves filePath null, so the chooser
                            // is cancelled below.
                        }
                    } else if ("com.android.providers.media.documents".equals(uriAuthority)) { // 如果是其他多媒体文件
                        String docId = DocumentsContract.getDocumentId(uri);
                        // An id such as "image:42" selects the images table and queries row _ID
                        // 42. Another type (e.g. "document:42") has no table and leaves filePath
                        // null.
                        String[] splitDocId = docId.split(":");
                        String type = splitDocId[0];

                        Uri mediaUri = null;
                        if ("image".equals(type)) {
                            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }

                        // The Images _ID constant is used for all three tables, since MediaStore
                        // tables share the _id column.
                        String whereClause = MediaStore.Images.Media._ID + "=?";
                        String[] whereArgs = new String[] { splitDocId[1] };
                        if (mediaUri != null) {
                            filePath = ApiClient.filePath(context, mediaUri, whereClause, whereArgs);
                        }
                    }
                } else if ("content".equalsIgnoreCase(uri.getScheme())) { // 如果是content类型的 uri
                    // A content URI that is not a document URI is resolved directly by
                    // ApiClient.filePath.
                    filePath = ApiClient.filePath(context, uri, null, null);
                } else if ("file".equalsIgnoreCase(uri.getScheme())) { // 如果是file类型的 uri,直接获取图片对应的路径
                    // A file URI already carries the path.
                    filePath = uri.getPath();
                }

                if (filePath == null) {
                    // 无法解析出文件路径
                    cancelFileChooser();
                    break;
                }

                // onFileChosen still cancels if the resolved path is not an existing file.
                onFileChosen(new File(filePath));
            }
            break;


            // Video capture result: its URI is handed to the page as returned, not turned into a
            // file.
            case 120:
                //视频结果
                Uri videoUri = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    //返回的是系统默认的视频capture
                    videoUri = data.getData();
                }

                // No request is waiting, so there is nothing to answer.
                if(this.filePathCallback == null){
                    return;
                }

                if(this.filePathCallback != null){
                    if(resultCode == Activity.RESULT_OK){
                        this.filePathCallback.onReceiveValue(new Uri[]{videoUri});
                    }else{
                        this.filePathCallback.onReceiveValue(new Uri[]{});
                    }
                    this.filePathCallback = null;
                }
                break;

            default:
                break;
        }
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        webView = getView().findViewById(ApiClient.getIdResId(getView().getContext(), "web_view"));
        // The page relies on scripts, DOM storage and script-opened windows.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Remote debugging of the page is turned on only for debuggable builds.
        if ((getView().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Mixed content compatibility mode is set only above Lollipop, that is from API 22.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // JavascriptInterface methods run on a WebView background thread, so the close request is
        // posted to the UI thread before it touches dialogs.
        webView.addJavascriptInterface(new CustomerServiceJsInterface(){

            @Override
            @JavascriptInterface
            public void closeCustomerServiceWindow(){
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkLogic.getInstance().restoreDialog();
                    }
                });
            }
        }, "android");


        String userAgent = webView.getSettings().getUserAgentString();
        // The added " qcfxAndroid" token lets the page see that it runs inside this SDK.
        webView.getSettings().setUserAgentString(userAgent + " qcfxAndroid");

        webView.setWebChromeClient(new WebChromeClient() {
            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                if(fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && (fileChooserParams.getAcceptTypes()[0].equals("image/*"))){

                    // The older callback is answered with null first, so no earlier request is
                    // left hanging when the field is replaced.
                    if(CustomerServiceFragment.this.filePathCallback != null){
                        CustomerServiceFragment.this.filePathCallback.onReceiveValue(null);
                    }
                    CustomerServiceFragment.this.filePathCallback = filePathCallback;

                    String[] items = { "拍摄", "从相册中选择" };
                    new AlertDialog.Builder(CustomerServiceFragment.this.getActivity())
                            .setOnCancelListener(new CustomerServiceCancelListener(CustomerServiceFragment.this))
                            .setItems(items, new PhotoPickerClickListener(CustomerServiceFragment.this)).show();
                }else if(fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && (fileChooserParams.getAcceptTypes()[0].equals("video/*"))){

                    if(CustomerServiceFragment.this.filePathCallback != null){
                        CustomerServiceFragment.this.filePathCallback.onReceiveValue(null);
                    }
                    CustomerServiceFragment.this.filePathCallback = filePathCallback;
                    //拍摄视频
                    Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Quality 1 asks for high quality and the limit is 10 seconds; the result
                    // returns under request 120.
                    takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                    startActivityForResult(takeVideoIntent,120);
                }else if(fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && (fileChooserParams.getAcceptTypes()[0].equals("*/*"))){
                    //调用系统自带的选择界面

                    if(CustomerServiceFragment.this.filePathCallback != null){
                        CustomerServiceFragment.this.filePathCallback.onReceiveValue(null);
                    }
                    CustomerServiceFragment.this.filePathCallback = filePathCallback;

                    // The current time in milliseconds names the photo, so each request gets a new
                    // file under DCIM.
                    photoFileName = String.valueOf(System.currentTimeMillis());
                    File photoFile = new File(dcimPath, photoFileName);

                    File dir = photoFile.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();    //文件夹不存在新建文件夹
                    }

                    Uri photoUri = Uri.fromFile(photoFile);    //输出图片文件到指定路径
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);


                    Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    contentIntent.setType("*/*");
                    Intent chooser = Intent.createChooser(contentIntent, "选择操作");
                    // The camera intent is offered beside the content pickers. Both answer under
                    // request 2, which is why case 2 falls back to the camera file when data is
                    // empty.
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                    startActivityForResult(chooser, 2);

                }
                else {
                    // Any other or missing accept type is cancelled at once. Returning true in
                    // every branch tells the WebView that the callback will be answered.
                    cancelFileChooser();
                }
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this WebView, so links do not leave for an
                // external browser.
                webView.loadUrl(url);
                return true;
            }
        });

        // The page URL is the configured H5 base plus a fixed path.
        webView.loadUrl(ApiUrls.getInstance().h5SdkUrl + "/pages/standard/qc_sdk/qc_customer_service");
    }
}
