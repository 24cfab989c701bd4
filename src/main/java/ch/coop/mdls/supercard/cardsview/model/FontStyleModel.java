package ch.coop.mdls.supercard.cardsview.model;

import android.graphics.Color;

/**
 * A text style: a font family name ("" for the default typeface), a color and a size in sp.
 */
public class FontStyleModel {
    private final String font;
    private int color;
    private final float size;

    /**
     * @param colorHex a color as Color.parseColor reads it, e.g. "#0064B4"
     */
    public FontStyleModel(String font, String colorHex, float size) {
        this.font = font;
        this.color = Color.parseColor(colorHex);
        this.size = size;
    }

    public String getFont() {
        return font;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }
}
