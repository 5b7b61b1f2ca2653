/*
 * Loads typefaces from font files in the app's assets, creating a new Typeface on each call: one
 * for transcription text and an Arial one.
 */
package com.fendetec.app.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class TypefaceUtil {
    public static Typeface getForTranscription(AssetManager assets) {
        return Typeface.createFromAsset(assets, "fonts/deja_vu_sans.ttf");
    }
    public static Typeface getArial(AssetManager assets) {
        return Typeface.createFromAsset(assets, "fonts/arial.ttf");
    }
}
