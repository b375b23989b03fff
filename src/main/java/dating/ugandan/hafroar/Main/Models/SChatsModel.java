/*
 * A plain mutable bean: every field is null or false until a setter runs. For team notices,
 * SqliteDbManager fills only id, msg, timest, seen and type "team", and leaves the chat fields
 * null.
 */
package dating.ugandan.hafroar.Main.Models;

/** A row of the chats list (or a team notice: msg + timest yyyyMMddHHmmss). */
public class SChatsModel {
    private String email, id, photo, username, msg, type, lastsender, lastseen, timest;
    /**
     * The boolean getters use the get prefix (getSeen, getArchived). For notices, seen comes from
     * an integer column where 1 means seen.
     */
    private boolean seen, archived;

    public SChatsModel() {}

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getLastsender() { return lastsender; }
    public void setLastsender(String lastsender) { this.lastsender = lastsender; }
    public String getLastseen() { return lastseen; }
    public void setLastseen(String lastseen) { this.lastseen = lastseen; }
    public String getTimest() { return timest; }
    public void setTimest(String timest) { this.timest = timest; }
    public boolean getSeen() { return seen; }
    public void setSeen(boolean seen) { this.seen = seen; }
    public boolean getArchived() { return archived; }
    public void setArchived(boolean archived) { this.archived = archived; }
}
