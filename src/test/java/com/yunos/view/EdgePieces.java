package com.yunos.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/** Reads which of a focus frame's placeholder edge pieces it draws where. */
final class EdgePieces {

	/**
	 * Draws the frame and tells for each x, y pair: L for a left piece (orange), R for a right
	 * piece (green), ? for another part of the frame, - for nothing.
	 */
	static String drawnAt(View frame, int... xy) {
		Bitmap screen = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(screen));
		StringBuilder pieces = new StringBuilder();
		for (int i = 0; i < xy.length; i += 2) {
			int p = screen.getPixel(xy[i], xy[i + 1]);
			boolean noBlue = Color.blue(p) < 100;
			pieces.append(Color.alpha(p) == 0 ? '-' : Color.red(p) > 200 && noBlue ? 'L'
					: Color.green(p) > 120 && Color.red(p) < 100 && noBlue ? 'R' : '?');
		}
		return pieces.toString();
	}
}
