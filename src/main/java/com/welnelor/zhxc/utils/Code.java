/*
 * Generates a 160x60 captcha picture and keeps its answer text for checking. One shared instance
 * holds the Random and the last code. Each getBitmap call first picks the new code, then draws it
 * one character at a time, then draws the noise lines over it. getCode therefore answers for the
 * most recent bitmap and is null until the first one.
 */
package com.welnelor.zhxc.utils;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Image captcha: each getBitmap() draws four random letters and digits with a few noise lines;
 * getCode() returns the text of the last bitmap.
 */
public class Code {
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 160, HEIGHT = 60, LENGTH = 4, LINES = 4;
	private static Code instance;
	private final Random random = new Random();
	private String code;

	/**
	 * The instance is created on first use, and later calls get the same object, so getCode sees
	 * the code of whichever caller drew last.
	 */
	public static Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		// The code is replaced before drawing, so an earlier bitmap no longer matches getCode.
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Integer maths gives a text size of 40 px.
		paint.setTextSize(HEIGHT * 2 / 3);
		paint.setFakeBoldText(true);
		// step = 160 / 5 = 32. Character i starts at x = 16 + 32i plus 0 to 9
		// (random.nextInt(10)), so the fourth character starts between 112 and 121. The baseline y
		// is 45 minus 0 to 9.
		int step = WIDTH / (LENGTH + 1);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			// The skew is one of -0.5, -0.4, ..., 0.5, chosen separately for each character.
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			// The start and end arguments select only character i of the code.
			canvas.drawText(code, i, i + 1, step / 2 + i * step + random.nextInt(step / 3),
					HEIGHT * 3 / 4 - random.nextInt(HEIGHT / 6), paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel stays below 160, darker than the 238 grey background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
