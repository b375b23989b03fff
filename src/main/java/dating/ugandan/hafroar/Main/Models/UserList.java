package dating.ugandan.hafroar.Main.Models;

/** The StreamList model under the name UserProfileLoad and EncountersAdapterGV use. */
public class UserList extends StreamList {
}
