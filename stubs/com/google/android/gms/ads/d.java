/*
 * Stand-in for the ads SDK's banner size, under the name the app calls it by (the ads SDK is not
 * served here): a width and a height in dp.
 */
package com.google.android.gms.ads;

public final class d {
    public static final d a = new d(320, 50);
    public static final d e = new d(320, 100);

    private final int width;
    private final int height;

    private d(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
