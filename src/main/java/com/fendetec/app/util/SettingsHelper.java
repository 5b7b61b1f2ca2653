/*
 * Wraps the app's default SharedPreferences behind a process-wide singleton. initSettings must run
 * before getInstance, which returns null until then; each later initSettings call replaces the
 * instance. On construction, while the firstStart flag reads true or is absent, it writes defaults
 * for the study size, the correct-answer count and the mark-few-words entry. Counts and the speech
 * rate are stored as strings and parsed on read. Every setter stores through one shared Editor and
 * applies, so the write goes to disk asynchronously.
 */
package com.fendetec.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class SettingsHelper {

    /**
     * Keys are public so other code can read or match the same preference entries; only
     * FIRST_START stays private.
     */
    public static final String AUTO_ARTICULATE_WORDS = "autoArticulateWords";
    public static final String SPEECH_COUNTRY = "speechCountry";
    public static final String SPEECH_RATE = "speedReadingText";
    public static final String MARK_FEW_WORDS_LEARNED = "markFewWordsLearned";
    public static final String MAIN_COLOR = "mainColor";
    public static final String COLOR_DESIGN = "colorDesign";
    public static final String PROBLEM_WITH_VOICE = "problemsWithVoice";
    public static final String SHOW_RATING = "showRating";
    public static final String FEEDBACK = "feedback";
    public static final String FONT_SIZE = "fontSize";

    public static final String DISABLE_ADS = "disableAds";
    public static final String NUM_WORD_SIM_STUDY = "numberWordSimultaneousStudy";
    public static final String NUM_CORRECT_ANSWERS = "numberCorrectAnswers";
    public static final String ANSWER_IS_INCORRECT = "answerIsIncorrect";
    public static final String RESET_LEARNING_OUTCOMES = "resetLearningOutcomes";
    public static final String LAST_LEARNED_COUNT = "lastLearnedCount";
    public static final String RATING_NEXT_COUNT = "ratingNextCount";

    private static final String FIRST_START = "firstStart";

    public static void initSettings(Context context) {
        mInstance = new SettingsHelper(context);
    }

    public static synchronized SettingsHelper getInstance() {
        return mInstance;
    }

    private SettingsHelper(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // One Editor is kept for the instance's life; each setter puts a single value and applies
        // it.
        mEditor = mSharedPreferences.edit();
        // Nothing here sets the flag to false, so these defaults are written again at each
        // construction until setFirstStart(false) is called, overwriting any values saved for
        // these three keys.
        if (isFirstStart()) {
            setNumWordSimStudy("25");
            setNumCorrectAnswers("5");
            setMarkFewWordsLearned("");
        }
    }

    public void setFirstStart(boolean firstStart) {
        mEditor.putBoolean(FIRST_START, firstStart);
        mEditor.apply();
    }

    public boolean isFirstStart() {
        return mSharedPreferences.getBoolean(FIRST_START, true);
    }

    public void setNumWordSimStudy(String num) {
        mEditor.putString(NUM_WORD_SIM_STUDY, num);
        mEditor.apply();
    }

    public int getNumWordSimStudy() {
        // A stored "25" parses to 25; a non-numeric string throws NumberFormatException.
        return Integer.valueOf(mSharedPreferences.getString(NUM_WORD_SIM_STUDY, "25"));
    }

    public void setNumCorrectAnswers(String num) {
        mEditor.putString(NUM_CORRECT_ANSWERS, num);
        mEditor.apply();
    }

    public int getNumCorrectAnswers() {
        return Integer.valueOf(mSharedPreferences.getString(NUM_CORRECT_ANSWERS, "5"));
    }

    public void setMarkFewWordsLearned(String num) {
        mEditor.putString(MARK_FEW_WORDS_LEARNED, num);
        mEditor.apply();
    }

    public boolean getAnswerIsIncorrect() {
        return mSharedPreferences.getBoolean(ANSWER_IS_INCORRECT, false);
    }

    public void setLastLearnedCount(int num) {
        mEditor.putInt(LAST_LEARNED_COUNT, num);
        mEditor.apply();
    }

    public int getLastLearnedCount() {
        return mSharedPreferences.getInt(LAST_LEARNED_COUNT, 0);
    }

    public void setMainColor(int color) {
        mEditor.putInt(MAIN_COLOR, color);
        mEditor.apply();
    }

    public int getMainColor() {
        return mSharedPreferences.getInt(MAIN_COLOR, -12417291);
    }

    public void setShowRating(boolean show) {
        mEditor.putBoolean(SHOW_RATING, show);
        mEditor.apply();
    }

    public boolean isShowRating() {
        return mSharedPreferences.getBoolean(SHOW_RATING, true);
    }

    public void setRatingNextCount(int ratingNextCount) {
        mEditor.putInt(RATING_NEXT_COUNT, ratingNextCount);
        mEditor.apply();
    }

    public int getRatingNextCount() {
        return mSharedPreferences.getInt(RATING_NEXT_COUNT, 65);
    }

    public boolean isAutoArticulateWords() {
        return mSharedPreferences.getBoolean(AUTO_ARTICULATE_WORDS, false);
    }

    public String getFontSize() {
        return mSharedPreferences.getString(FONT_SIZE, "10");
    }

    public float getSpeechRate() {
        // Parsed from a string entry, so "1.0" gives 1.0f; a non-numeric entry throws
        // NumberFormatException.
        return Float.valueOf(mSharedPreferences.getString(SPEECH_RATE, "1.0"));
    }

    public Locale getSpeechLocale() {
        // Builds an English locale for the stored country code, with AU when none is stored.
        String country = mSharedPreferences.getString(SPEECH_COUNTRY, "AU");
        return new Locale("en", country);
    }

    /**
     * Resets only the last learned count; all other settings stay as they are.
     */
    public void clear() {
        setLastLearnedCount(0);
    }

    private static SettingsHelper mInstance;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
}
