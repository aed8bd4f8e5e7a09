package com.lantatix.fineadscreensdk.util;

/**
 * Korean initial-consonant (초성) search in SQL: "ㅎㄴ" finds "하늘". A consonant matches every
 * syllable that begins with it, any other character matches itself.
 */
public class ChoSearchQuery {
    static final char[] CHOSUNG = {'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};
    static final char HANGUL_BEGIN = 0xAC00;
    static final int SYLLABLES_PER_CHOSUNG = 588;

    static int chosungIndex(char c) {
        for (int i = 0; i < CHOSUNG.length; i++) {
            if (CHOSUNG[i] == c) return i;
        }
        return -1;
    }

    /**
     * A SQL condition that is true when the column contains the text, read as above.
     */
    public static String makeQuery(String column, String text) {
        StringBuilder pattern = new StringBuilder("*");
        for (char c : text.toCharArray()) {
            int index = chosungIndex(c);
            if (index >= 0) {
                char begin = (char) (HANGUL_BEGIN + index * SYLLABLES_PER_CHOSUNG);
                pattern.append('[').append(begin).append('-').append((char) (begin + SYLLABLES_PER_CHOSUNG - 1)).append(']');
            } else if (c == '*' || c == '?' || c == '[' || c == ']') {
                pattern.append('[').append(c).append(']');
            } else if (c == '\'') {
                pattern.append("''");
            } else {
                pattern.append(c);
            }
        }
        pattern.append('*');
        return column + " GLOB '" + pattern + "'";
    }
}
