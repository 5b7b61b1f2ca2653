/*
 * Stand-in for the colour picker library, which no registry here serves: a dialog with a row of
 * `density` colours around the colour wheel; the user taps one and OK hands it on.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {

    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Integer[] colors;
    private int selectedColor;

    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        selectedColor = initialColor;
        colors = new Integer[density];
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 0.7f, 0.9f});
            View swatch = new View(context);
            swatch.setBackgroundColor(colors[i]);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(indexOfChild(v));
                }
            });
            addView(swatch, new LayoutParams(0, size, 1f));
        }
        select(-1);
    }

    /**
     * The chosen colour stands out in full; the others fade.
     */
    private void select(int index) {
        if (index >= 0) {
            selectedColor = colors[index];
        }
        for (int i = 0; i < colors.length; i++) {
            getChildAt(i).setAlpha(colors[i] == selectedColor ? 1f : 0.4f);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getAllColors() {
        return colors;
    }
}
