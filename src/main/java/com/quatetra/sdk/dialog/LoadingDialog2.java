/*
 * Tracks the latest loading dialog in a static field. show first dismisses the tracked dialog if
 * it is visible, then creates a new dialog for the given context and displays it. The dialog
 * cannot be cancelled, and onCreate starts a rotating animation on iv_loading.
 */
package com.quatetra.sdk.dialog;

import android.content.Context;
import android.os.Bundle;

import com.quatetra.common.util.AnimUtils;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.base.BaseAlertDialog;

public class LoadingDialog2 extends BaseAlertDialog{public static LoadingDialog2 instance;public LoadingDialog2(Context context){super(context);}public static void show(Context context){LoadingDialog2.dismissCurrent();instance=new LoadingDialog2(context);if(!instance.isShowing()){instance.show();}}public static void dismissCurrent(){if(instance!=null&&instance.isShowing()){instance.dismiss();}}@Override public String getLayoutName(){return "qy2_dialog_loading";}@Override public void onCreate(Bundle bundle){this.setCancelable(false);super.onCreate(bundle);AnimUtils.newRotateProgressAnim(this.findViewById(ResourceUtils.getId(this.getContext(),"iv_loading")),8,1000).start();}}
