/*
 * Looks up resource ids at run time by type and name in the calling app's own package. Each public
 * getter fixes the resource type and passes it to one shared lookup. That lookup throws when the
 * resource is missing instead of returning a zero id.
 */
package com.quatetra.common.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {

    public static int getColor(Context context, String name) {
        return getIdentifier(context, "color", name);
    }

    public static int getDimen(Context context, String name) {
        return getIdentifier(context, "dimen", name);
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, "drawable", name);
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, "id", name);
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, "layout", name);
    }

    public static int getMipmap(Context context, String name) {
        return getIdentifier(context, "mipmap", name);
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, "string", name);
    }

    /**
     * The lookup uses context.getPackageName(), so it cannot find resources from other packages.
     * Resources.getIdentifier returns 0 when nothing matches, which is why a 0 id throws.
     */
    private static int getIdentifier(Context context, String type, String name) {
        Resources res = context.getResources();
        String pkgName = context.getPackageName();
        int id = res.getIdentifier(name, type, pkgName);
        if (id == 0) {
            throw new IllegalArgumentException(type + " not found, name: \"" + name + '\"');
        }
        return id;
    }
}
