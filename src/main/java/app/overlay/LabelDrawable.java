/*
 * Draws a bitmap stretched to fill its bounds, with optional text centred over it. Both
 * constructors go through setBitmap, so the text paint always exists before draw, setAlpha or
 * setColorFilter is called. The bitmap is drawn with a null paint, so alpha and colour filter
 * change only the text.
 */
package app.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class LabelDrawable extends Drawable {
	public Bitmap bitmap;
	public String text;
	public Paint paint;
	public Rect textBounds;

	public LabelDrawable(Resources resources, int resId) {
		setBitmap(BitmapFactory.decodeResource(resources, resId));
	}

	public LabelDrawable(Bitmap bmp) {
		setBitmap(bmp);
	}

	/**
	 * Makes a new Paint each time it runs, so any alpha or colour filter set before a later
	 * setBitmap call is lost.
	 */
	public final void setBitmap(Bitmap bmp) {
		bitmap = bmp;
		paint = new Paint();
		paint.setColor(0xFFDF2A26);
		paint.setTextSize(15);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, bounds, null);
		}
		if (!TextUtils.isEmpty(text)) {
			// Text bounds are measured once and reused for vertical centering
			if (textBounds == null) {
				textBounds = new Rect();
				paint.getTextBounds(text, 0, text.length(), textBounds);
			}
			float centerX = bounds.exactCenterX();
			// textBounds is measured relative to the baseline, so subtracting its centre puts the
			// text's visual centre at the bounds centre: with a bounds centre of 50 and text top
			// -11, bottom 0, the baseline lands at 55.5.
			float baselineY = bounds.exactCenterY() - textBounds.exactCenterY();
			canvas.drawText(text, centerX, baselineY, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
