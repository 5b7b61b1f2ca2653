/*
 * Keeps a study batch of word questions in a SQLite database opened from a bundled asset through
 * SQLiteAssetHelper, by moving each row's show value between unshown, in batch and left. firstInit
 * seeds the batch with the lowest-numbered rows up to the study size from SettingsHelper,
 * getQuestionsLearn reads it back, and setNeedShowLastQuestion refills it one row at a time.
 * changeNumWordSimStudy rebuilds the batch at a new size. skipQuestions and resetLearningOutcomes
 * run long row-by-row updates that check a ProcessAsyncTask for cancelling and report progress to
 * its listener. Every write goes through updateQuestion, which rewrites all columns of a row from
 * a Question filled by getQuestionFromCursor.
 */
package com.fendetec.app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.fendetec.app.asynctask.ProcessAsyncTask;
import com.fendetec.app.model.Question;
import com.fendetec.app.model.Word;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper over the bundled "qt.db" asset. A row's show column is "1" while the row is in the
 * current study batch, "0" once it is learned and has left the batch, and null while it has not been
 * shown yet.
 */
public class DatabaseAssetsHandler extends SQLiteAssetHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "qt.db";
    // Questions table name
    private static final String TABLE_QUESTIONS = "question";
    // Questions Table Columns names
    private static final String KEY_ID = "num";
    /**
     * Column names are public so other code can use them; getColumns lists the same twelve, and
     * getQuestionFromCursor and getContentValuesQuestion map each one to a Question field.
     */
    public static final String KEY_WORD = "word";
    public static final String KEY_TRANSCRIPTION = "transcription";
    public static final String KEY_CORRECT = "correct";
    public static final String KEY_INCORRECT1 = "incorrect_1";
    public static final String KEY_INCORRECT2 = "incorrect_2";
    public static final String KEY_INCORRECT3 = "incorrect_3";
    public static final String KEY_INCORRECT4 = "incorrect_4";
    public static final String KEY_CORRECT_FULL = "correct_full";
    public static final String KEY_CORRECT_ANSWERS = "correct_answers";
    public static final String KEY_LEARNED = "learned";
    public static final String KEY_SHOW = "show";

    // Show type
    public static final String NEED_SHOW = "1";
    /**
     * Both show values are stored as text; the third state, unshown, is SQL NULL, written by
     * passing null to setShow.
     */
    public static final String NOT_NEED_SHOW = "0";

    /**
     * Suffixes appended to a column name to build where clauses, as in "show is null".
     */
    private static final String IS_NULL = " is null";
    private static final String IS_NOT_NULL = " is not null";

    /**
     * Bundle keys under which getCounts returns the row count and the learned sum.
     */
    public static final String TOTAL_COUNT = "totalCount";
    public static final String LEARNED_COUNT = "learnedCount";

    /**
     * Passes the asset database name and version 1 to SQLiteAssetHelper, which opens the database
     * from the bundled asset.
     */
    public DatabaseAssetsHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Progress callback that skipQuestions and resetLearningOutcomes call once per updated row,
     * with a 1-based count and the matched total.
     */
    public interface ProcessListener {
        public void onProcess(int totalProcessed, int totalCount);
    }

    /**
     * Marks the first N rows by num as in the batch, N being the study size from SettingsHelper,
     * whatever their current show or learned values; with a size of 25, the 25 lowest-numbered
     * rows get show "1". SettingsHelper.initSettings must have run first.
     */
    public void firstInit() {
        SQLiteDatabase db = getReadableDatabase();
        // The last argument becomes the SQL LIMIT, so the setting's string form caps how many rows
        // are marked.
        Cursor cursor = db.query(TABLE_QUESTIONS, getColumns(), null, null, null, null,
                KEY_ID, String.valueOf(SettingsHelper.getInstance().getNumWordSimStudy()));
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        while (cursor.moveToNext()) {
            Question item = getQuestionFromCursor(cursor);
            item.setShow(NEED_SHOW);
            updateQuestion(item);
        }
        cursor.close();
    }

    /**
     * Brings the next unshown row (show null, lowest num) into the batch, so one call makes up for
     * one row leaving it; does nothing when no unshown row is left.
     */
    public void setNeedShowLastQuestion() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = KEY_SHOW + IS_NULL;
        Cursor cursor = db.query(TABLE_QUESTIONS, getColumns(), sql, null, null, null,
                KEY_ID, "1");
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        cursor.moveToFirst();
        Question item = getQuestionFromCursor(cursor);
        item.setShow(NEED_SHOW);
        updateQuestion(item);
        cursor.close();
    }

    /**
     * Returns every row as a Question in num order.
     */
    public List<Question> getAllData() {
        SQLiteDatabase db = getReadableDatabase();
        List<Question> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE_QUESTIONS, getColumns(), null, null, null, null,
                KEY_ID, null);
        while (cursor.moveToNext()) {
            list.add(getQuestionFromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Returns only id and word for rows whose learned equals 1, ordered by the word column.
     */
    public List<Word> getLearnedWords() {
        SQLiteDatabase db = getReadableDatabase();
        List<Word> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE_QUESTIONS, getColumns(), KEY_LEARNED + "=?", new String[]{"1"},
                null, null, KEY_WORD, null);
        while (cursor.moveToNext()) {
            Word word = new Word();
            word.setId(getInt(cursor, KEY_ID));
            word.setWord(getString(cursor, KEY_WORD));
            list.add(word);
        }
        cursor.close();
        return list;
    }

    /**
     * Rebuilds the batch at a new size: every row in it goes back to unshown, then up to limitStr
     * of the lowest-numbered unshown rows go in. Rows that left with show "0" keep it and are
     * never picked again. If the batch is empty, it returns before adding any row.
     */
    public void changeNumWordSimStudy(String limitStr) {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = getColumns();
        String sql = KEY_SHOW + "=?";
        Cursor cursor = db.query(TABLE_QUESTIONS, columns, sql, new String[]{"1"}, null, null,
                KEY_ID, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        while (cursor.moveToNext()) {
            Question item = getQuestionFromCursor(cursor);
            item.setShow(null);
            updateQuestion(item);
        }
        cursor.close();

        // Rows just reset to null count as unshown again and compete with the rest by num; e.g.
        // shrinking a batch of rows 1 to 25 to "10", with no lower unshown rows, puts back rows 1
        // to 10.
        sql = KEY_SHOW + IS_NULL;
        Cursor cursor2 = db.query(TABLE_QUESTIONS, columns, sql, null, null, null,
                KEY_ID, limitStr);
        if (cursor2.getCount() == 0) {
            cursor2.close();
            return;
        }
        while (cursor2.moveToNext()) {
            Question item = getQuestionFromCursor(cursor2);
            item.setShow(NEED_SHOW);
            updateQuestion(item);
        }
        cursor2.close();
    }

    /**
     * Marks up to limit unlearned rows (learned null or 0) as learned, lowest num first, and takes
     * them out of the batch. After each one, another unshown row joins the batch. Cancelling stops
     * the loop, and rows already updated stay updated.
     */
    public void skipQuestions(String limit, ProcessAsyncTask processAsyncTask) {
        SQLiteDatabase db = getReadableDatabase();
        // NOT_NEED_SHOW supplies the literal 0 here, giving "learned is null or learned =0".
        String sql = KEY_LEARNED + IS_NULL + " or " + KEY_LEARNED + " =" + NOT_NEED_SHOW;
        // Ascending num makes the skipped rows the lowest-numbered unlearned ones; limit caps how
        // many.
        Cursor cursor = db.query(TABLE_QUESTIONS, getColumns(), sql, null, null, null,
                KEY_ID + " ASC", limit);
        // This total is what the listener sees, even when the loop is cancelled before reaching
        // it.
        int count = cursor.getCount();
        if (count == 0) {
            cursor.close();
            return;
        }
        ProcessListener listener = processAsyncTask.getProcessListener();
        // Starts at 1, so a run over three rows reports 1 of 3, 2 of 3, then 3 of 3.
        int totalProcessed = 1;
        while (cursor.moveToNext()) {
            if (processAsyncTask.isCancelled())
                break;
            Question item = getQuestionFromCursor(cursor);
            item.setLearned(1);
            item.setShow(NOT_NEED_SHOW);
            // The row must be written as "0" before the refill below, so setNeedShowLastQuestion
            // cannot pick this same row if it was still unshown.
            updateQuestion(item);
            setNeedShowLastQuestion();
            listener.onProcess(totalProcessed, count);
            totalProcessed++;
        }
        cursor.close();
    }

    /**
     * Clears correct_answers, learned and show on every row with any of them set (a non-zero count,
     * learned or a show value), reporting progress per row, then seeds a fresh batch. If nothing
     * matches, it returns before firstInit().
     */
    public void resetLearningOutcomes(ProcessAsyncTask processAsyncTask) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "(" + KEY_CORRECT_ANSWERS + IS_NOT_NULL + " and " + KEY_CORRECT_ANSWERS +
                " <> 0) or (" + KEY_LEARNED + IS_NOT_NULL + " and " + KEY_LEARNED + " <> 0) " +
                "or " + KEY_SHOW + IS_NOT_NULL;
        // No order is given, so rows are reset in whatever order SQLite returns them.
        Cursor cursor = db.query(TABLE_QUESTIONS, getColumns(), sql, null, null, null,
                null, null);
        int count = cursor.getCount();
        if (count == 0) {
            cursor.close();
            return;
        }
        ProcessListener listener = processAsyncTask.getProcessListener();
        int totalProcessed = 1;
        while (cursor.moveToNext()) {
            // Breaking out still falls through to firstInit, so a cancelled reset seeds a batch
            // over a partly reset table.
            if (processAsyncTask.isCancelled())
                break;
            Question item = getQuestionFromCursor(cursor);
            item.setCorrectAnswers(0);
            item.setLearned(0);
            item.setShow(null);
            updateQuestion(item);
            listener.onProcess(totalProcessed, count);
            totalProcessed++;
        }
        cursor.close();

        // Seeds the batch with the lowest-numbered rows again now that show is cleared.
        firstInit();
    }

    /**
     * Reads the batch: rows with show "1" in num order, capped at the study size, so if more rows
     * carry "1" than the setting allows, the higher-numbered ones are left out.
     */
    public List<Question> getQuestionsLearn() {
        SQLiteDatabase db = getReadableDatabase();
        List<Question> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE_QUESTIONS, getColumns(), KEY_SHOW + "=?",
                new String[]{"1"}, null, null,
                KEY_ID, SettingsHelper.getInstance().getNumWordSimStudy() + "");
        while (cursor.moveToNext()) {
            list.add(getQuestionFromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Sums learned and counts num in one aggregate row; the aliases reuse the column names so
     * getInt can find them. The learned count is the sum of stored values, so it matches a row
     * count only while learned holds 0 or 1.
     */
    public Bundle getCounts() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_QUESTIONS, new String[]{"SUM(" + KEY_LEARNED + ") AS " + KEY_LEARNED,
                "COUNT(" + KEY_ID + ") AS " + KEY_ID}, null, null,
                null, null, null, null);
        cursor.moveToNext();
        int totalCount = getInt(cursor, KEY_ID);
        int learnedCount = getInt(cursor, KEY_LEARNED);

        Bundle bundle = new Bundle();
        bundle.putInt(TOTAL_COUNT, totalCount);
        bundle.putInt(LEARNED_COUNT, learnedCount);
        cursor.close();
        return bundle;
    }

    /**
     * Inserts into a database the caller supplies rather than opening one; every column, num
     * included, comes from the Question.
     */
    public void addQuestion(SQLiteDatabase db, Question item) {
        db.insert(TABLE_QUESTIONS, null, getContentValuesQuestion(item));
    }

    /**
     * Returns the row with this num, or null when none matches.
     */
    public Question getQuestion(int id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_QUESTIONS, getColumns(), KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Question item = getQuestionFromCursor(cursor);
        cursor.close();
        return item;
    }

    /**
     * Reads columns by name, so the cursor's projection must contain all twelve columns, as
     * getColumns gives.
     */
    private Question getQuestionFromCursor(Cursor cursor) {
        Question item = new Question();
        item.setId(getInt(cursor, KEY_ID));
        item.setWord(getString(cursor, KEY_WORD));
        item.setTranscription(getString(cursor, KEY_TRANSCRIPTION));
        item.setCorrect(getString(cursor, KEY_CORRECT));
        item.setIncorrect1(getString(cursor, KEY_INCORRECT1));
        item.setIncorrect2(getString(cursor, KEY_INCORRECT2));
        item.setIncorrect3(getString(cursor, KEY_INCORRECT3));
        item.setIncorrect4(getString(cursor, KEY_INCORRECT4));
        item.setCorrectFull(getString(cursor, KEY_CORRECT_FULL));
        item.setCorrectAnswers(getInt(cursor, KEY_CORRECT_ANSWERS));
        item.setLearned(getInt(cursor, KEY_LEARNED));
        item.setShow(getString(cursor, KEY_SHOW));
        return item;
    }

    /**
     * Writes every column of the row whose num equals the item's id, so a null show is stored as
     * SQL NULL; returns the count of rows changed, 0 when no row has that num.
     */
    public int updateQuestion(Question item) {
        return updQuestion(getWritableDatabase(), item);
    }

    /**
     * Overload for a caller that already holds a database.
     */
    private int updateQuestion(SQLiteDatabase db, Question item) {
        return updQuestion(db, item);
    }

    private int updQuestion(SQLiteDatabase db, Question item) {
        return db.update(TABLE_QUESTIONS, getContentValuesQuestion(item),
                KEY_ID + "=?", new String[]{String.valueOf(item.getId())});
    }

    /**
     * Shared by insert and update; num is included, so an update rewrites the key with the same
     * id.
     */
    private ContentValues getContentValuesQuestion(Question item) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, item.getId());
        values.put(KEY_WORD, item.getWord());
        values.put(KEY_TRANSCRIPTION, item.getTranscription());
        values.put(KEY_CORRECT, item.getCorrect());
        values.put(KEY_INCORRECT1, item.getIncorrect1());
        values.put(KEY_INCORRECT2, item.getIncorrect2());
        values.put(KEY_INCORRECT3, item.getIncorrect3());
        values.put(KEY_INCORRECT4, item.getIncorrect4());
        values.put(KEY_CORRECT_FULL, item.getCorrectFull());
        values.put(KEY_CORRECT_ANSWERS, item.getCorrectAnswers());
        values.put(KEY_LEARNED, item.getLearned());
        values.put(KEY_SHOW, item.getShow());
        return values;
    }

    /**
     * Projection in a fixed column order used by every full-row query here.
     */
    private String[] getColumns() {
        return new String[]{KEY_ID, KEY_WORD, KEY_TRANSCRIPTION, KEY_CORRECT, KEY_INCORRECT1,
                KEY_INCORRECT2, KEY_INCORRECT3, KEY_INCORRECT4, KEY_CORRECT_FULL, KEY_CORRECT_ANSWERS,
                KEY_LEARNED, KEY_SHOW};
    }

    /**
     * getColumnIndex gives -1 for a name not in the projection, so these helpers need the column
     * to have been queried.
     */
    private int getInt(Cursor cursor, String name) {
        return cursor.getInt(cursor.getColumnIndex(name));
    }

    private String getString(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }
}
