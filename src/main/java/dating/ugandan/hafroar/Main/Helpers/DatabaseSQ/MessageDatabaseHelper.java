/*
 * A SQLiteOpenHelper for the file hafroar_messages.db at schema version 1, with two tables.
 * team_hafroar holds an auto id, message text, a text timestamp and a seen flag that defaults to
 * 0. pinned holds an auto id, two user ids, a message key and the message. Both creators are
 * public and static and use IF NOT EXISTS, so they can run on an existing database without failing
 * when the table is already there.
 */
package dating.ugandan.hafroar.Main.Helpers.DatabaseSQ;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: team notices (team_hafroar) and pinned chat messages (pinned).
 * SqliteDbManager reads and writes it.
 */
public class MessageDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "hafroar_messages.db";
    /**
     * Raising this makes existing installs run onUpgrade on their next open.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_TEAM = "team_hafroar";
    public static final String TABLE_PINNED = "pinned";

    public MessageDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTeamTable(db);
        createPinnedTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops both tables, so all stored notices and pins are lost; onCreate then
        // recreates the tables empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEAM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PINNED);
        onCreate(db);
    }

    public static void createTeamTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TEAM
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT, timest TEXT, seen INTEGER DEFAULT 0)");
    }

    public static void createPinnedTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PINNED
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, my_id TEXT, her_id TEXT, msg_key TEXT, msg TEXT)");
    }
}
