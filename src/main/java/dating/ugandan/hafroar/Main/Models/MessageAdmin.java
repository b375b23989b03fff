/*
 * Holds a support-chat message and follows the same pattern as Message, with image and dateMsg
 * instead of replyTo and date. Both constructors end in the ten-argument one, which sets
 * isMeTheSender by comparing the sender with the signed-in id from App.
 */
package dating.ugandan.hafroar.Main.Models;

import org.json.JSONException;
import org.json.JSONObject;

import dating.ugandan.hafroar.Main.MyApp.App;

/** One message of the support chat. image is a URL or ""; dateMsg is yyyyMMddHHmmss. */
public class MessageAdmin {
    public String key, kind, content, image, sender, receiver, dateMsg;
    public String sender_deleted, receiver_deleted;
    public boolean delivered, isMeTheSender;

    public MessageAdmin(String key, String kind, String content, String image, String sender, String senderDeleted,
                        String receiverDeleted, String receiver, String dateMsg, boolean delivered) {
        this.key = key;
        this.kind = kind;
        this.content = content;
        this.image = image;
        this.sender = sender;
        this.sender_deleted = senderDeleted;
        this.receiver_deleted = receiverDeleted;
        this.receiver = receiver;
        this.dateMsg = dateMsg;
        this.delivered = delivered;
        // Computed once at construction; a null sender counts as not me.
        this.isMeTheSender = sender != null && sender.equals(App.getInstance().getId());
    }

    /** A message as stored on the server (getMessagesAdmin); the caller marks it delivered. */
    public MessageAdmin(JSONObject json) throws JSONException {
        // Every key is required here, image included. The JSON "date" key fills dateMsg, and
        // delivered starts false.
        this(json.getString("key"), json.getString("kind"), json.getString("content"), json.getString("image"),
                json.getString("sender"), json.getString("sender_deleted"), json.getString("receiver_deleted"),
                json.getString("receiver"), json.getString("date"), false);
    }
}
