package com.vellaza.language.util;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.vellaza.language.font.FontHelper;
import com.vellaza.language.font.TypefaceStyle;

import java.lang.reflect.Field;

public class LanguageUtils {
    private Context context;
    private static LanguageUtils instance;

    private LanguageUtils(Context context) {
        this.context = context;
    }

    /**
     * return the stored context
     * @throws RuntimeException if not initialized
     * @return stored context
     */
    public static Context getContext() {
        // Every caller must run initialize first; nothing creates the instance lazily.
        if (instance == null) {
            throw new RuntimeException("Utility class not initialized");
        }
        return instance.context;
    }

    /**
     * initialize reference to this class once
     * @param context application context
     */
    public static synchronized void initialize(Context context) {
        // Only the first call stores a context; later calls with a different context are ignored.
        if (instance == null) {
            instance = new LanguageUtils(context);
        }
    }

    /**
     * set default font to toolbar
     * @param mainToolbar toolbar object
     */
    public static void setToolbarFont(Toolbar mainToolbar) {
        // Style token 2 is passed to FontHelper.getStyle as the default toolbar style.
        setToolbarFont(mainToolbar, FontHelper.getStyle(2));
    }

    /**
     * set font with the given style to toolbar
     * @param mainToolbar toolbar object
     * @param style font style want to apply to toolbar
     */
    public static void setToolbarFont(Toolbar mainToolbar, TypefaceStyle style) {
        // A null toolbar is logged and skipped rather than thrown.
        if (mainToolbar == null) {
            Log.e("Lang__Utils", "Toolbar is null");
            return;
        }
        // Setting a title makes the toolbar create its title view, which the reflective read below
        // needs to find.
        if (TextUtils.isEmpty(mainToolbar.getTitle())) {
            mainToolbar.setTitle("");
        }
        TextView tvTitle = null;
        try {
            // The title view is not exposed, so it is read by reflection
            Field field =
                    mainToolbar.getClass().getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            tvTitle = (TextView) field.get(mainToolbar);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        // If the field is missing or unreadable, the typeface is left unchanged and no error
        // reaches the caller.
        if (null != tvTitle) {
            tvTitle.setTypeface(FontHelper.getTypeface(mainToolbar.getContext(), style));
        }
    }

}
