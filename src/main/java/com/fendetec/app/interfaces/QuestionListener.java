package com.fendetec.app.interfaces;

/**
 * What the quiz, the translation and the learned-word list ask of their host activity.
 */
public interface QuestionListener {
    void updateSubTitle(String subTitle);

    void onShowTranslation(int idQuestion);

    void onTranslationClosed();

    /**
     * No speech engine is installed.
     */
    void onTts();

    /**
     * Every word is learned.
     */
    void onSuccess(int totalCount);

    /**
     * Another 50 words are learned.
     */
    void onSuccessWord(int learnedCount);

    void onShowRating();
}
