package dating.ugandan.hafroar.Main.Models;

/** A line of the report flow: a reason, a message text or an image URL. */
public class ReportModel {
    public String name;

    public ReportModel(String name) {
        this.name = name;
    }
}
