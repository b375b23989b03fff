/*
 * Holds a chat message built either from values or from a server JSON object. Both paths end in
 * the ten-argument constructor, which also works out isMeTheSender by comparing the sender with
 * the signed-in id from App. The fields are public and mutable.
 */
package dating.ugandan.hafroar.Main.Models;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dating.ugandan.hafroar.Main.MyApp.App;

/** One message of a 1:1 chat. date is yyyyMMddHHmmss; the *_deleted flags are "0"/"1". */
public class Message {
    public String key, kind, content, replyTo, sender, receiver, date;
    public String sender_deleted, receiver_deleted;
    public boolean delivered, isMeTheSender;

    public Message(String key, String kind, String content, String sender, String senderDeleted,
                   String receiverDeleted, String receiver, String date, boolean delivered) {
        // Messages without a reply get "" rather than null for replyTo.
        this(key, kind, content, "", sender, senderDeleted, receiverDeleted, receiver, date, delivered);
    }

    public Message(String key, String kind, String content, String replyTo, String sender, String senderDeleted,
                   String receiverDeleted, String receiver, String date, boolean delivered) {
        this.key = key;
        this.kind = kind;
        this.content = content;
        this.replyTo = replyTo;
        this.sender = sender;
        this.sender_deleted = senderDeleted;
        this.receiver_deleted = receiverDeleted;
        this.receiver = receiver;
        this.date = date;
        this.delivered = delivered;
        // Computed once here; changing sender later does not update it. A null sender counts as
        // not me.
        this.isMeTheSender = sender != null && sender.equals(App.getInstance().getId());
    }

    /** A message as stored on the server (getMessages); it is delivered since the server holds it. */
    public Message(JSONObject json) throws JSONException {
        // Only replyto is optional (default ""). Any other missing key throws JSONException.
        this(json.getString("key"), json.getString("kind"), json.getString("content"), json.optString("replyto", ""),
                json.getString("sender"), json.getString("sender_deleted"), json.getString("receiver_deleted"),
                json.getString("receiver"), json.getString("date"), true);
    }

    public Date getDate() {
        try {
            // Parses in the device's default time zone; a new formatter is made on each call
            // instead of sharing one SimpleDateFormat.
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            // An unparseable or null date falls back to the epoch, so such messages sort before
            // all others by date.
            return new Date(0);
        }
    }
}
