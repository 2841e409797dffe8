/*
 * Looks up Android resource ids by type and name at run time by reflecting on the generated R
 * class of the context's package. Each typed getter passes a fixed resource type to getResId.
 * getColor and getDrawable then load the resource through Resources.
 */
package com.common.cliplib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * CliplibApi 资源工具类
 */
public class ResourceIds {
    private ResourceIds() {

    }

    public static int getAttrId(Context context, String idName) {
        return getResId(context, "attr", idName);
    }

    public static int getColorId(Context context, String resName) {
        return getResId(context, "color", resName);
    }

    /**
     * A -1 id from getResId makes getResources().getColor throw Resources.NotFoundException rather
     * than return a default.
     */
    public static int getColor(Context context, String resName) {
        int colorid = getResId(context, "color", resName);
        return context.getResources().getColor(colorid);
    }

    public static int getDimenId(Context context, String idName) {
        return getResId(context, "dimen", idName);
    }

    public static int getDrawableId(Context context, String resName) {
        return getResId(context, "drawable", resName);
    }

    public static Drawable getDrawable(Context context, String resName) {
        int drawableId = getResId(context, "drawable", resName);
        return context.getResources().getDrawable(drawableId);
    }

    public static int getViewId(Context context, String resName) {
        return getResId(context, "id", resName);
    }

    public static int getLayoutId(Context context, String resName) {
        return getResId(context, "layout", resName);
    }

    public static int getStringId(Context context, String resName) {
        return getResId(context, "string", resName);
    }

    public static int getStyleId(Context context, String resName) {
        return getResId(context, "style", resName);
    }

    public static int getAnimId(Context context, String resName) {
        return getResId(context, "anim", resName);
    }

    /**
     * Reads the static field idName of the nested class <package>.R$<type>, for example the field
     * main of app.pkg.R$layout. A missing class or field, or a value that does not parse as an
     * int, yields -1. Because the package name is used, only resources whose R class lives in that
     * package are found.
     */
    public static int getResId(Context context, String idType, String idName) {
        String pkgName = context.getPackageName();
        int resId = -1;
        try {
            Class<?> rClass = Class.forName(pkgName + ".R$" + idType);
            Object value = rClass.getField(idName).get(null);
            resId = Integer.valueOf(value.toString()).intValue();
        } catch (Exception e) {
        }
        return resId;
    }

}
