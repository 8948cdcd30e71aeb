package com.obneza.pro.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import org.droidparts.g.b.a_2;

public class ResizeProcessor extends a_2 {

    private final int size;

    public ResizeProcessor(Context context, int size) {
        this.size = size;
    }

    @Override
    public String a() {
        return "resize-" + size;
    }

    @Override
    public Pair<Bitmap.CompressFormat, Integer> a(String imageFilePath) {
        return a_2.b_3;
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
        return org.droidparts.i.b.b.a(bitmap, size, false);
    }

}
