/*
 * Shows a web page in a dialog fragment that slides in from the bottom in portrait or from the
 * left in landscape. Page scripts reach native code through a JavaScript object named "android".
 * Closing, notice and logout requests play the exit animation first and only then call the host's
 * FloatingListener. The red-dot controller's listener, set while the view exists, pushes
 * unread-strategy notices into the page. Read strategy ids are saved per user through
 * ReadStrategyStore.
 */
package com.quatetra.sdk.floating2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.util.AndroidBug5497Workaround;
import com.quatetra.common.util.ApplicationUtils;
import com.quatetra.sdk.api.CustomWebViewClient;
import com.quatetra.sdk.api.FileChooser;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.api.WebViewConfigurer;
import com.quatetra.sdk.base.BaseDialogFragment2;
import com.quatetra.sdk.base.RedDotController;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.self.data.QiyuPrefs;

/**
 * 悬浮球Fragment
 */
public class FloatingViewFragment extends BaseDialogFragment2 implements ContextProvider {

    /**
     * Host callbacks obtained from getService in onViewCreated; used only after an exit animation
     * ends.
     */
    private FloatingListener listener;
    /**
     * Captured once in onViewCreated; chooses which axis the enter and exit animations slide
     * along.
     */
    private boolean portrait;
    private ViewGroup layoutContent;
    private WebView webView;
    private FileChooser fileChooser;
    /**
     * Created in onViewCreated with this fragment as its ContextProvider, so saves use the
     * fragment's inherited getContext.
     */
    private ReadStrategyListener strategyStore;

    public interface FloatingListener {

        void onClose();

        void onNotice();

        void onLogout();

    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_floating_view_content";
    }

    /**
     * Runs from the red-dot listener and from the bridge. Bridge calls arrive off the UI thread,
     * and evaluateJavascript must run on it, so the call is posted to the WebView. The page's
     * unreadStrategylistener function always receives 0.
     */
    @JavascriptInterface
    public void notifyH5ShowRedDot() {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:unreadStrategylistener(" + 0 + ")", null);
                }
            });
        }
    }

    /**
     * Passes results to the FileChooser, whose picker intents are started from this fragment
     * through the IntentStarter built in onViewCreated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fileChooser != null) {
            fileChooser.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The workaround is attached to the inflated webview before onViewCreated configures it.
        AndroidBug5497Workaround.assistView(findViewIn(view, "webview"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the red-dot listener so controller changes no longer call into this fragment's
        // WebView once the view is gone.
        RedDotController controller = QiyuSdkImpl.getInstance().getSelfChannel().getFloatingController();
        if (null != controller) {
            controller.setListener(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listener = getService(FloatingListener.class);
        portrait = view.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        layoutContent = findView("layout_content");

        webView = findView("webview");
        ImageView ivCloseBg = findView("iv_close_bg");
        // Hidden before the first frame so the panel does not flash at its resting spot before the
        // enter animation moves it.
        layoutContent.setAlpha(0);
        // Posted so layout has run first; the enter animator reads getHeight and getWidth, which
        // are 0 before measurement.
        layoutContent.post(new Runnable() {
            @Override
            public void run() {
                createEnterAnimator().start();
            }
        });
        ivCloseBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is notified only after the panel has finished sliding out.
                createExitAnimator().setListener(new AnimatorListenerAdapter() {
                     @Override
                     public void onAnimationEnd(Animator animation) {
                         listener.onClose();
                     }
                }).start();
            }
        });
        WebViewConfigurer.configure(webView);
        webView.setWebViewClient(new CustomWebViewClient());
        // Exposes the bridge's annotated methods to page scripts as window.android.
        webView.addJavascriptInterface(new FloatingJsBridge(), "android");

        // Picker intents are launched from this fragment, so their results come back through
        // onActivityResult.
        fileChooser = FileChooser.create(webView, new FileChooser.IntentStarter() {
            @Override
            public void startForResult(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }
        });

        webView.loadUrl("https://h5.example");

        strategyStore = new ReadStrategyStore(this);
        RedDotController controller = QiyuSdkImpl.getInstance().getSelfChannel().getFloatingController();
        if (null != controller) {
            // Any red-dot change is forwarded straight to the page.
            controller.setListener(new RedDotController.RedDotListener() {
                @Override
                public void onRedDotChanged() {
                    notifyH5ShowRedDot();
                }
            });
        }
    }

    /**
     * Portrait: setY moves the panel down by its own height (height 800 px gives translationY
     * 800), then the animation returns translationY to 0. Landscape: setX places it one width left
     * of the parent's left edge, then it animates back to translationX 0. Alpha goes from 0 to 1
     * over 500 ms.
     */
    private ViewPropertyAnimator createEnterAnimator() {
        ViewPropertyAnimator animator = layoutContent.animate();
        if (portrait) {
            layoutContent.setY(layoutContent.getY() + layoutContent.getHeight());
            animator.translationY(0);
        } else {
            layoutContent.setX(-layoutContent.getWidth());
            animator.translationX(0);
        }
        animator.alpha(1).setDuration(500);
        return animator;
    }

    /**
     * Slides the panel back out along the axis chosen by portrait and fades it to alpha 0 over 500
     * ms. The animator is returned unstarted so callers can attach an end listener first.
     */
    private ViewPropertyAnimator createExitAnimator() {
        ViewPropertyAnimator animator = layoutContent.animate();
        if (portrait) {
            // With translationY at 0, getY equals the view's top, so a panel with top 0 and height
            // 800 ends at translationY 800.
            animator.translationY(layoutContent.getY() + layoutContent.getHeight());
        } else {
            animator.translationX(-layoutContent.getWidth());
        }
        animator.alpha(0).setDuration(500);
        return animator;
    }

    @SuppressWarnings("unused")
    private class FloatingJsBridge {

        @JavascriptInterface
        public void showNotice() {
            // Bridge methods run off the UI thread, so view animation is posted to the WebView.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    createExitAnimator().setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            listener.onNotice();
                        }
                    }).start();
                }
            });
        }

        @JavascriptInterface
        public void logout() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    createExitAnimator().setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            listener.onLogout();
                        }
                    }).start();
                }
            });
        }

        @JavascriptInterface
        public void logoutToAgreement() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The context is read before the animation so the preference write at its end
                    // does not depend on the view afterwards.
                    final Context context = layoutContent.getContext();
                    createExitAnimator().setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The privacy-policy-canceled flag is saved before the host hears of
                            // the logout.
                            QiyuPrefs.setPrivacyPolicyCanceled(context, true);
                            listener.onLogout();
                        }
                    }).start();
                }
            });
        }

        @JavascriptInterface
        public String getUserToken() {
            // Token of the current user, or of the SDK's default user when none is set.
            return QiyuSdkImpl.getInstance().getUserOrDefault().getToken();
        }

        @JavascriptInterface
        public String getUserId() {
            return QiyuSdkImpl.getInstance().getUserOrDefault().getUserMiniId().toString();
        }

        @JavascriptInterface
        public String getRoleInfo() {
            // A null role still produces every key, each with an empty string value.
            QiyuRole role = QiyuSdkImpl.getInstance().getSelfChannel().getCurrentRole();

            JsonObject roleInfo = new JsonObject();
            // gamename always comes from the app name, so with no role the page gets that name
            // plus four empty strings.
            roleInfo.addProperty("gamename", ApplicationUtils.getAppName(webView.getContext()));
            roleInfo.addProperty("rolename", (role != null)
                    ? role.getRoleName() : "");
            roleInfo.addProperty("servername", (role != null)
                    ? role.getServerName() : "");
            roleInfo.addProperty("cp_server_id", (role != null)
                    ? role.getServerId() : "");
            roleInfo.addProperty("cp_role_id", (role != null)
                    ? role.getRoleId() : "");

            return roleInfo.toString();
        }

        @JavascriptInterface
        public String getExtInfo() {
            return ParamsUtils.getExtInfo();
        }

        @JavascriptInterface
        public void getReadingStrategy(int id) {
            // Records the given strategy id as read in the per-user store; ids already recorded
            // are ignored.
            strategyStore.markRead(id);
        }

        @JavascriptInterface
        public void unreadStrategyListenerReady() {
            RedDotController controller = QiyuSdkImpl.getInstance().getSelfChannel().getFloatingController();
            if (null != controller) {
                // The page is notified only when the controller reports an unread strategy;
                // without a controller nothing is sent.
                if (!controller.areStrategiesRead()) {
                    notifyH5ShowRedDot();
                }
            }
        }

        @JavascriptInterface
        public void onPhoneBound() {
            // Tells the controller the phone is now bound; does nothing when there is no
            // controller.
            RedDotController controller = QiyuSdkImpl.getInstance().getSelfChannel().getFloatingController();
            if (null != controller) {
                controller.markPhoneBound();
            }
        }

        @JavascriptInterface
        public void onPasswordSet() {
            // Tells the controller a password is now set; does nothing when there is no
            // controller.
            RedDotController controller = QiyuSdkImpl.getInstance().getSelfChannel().getFloatingController();
            if (null != controller) {
                controller.markPasswordSet();
            }
        }

    }

}
