/*
 * Dialog fragment that hosts a WebView for real-name verification or, when created with the minor
 * flag, for the underage page. onViewCreated reads the listener, user and flag, clears old web
 * state, configures the WebView and exposes JsBridge to page scripts. Page callbacks arrive off
 * the UI thread, so work that touches views is posted to the WebView. A verification result goes
 * on to an age check from the card number, which chooses between login and a redirect to the
 * underage page.
 */
package com.quatetra.sdk.realname;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.quatetra.common.util.AndroidBug5497Workaround;
import com.quatetra.sdk.api.CustomWebViewClient;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.api.WebViewConfigurer;
import com.quatetra.sdk.base.BaseDialogFragment2;
import com.quatetra.sdk.internal.data.User;

import java.util.Calendar;

import me.jessyan.autosize.internal.CustomAdapt;

public class RealNameAuthFragment extends BaseDialogFragment2 implements CustomAdapt {

	public AuthListener listener;
	public User user;
	public WebView webView;

	public RealNameAuthFragment() {
	}

	/**
	 * Passing the user through the arguments Bundle lets it survive when the system recreates the
	 * fragment, which a constructor field would not.
	 */
	public static RealNameAuthFragment newInstance(User user) {
		RealNameAuthFragment fragment = new RealNameAuthFragment();
		Bundle args = new Bundle();
		args.putParcelable("user", user);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * No user is stored in this mode, so the user field stays null.
	 */
	public static RealNameAuthFragment newInstanceForMinor() {
		RealNameAuthFragment fragment = new RealNameAuthFragment();
		Bundle args = new Bundle();
		args.putBoolean("minor", true);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * With isBaseOnWidth true, AutoSize scales the layout so that the screen width counts as 700
	 * dp.
	 */
	@Override
	public float getSizeInDp() {
		return 700;
	}

	@Override
	public boolean isBaseOnWidth() {
		return true;
	}

	@Override
	public String getLayoutName() {
		return "qy2_fragment_real_name_auth";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listener = getService(AuthListener.class);
		user = getArguments().getParcelable("user");
		boolean isMinor = getArguments().getBoolean("minor");
		webView = findView("webview");
		// Clearing cache, form data and history keeps an earlier session's pages and entries from
		// carrying over.
		webView.clearCache(true);
		webView.clearFormData();
		webView.clearHistory();
		AndroidBug5497Workaround.assistView(webView);
		//WebView设置
		WebViewConfigurer.configure(webView);
		webView.setWebViewClient(new CustomWebViewClient());
		// Scripts call these methods through the global name android, e.g. android.getUserToken().
		webView.addJavascriptInterface(new JsBridge(), "android");
		if (isMinor) {
			webView.loadUrl("https://sdk-float.example/#/underage");
		} else {
			webView.loadUrl("https://sdk-float.example/#/realname");
		}
	}


	public class JsBridge {
		@JavascriptInterface
		public void realNameCallBack(int code, String cardId, String msg) {
			Log.d("RealNameAuthDialogFrag", "realNameCallBack: " + msg);
			// Only code 400 goes on to the age check; every other code just shows the page's
			// message.
			if (code != 400) {
				// JavascriptInterface methods run on a WebView background thread, so Toast and
				// view calls must be posted to the UI thread.
				getWebView().post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getWebView().getContext(), msg, Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			Integer age = getAgeFromIdCard(cardId);
			// A card number shorter than 15 characters gives no age, and the callback then ends
			// silently.
			if (age == null) {
				return;
			}
			getWebView().post(new Runnable() {
				@Override
				public void run() {
					// At 18 or over the user is logged in; younger users are sent to the underage
					// page inside the same WebView.
					if (age >= 18) {
						Toast.makeText(getWebView().getContext(), "实名认证成功", Toast.LENGTH_SHORT).show();
						getListener().login();
					} else {
						getWebView().loadUrl("https://sdk-float.example/#/underage");
					}
				}
			});
		}

		@JavascriptInterface
		public String getExtInfo() {
			return ParamsUtils.getExtInfo();
		}

		@JavascriptInterface
		public String getUserToken() {
			return getUser().getToken();
		}

		@JavascriptInterface
		public String getUserId() {
			return getUser().getUserMiniId().toString();
		}

		@JavascriptInterface
		public void logout() {
			getListener().logout();
		}

		@JavascriptInterface
		public void login() {
			getListener().login();
		}

		// Age in full years from the birth date in digits 6..14 of the ID card number; a 15-digit
		// number has a two-digit year of the 1900s and gets the 19 put in first
		public final Integer getAgeFromIdCard(String cardId) {
			if (cardId.length() < 15) return null;
			// Example: a 15-character number whose digits 6..11 are 800101 becomes year 1980,
			// month 1, day 1.
			if (cardId.length() == 15) cardId = cardId.substring(0, 6) + "19" + cardId.substring(6);
			int year = Integer.parseInt(cardId.substring(6, 10));
			int month = Integer.parseInt(cardId.substring(10, 12));
			int day = Integer.parseInt(cardId.substring(12, 14));
			Calendar calendar = Calendar.getInstance();
			int age = calendar.get(Calendar.YEAR) - year;
			// Calendar.MONTH is zero-based, hence the +1. Example: born 15 June and today is 10
			// June, so the months match, the day is earlier, and one year is taken off.
			boolean monthBeforeBirth = calendar.get(Calendar.MONTH) + 1 - month < 0;
			boolean dayBeforeBirth = (calendar.get(Calendar.MONTH) + 1 - month == 0) &&
					(calendar.get(Calendar.DAY_OF_MONTH) - day < 0);
			if (monthBeforeBirth || dayBeforeBirth) {
				return age - 1;
			} else {
				return age;
			}
		}
	}


	public interface AuthListener {
		void login();

		void logout();
	}

	private WebView getWebView() {
		return webView;
	}

	private User getUser() {
		return user;
	}

	private AuthListener getListener() {
		return listener;
	}
}
