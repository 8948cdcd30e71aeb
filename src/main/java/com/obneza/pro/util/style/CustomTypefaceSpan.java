/*
 * A TypefaceSpan that applies a given Typeface object instead of resolving one from the family
 * name. Both the draw and the measure paths apply the same style. If the typeface lacks bold or
 * italic that the paint already had, they are emulated with fake bold and skew.
 */
package com.obneza.pro.util.style;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }

    private static void applyStyle(Paint paint, Typeface tn) {

        // A paint with no typeface counts as style 0 (normal).
        int old = paint.getTypeface() == null ? 0 : paint.getTypeface().getStyle();
        // Keeps the styles the paint had that the new typeface lacks; old BOLD_ITALIC (3) with a
        // NORMAL typeface (0) gives 3, so both get faked, while a BOLD typeface leaves only
        // ITALIC.
        int fake = old & ~tn.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tn);
    }

}
