package com.ralvarel.english.data;

/**
 * One study item of the English word store: a word (tb_word, wordType 0 word or 2 image word) or
 * a sentence (tb_conversation, wordType 1).
 * memorized: 0 don't know, 1 memorized, 3 not studied yet, 4 know.
 */
public class WordData {
    public int id;
    public String word;
    public int wordType;
    public String rawMean;
    public String meanOne;
    public String phonetics;
    public String exampleOrg;
    public String exampleTrans;
    public int categoryId;
    public int memorized;
    /** 1 when the last answer was "know" (memorized 1 or 4). */
    public int correct;

    public String getWord() {
        return word;
    }

    public int getWordType() {
        return wordType;
    }

    public String getRawMean() {
        return rawMean;
    }

    public String getMeanOne() {
        return meanOne;
    }

    public String getPhonetics() {
        return phonetics;
    }

    public String getExampleOrg() {
        return exampleOrg;
    }

    public String getExampleTrans() {
        return exampleTrans;
    }
}
