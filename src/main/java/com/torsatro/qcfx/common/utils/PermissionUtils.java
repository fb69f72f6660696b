/*
 * Checks Android runtime permissions, treating every permission as granted below Android M. Offers
 * a single check, an all-of check that stops at the first denied permission, and a filter that
 * returns only the denied ones.
 */
package com.torsatro.qcfx.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 */
public class PermissionUtils {

    /**
     * 是否授权
     */
    public static boolean isGranted(Context context, String permission) {
        // Short-circuits, so checkSelfPermission is called only on M or later.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     *  是否已经授权
     * @param context 上下文
     * @param permissions 权限组
     */
    public static boolean isGranted(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // An empty permissions array skips the loop and counts as granted.
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获得未授权的权限
     */
    public static String[] getNotGranted(Context context, String... permissions) {
        List<String> notGrantedPermissions = new ArrayList<>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            for(String permission:permissions){
                if(!isGranted(context,permission)){
                    notGrantedPermissions.add(permission);
                }
            }
        }
        // Below M, or when all are granted, this returns an empty array rather than null.
        return notGrantedPermissions.toArray(new String[0]);
    }
}
