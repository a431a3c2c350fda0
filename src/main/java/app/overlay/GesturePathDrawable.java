/*
 * Draws a fixed overlay of a recorded action list. setRecords turns each click item into one
 * numbered marker and each swipe item into a striped path with start and end labels. It does this
 * through addClick, addSwipe and extendSwipe, which all build a Trace. draw then renders every
 * Trace with three shared LabelDrawables and one stroke paint, resetting alpha, bounds and text
 * for each trace. loadResources must run before anything is added or drawn: it sets the icon size
 * used for label bounds and creates the labels that draw uses.
 */
package app.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.velretra.tool.script_record.ScriptRecordApp;

import java.util.ArrayList;
import java.util.List;

import model.ActionItem;
import model.ActionPoint;
import model.ActionType;
import com.xbclick.R;
import app.overlay2.Dimens;

/**
 * Traces are kept in insertion order, and draw paints them in that order, so later actions sit on
 * top of earlier ones.
 */
public class GesturePathDrawable extends ColorDrawable {
	public LabelDrawable clickMarker;

	public class Trace {
		public Path path;
		public Rect startBounds = new Rect();
		public Rect endBounds = new Rect();
		public boolean click = true;
		public int alpha = 255;
		public String label;
	}
	
	public List<Trace> traces = new ArrayList<Trace>();
	public LabelDrawable startLabel;
	public LabelDrawable endLabel;
	public int iconWidth = 0;
	public int iconHeight = 0;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GesturePathDrawable(View view) {
	}
	
	/**
	 * Reads the icon size from the drawable resource, while the labels share one decoded bitmap.
	 * The striped stroke is set up only when the stripe resource is a BitmapDrawable; otherwise
	 * the paint keeps its default style.
	 */
	public void loadResources(Context context) {
		Resources res = ScriptRecordApp.instance.getResources();
		Bitmap startIcon = BitmapFactory.decodeResource(res, R.drawable.click_marker);
		clickMarker = new LabelDrawable(startIcon);
		Drawable drawable = res.getDrawable(R.drawable.click_marker);
		iconWidth = drawable.getIntrinsicWidth();
		iconHeight = drawable.getIntrinsicHeight();
		
		startLabel = new LabelDrawable(startIcon);
		endLabel = new LabelDrawable(startIcon);
		
		Drawable stripeDrawable = res.getDrawable(R.drawable.path_stripe);
		if (stripeDrawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) stripeDrawable).getBitmap();
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			paint.setStrokeWidth(Dimens.STRIPE_STROKE_SIZE);
			paint.setStyle(Paint.Style.STROKE);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// The same three label objects are reused for every trace, so each one gets its alpha,
		// bounds and text set again right before it draws.
		for(Trace t: traces) {
			if(t.click) {
				clickMarker.setAlpha(t.alpha);
				clickMarker.setBounds(t.endBounds);
				clickMarker.setText(t.label);
				clickMarker.draw(canvas);
			} else {
				if(t.path != null) {
					paint.setAlpha(t.alpha);
					canvas.drawPath(t.path, paint);
				}
				startLabel.setAlpha(t.alpha);
				startLabel.setBounds(t.startBounds);
				// Swipe labels add a prefix to the shared index, so action 3 shows "S3" at its
				// start and "E3" at its end.
				startLabel.setText("S" + t.label);
				startLabel.draw(canvas);
				endLabel.setAlpha(t.alpha);
				endLabel.setBounds(t.endBounds);
				endLabel.setText("E" + t.label);
				endLabel.draw(canvas);
			}
		}
		canvas.restore();
	}

	/**
	 * Centres the icon on the point; for example, p=(100,200) with a 40x30 icon gives bounds
	 * (80,185,120,215). Halving uses integer division, and the cast truncates fractional
	 * coordinates.
	 */
	public final void addClick(int index, ActionPoint p) {
		Trace trace = new Trace();
		trace.path = new Path();
		trace.path.moveTo(p.x, p.y);
		trace.label = String.valueOf(index);
		
		traces.add(trace);
		
		int l = (int)(p.x - iconWidth / 2);
		int t = (int)(p.y - iconHeight / 2);
		int r = l + iconWidth;
		int b = t + iconHeight;
		trace.startBounds.set(l, t, r, b);
		trace.endBounds.set(l, t, r, b);
	}

	/**
	 * Needs at least one point. With only one point, no segment is added, and endBounds keeps the
	 * empty rect it was created with.
	 */
	public final void addSwipe(int index, List<ActionPoint> points) {
		Trace trace = new Trace();
		ActionPoint p1 = points.get(0);
		trace.click = false;
		trace.label = String.valueOf(index);
		trace.path = new Path();
		trace.path.moveTo(p1.x, p1.y);

		traces.add(trace);

		{
			int l = (int)(p1.x - iconWidth / 2);
			int t = (int)(p1.y - iconHeight / 2);
			int r = l + iconWidth;
			int b = t + iconHeight;
			trace.startBounds.set(l, t, r, b);
		}
		
		for (int i = 1; i < points.size(); i++) {
			ActionPoint p2 = points.get(i);
			extendSwipe(trace, p2);
		}
	}

	/**
	 * Each call adds one straight segment and moves the end label onto the newest point, so the
	 * end label always follows the last point added.
	 */
	public final void extendSwipe(Trace trace, ActionPoint p2) {
		trace.path.lineTo(p2.x, p2.y);
		int l = (int)(p2.x - iconWidth / 2);
		int t = (int)(p2.y - iconHeight / 2);
		int r = l + iconWidth;
		int b = t + iconHeight;
		trace.endBounds.set(l, t, r, b);
	}

	/**
	 * Labels are 1-based positions in the whole list, so unmatched types leave gaps: [CLICK,
	 * other, SWIPE] gives labels 1 and 3. A null or empty list leaves no traces. Each click item
	 * needs at least one point.
	 */
	public void setRecords(List<ActionItem> items) {
		traces.clear();
		if(items == null || items.isEmpty()) {
			return;
		}
		int count = items.size();
		for(int i = 0; i < count; i++) {
			ActionItem it = items.get(i);
			if(TextUtils.equals(it.type, ActionType.CLICK.name())) {
				addClick(i + 1, it.points.get(0));
			} else if(TextUtils.equals(it.type, ActionType.SWIPE.name())) {
				addSwipe(i + 1, it.points);
			}
		}
	}
}
