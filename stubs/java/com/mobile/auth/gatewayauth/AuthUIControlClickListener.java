/*
 * Stand-in for the Aliyun number-auth SDK's AuthUIControlClickListener (vendor sign-in service, not rebuilt).
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String json);
}
