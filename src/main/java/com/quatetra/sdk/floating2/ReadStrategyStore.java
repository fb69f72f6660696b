/*
 * Keeps the set of strategy ids a user has read, loaded from preferences when created and written
 * back after each new id. Ids are held as strings and saved under the user's mini id as one
 * "_"-joined string. Without a context or user, ids are kept in memory only.
 */
package com.quatetra.sdk.floating2;

import android.content.Context;

import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.QiyuPrefs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ReadStrategyStore implements ReadStrategyListener {

    /**
     * In-memory copy of the saved ids; duplicates collapse because it is a set.
     */
    private final Set<String> readStrategyIds;
    private final ContextProvider contextProvider;

    public ReadStrategyStore(ContextProvider contextProvider) {
        readStrategyIds = new HashSet<>();
        this.contextProvider = contextProvider;

        // read ids are stored per user as one "_"-joined string
        Context context = contextProvider.getContext();
        User user = QiyuSdkImpl.getInstance().getUserOrDefault();
        if (null != context && null != user) {
            String ids = QiyuPrefs.getReadStrategyIds(context, String.valueOf(user.getUserMiniId()));
            if (ids.length() > 0) {
                readStrategyIds.addAll(Arrays.asList(ids.split("_")));
            }
        }
    }

    @Override
    public void markRead(int id) {
        String strategyId = String.valueOf(id);
        // Repeated ids return early, so saving happens only when the set grows.
        if (readStrategyIds.contains(strategyId)) {
            return;
        }

        readStrategyIds.add(strategyId);
        StringBuilder ids = new StringBuilder();
        // The whole set is rewritten on every save. HashSet order is unspecified, so {3, 7} plus 9
        // may save as "3_7_9" or in any other order.
        for (String readStrategyId : readStrategyIds) {
            ids.append(readStrategyId).append("_");
        }
        // Drops the trailing "_"; the set holds at least the id just added, so the builder is
        // never empty here.
        ids.deleteCharAt(ids.length() - 1);

        Context context = contextProvider.getContext();
        User user = QiyuSdkImpl.getInstance().getUserOrDefault();
        if (null != context && null != user) {
            QiyuPrefs.setReadStrategyIds(context, String.valueOf(user.getUserMiniId()), ids.toString());
        }
    }

}
