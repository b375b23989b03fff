/*
 * Plain mutable holder for one listed person, filled through its setters after the no-argument
 * constructor. Each getter returns whatever was last set, and a field never set stays null.
 */
package dating.ugandan.hafroar.Main.Models;

/** A person in the likes, visitors, activities and blocked lists. fb_id holds the email. */
public class UserModel {
    /**
     * Every field is kept as a String exactly as given, so timest, aid and type are neither parsed
     * nor checked here.
     */
    private String first_name, fb_id, id, image1, timest, aid, type;

    public UserModel() {}

    public String getFirst_name() { return first_name; }
    public void setFirst_name(String first_name) { this.first_name = first_name; }
    public String getFb_id() { return fb_id; }
    public void setFb_id(String fb_id) { this.fb_id = fb_id; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImage1() { return image1; }
    public void setImage1(String image1) { this.image1 = image1; }
    public String getTimest() { return timest; }
    public void setTimest(String timest) { this.timest = timest; }
    public String getAid() { return aid; }
    public void setAid(String aid) { this.aid = aid; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
