/*
 * Identifies image files by their leading bytes rather than their names. The first line is read as
 * ISO-8859-1 text and matched against GIF, JPEG, PNG, WebP and BMP signatures, giving an extension
 * and media type, or null when nothing matches. createItem wraps a file in an unchecked Item that
 * carries its last-modified time.
 */
package com.RalraVio.Free.FileRecovery.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.RalraVio.Free.FileRecovery.activities.SeeAllActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class FileTypeDetector {
    private static String readFirstLine(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file.getAbsoluteFile());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String str = null;
        try {
            // ISO-8859-1 maps each byte to one char of the same value, so char n of the line is
            // byte n of the file and the signature literals compare byte for byte. readLine stops
            // at the first line break whatever the buffer size.
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "ISO-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            str = reader.readLine();
            fis.close();
        } catch (Exception e2) {
            try {
                fis.close();
            } catch (Exception e3) {
            }
        }
        return str;
    }

    public static Pair<String, SeeAllActivity.MediaType> detectType(File srcFile) {
        String firstLine = readFirstLine(srcFile);
        // An empty first line, such as from a file that starts with a line break, is treated as
        // unknown.
        if (TextUtils.isEmpty(firstLine)) {
            return null;
        }
        if (firstLine.startsWith("GIF87a") || firstLine.startsWith("GIF89a")) {
            return new Pair<>("gif", SeeAllActivity.MediaType.Image);
        }
        if (firstLine.startsWith("\u00ff\u00d8\u00ff")) {
            return new Pair<>("jpg", SeeAllActivity.MediaType.Image);
        }
        if (firstLine.startsWith("\u0089PNG")) {
            return new Pair<>("png", SeeAllActivity.MediaType.Image);
        }
        // A RIFF file is WebP only with "WEBP" at byte 8; a line break in its size bytes cuts
        // the line short, and such a file is still taken as WebP.
        if ((firstLine.startsWith("RIFF") && (firstLine.length() < 12 || firstLine.startsWith("WEBP", 8)))
                || firstLine.startsWith("WEBP")) {
            return new Pair<>("webp", SeeAllActivity.MediaType.Image);
        }
        // Checked last; any first line beginning with "BM" is taken as a bitmap.
        if (firstLine.startsWith("BM")) {
            return new Pair<>("bmp", SeeAllActivity.MediaType.Image);
        }
        return null;
    }

    public static Item createItem(File srcFile, SeeAllActivity.MediaType type) {
        long lastModified = srcFile.lastModified();
        // A negative timestamp is clamped to 0; a missing file already reports 0.
        if (lastModified < 0) {
            lastModified = 0;
        }
        return new Item.Builder().setLastModified(lastModified).setFile(srcFile).setType(type).setChecked(false).build();
    }
}
