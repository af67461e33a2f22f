/*
 * Carries one vocabulary entry between the database helper and its callers: an English word, its
 * translation, a word type id, related words and a learning type id, each set and read through its
 * own accessor.
 */
package com.callenor.Database;

/**
 * Holds one WORDS row. getAllWords and getWords fill it through the setters in the table's column
 * order.
 */
public class Word {
    private int id;
    private String wordEng;
    private String wordTr;
    /**
     * Like learnTypeId, this int stays 0 until its setter runs, while the String fields stay null.
     */
    private int wordTypeId;
    private String otherWords;
    private int learnTypeId;

    // Empty constructor
    public Word(){

    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWordEng() {
        return wordEng;
    }

    public void setWordEng(String wordEng) {
        this.wordEng = wordEng;
    }

    public String getWordTr() {
        return wordTr;
    }

    public void setWordTr(String wordTr) {
        this.wordTr = wordTr;
    }

    public int getWordTypeId() {
        return wordTypeId;
    }

    public void setWordTypeId(int wordTypeId) {
        this.wordTypeId = wordTypeId;
    }

    public String getOtherWords() {
        return otherWords;
    }

    public void setOtherWords(String otherWords) {
        this.otherWords = otherWords;
    }

    public int getLearnTypeId() {
        return learnTypeId;
    }

    public void setLearnTypeId(int learnTypeId) {
        this.learnTypeId = learnTypeId;
    }
}
