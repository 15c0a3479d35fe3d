/*
 * Text helpers: empty and blank checks, comma joining, a two-size price span, and opening a url in
 * the in-app help page or through an outside activity. decode hands the text to the current
 * UserSession.
 */
package com.meltedex.tomato.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.user.view.HelpActivity;

import java.util.List;

public class StringUtils {

    /**
     * Only null and zero length count; "  " is not empty here, though isBlank treats it as blank.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Opens a target: web addresses in the in-app web page (a "$title=..." suffix gives the page
     * title), other addresses (app schemes) with the activity that handles them.
     */
    public static void openUrl(Context context, String url) {
        if (isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            String title = "";
            // The first "$title=" marker splits the url: everything after it becomes the title and
            // only the part before it is opened. For example, a url ending in "/faq$title=Help"
            // opens the part ending in "/faq", titled "Help".
            int mark = url.indexOf("$title=");
            if (mark >= 0) {
                title = url.substring(mark + "$title=".length());
                url = url.substring(0, mark);
            }
            HelpActivity.start(context, title, url);
            return;
        }
        try {
            // Any non-http address goes to whatever activity claims it; when none is installed the
            // user gets a toast instead of a crash.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, "无法打开该页面");
        }
    }

    /** Joins with ",", e.g. ["a","b"] gives "a,b". */
    public static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            // The separator goes only between items, so an empty list gives "" and a null list
            // throws.
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /** A price like "¥25": the first character (the currency sign) at smallSp, the rest at bigSp. */
    public static CharSequence formatPrice(String text, int smallSp, int bigSp) {
        SpannableString span = new SpannableString(text);
        if (text.length() > 0) {
            // The true flag makes both sizes dip rather than pixels.
            span.setSpan(new AbsoluteSizeSpan(smallSp, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(bigSp, true), 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static String decode(String encoded) {
        return UserSession.getInstance().decodeText(encoded);
    }
}
