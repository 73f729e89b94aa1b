/*
 * Static helpers built on resources and context from AppUtils: screen size and proportional
 * scaling, status bar height, version name, current and relative time strings, punctuation
 * stripping, a RecyclerView bottom check, and reflective clearing of InputMethodManager fields
 * that still reference views of a given context. They share no state.
 */
package com.example.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {
    public static int getScreenWidth() {
        return AppUtils.getResource().getDisplayMetrics().widthPixels;
    }

    /**
     * Integer division against a 768-pixel base, so a 1080-pixel-wide screen yields 1 and any
     * screen narrower than 768 yields 0.
     */
    public static int getAdapterWidth() {
        return AppUtils.getResource().getDisplayMetrics().widthPixels / 768;
    }

    public static int getScreenHeight() {
        return AppUtils.getResource().getDisplayMetrics().heightPixels;
    }

    public static int getAdapterHeight() {
        return AppUtils.getResource().getDisplayMetrics().heightPixels / 1280;
    }

    /**
     * Scales a length designed for an orgWidth-wide screen, multiplying first to keep precision:
     * 100 of 720 on a 1080 screen gives 150. An orgWidth of 0 throws ArithmeticException.
     */
    public static int setScreenWidth(int width, int orgWidth) {
        return (getScreenWidth() * width) / orgWidth;
    }

    public static int setScreenHeight(int height, int orgHeight) {
        return (getScreenHeight() * height) / orgHeight;
    }

    public static int getStatusBarHeight() {
        // Looks up the platform dimen by name; an id of 0 means not found, which is reported as
        // height 0.
        int resourceId = AppUtils.getResource().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return AppUtils.getResource().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static String getVersionName() throws Exception {
        // Throws when the package lookup fails, so callers must handle the exception.
        return AppUtils.getAppContext().getPackageManager().getPackageInfo(AppUtils.getAppContext().getPackageName(), 0).versionName;
    }

    public static String getCurrentTime(int model) {
        SimpleDateFormat df;
        if (model == 0) {
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            df = new SimpleDateFormat("yyyy-MM-dd");
        }
        return df.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss timestamp into a relative age: under a minute in seconds, under
     * an hour in minutes, under a day in hours, under 7 days in days, otherwise the date alone as
     * yyyy-MM-dd.
     */
    public static String DateDistance(String timeStr) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String unknownText = "未知";
        Date date = new Date(System.currentTimeMillis());
        try {
            // Null or empty input leaves date at now, giving a zero-seconds string.
            if (!TextUtils.isEmpty(timeStr)) {
                date = df1.parse(timeStr);
            }
            Date date1 = new Date(System.currentTimeMillis());
            if (date == null) {
                return unknownText;
            }
            long diff = date1.getTime() - date.getTime();
            // Future timestamps clamp to zero seconds instead of going negative.
            if (diff < 0) {
                diff = 0;
            }
            if (diff < 60000) {
                return (diff / 1000) + "秒前";
            } else if (diff < 3600000) {
                // For example 90000 ms gives 90000 / 1000 / 60 = 1 minute.
                return ((diff / 1000) / 60) + "分钟前";
            } else if (diff < 86400000) {
                return (((diff / 60) / 60) / 1000) + "小时前";
            } else {
                long days = (((diff / 1000) / 60) / 60) / 24;
                if (days < 7) {
                    return days + "天前";
                }
                return new SimpleDateFormat("yyyy-MM-dd").format(date);
            }
        } catch (ParseException e) {
            // Unparseable input is printed and answered with the unknown text.
            e.printStackTrace();
            return unknownText;
        }
    }

    public static String StringFilter(String str) throws PatternSyntaxException {
        // Deletes every character in the class, both ASCII and full-width punctuation, then trims
        // surrounding whitespace; a null str throws.
        return Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(str).replaceAll("").trim();
    }

    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext != null) {
            InputMethodManager imm = (InputMethodManager) AppUtils.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Walks these private InputMethodManager fields by name; each is made accessible
                // and cleared when it holds a View whose context is destContext.
                String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
                for (String param : arr) {
                    try {
                        Field f = imm.getClass().getDeclaredField(param);
                        if (!f.isAccessible()) {
                            f.setAccessible(true);
                        }
                        Object obj_get = f.get(imm);
                        if (obj_get != null && (obj_get instanceof View)) {
                            if (((View) obj_get).getContext() == destContext) {
                                f.set(imm, null);
                            } else {
                                // The first field holding a view of another context ends the whole
                                // method, so later names in the list are not examined.
                                return;
                            }
                        }
                    } catch (Throwable th) {
                        // A missing field or access failure is printed and the loop moves on to
                        // the next name.
                        th.printStackTrace();
                    }
                }
            }
        }
    }

    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // True once the visible extent plus scroll offset reaches the total range, e.g. extent 800
        // plus offset 1200 against range 2000.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    public static void fixInputMethodManagerLeak2(Context destContext) {
        if (destContext != null) {
            try {
                InputMethodManager imm = (InputMethodManager) AppUtils.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Same check as above for a single field; any failure, including the field not
                    // existing, is swallowed silently.
                    Field f = imm.getClass().getDeclaredField("mLastSrvView");
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }
                    Object obj_get = f.get(imm);
                    if (obj_get != null && (obj_get instanceof View)) {
                        if (((View) obj_get).getContext() == destContext) {
                            f.set(imm, null);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
