package dating.ugandan.hafroar.Main.Helpers;

/**
 * Fixed colour palette (ARGB). colors[7] is the app's accent, used for the loading spinners.
 */
public class Colors {

    public static int[] colors = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF009688, 0xFFFF9800, 0xFFFE3C72,
            0xFF795548, 0xFF607D8B
    };
}
