/*
 * Decides whether the floating view shows a red dot. The dot is visible while any of four flags is
 * false: phone bound, password set, notices read, strategies read. startNoticePolling seeds the
 * phone and password flags from UserInfo and starts a timer that, each period, fetches notices and
 * the strategy list to update the other two; the mark methods set flags directly. Every update
 * ends in refreshRedDot, which posts the result to the host view. The host is held weakly, so
 * refreshes stop once it is collected, and stopPolling cancels the timer.
 */
package com.quatetra.sdk.base;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.api.NoticeApi;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.Notice;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.Strategies;
import com.quatetra.sdk.self.data.Strategy;
import com.quatetra.sdk.self.data.UserInfo;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class RedDotController {

  public interface RedDotListener {
    void onRedDotChanged();
  }

  public final WeakReference<FloatingView> hostRef;
  public RedDotListener listener;
  /**
   * Non-null while polling, and it is the guard against starting a second timer.
   */
  public Timer pollTimer;

  public boolean hasPhone;
  public boolean hasPassword;
  public boolean noticesRead;
  public boolean strategiesRead;

  public RedDotController(FloatingView host) {
    this.hostRef = new WeakReference<>(host);
  }

  public void setListener(RedDotListener listener) {
    this.listener = listener;
  }

  public boolean areStrategiesRead() {
    return strategiesRead;
  }

  public void markPhoneBound() {
    hasPhone = true;
    refreshRedDot();
  }

  public void markPasswordSet() {
    hasPassword = true;
    refreshRedDot();
  }

  public void markNoticesRead() {
    noticesRead = true;
    refreshRedDot();
  }

  public final void refreshRedDot() {
    final FloatingView host = hostRef.get();
    if (host == null) {
      return;
    }
    // Example: phone and password set and notices read, but one strategy unread, gives visible
    // true.
    final boolean visible = !hasPhone || !hasPassword || !noticesRead || !strategiesRead;
    // Posting moves the view update off the Timer thread onto the view's thread.
    host.post(new Runnable() {
      @Override
      public void run() {
        host.setRedDotVisible(visible);
      }
    });
  }

  public void checkStrategies(final User user) {// 攻略红点
    Map<String, String> params = new HashMap<>();
    params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
    params.put("token", user.getToken());
    params.put("type", "last_month");
    ParamsUtils.addSignature(params);
    MyVolley.newGsonRequest(Result.class, Strategies.class)
        .url("https://api.game-sdk.example/v1/game/game_strategy/gameStrategyList")
        .method(Request.Method.POST)
        .params(params)
        .setListener(
            new RequestListener<Object>() {
              @Override
              public void onSuccess(Object result) {
                // Returns early if the host was collected, since reading the stored ids needs a
                // Context.
                Context context = hostRef.get() != null ? hostRef.get().getContext() : null;
                if (context == null) {
                  return;
                }
                Strategies data = (Strategies) ((Result) result).getData();
                if (data == null) {
                  return;
                }
                List<Strategy> strategies = data.getList();
                if (strategies == null) {
                  return;
                }
                Set<String> readIds = new HashSet<>();
                String readStrategyIds =
                    QiyuPrefs.getReadStrategyIds(context, String.valueOf(user.getUserMiniId()));
                // Read ids are stored as one underscore-joined string, so "12_40" gives
                // {"12","40"}. An empty string yields no ids.
                if (readStrategyIds.length() > 0) {
                  readIds.addAll(Arrays.asList(readStrategyIds.split("_")));
                }  
                strategiesRead = true;
                // Any strategy whose id is not in the read set marks strategies unread. The
                // listener is told once in that case, and not when all are read.
                for (Strategy strategy : strategies) {
                    if (!readIds.contains(String.valueOf(strategy.getId()))) {
                      strategiesRead = false;
                      if (RedDotController.this.listener != null) {
                        RedDotController.this.listener.onRedDotChanged();
                      }
                      break;
                    }
                }
                refreshRedDot();
              }
            })
        .request();
  }

  public void startNoticePolling(final User user, UserInfo userInfo) {
    if (user == null) {
      return;
    }
    if (null == userInfo) return;
    // These flags are refreshed on every call, even when polling is already running, but
    // refreshRedDot is not called here.
    hasPhone = TextUtils.isNotEmpty(userInfo.getPhone());
    hasPassword = userInfo.isSetPassword();
    if (pollTimer != null) {
      return;
    }
    TimerTask task =
        new TimerTask() {
          @Override
          public void run() {
            // 红点
            NoticeApi.fetchNotices(
                user,
                new RequestListener<Result<List<Notice>>>() {
                  @Override
                  public void onSuccess(Result<List<Notice>> result) {
                    List<Notice> list = result.getData();
                    // A null list leaves noticesRead unchanged, while an empty list counts as all
                    // read.
                    if (list != null) {
                      noticesRead = true;
                      for (Notice notice : list) {
                        if (!notice.isRead()) {
                          noticesRead = false;
                          break;
                        }
                      }
                    }
                    refreshRedDot();
                  }

                  @Override
                  public void onFailed(VolleyError error) {
                    // A failed fetch keeps the previous flags but still republishes them.
                    refreshRedDot();
                  }
                });

            // Runs on every tick, so the notice fetch and the strategy check both repeat each
            // period.
            checkStrategies(user);
          }
        };

    long waitMillis = QiyuSdkImpl.getInstance().getInitInfo().getWaitMillis();
    pollTimer = new Timer();
    // The first run is immediate (delay 0), then it repeats every waitMillis ms.
    // scheduleAtFixedRate throws if waitMillis is not positive.
    pollTimer.scheduleAtFixedRate(task, 0, waitMillis);
  }

  public void stopPolling() {
    if (pollTimer != null) {
      // A cancelled Timer cannot be rescheduled, so the field is cleared to let startNoticePolling
      // create a new one.
      pollTimer.cancel();
      pollTimer = null;
    }
  }
}
