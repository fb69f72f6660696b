package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.self.data.QiyuPrefs;

import org.junit.Test;

public class InitTest extends QiyuTestBase {

    @Test
    public void initShowsSplashAndPolicyThenReportsSuccess() {
        initAccepted();
        assertTrue(QiyuPrefs.isPolicyAccepted(activity));
        assertTrue(QiyuSdkImpl.getInstance().isSdkInitialized());
        assertEquals("[init:true]", events.toString());
    }
}
