/*
 * Holds a match as set once by the constructor; the fields are final and have no setters. Note
 * that the constructor takes seen before email.
 */
package dating.ugandan.hafroar.Main.Models;

/** A match shown in the matches row of the chats tab. */
public class Like {
    private final String id, username, image, email;
    private final boolean seen;

    public Like(String id, String username, String image, boolean seen, String email) {
        this.id = id;
        this.username = username;
        this.image = image;
        this.seen = seen;
        this.email = email;
    }

    public String getId() { return id; }
    public String getUsername() { return username; }
    public String getImage() { return image; }
    public boolean getSeen() { return seen; }
    public String getEmail() { return email; }
}
