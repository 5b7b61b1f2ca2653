package com.fendetec.app.model;

/**
 * A learned word as the learned-word list shows it: the question's num and its word.
 */
public class Word {
    private int id;
    private String word;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
