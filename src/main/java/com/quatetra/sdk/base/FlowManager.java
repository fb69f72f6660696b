/*
 * Drives the SDK's dialog-fragment screens on one host activity through a process-wide singleton.
 * startFlow and the other public entry points pick a flow by code. The flows are
 * permission/policy, update, login, floating menu, pay and notice. Each flow shows fragments in
 * sequence and chains to the next step from listener callbacks. Before a fragment is shown, its
 * listener is stored in a map keyed by interface class, where getInstance(Class) can look it up.
 * One current fragment plus a stack of hidden ones gives back navigation through popFragment.
 * Delayed hide and dismiss steps run on the main looper.
 */
package com.quatetra.sdk.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quatetra.common.QiyuOrder;
import com.quatetra.common.util.NetworkUtils;
import com.quatetra.common.util.PermissionUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.autologin.AutoLoginFragment2;
import com.quatetra.sdk.bindphone.BindPhoneFragment;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.floating2.FloatingViewFragment;
import com.quatetra.sdk.internal.data.OrderInfo;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.internal.data.VersionInfo;
import com.quatetra.sdk.login.LoginPageBase;
import com.quatetra.sdk.ui.NoticeFragment;
import com.quatetra.sdk.pay.PayFragment;
import com.quatetra.sdk.permission.PermissionDialogFragment;
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.realname.RealNameAuthFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;
import com.quatetra.sdk.self.hume.HumeMonitor;
import com.quatetra.sdk.support.CustomerServiceFragment2;
import com.quatetra.sdk.update.NoWifiFragment;
import com.quatetra.sdk.update.UpdateFragment;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Stack;

@SuppressWarnings({"JavadocReference", "deprecation"})
public class FlowManager {
	// Holds one listener per interface class. A later putInstance for the same class replaces the
	// earlier one, so only the most recent listener of each type can be looked up.
	private final Map<Class<?>, Object> instances = new android.util.ArrayMap<>();
	// Fragments hidden by an intercepting show, kept for restoring in last-in, first-out order by
	// popFragment. The visible fragment is held in currentFragment and is not on this stack.
	private final Stack<BaseDialogFragment2> fragmentStack = new Stack<>();
	// Bound to the main looper, so the deferred hide and dismiss tasks run on the UI thread even
	// with a zero delay.
	private final Handler handler = new Handler(Looper.getMainLooper());
	// Volatile so the double-checked locking in getInstance() publishes a fully constructed
	// object.
	private static volatile FlowManager instance;
	private final UserInfoHolder sessionState;
	private final ChannelImpl.ChannelEventListener callbacks;
	// Weak, so the singleton does not keep a finished activity alive. Each flow start replaces it.
	private WeakReference<Activity> activityRef;
	private BaseDialogFragment2 currentFragment;
	private String activityName;

	// Requires QiyuSdkImpl to already have its self channel on the first getInstance() call. The
	// session state and event listener taken here are kept for the singleton's whole lifetime.
	private FlowManager() {
		ChannelImpl channel = QiyuSdkImpl.getInstance().getSelfChannel();
		sessionState = channel.getSessionState();
		callbacks = channel.getEventListener();
	}

	public static FlowManager getInstance() {
		if (instance == null) {
			synchronized (FlowManager.class) {
				if (instance == null) {
					instance = new FlowManager();
				}
			}
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public <T> T getInstance(Class<T> cls) {
		Object inst = instances.get(cls);
		if (cls.isInstance(inst)) return (T) inst;
		return null;
	}

	/**
	 * 显示指定页面，0表示从头开始，4表示只显示支付页面
	 *
	 * @param activity 父活动
	 * @param what 显示内容参数
	 */
	public void startFlow(Activity activity, int what) {
		startFlowInternal(activity, what, null, null);
	}

	// Codes 0 to 5 are handled, and any other code only records the activity. Codes 0 to 2
	// delegate to flow objects that show their own fragments; codes 3 to 5 build one fragment and
	// show it at the end. Code 0 chains into code 1 on finish, and code 1 then reports
	// initSuccess.
	private void startFlowInternal(final Activity activity, int what, final OrderInfo orderInfo, final QiyuOrder order) {
		// A null activity returns before activityRef changes, so the previously recorded activity
		// stays in use.
		if (activity == null) return;
		activityRef = new WeakReference<>(activity);
		activityName = activity.getClass().getCanonicalName();
		BaseDialogFragment2 fragment = null;
		switch (what) {
		case 0:
			new PermissionFlow(getActivity())
					.startPermissionCheck(false, new BaseFlow.FinishCallback() {
						@Override
						public void OnFinish() {
							// Closes the last dialog of the permission flow before the update flow
							// shows its own.
							popFragment();
							startFlow(activity, 1);
						}
					});
			break;
		case 1:
			new UpdateFlow(getActivity())
					.startUpdate(new BaseFlow.FinishCallback() {
						@Override
						public void OnFinish() {
							popFragment();
							callbacks.initSuccess();
						}
					});
			break;
		case 2:
			new LoginFlow(getActivity())
					.startLogin(new BaseFlow.ResultCallback() {
						@Override
						public void onResult(Object arg) {
							popFragment();
							callbacks.loginSuccess(arg);
						}
					});
			break;
		case 3:
			// Registered before the fragment is created, so the floating view's listener lookup
			// finds this instance.
			putInstance(FloatingViewFragment.FloatingListener.class, new FloatingViewFragment.FloatingListener() {
				@Override
				public void onClose() {
					popFragment();
					callbacks.onGiftRefresh();
				}

				@Override
				public void onNotice() {
					User user = QiyuSdkImpl.getInstance().getUserOrDefault();
					putInstance(NoticeFragment.Callback.class, new NoticeFragment.Callback() {
						@Override
						public void onClose() {
							popFragment();
						}
					});;
					// Shown without intercept, so the floating view is dismissed rather than
					// stacked. Closing the notice does not bring it back.
					showFragment(NoticeFragment.newInstance(user));
				}

				@Override
				public void onLogout() {
					popFragment();
					// Clearing the token makes the next login flow skip auto-login, because
					// startLogin needs a non-empty stored token and otherwise falls back to
					// loginByAccount.
					QiyuPrefs.setLoggedInTokenSync(getActivity(), null);
					QiyuPrefs.setLoginAuto(getActivity(), false);
					callbacks.logout();
				}
			});
			fragment = new FloatingViewFragment();
			break;
		case 4:
			// startFlow(activity, 4) always reaches this throw, because it passes a null
			// orderInfo; only startPayFlow supplies one.
			if (orderInfo == null) {
				throw new IllegalArgumentException("Please use 'startFlowForPay()' to display pay view, and parameter 'orderInfo' cannot be null.");
			}
			// Failure and cancel report the purchase with a final flag of false, and success
			// reports it with true. Only onClose dismisses the pay page.
			putInstance(PayFragment.PayCallback.class, new PayFragment.PayCallback() {
				@Override
				public void onClose() {
					popFragment();
				}

				// 支付失败
				@Override
				public void onFailure(String message) {
					callbacks.payFailed(message);
					//--------------------------------------广告上报---------------------------------------
					QiyuSdkImpl.getInstance().getSelfChannel().reportPurchaseGdt("", order.getProductName(), order.getProductId(), 1, "", "CNY", order.getOrderMoney(), false);
					//--------------------------------------广告上报---------------------------------------
				}

				// 支付成功
				@Override
				public void onSuccess(String message) {
					//如果是热眸，首先需要判断热眸实例是否在激活状态
					HumeMonitor monitor = QiyuSdkImpl.getInstance().getSelfChannel().getHumeMonitor();
					// Hume is notified only when both a monitor and the order are present.
					if (monitor != null) {
						if (order != null) {
							monitor.notifyPay(order,orderInfo);
						}
					}
					//----------------------------------------广告上报---------------------------------------
					QiyuSdkImpl.getInstance().getSelfChannel().reportKsPayment(order.getOrderMoney());
					QiyuSdkImpl.getInstance().getSelfChannel().reportPurchaseGdt("", order.getProductName(), order.getProductId(), 1, "", "CNY", order.getOrderMoney(), true);
					//--------------------------------------广告上报---------------------------------------
					callbacks.paySuccess();
				}

				@Override
				public void onCancel(String message) {
					callbacks.payCancel();
					//--------------------------------------广告上报---------------------------------------
					QiyuSdkImpl.getInstance().getSelfChannel().reportPurchaseGdt("", order.getProductName(), order.getProductId(), 1, "", "CNY", order.getOrderMoney(), false);
					//--------------------------------------广告上报---------------------------------------
				}
			});
			fragment = PayFragment.newInstance(orderInfo.getOrderId(), orderInfo.isGs());
			break;

		case 5:
			putInstance(NoticeFragment.Callback.class, new NoticeFragment.Callback() {
				@Override
				public void onClose() {
					popFragment();
				}
			});;
			fragment = NoticeFragment.newInstance(QiyuSdkImpl.getInstance().getUserOrDefault());
			break;
		}

		// Codes 0 to 2 and unknown codes leave fragment null, so nothing is shown from here.
		if (fragment != null) showFragment(fragment);
	}

	// The public parameter order (order, orderInfo) is swapped relative to startFlowInternal
	// (orderInfo, order).
	public void startPayFlow(Activity activity, QiyuOrder order, OrderInfo orderInfo) {
		startFlowInternal(activity, 4, orderInfo,order);
	}

	// activity must not be null, because getClass is called on it. isLogin selects policy phase 2
	// instead of 1. The last dialog of the flow is popped before the caller's callback runs.
	public void startPermissionFlow(Activity activity, boolean isLogin, final BaseFlow.FinishCallback callback) {
		activityRef = new WeakReference<>(activity);
		activityName = activity.getClass().getCanonicalName();
		new PermissionFlow(activity).startPermissionCheck(isLogin, new BaseFlow.FinishCallback() {
			@Override
			public void OnFinish() {
				popFragment();
				callback.OnFinish();
			}
		});
	}

	/**
	 * 获取Activity
	 */
	public Activity getActivity() {
		// Throws when the activity has been collected. activityRef must already have been set by a
		// flow start, or dereferencing it fails. A destroyed activity is only logged and is still
		// returned.
		Activity activity = activityRef.get();
		if (activity == null) throw new IllegalStateException("Activity is null.");
		if (activity.isDestroyed())
			Log.e("QiyuSdk", "getActivity: " + activityName + " is destroyed.");
		return activity;
	}

	// Leaves nothing to restore: the current fragment and every stacked fragment are dismissed.
	protected void dismissAllFragments() {
		if (currentFragment != null) currentFragment.dismissAllowingStateLoss();
		while (!fragmentStack.empty()) {
			fragmentStack.pop().dismissAllowingStateLoss();
		}
		currentFragment = null;
	}

	// Dismisses the visible fragment and re-shows the top of the stack, which an intercepting show
	// had hidden. For example, with A showing, showDefaultDialog stacks A and shows customer
	// service. Its onClose then dismisses customer service and shows A again. With an empty stack,
	// currentFragment becomes null, so the next show has no previous fragment to handle.
	protected void popFragment() {
		if (currentFragment != null) {
			currentFragment.dismissAllowingStateLoss();
		}
		currentFragment = fragmentStack.empty() ? null : fragmentStack.pop();
		if (currentFragment != null) {
			getActivity().getFragmentManager()
					.beginTransaction()
					.show(currentFragment)
					.commitAllowingStateLoss();
		}
	}

	public void showDefaultDialog() {
		putInstance(CustomerServiceFragment2.CloseListener.class, new CustomerServiceFragment2.CloseListener() {
			@Override
			public void onClose() {
				popFragment();
			}
		});
		// Customer service is shown with intercept, so the page under it is hidden rather than
		// dismissed and comes back when onClose pops.
		showFragmentInternal(new CustomerServiceFragment2(), false, true);
	}

	public void showFragment(BaseDialogFragment2 fragment) {
		showFragmentInternal(fragment, false, false);
	}

	/**
	 * 显示一个新的Fragment，然后隐藏原来的Fragment
	 * @param fragment 新的Fragment
	 * @param delay 为true时，延迟500毫秒再处理原来的Fragment
	 * @param intercept 为true时，则将旧的Fragment加入栈，实现类似于Activity的后退效果，
	 *                  点击返回键或退出时，恢复原来的Fragment。为false时，并不
	 *                  加入栈，而是直接销毁。
	 */
	private void showFragmentInternal(BaseDialogFragment2 fragment, boolean delay, boolean intercept) {
		// The new fragment is shown before the previous one is dealt with, so the screen is never
		// empty between them.
		final BaseDialogFragment2 originFragment = currentFragment;
		currentFragment = fragment;
		fragment.show(getActivity().getFragmentManager(), null);
		if (originFragment == null) return;
		if (intercept) {
			fragmentStack.add(originFragment);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Skips hiding when the original fragment became current again. This happens
					// when popFragment restored it before this task ran, for example within the
					// 500 ms delay.
					if (originFragment != currentFragment) {
						getActivity().getFragmentManager()
								.beginTransaction()
								.hide(originFragment)
								.commitAllowingStateLoss();
					}
				}
			}, delay ? 500 : 0);
		} else {
			// Without intercept, the previous fragment is not stacked, so it can never be restored
			// by popFragment.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					originFragment.dismissAllowingStateLoss();
				}
			}, delay ? 500 : 0);
		}
	}

	private <T> void putInstance(Class<T> cls, T inst) {
		instances.put(cls, inst);
	}

	public abstract static class BaseFlow {
		final Context context;

		BaseFlow(Context context) {
			this.context = context;
		}

		Context getContext() {
			return context;
		}

		public interface FinishCallback {
			void OnFinish();
		}

		public interface ResultCallback {
			void onResult(Object arg);
		}
	}

	@SuppressWarnings("FieldCanBeLocal")
	private class PermissionFlow extends BaseFlow {
		private final String[] permissions;
		private FinishCallback permissionCallback;

		PermissionFlow(Context context) {
			super(context);
			permissions = new String[0];
		}

		/**
		 * isLogin true uses policy phase 2; false uses phase 1.
		 */
		void startPermissionCheck(boolean isLogin, FinishCallback callback) {
			permissionCallback = callback;
			showPolicyDialog(isLogin ? 2 : 1);
		}

		//判断是否同意协议
		private void showPolicyDialog(int phase) {
			// When the policy is already accepted, the flow goes straight to the timed permission
			// check. Otherwise agreeing finishes the flow directly, and that check is skipped in
			// this run.
			if (QiyuPrefs.isPolicyAccepted(getContext())) {
				checkPermissionTime();
				return;
			}
			putInstance(PolicyFragment.AgreeListener.class, new PolicyFragment.AgreeListener() {
				@Override
				public void onAgree() {
					// The request time is stamped only on first acceptance and only when delayed
					// requests are configured. Stamping it with now makes checkPermissionTime
					// decline for the next eight hours.
					if (!QiyuPrefs.isPolicyAccepted(getContext())) {
						if (QiyuSdkImpl.getInstance().getConfig().isDelayRequestPermissions()) {
							QiyuPrefs.setPermissionRequestTime(getContext(), System.currentTimeMillis());
						}
					}
					QiyuPrefs.setPolicyAccepted(getContext(), true);
					ParamsUtils.initDeviceId(getContext());
					permissionCallback.OnFinish();
				}
			});
			showFragmentInternal(PolicyFragment.newInstance(phase, true), true, false);
		}

		// 请求动态权限
		private void requestPermissions(final String[] permissions, final int index) {
			// Works through the array by index. Granted permissions are skipped. Each ungranted
			// one shows a dialog, and its onResult moves on to the next index whatever the
			// outcome. Passing the end finishes the flow.
			if (index >= permissions.length) {
				permissionCallback.OnFinish();
				return;
			}
			final String permission = permissions[index];
			if (PermissionUtils.isGranted(getContext(), permissions[index])) {
				requestPermissions(permissions, index + 1);
				return;
			}
			putInstance(PermissionDialogFragment.PermissionCallback.class, new PermissionDialogFragment.PermissionCallback() {
				@Override
				public void onResult() {
					requestPermissions(permissions, index + 1);
				}
			});
			showFragmentInternal(PermissionDialogFragment.newInstance(permission), true, false);
		}

		// 8小时询问一次动态权限
		private void checkPermissionTime() {
			long requestTime = QiyuPrefs.getPermissionRequestTime(getContext());
			long now = System.currentTimeMillis();
			// Eight hours is 28,800,000 ms. A request stamped at time t allows another only once
			// now exceeds t + 28,800,000.
			boolean canRequest = now - requestTime > (8 * 60 * 60 * 1000L);
			Log.d("Quatetra", "canRequestPermission=" + canRequest);
			if (canRequest && !PermissionUtils.isGranted(getContext(), permissions)) {
				// The time is stamped before asking, so the eight-hour window starts even if the
				// dialogs are abandoned.
				QiyuPrefs.setPermissionRequestTime(getContext(), now);
				requestPermissions(permissions, 0);
			} else {
				permissionCallback.OnFinish();
			}
		}
	}

	private class UpdateFlow extends BaseFlow {
		FinishCallback finishCallback;

		UpdateFlow(Context context) {
			super(context);
		}

		void startUpdate(FinishCallback callback) {
			finishCallback = callback;
			checkUpdate();
		}

		private void checkUpdate() {
			final VersionInfo versionInfo = QiyuSdkImpl.getInstance().getInitInfo().getVersionInfo();
			// Without version info there is nothing to offer, so the flow finishes at once.
			if (versionInfo == null) {
				finishCallback.OnFinish();
				return;
			}
			putInstance(UpdateFragment.UpdateListener.class, new UpdateFragment.UpdateListener() {
				@Override
				public void onCancel() {
					finishCallback.OnFinish();
				}
				@Override
				public void onConfirm() {
					// On Wi-Fi the URL opens through ACTION_VIEW, and the update dialog stays open
					// without calling finish. Off Wi-Fi, the no-Wi-Fi dialog replaces it.
					if (NetworkUtils.isConnectedWifi(getContext())) {
						Uri uri = Uri.parse(versionInfo.getUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						getActivity().startActivity(intent);
					} else {
						showUpdateDialog();
					}
				}
			});
			showFragment(UpdateFragment.newInstance(versionInfo));
		}

		private void showUpdateDialog() {
			final VersionInfo versionInfo = QiyuSdkImpl.getInstance().getInitInfo().getVersionInfo();
			putInstance(NoWifiFragment.NoWifiListener.class, new NoWifiFragment.NoWifiListener() {
				@Override
				public void onExit() {
					// A forced update leaves only the exit path; otherwise declining continues the
					// startup chain.
					if (versionInfo.isForcedUpdate()) {
						callbacks.exit();
					} else {
						finishCallback.OnFinish();
					}
				}
				@Override
				public void onUpdate() {
					Uri uri = Uri.parse(versionInfo.getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					getActivity().startActivity(intent);
				}
			});
			showFragment(NoWifiFragment.newInstance(versionInfo));
		}
	}

	// Steps run in this order: privacy re-agreement, then stored-credential auto-login or account
	// login, then optional phone binding, then the age check, and finally resultCallback.
	private class LoginFlow extends BaseFlow {
		private ResultCallback resultCallback;
		private User user;

		LoginFlow(Context context) {
			super(context);
		}

		public void startLogin(final ResultCallback callback) {
			this.resultCallback = callback;
			// 隐私协议被取消过时，需要重新同意
			checkPrivacyPolicy(1, new PolicyFragment.AgreeListener() {
				@Override
				public void onAgree() {
					String username = QiyuPrefs.getLoggedInUsername(getActivity());
					String token = QiyuPrefs.getLoggedInToken(getActivity());
					// Auto-login is attempted only when both the stored username and token are
					// non-empty.
					if ((username != null && !username.isEmpty())
							&& (token != null && !token.isEmpty())) {
						loginWithCredentials(username, token);
					} else {
						loginByAccount();
					}
				}
			});
		}

		private void checkPrivacyPolicy(int phase, final PolicyFragment.AgreeListener agreeListener) {
			// The policy dialog is shown only after the privacy policy was canceled. Agreeing
			// clears that mark before continuing.
			if (QiyuPrefs.isPrivacyPolicyCanceled(getContext())) {
				putInstance(PolicyFragment.AgreeListener.class, new PolicyFragment.AgreeListener() {
					@Override
					public void onAgree() {
						QiyuPrefs.setPrivacyPolicyCanceled(getContext(), false);
						agreeListener.onAgree();
					}
				});
				showFragmentInternal(PolicyFragment.newInstance(phase, true), true, false);
			} else {
				agreeListener.onAgree();
			}
		}

		private void loginWithCredentials(String username, String token) {
			// With auto-login turned off, stored credentials are ignored.
			if (!QiyuPrefs.isLoginAuto(getActivity())) {
				loginByAccount();
				return;
			}
			putInstance(AutoLoginFragment2.LoginResultListener.class, new AutoLoginFragment2.LoginResultListener() {
				@Override
				public void onAutoLoginUnavailable() {
					// Clears the flag, so later login flows go straight to the account page.
					QiyuPrefs.setLoginAuto(getActivity(), false);
					loginByAccount();
				}
				@Override
				public void onAutoLoginSuccess(User user, UserInfo userInfo) {
					LoginFlow.this.user = user;
					sessionState.setUserInfo(userInfo);
					callbacks.onSignOnRequired(user);
					// false makes the bind-phone dialog replace the auto-login page without the
					// 500 ms delay.
					checkLoginStatus(false);
				}
			});
			showFragment(AutoLoginFragment2.newInstance(username, token));
		}

		private void checkLoginStatus(boolean isLoginWindow) {
			// A stored phone skips binding. Since both cancel and success lead to the age check,
			// binding is optional.
			if (TextUtils.isNotEmpty(sessionState.getUserInfo().getPhone())) {
				checkAge();
			} else {
				putInstance(BindPhoneFragment.Listener.class, new BindPhoneFragment.Listener() {
					@Override
					public void onCancel() {
						checkAge();
					}
					@Override
					public void onSuccess() {
						checkAge();
					}
				});
				showFragmentInternal(BindPhoneFragment.newInstance(user), isLoginWindow, false);
			}
		}

		private void checkAge() {
			// Registered before the age decision, even when no dialog ends up being shown.
			putInstance(RealNameAuthFragment.AuthListener.class, new RealNameAuthFragment.AuthListener() {
				@Override
				public void logout() {
					callbacks.exit();
				}

				@Override
				public void login() {
					resultCallback.onResult(user);
				}
			});
			String age = sessionState.getUserInfo().getAge();
			// For example, "25" returns the user at once, "16" shows the minor dialog, and "" or
			// "0" shows real-name authentication for the user. A non-numeric age makes
			// Integer.parseInt throw NumberFormatException.
			if (TextUtils.isNotEmpty(age) && !age.equals("0")) {
				int iAge = Integer.parseInt(age);
				if (iAge >= 18) {
					resultCallback.onResult(user);
				} else {
					showFragmentInternal(RealNameAuthFragment.newInstanceForMinor(), true, false);
				}
			} else {
				showFragmentInternal(RealNameAuthFragment.newInstance(user), true, false);
			}
		}

		private void loginByAccount() {
			putInstance(LoginPageBase.LoginResultListener.class, new LoginPageBase.LoginResultListener() {
				@Override
				public void onLoginResult(boolean isQuickLogin, final String username, User user, UserInfo userInfo) {
					QiyuPrefs.setLoggedInUsername(getActivity(), username);
					LoginFlow.this.user = user;
					sessionState.setUserInfo(userInfo);
					callbacks.onSignOnRequired(user);
					// A quick login skips phone binding and goes straight to the age check.
					if(isQuickLogin){
						checkAge();
					}else {
						checkLoginStatus(true);
					}

				}
			});
			// 开启快速登录时显示快速登录页
			int loginPageType = (QiyuSdkImpl.getInstance().getLoginWay() != null && android.text.TextUtils.equals(QiyuSdkImpl.getInstance().getLoginWay().getQuick(), "1")) ? 2 : 0;
			showFragment(LoginPageBase.createPage(loginPageType));
		}
	}
}
