/*
 * Stand-in for Tencent GDT's ActionUtils (vendor ad-attribution SDK; not rebuilt): each report becomes one
 * entry of GDTAction.actions.
 */
package com.qq.gdt.action;

public class ActionUtils {

    public static void onRegister(String method, boolean success) {
        GDTAction.logAction("register:" + method + ":" + success);
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.logAction("login:" + method + ":" + success);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.logAction("create_role:" + roleName);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean success) {
        GDTAction.logAction("purchase:" + id + ":" + num + ":" + value + ":" + success);
    }
}
