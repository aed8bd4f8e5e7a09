package com.lantatix.fineadscreensdk.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text search used by the study contents: the initial-consonant match of ChoSearchQuery, in
 * memory.
 */
public class TextHelper {

    private static boolean matches(char textChar, char findChar) {
        int index = ChoSearchQuery.chosungIndex(findChar);
        if (index < 0) return textChar == findChar;
        int begin = ChoSearchQuery.HANGUL_BEGIN + index * ChoSearchQuery.SYLLABLES_PER_CHOSUNG;
        return textChar >= begin && textChar < begin + ChoSearchQuery.SYLLABLES_PER_CHOSUNG;
    }

    /**
     * Where the search text starts in the text, or -1.
     */
    public static int indexOf(String text, String searchText) {
        if (text == null || searchText == null || searchText.isEmpty()) return -1;
        for (int start = 0; start + searchText.length() <= text.length(); start++) {
            int i = 0;
            while (i < searchText.length() && matches(text.charAt(start + i), searchText.charAt(i))) i++;
            if (i == searchText.length()) return start;
        }
        return -1;
    }

    /**
     * True when the text contains the search text; spaces are ignored on both sides.
     */
    public static boolean searchText(String text, String searchText) {
        return text != null && searchText != null && indexOf(text.replace(" ", ""), searchText.replace(" ", "")) >= 0;
    }

    /**
     * Shows the text in the view with every match of findStr marked: a background in color when
     * isBackground, else the text in color. Matching is that of searchText (initial consonants,
     * spaces ignored). A color given without alpha is taken as opaque.
     *
     * @return true when findStr was found
     */
    public static boolean findText(TextView textView, String text, String findStr, int color, boolean isBackground) {
        if (text == null) text = "";
        String find = findStr == null ? "" : findStr.replace(" ", "");
        if (find.isEmpty()) {
            textView.setText(text);
            return false;
        }
        if ((color >>> 24) == 0) color |= 0xFF000000;

        // The text without spaces, and where each of its characters stands in the text.
        StringBuilder stripped = new StringBuilder();
        int[] positions = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                positions[stripped.length()] = i;
                stripped.append(text.charAt(i));
            }
        }

        SpannableString spannable = new SpannableString(text);
        boolean isFound = false;
        int from = 0;
        while (from + find.length() <= stripped.length()) {
            int index = indexOf(stripped.substring(from), find);
            if (index < 0) break;
            int start = from + index;
            int end = start + find.length();
            Object span = isBackground ? new BackgroundColorSpan(color) : new ForegroundColorSpan(color);
            spannable.setSpan(span, positions[start], positions[end - 1] + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            isFound = true;
            from = end;
        }
        textView.setText(spannable);
        return isFound;
    }
}
