/*
 * Shows a full-screen, undimmed splash that cannot be cancelled and closes itself after a timed
 * fade. Layout and image names are resolved through ResourceUtils from mode and resource. onStart
 * schedules the fade-out. When the fade ends, the dialog either dismisses itself or, if its
 * content view is detached, calls the listener saved by setOnDismissListener with a null dialog.
 */
package com.quatetra.sdk.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.base.BaseAlertDialog;

public class SplashDialog extends BaseAlertDialog {
   public final int mode;
   public final String resource;
   /**
    * Holds a copy of the listener given to the superclass, so the fade callback can invoke it
    * directly when the content is detached.
    */
   public DialogInterface.OnDismissListener dismissListener;

   public SplashDialog(Context context, int mode, String resource) {
      super(context);
      this.mode = mode;
      this.resource = resource;
   }

   // mode 0: resource is a layout name; otherwise the default splash layout is used
   @Override
   public String getLayoutName() {
      return this.mode == 0 ?this.resource :"qy2_dialog_splash";
   }

   @Override
   public void onCreate(Bundle bundle) {
      this.setDimAmount(0.0F);
      this.setCancelable(false);
      super.onCreate(bundle);
      this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // mode 1: resource is a drawable shown in the default splash layout
      if (this.mode == 1) {
         // getLayoutName always returns the default splash layout for mode 1, so iv_splash is
         // looked up there.
         ImageView image = this.findViewById(ResourceUtils.getId(this.getContext(), "iv_splash"));
         image.setImageResource(ResourceUtils.getDrawable(this.getContext(), this.resource));
      }
   }

   @Override
   public void onStart() {
      super.onStart();
      // The fade starts 2500 ms after onStart and lasts 500 ms, so the splash ends about 3000 ms
      // after it appears.
      this.getWindow().getDecorView().animate().alpha(0.0F).setDuration(500L).setListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            if (SplashDialog.this.findViewById(android.R.id.content).isAttachedToWindow()) {
               SplashDialog.this.dismiss();
            } else if (SplashDialog.this.dismissListener != null) {
               // window already detached: notify the listener directly
               SplashDialog.this.dismissListener.onDismiss(null);
            }
         }
      }).setStartDelay(2500L);
   }

   @Override
   public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
      super.setOnDismissListener(listener);
      this.dismissListener = listener;
   }
}
