/*
 * Clips whatever the ImageView draws to a centred circle and can stroke a ring just inside its
 * edge. Border width and colour are read once from style attributes in the constructor.
 * onSizeChanged drops the cached mask, and onDraw rebuilds it lazily at the current size. Each
 * draw renders the picture into an offscreen layer, composites the mask over it, then strokes the
 * ring on the main canvas.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbetec.demo_one.R;

/**
 * ImageView drawn as a circle, for avatars and logos, with an optional ring: attrs border_width (dimension,
 * default 0) and border_color (default white).
 */
public class ShapeImageView extends ImageView {

	private int borderWidth;
	private int borderColor;
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Opaque inside the circle and clear outside; made again when the size changes. */
	private Bitmap mask;

	public ShapeImageView(Context context) {
		this(context, null);
	}

	public ShapeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShapeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.ShapeImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.ShapeImageView_border_color, Color.WHITE);
		a.recycle();
		// DST_IN keeps the picture already in the layer only where the mask is opaque, so pixels
		// outside the circle become transparent.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only clearing here defers the bitmap allocation to the next draw, when the new size is
		// in effect.
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		// The circle fits the shorter side: a 200 by 120 view gets radius 60 centred at (100, 60).
		float radius = Math.min(w, h) / 2f;
		if (mask == null) {
			mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			new Canvas(mask).drawCircle(w / 2f, h / 2f, radius, new Paint(Paint.ANTI_ALIAS_FLAG));
		}
		// The picture is drawn into a layer, and the mask keeps only the circle of it.
		int count = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawBitmap(mask, 0, 0, maskPaint);
		canvas.restoreToCount(count);
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so pulling the radius in by half the width keeps
			// the whole ring inside the view: width 4 on radius 60 draws at 58 and covers 56 to
			// 60.
			canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth / 2f, borderPaint);
		}
	}
}
