/*
 * Converts dip and sp to pixels and reads colour and value attributes from a context's theme, each
 * colour getter falling back to the caller's default when the attribute is missing, of an
 * unhandled type, or its lookup throws. The colour getters share one private resolver and one
 * cached TypedValue; most read the framework attribute on API 21 and up and the app's own
 * attribute of the same name below that.
 */
package com.torvovex.helper.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;

import com.torvovex.helper.R;

public class ThemeUtil {

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 before the cast rounds half up for positive values: 150 dip at density 2.75
        // is 412.5, which gives 413 instead of 412.
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics())+ 0.5f);
    }

    public static int spToPx(Context context, int sp) {
        // Same rounding as dipToPx, but the sp scale also follows the user's font size setting.
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics())+ 0.5f);
    }

    /**
     * Created on the first resolve and reused by every later call, so each call overwrites the
     * previous result.
     */
    private static TypedValue typedValue;
    private static int resolveThemeColor(Context context, int id, int defaultColor){
        if(typedValue==null){
            typedValue = new TypedValue();
        }
        int color = defaultColor;
        try {
            Resources.Theme theme = context.getTheme();
            // With resolveRefs true, references are followed, so typedValue ends up holding the
            // final value.
            if (theme != null && theme.resolveAttribute(id, typedValue, true)) {
                // Inline colour literals arrive in the integer type range, and data is then the
                // ARGB value itself.
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    color = typedValue.data;
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    // A string type points at a resource file, such as a colour state list, which
                    // getColor turns into its default colour.
                    color = context.getResources().getColor(typedValue.resourceId);
                }
            }
        } catch (Exception e) {
        }
        return color;
    }

    /**
     * 获取主题的windowBackground
     */
    static public int getWindowBackgroundColor(Context context, int defaultColor){
        return resolveThemeColor(context, android.R.attr.windowBackground, defaultColor);
    }

    /**
     * 主题的字体颜色
     */
    static public int getTextColorPrimary(Context context, int defaultColor){
        return resolveThemeColor(context, android.R.attr.textColorPrimary, defaultColor);
    }

    /**
     * 次主题字体颜色
     */
    static public int getTextColorSecondary(Context context, int defaultColor){
        return resolveThemeColor(context, android.R.attr.textColorSecondary, defaultColor);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getPrimaryColor(Context context, int defaultValue) {
        // Below API 21 the framework attribute is not available, so the app's own attribute is
        // read instead.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? resolveThemeColor(context, android.R.attr.colorPrimary, defaultValue) : resolveThemeColor(context, R.attr.colorPrimary, defaultValue);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getPrimaryDarkColor(Context context, int defaultValue) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? resolveThemeColor(context, android.R.attr.colorPrimaryDark, defaultValue) : resolveThemeColor(context, R.attr.colorPrimaryDark, defaultValue);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getAccentColor(Context context, int defaultValue){
        return (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) ? resolveThemeColor(context, android.R.attr.colorAccent, defaultValue) : resolveThemeColor(context, R.attr.colorAccent, defaultValue);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getControlNormalColor(Context context, int defaultValue){
        return (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) ? resolveThemeColor(context, android.R.attr.colorControlNormal, defaultValue) : resolveThemeColor(context, R.attr.colorControlNormal, defaultValue);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getControlActivatedColor(Context context, int defaultValue){
        return (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) ? resolveThemeColor(context, android.R.attr.colorControlActivated, defaultValue) : resolveThemeColor(context, R.attr.colorControlActivated, defaultValue);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getControlHighlightColor(Context context, int defaultValue){
        return (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) ? resolveThemeColor(context, android.R.attr.colorControlHighlight, defaultValue) : resolveThemeColor(context, R.attr.colorControlHighlight, defaultValue);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getButtonNormalColor(Context context, int defaultValue){
        return (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) ? resolveThemeColor(context, android.R.attr.colorButtonNormal, defaultValue) : resolveThemeColor(context, R.attr.colorButtonNormal, defaultValue);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getSwitchThumbNormalColor(Context context, int defaultValue){
        // Reads the app's attribute on every API level.
        return resolveThemeColor(context, R.attr.colorSwitchThumbNormal, defaultValue);
    }

    public static int getAttrType(TypedArray a, int index) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            return a.getType(index);
        } else {
            // Before API 21 TypedArray has no getType, so the type is read from the raw value; an
            // absent index gives 0, the same as TypedValue.TYPE_NULL.
            TypedValue tv = a.peekValue(index);
            return tv==null? 0 : tv.type;
        }
    }

    public static CharSequence getStringOrDefault(TypedArray a, int index, CharSequence defaultValue) {
        String s = a.getString(index);
        // Only a null, that is an undefined attribute, falls back to the default.
        return s!=null? s : defaultValue;
    }
}
