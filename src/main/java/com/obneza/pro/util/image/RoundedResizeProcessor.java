package com.obneza.pro.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.obneza.pro.R;

import org.droidparts.g.b.a_2;

public class RoundedResizeProcessor extends a_2 {

    private final int cornerRadius;
    private final int size;

    public RoundedResizeProcessor(Context context, int size) {
        this.cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.icon_corner_radius);
        this.size = size;
    }

    @Override
    public String a() {
        return "resize-" + size + "-round-" + cornerRadius;
    }

    @Override
    public Pair<Bitmap.CompressFormat, Integer> a(String imageFilePath) {
        return a_2.a;
    }

    @Override
    public int b() {
        return size;
    }

    @Override
    public int c() {
        return size;
    }

    @Override
    public Bitmap a(Bitmap bitmap) {
        Bitmap scaledBitmap = org.droidparts.i.b.b.a(bitmap, size, false);
        return org.droidparts.i.b.b.a(scaledBitmap, cornerRadius);
    }

}
