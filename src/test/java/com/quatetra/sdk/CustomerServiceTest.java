/*
 * Drives the customer-service web page opened over the forgot-password page, and checks its file
 * inputs, its closing and the back key. customerService() walks the login pages to reach it.
 * installed() registers an app or document provider with Robolectric's package manager so that a
 * started intent finds a handler. pickFile() opens an any-type file input, answers the started
 * picker with one item and returns what the page's callback received. Each test fakes the activity
 * result, then asserts on the URIs handed to the WebView's file callback.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.quatetra.sdk.login.AccountLoginFragment;
import com.quatetra.sdk.login.PhoneForgetFragment;
import com.quatetra.sdk.login.PhoneLoginFragment;
import com.quatetra.sdk.support.CustomerServiceFragment2;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

public class CustomerServiceTest extends QiyuTestBase {

    @Test
    public void customerServiceIsPushedOverTheForgotPasswordPageTakesAFileAndPopsBack() {
        WebView web = customerService();
        PhoneForgetFragment forget = page(PhoneForgetFragment.class);
        assertEquals("https://h5.example/#/contactindex", shadowOf(web).getLastLoadedUrl());
        // Once the push settles, the forgot-password page stays added underneath but hidden.
        idleFor(100);
        assertTrue(forget.isHidden());

        // The page's file input for a video: the camera app films, the page gets the file.
        Uri[][] picked = new Uri[1][];
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Without a resolvable camera app, the video-capture intent would have no handler for
        // Robolectric to record as started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, fileInput("video/*"));
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        Uri video = Uri.parse("content://media/external/video/media/7");
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(video, picked[0][0]);

        // The page's onClose bridge call pops the customer-service page, so the forgot-password
        // page becomes visible again.
        js(web, "onClose");
        idleFor(100);
        assertFalse(forget.isHidden());
        assertTrue(forget.isAdded());
    }

    /**
     * An empty array, distinct from null: a slot still holding it means the page callback never
     * ran, while null means it ran and answered with no files.
     */
    static final Uri[] NO_ANSWER = {};

    /** The customer-service page, opened over the forgot-password page. */
    WebView customerService() {
        initAccepted();
        QiyuSdk.instance().login(activity);
        click(page(PhoneLoginFragment.class), "go2_pass_btn");
        click(page(AccountLoginFragment.class), "tv_retrieve_password");
        click(page(PhoneForgetFragment.class), "kefu");
        return view(page(CustomerServiceFragment2.class), "webview");
    }

    /** An app for the intent (an activity), or a documents provider with the authority. */
    void installed(Intent intent, String authority) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.files";
        info.activityInfo.name = "Files";
        // Both activity and provider info are filled in, so one entry answers an activity lookup
        // and, with a non-null authority, a documents-provider query.
        info.providerInfo = new android.content.pm.ProviderInfo();
        info.providerInfo.authority = authority;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The page's file input for any type, answered by the file manager with this item: what the page gets. */
    Uri[] pickFile(WebView web, Uri item) {
        // Starting from NO_ANSWER means a null result proves the callback ran and answered null.
        Uri[][] picked = {NO_ANSWER};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, fileInput("*/*"));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result goes to the intent started last, with the chosen item as its data URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(item));
        return picked[0];
    }

    @Test
    public void fileManagersCameraPhotoReachesThePageAndAnUnhandledTypeIsAnswered() throws Exception {
        WebView web = customerService();
        installed(new Intent(Intent.ACTION_CHOOSER), null);
        Uri[][] picked = {NO_ANSWER};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, fileInput("*/*"));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser's first initial intent is the camera capture, whose EXTRA_OUTPUT names the
        // file the photo must be written to.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        File photo = new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        assertTrue(photo.createNewFile()); // the camera app saves the photo and answers OK without data
        // RESULT_OK with null data still gives the page the pre-set output file, as a file URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), picked[0][0]);

        // picked[0] still holds the photo's array here, so null after this call shows the callback
        // was answered at once with null for a PDF input, with no activity result.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, fileInput("application/pdf"));
        assertNull(picked[0]);
    }

    @Test
    public void pickedDocumentsGiveThePageTheirFileOrNull() throws Exception {
        WebView web = customerService();
        installed(new Intent(Intent.ACTION_CHOOSER), null);
        // Document providers are registered under both authorities, so URIs built with them
        // resolve as documents.
        installed(new Intent(DocumentsContract.PROVIDER_INTERFACE), "com.android.providers.downloads.documents");
        installed(new Intent(DocumentsContract.PROVIDER_INTERFACE), "com.android.providers.media.documents");
        // The temp file really exists, so the raw: download id below points at an existing path;
        // the page gets that file's own URI.
        File pdf = File.createTempFile("manual", ".pdf");
        pdf.deleteOnExit();
        assertEquals(Uri.fromFile(pdf), pickFile(web, DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:" + pdf.getPath()))[0]);
        // no local path: a download kept by the media store (none here), a media document that is no image, video or audio, a cloud document
        assertNull(pickFile(web, DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:42")));
        assertNull(pickFile(web, DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "document:42")));
        Uri cloud = Uri.parse("content://cloud.example/document/7");
        // The cloud document's cursor offers only a display-name column and no local path.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList("_display_name"));
        cursor.setResults(new Object[][]{{"manual.pdf"}});
        shadowOf(activity.getContentResolver()).setCursor(cloud, cursor);
        assertNull(pickFile(web, cloud));
    }

    @Test
    public void backOnTheCustomerServicePageReturnsToTheForgotPasswordPage() {
        customerService();
        PhoneForgetFragment forget = page(PhoneForgetFragment.class);
        Dialog dialog = page(CustomerServiceFragment2.class).getDialog();
        // A full back-key press, down then up, goes to the dialog that hosts the customer-service
        // page.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleFor(100);
        assertTrue(forget.isAdded());
        assertFalse(forget.isHidden());
    }
}
