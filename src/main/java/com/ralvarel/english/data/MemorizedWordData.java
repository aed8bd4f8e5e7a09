package com.ralvarel.english.data;

/**
 * A row of the word list's filter: a study state (2: all) and how many words are in it.
 */
public class MemorizedWordData {
    public int memorized;
    public int count;
}
