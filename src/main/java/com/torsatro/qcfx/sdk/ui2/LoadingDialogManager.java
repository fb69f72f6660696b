/*
 * Keeps at most one loading DialogFragment alive and remembers which FragmentManager added it, so
 * dismiss removes it through that same manager.
 */
package com.torsatro.qcfx.sdk.ui2;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * 请求中的加载框，同一时间只有一个
 */
public class LoadingDialogManager {
    private LoadingDialog dialog;
    private FragmentManager manager;

    /**
     * The holder class is loaded on first access, so the single instance is created lazily under
     * the JVM's class-initialisation lock.
     */
    public static class Holder {
        public static final LoadingDialogManager INSTANCE = new LoadingDialogManager();
    }

    public void show(FragmentManager fragmentManager) {
        // A second show while one dialog is up is ignored, even when it comes with a different
        // FragmentManager.
        if (dialog != null) {
            return;
        }
        dialog = new LoadingDialog();
        manager = fragmentManager;
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after the
        // activity has saved its state.
        manager.beginTransaction().add(dialog, "qcfx_loading").commitAllowingStateLoss();
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        manager.beginTransaction().remove(dialog).commitAllowingStateLoss();
        dialog = null;
    }

    public static class LoadingDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog progress = new ProgressDialog(getActivity());
            progress.setMessage("加载中...");
            progress.setCancelable(false);
            return progress;
        }
    }
}
