package dating.ugandan.hafroar.Main.Models;

/** A choice of a passions/lifestyle list and whether it is selected. */
public class PassionModel {
    public String name;
    public boolean check;

    public PassionModel(String name) {
        this.name = name;
    }
}
