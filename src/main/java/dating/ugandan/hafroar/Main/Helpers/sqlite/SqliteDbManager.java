package dating.ugandan.hafroar.Main.Helpers.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import dating.ugandan.hafroar.Main.Helpers.DatabaseSQ.MessageDatabaseHelper;
import dating.ugandan.hafroar.Main.Models.SChatsModel;

import static dating.ugandan.hafroar.Main.Helpers.DatabaseSQ.MessageDatabaseHelper.TABLE_PINNED;
import static dating.ugandan.hafroar.Main.Helpers.DatabaseSQ.MessageDatabaseHelper.TABLE_TEAM;

/** Team notices and pinned chat messages kept on the device. */
public class SqliteDbManager {

    private final MessageDatabaseHelper helper;

    public SqliteDbManager(Context context) {
        helper = new MessageDatabaseHelper(context);
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    // ---- team notices ----

    /** time is yyyyMMddHHmmss; a new notice is unseen. */
    public void team_hafroar_insert(String msg, String time) {
        ContentValues values = new ContentValues();
        values.put("msg", msg);
        values.put("timest", time);
        values.put("seen", 0);
        db().insert(TABLE_TEAM, null, values);
    }

    public boolean isTeamTableEmpty() {
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + TABLE_TEAM, null)) {
            return !c.moveToFirst() || c.getInt(0) == 0;
        }
    }

    /** Text of the newest notice, "" when there is none. */
    public String getLastTeamMsg() {
        SChatsModel last = getLastMessage();
        return last == null ? "" : last.getMsg();
    }

    /** The newest notice, or null when there is none. */
    public SChatsModel getLastMessage() {
        try (Cursor c = db().rawQuery("SELECT id, msg, timest, seen FROM " + TABLE_TEAM + " ORDER BY id DESC LIMIT 1", null)) {
            return c.moveToFirst() ? teamRow(c) : null;
        }
    }

    public void updateAllMessagesAsSeen() {
        ContentValues values = new ContentValues();
        values.put("seen", 1);
        db().update(TABLE_TEAM, values, null, null);
    }

    /** All notices, newest first. */
    public ArrayList<SChatsModel> getAllTeamChats() {
        ArrayList<SChatsModel> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, msg, timest, seen FROM " + TABLE_TEAM + " ORDER BY id DESC", null)) {
            while (c.moveToNext()) {
                list.add(teamRow(c));
            }
        }
        return list;
    }

    private SChatsModel teamRow(Cursor c) {
        SChatsModel model = new SChatsModel();
        model.setId(c.getString(0));
        model.setMsg(c.getString(1));
        model.setTimest(c.getString(2));
        model.setSeen(c.getInt(3) == 1);
        model.setType("team");
        return model;
    }

    /** Drops the notices (sign out); the table is made anew, empty. */
    public void teamsDeleteTable() {
        db().execSQL("DROP TABLE IF EXISTS " + TABLE_TEAM);
        MessageDatabaseHelper.createTeamTable(db());
    }

    // ---- pinned messages: at most one per chat (my id, her id) ----

    /** Pins the message with this key in the chat between myId and herId, replacing an older pin. */
    public void pinned_insert(String myId, String herId, String key, String msg) {
        db().delete(TABLE_PINNED, "my_id = ? AND her_id = ?", new String[]{myId, herId});
        ContentValues values = new ContentValues();
        values.put("my_id", myId);
        values.put("her_id", herId);
        values.put("msg_key", key);
        values.put("msg", msg);
        db().insert(TABLE_PINNED, null, values);
    }

    /** Text of the pinned message, "" when the chat has none. */
    public String getPinnedMsg(String myId, String herId) {
        return pinnedColumn("msg", myId, herId);
    }

    /** Key of the pinned message, "" when the chat has none. */
    public String getPinnedMsgKey(String myId, String herId) {
        return pinnedColumn("msg_key", myId, herId);
    }

    private String pinnedColumn(String column, String myId, String herId) {
        try (Cursor c = db().query(TABLE_PINNED, new String[]{column}, "my_id = ? AND her_id = ?",
                new String[]{myId, herId}, null, null, "id DESC", "1")) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    public void pinnedDeleteAt(String key) {
        db().delete(TABLE_PINNED, "msg_key = ?", new String[]{key});
    }

    /** Drops the pins (sign out); the table is made anew, empty. */
    public void pinnedDeleteTable() {
        db().execSQL("DROP TABLE IF EXISTS " + TABLE_PINNED);
        MessageDatabaseHelper.createPinnedTable(db());
    }
}
