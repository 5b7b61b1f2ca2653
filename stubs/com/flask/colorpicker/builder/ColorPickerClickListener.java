/*
 * Stand-in for the colour picker library, which no registry here serves: a dialog with a row of
 * `density` colours around the colour wheel; the user taps one and OK hands it on.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
