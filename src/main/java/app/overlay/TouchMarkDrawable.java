/*
 * Shows live touch feedback and fades it out. startMark or startSwipe opens a Mark at the touch
 * point and stores it in currentMark, moveMark extends its path and end icon, and endMark marks it
 * inactive and starts Choreographer frames. Each doFrame then fades inactive marks, invalidates
 * the view so draw repaints them, and reposts itself until the list is empty. addIcon adds marks
 * that are inactive from the start, so they fade at once. loadIcons must run before draw or
 * startMark, because draw uses the icons and startMark uses the icon size set there.
 */
package app.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Choreographer;
import android.view.View;

import com.velretra.tool.script_record.ScriptRecordApp;

import java.util.ArrayList;
import java.util.List;

import model.ActionType;
import com.xbclick.R;
import app.overlay2.Dimens;

public class TouchMarkDrawable extends ColorDrawable implements Choreographer.FrameCallback {
	public static final String TAG = TouchMarkDrawable.class.getSimpleName();
	
	public class Mark {
		public Path path;
		public Rect startBounds = new Rect();
		public Rect endBounds = new Rect();
		public boolean click = true;
		/**
		 * Only inactive marks fade; an active mark stays fully opaque until endMark or moveMark's
		 * owner finishes it.
		 */
		public boolean active = true;
		public int alpha = 255;
		/**
		 * A value of -1 selects the click or swipe drawing; any value of 0 or more is passed to
		 * getIconForType.
		 */
		public int iconType = -1;
	}
	
	public List<Mark> marks = new ArrayList<Mark>();
	public Drawable clickIcon;
	public Drawable startIcon;
	public Drawable endIcon;
	public Drawable tapIcon;
	public Drawable pressIcon;
	public Drawable dragIcon;
	public int iconWidth = 0;
	public int iconHeight = 0;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public View view;
	public Mark currentMark;

	public TouchMarkDrawable(View view) {
		this.view = view;
	}
	
	/**
	 * Only types 5, 6 and 7 map to an icon; any other type gives null, which makes addIcon do
	 * nothing and makes draw skip the mark.
	 */
	public final Drawable getIconForType(int type) {
		switch(type) {
			case 5:
				return tapIcon;
			case 6:
				return pressIcon;
			case 7:
				return dragIcon;
			default:
				return null;
		}
	}
	
	public void loadIcons(Context context) {
		Resources res = ScriptRecordApp.instance.getResources();
		clickIcon = res.getDrawable(R.drawable.click_marker);
		iconWidth = clickIcon.getIntrinsicWidth();
		iconHeight = clickIcon.getIntrinsicHeight();
		startIcon = res.getDrawable(R.drawable.swipe_start);
		endIcon = res.getDrawable(R.drawable.swipe_end);

		tapIcon = res.getDrawable(R.drawable.tap_icon);
		pressIcon = res.getDrawable(R.drawable.press_icon);
		dragIcon = res.getDrawable(R.drawable.drag_icon);
		
		Drawable stripeDrawable = res.getDrawable(R.drawable.path_stripe);
		if (stripeDrawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) stripeDrawable).getBitmap();
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			paint.setStrokeWidth(Dimens.STRIPE_STROKE_SIZE);
			paint.setStyle(Paint.Style.STROKE);
		}
	}
	
	public void addIcon(int type, float x, float y) {
		Drawable drawable = getIconForType(type);
		if(drawable == null) {
			return;
		}
		Mark mark = new Mark();
		mark.active = false;
		mark.iconType = type;
		
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Centres on the rounded point; for example, x=10.6 and width 25 give 11 - 12 = -1 for
		// left.
		int left = Math.round(x) - width / 2;
		int top = Math.round(y) - height / 2;
		mark.endBounds.set(left, top, left + width, top + height);
		
		marks.add(mark);
		scheduleFrame();
	}

	public void removeCurrent(int x, int y, boolean isOutside) {
		marks.remove(currentMark);
	}
	
	@Override
	public void doFrame(long frameTimeNanos) {
		if(marks.isEmpty()) {
			return;
		}
		if(view == null) {
			return;
		}
		
		// Fade out finished marks and drop them once invisible
		for(int i = marks.size() - 1; i >= 0; i--) {
			Mark t = marks.get(i);
			if(t.active) {
				continue;
			}
			t.alpha -= 4;
			if(t.alpha <= 0) {
				marks.remove(i);
			}
		}
		view.invalidate();
		
		// The callback keeps reposting while any mark is left, active ones included; it stops only
		// at the empty-list or null-view returns above.
		Choreographer.getInstance().postFrameCallback(this);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		for(Mark t: marks) {
			if(t.iconType >= 0) {
				Drawable d = getIconForType(t.iconType);
				if(d != null) {
					d.setAlpha(t.alpha);
					d.setBounds(t.endBounds);
					d.draw(canvas);
				}
			} else {
				// Which icon is shown depends on click, which follows the last isOutside passed
				// in: true shows only the click icon at the end point, false shows the path with
				// start and end icons.
				if(t.click) {
					clickIcon.setAlpha(t.alpha);
					clickIcon.setBounds(t.endBounds);
					clickIcon.draw(canvas);
				} else {
					if(t.path != null) {
						paint.setAlpha(t.alpha);
						canvas.drawPath(t.path, paint);
					}
					startIcon.setAlpha(t.alpha);
					startIcon.setBounds(t.startBounds);
					startIcon.draw(canvas);
					endIcon.setAlpha(t.alpha);
					endIcon.setBounds(t.endBounds);
					endIcon.draw(canvas);
				}
			}
		}
		canvas.restore();
	}

	public void startMark(int x, int y) {
		currentMark = new Mark();
		currentMark.path = new Path();
		currentMark.path.moveTo(x, y);
		marks.add(currentMark);
		int l = x - iconWidth / 2;
		int t = y - iconHeight / 2;
		int r = l + iconWidth;
		int b = t + iconHeight;
		currentMark.startBounds.set(l, t, r, b);
		currentMark.endBounds.set(l, t, r, b);
	}
	
	public void startSwipe(int x, int y, boolean isOutside) {
		startMark(x, y);
		// startMark sets click to true, so a mark from startMark alone shows as a click until
		// moveMark or startSwipe changes it.
		currentMark.click = isOutside;
	}

	public void moveMark(int x, int y, boolean isOutside) {
		if(currentMark == null) {
			return;
		}
		currentMark.path.lineTo(x, y);
		currentMark.click = isOutside;
		int l = x - iconWidth / 2;
		int t = y - iconHeight / 2;
		int r = l + iconWidth;
		int b = t + iconHeight;
		currentMark.endBounds.set(l, t, r, b);
	}

	public void endMark(int x, int y, boolean isOutside) {
		if(currentMark == null) {
			return;
		}
		currentMark.active = false;
		scheduleFrame();
	}

	public void onActionChange(ActionType val) {
		// A null value also counts as "not click or swipe", so it clears all marks and stops
		// fading.
		if(!ActionType.CLICK.equals(val) && !ActionType.SWIPE.equals(val)) {
			marks.clear();
			Choreographer.getInstance().removeFrameCallback(this);
		}
	}

	/**
	 * Removing before posting keeps at most one pending callback, so marks fade by 4 per frame and
	 * never at a multiple of that rate.
	 */
	public final void scheduleFrame() {
		Choreographer.getInstance().removeFrameCallback(this);
		Choreographer.getInstance().postFrameCallback(this);
	}

	public void clear() {
		marks.clear();
		Choreographer.getInstance().removeFrameCallback(this);
	}
}
