package com.vellaza.formbuilderlib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellaza.formbuilderlib.model.PrapatraAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * This class creates the database table for the Draft feature, which stores the data the user entered
 * in a form in a single table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    /**
     * The file name and schema version 1 are fixed here; raising the version runs onUpgrade, which
     * drops every stored draft.
     */
    public DatabaseHelper(Context context) {
        super(context, "forbinary_gooday.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // One row per (prapatra_id, question_id) pair is kept by saveAnswer, not by a constraint
        // in this table.
        sqLiteDatabase.execSQL(" CREATE TABLE prapatra_table (" +
                " id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
                " ,prapatra_id TEXT" +
                " ,question_id INTEGER" +
                " ,answer TEXT" +
                " ,field_type TEXT" +
                " ) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change discards all drafts rather than migrating them, then recreates the
        // empty table.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS prapatra_table");
        onCreate(sqLiteDatabase);
    }

    /**
     * This method fetch all draft data
     *
     * @param prapatra_id form in which data is stored
     */
    public List<PrapatraAnswer> getAnswersByPrapatra(int prapatra_id) {
        List<PrapatraAnswer> drafts = new ArrayList<>();
        // prapatra_id is stored as TEXT but compared here with an integer literal; SQLite's type
        // affinity lets the TEXT column match the number.
        String FETCH_QUERY = "SELECT id, prapatra_id, question_id, field_type, answer " +
                "FROM prapatra_table " +
                "WHERE prapatra_id = " + prapatra_id;
        //Cursor points to a location in your results
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(FETCH_QUERY, null);
        // Read the rows only if there is at least one
        if (cursor.moveToFirst()) {
            do {
                PrapatraAnswer answer = new PrapatraAnswer();
                answer.setId(cursor.getInt(cursor.getColumnIndex("id")));
                answer.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                answer.setQuestionId(cursor.getInt(cursor.getColumnIndex("question_id")));
                // The TEXT column is read back with getInt, so it must hold a numeric string.
                answer.setPrapatraId(cursor.getInt(cursor.getColumnIndex("prapatra_id")));
                answer.setFieldType(cursor.getString(cursor.getColumnIndex("field_type")));
                drafts.add(answer);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return drafts;
    }

    /**
     * This method is use to check if field has any answer or not
     */
    public boolean hasAnswer(int prapatra_id, int question_id) {
        Cursor cursor = getWritableDatabase().rawQuery("SELECT id" +
                " FROM prapatra_table" +
                " WHERE prapatra_id = " + prapatra_id +
                " AND question_id = " + question_id, null);
        // rawQuery returns a cursor even when no rows match; a count of zero means the field has
        // no saved answer.
        boolean exists = (cursor != null && cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    /**
     * This method saves the user entered answer, updating the stored one if the field already has an answer
     */
    public boolean saveAnswer(PrapatraAnswer prapatraAnswer) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("prapatra_id", prapatraAnswer.getPrapatraId());
        contentValues.put("question_id", prapatraAnswer.getQuestionId());
        contentValues.put("answer", prapatraAnswer.getAnswer());
        contentValues.put("field_type", prapatraAnswer.getFieldType());
        long flag;
        // Checking first keeps at most one row per form and question, so a second save replaces
        // the earlier answer instead of adding a duplicate.
        if (!hasAnswer(prapatraAnswer.getPrapatraId(), prapatraAnswer.getQuestionId()))
            flag = database.insert("prapatra_table", null, contentValues);
        else
            flag = database.update("prapatra_table", contentValues, "prapatra_id = " + prapatraAnswer.getPrapatraId() + " AND question_id = " + prapatraAnswer.getQuestionId(), null);
        // insert returns -1 on failure, but update returns the number of rows changed, so an
        // update that matches nothing still reports success.
        return flag != -1;
    }

    /**
     * This method is use to check if the form has any stored answer or not
     */
    public boolean hasAnswerForPrapatra(int prapatra_id) {
        String SELECT_QUERY = "SELECT id" +
                " FROM prapatra_table" +
                " WHERE prapatra_id = " + prapatra_id;
        Cursor cursor = getReadableDatabase().rawQuery(SELECT_QUERY, null);
        boolean exists = (cursor != null && cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    /**
     * This method delete draft data
     */
    public void deleteAnswersByPrapatra(int prapatra_id) {
        // Removes every saved answer of this form; calling it for a form with no drafts does
        // nothing.
        getWritableDatabase().execSQL("DELETE FROM prapatra_table WHERE prapatra_id = " + prapatra_id);
    }

}
