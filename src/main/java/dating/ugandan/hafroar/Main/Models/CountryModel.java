package dating.ugandan.hafroar.Main.Models;

/** A passport country: iso2 code and the URL of its flag image (field named emoji). */
public class CountryModel {
    private String iso2, emoji;

    public CountryModel() {}

    public String getIso2() { return iso2; }
    public void setIso2(String iso2) { this.iso2 = iso2; }
    public String getEmoji() { return emoji; }
    public void setEmoji(String emoji) { this.emoji = emoji; }
}
