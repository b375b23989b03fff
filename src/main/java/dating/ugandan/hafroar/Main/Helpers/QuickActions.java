/*
 * Builds one chip per call as a styled TextView and appends it to the FlowLayout. Both public
 * methods go through addChip; passions pass 0 as the drawable, so they get no icon. Colours come
 * from the theme with fixed fallbacks, and every size is scaled by the screen density.
 */
package dating.ugandan.hafroar.Main.Helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Adds chips (rounded TextViews) to a FlowLayout: profile basics with their icon, and passions.
 * A highlighted chip (the viewer shares the value) is drawn in the accent colour.
 */
public class QuickActions {

    public static void LoadUsesPD(Context context, FlowLayout flowLayout, String text, int drawableRes, boolean highlighted) {
        addChip(context, flowLayout, text, drawableRes, highlighted);
    }

    public static void LoadUserUI(Context context, FlowLayout flowLayout, String passion, boolean shared) {
        addChip(context, flowLayout, passion, 0, shared);
    }

    private static void addChip(Context context, FlowLayout flowLayout, String text, int drawableRes, boolean highlighted) {
        float density = context.getResources().getDisplayMetrics().density;
        int accent = themeColor(context, android.R.attr.colorAccent, 0xFFE91E63);
        // The icon is tinted with this same colour further down, so the text and icon always
        // match.
        int textColor = highlighted ? accent : themeColor(context, android.R.attr.textColorPrimary, 0xFF212121);

        TextView chip = new TextView(context);
        chip.setText(text);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chip.setTextColor(textColor);
        chip.setSingleLine(true);
        // At density 3 this is 36px of padding on each side and 18px above and below.
        int padH = (int) (12 * density), padV = (int) (6 * density);
        chip.setPadding(padH, padV, padH, padV);

        GradientDrawable background = new GradientDrawable();
        // GradientDrawable clamps the radius to half the shorter side, so 50dp rounds both ends
        // fully into a pill whatever the chip's height.
        background.setCornerRadius(50 * density);
        // At least 1px, so on a density below 1 (such as 0.75) the outline does not vanish.
        background.setStroke((int) Math.max(1, density), highlighted ? accent : 0xFFBDBDBD);
        // Keeps the accent's RGB and replaces its alpha with 0x1F, about 12%, for a faint fill;
        // for example 0xFFE91E63 becomes 0x1FE91E63. Plain chips are transparent inside.
        background.setColor(highlighted ? (accent & 0x00FFFFFF) | 0x1F000000 : 0x00000000);
        chip.setBackground(background);

        if (drawableRes != 0) {
            Drawable icon = AppCompatResources.getDrawable(context, drawableRes);
            if (icon != null) {
                // mutate gives this chip its own drawable state, so the tint does not carry over
                // to other uses of the same resource.
                icon = icon.mutate();
                int size = (int) (16 * density);
                // setCompoundDrawablesRelative does not size the drawable itself, so the bounds
                // must be set here (16dp square) or the icon would not show.
                icon.setBounds(0, 0, size, size);
                icon.setTintList(ColorStateList.valueOf(textColor));
                chip.setCompoundDrawablesRelative(icon, null, null, null);
                chip.setCompoundDrawablePadding((int) (6 * density));
            }
        }

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) (4 * density);
        lp.setMargins(margin, margin, margin, margin);
        flowLayout.addView(chip, lp);
    }

    /**
     * Resolves attr through references: a colour stored directly is returned as is, a colour
     * resource gives its default colour, and anything else gives the fallback.
     */
    private static int themeColor(Context context, int attr, int fallback) {
        TypedValue tv = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, tv, true)) return fallback;
        if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) return tv.data;
        if (tv.resourceId != 0) {
            ColorStateList list = AppCompatResources.getColorStateList(context, tv.resourceId);
            if (list != null) return list.getDefaultColor();
        }
        return fallback;
    }
}
