package com.obneza.pro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obneza.pro.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the backend stand-in runs, Robolectric (the host) creates the Application from the manifest and
 * launches MainActivity; once the deals have loaded, the screen is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.backend();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Deals that arrive after settle()'s half second are missing from the picture.
		Host.settle();
		View root = activity.getWindow().getDecorView();
		// createBitmap throws on a width or height of 0, so the decor view must be laid out by
		// setup().
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. A missing target directory makes
		// FileOutputStream throw.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + file.getAbsolutePath());
	}

}
