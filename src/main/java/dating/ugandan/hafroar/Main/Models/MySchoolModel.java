/*
 * A mutable bean filled through setters. countryId and url can be set but have no getters, so only
 * id, schoolName and flag can be read back.
 */
package dating.ugandan.hafroar.Main.Models;

/** A school of the MySchools search. */
public class MySchoolModel {
    private String id, schoolName, flag, countryId, url;

    public MySchoolModel() {}

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSchoolName() { return schoolName; }
    public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }
    public void setCountryId(String countryId) { this.countryId = countryId; }
    public void setUrl(String url) { this.url = url; }
}
