/*
 * Draws the view's drawable as a circular picture with an optional ring. On each draw, toBitmap
 * turns the drawable into a bitmap. That bitmap becomes a clamped BitmapShader, which the shared
 * matrix scales and centres to cover the whole view. The shader fills the circle inside the
 * border, and the ring is stroked afterwards on top. The border width and colour come from XML
 * attributes, read once in the constructor.
 */
package com.welnelor.zhxc.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welnelor.zhxc.R;

/**
 * ImageView that draws its image cropped to a circle, with a ring of border_width in border_color.
 */
public class CircleImageView extends ImageView {
	/**
	 * Both paints and the matrix are reused on every onDraw; only the shader is rebuilt each time.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	/**
	 * The border width is in pixels and defaults to 0, which means no ring is drawn.
	 */
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray must be recycled once read, as it is two lines below.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The circle fits the shorter side: a 200x100 view gives radius 50.
		float radius = Math.min(cx, cy);
		if (bitmap != null) {
			// Centre crop the image onto the circle inside the border.
			float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
			// Cover scale example: a 200x100 view with a 50x50 bitmap gives max(4, 2) = 4. The
			// image becomes 200x200 and is translated by (0, -50), so 50 px are cut off the top
			// and the bottom.
			matrix.setScale(scale, scale);
			matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(matrix);
			bitmapPaint.setShader(shader);
			// The image fills only the area inside the ring. With radius 50 and border 4, its
			// radius is 46.
			canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		}
		if (borderWidth > 0) {
			// A stroke is centred on its path, so radius - 2 with a 4 px border paints from 46 to
			// 50. This meets the image edge exactly.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// The drawable's own bitmap is used as is; no new bitmap is made.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Colour drawables have no size of their own: they take the view's.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
		// For drawables that are not bitmaps, a new bitmap is made on every onDraw.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
