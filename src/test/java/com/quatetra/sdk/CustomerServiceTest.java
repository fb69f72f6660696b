package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.quatetra.sdk.login.AccountLoginFragment;
import com.quatetra.sdk.login.PhoneForgetFragment;
import com.quatetra.sdk.login.PhoneLoginFragment;
import com.quatetra.sdk.support.CustomerServiceFragment2;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CustomerServiceTest extends QiyuTestBase {

    @Test
    public void customerServiceIsPushedOverTheForgotPasswordPageTakesAFileAndPopsBack() {
        initAccepted();
        QiyuSdk.instance().login(activity);
        click(page(PhoneLoginFragment.class), "go2_pass_btn");
        click(page(AccountLoginFragment.class), "tv_retrieve_password");
        PhoneForgetFragment forget = page(PhoneForgetFragment.class);
        click(forget, "kefu");
        WebView web = view(page(CustomerServiceFragment2.class), "webview");
        assertEquals("https://h5.example/#/contactindex", shadowOf(web).getLastLoadedUrl());
        idleFor(100);
        assertTrue(forget.isHidden());

        // The page's file input for a video: the camera app films, the page gets the file.
        Uri[][] picked = new Uri[1][];
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, fileInput("video/*"));
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        Uri video = Uri.parse("content://media/external/video/media/7");
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(video, picked[0][0]);

        js(web, "onClose");
        idleFor(100);
        assertFalse(forget.isHidden());
        assertTrue(forget.isAdded());
    }
}
