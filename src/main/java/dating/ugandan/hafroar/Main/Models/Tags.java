package dating.ugandan.hafroar.Main.Models;

/** A profile attribute row: its type ("starsign", "smoking"...) and its value. */
public class Tags {
    private final String type, name;

    public Tags(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() { return type; }
    public String getName() { return name; }
}
