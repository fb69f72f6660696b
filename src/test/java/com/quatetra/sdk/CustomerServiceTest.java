package com.quatetra.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.base.FlowManager;
import com.quatetra.sdk.login.AccountLoginFragment;
import com.quatetra.sdk.login.PhoneForgetFragment;
import com.quatetra.sdk.login.PhoneLoginFragment;
import com.quatetra.sdk.support.CustomerServiceFragment2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 6 job 5: customer service from the forgot-password page, pushed over it and popped back. */
public class CustomerServiceTest extends LoggedInTestBase {

    static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {type}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    @Test
    public void kefuOpensCustomerServiceOverTheForgotPasswordPageAndClosesBackToIt() throws Exception {
        initAccepted();
        QiyuSdk.instance().login(activity);
        click(page(PhoneLoginFragment.class), "go2_pass_btn");
        click(page(AccountLoginFragment.class), "tv_retrieve_password");
        PhoneForgetFragment forget = page(PhoneForgetFragment.class);
        click(forget, "kefu");
        CustomerServiceFragment2 service = page(CustomerServiceFragment2.class);
        idleFor(100);
        assertTrue(forget.isHidden());
        WebView web = view(service, "webview");
        assertEquals("https://h5.example/#/contactindex", shadowOf(web).getLastLoadedUrl());
        assertEquals(ParamsUtils.getExtInfo(), js(web, "getExtInfo"));
        assertEquals("", js(web, "getUserToken"));

        js(web, "onClose");
        idleFor(100);
        assertFalse(service.isAdded());
        assertTrue(forget.isAdded() && !forget.isHidden());
    }

    @Test
    public void fileInputOfThePageGetsTheRecordedVideoOrNothing() throws Exception {
        initAccepted();
        FlowManager.getInstance().showDefaultDialog();
        WebView web = view(page(CustomerServiceFragment2.class), "webview");
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> input = answers::add;

        // no camera app: the input is answered with nothing
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, accepting("video/*")));
        assertEquals("未安装相机应用", ShadowToast.getTextOfLatestToast());
        assertNull(answers.get(0));

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Record";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, accepting("video/*")));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.getAction());
        Uri video = Uri.parse("content://com.example.camera/video/1");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(video));
        assertArrayEquals(new Uri[] {video}, answers.get(1));
    }
}
