package dating.ugandan.hafroar.Main.Models;

/** The UserModel model under the name ProfileVisitors and BlockedUsers use. */
public class Model extends UserModel {
}
