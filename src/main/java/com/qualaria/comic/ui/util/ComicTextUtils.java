/*
 * Static helpers that turn comic data into display text: counts shortened to units of 万,
 * epoch-millisecond dates as year-month-day, a finished or ongoing label looked up from
 * ComicRepository, and a two-part label. buildLabelText builds that label with append, which spans
 * exactly the characters it has just added, so each part keeps its own colour and size.
 */
package com.qualaria.comic.ui.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

/**
 * Texts of the comic page: counts, dates, the comic's state and a label with its value.
 */
public class ComicTextUtils {

    /** Counts from ten thousand on in units of ten thousand ("1.2万"). */
    public static CharSequence formatCount(Number count) {
        // A null count shows as 0; 12345 becomes 1.2345 and prints "1.2万", while 9999 stays
        // "9999".
        long n = count == null ? 0 : count.longValue();
        if (n < 10000) return String.valueOf(n);
        return String.format(Locale.ROOT, "%.1f万", n / 10000f);
    }

    public static String formatDate(Long time) {
        // Null, zero and negative times give an empty string rather than a 1970 date.
        if (time == null || time <= 0) return "";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(time));
    }

    public static CharSequence getStatusText(Context context, String comicId) {
        ComicInfo info = ComicRepository.getComic(comicId);
        // An unknown comic id gives empty text; context is not used.
        if (info == null) return "";
        // A null finished flag counts as not finished and shows 连载中.
        return Boolean.TRUE.equals(info.getFinished()) ? "已完结" : "连载中";
    }

    /** label and value, each in its colour (a colour resource) and size (sp). */
    public static CharSequence buildLabelText(Context context, String label, int labelColor, int labelSize,
                                              String value, int valueColor, int valueSize) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(context, text, label, labelColor, labelSize);
        append(context, text, value == null ? "" : value, valueColor, valueSize);
        return text;
    }

    private static void append(Context context, SpannableStringBuilder text, String part, int color, int size) {
        // start is taken before appending so both spans cover only this part; EXCLUSIVE_EXCLUSIVE
        // keeps the value appended next from taking on the label's style.
        int start = text.length();
        text.append(part);
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), start, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // true makes size count as sp, so it follows the user's font scale.
        text.setSpan(new AbsoluteSizeSpan(size, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
