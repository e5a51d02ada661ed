/*
 * Stand-in for TextDrawable's ColorGenerator (com.amulyakhare.textdrawable), which the registry
 * does not serve: the same key always gets the same colour of a fixed set.
 */
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xffd32f2f, 0xff7b1fa2, 0xff303f9f, 0xff0288d1, 0xff00796b, 0xff689f38, 0xffef6c00,
            0xff5d4037});
    private final int[] colors;

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        return colors[(key.hashCode() % colors.length + colors.length) % colors.length];
    }
}
