package com.lantatix.fineadscreensdk.util;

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
}
