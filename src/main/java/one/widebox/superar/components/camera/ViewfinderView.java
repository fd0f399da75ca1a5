/*
 * Draws the scan overlay over the camera preview from CameraManager's framing rectangle, so the
 * area drawn matches the area the decoder crops to. The view's size is reported to CameraManager
 * on size change and on each draw, which resets the framing rectangle when the size differs.
 * Drawing does nothing until CameraManager.init has run.
 */
package one.widebox.superar.components.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: dims everything outside CameraManager's framing rectangle and
 * draws a frame and a centre line inside it.
 */
public final class ViewfinderView extends View {

	private static final int MASK_COLOR = Color.argb(0x60, 0, 0, 0);
	private static final int FRAME_COLOR = Color.WHITE;
	private static final int LINE_COLOR = Color.RED;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		CameraManager manager = CameraManager.get();
		if (manager != null) {
			manager.setViewfinderSize(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		if (manager == null) {
			return;
		}
		if (getWidth() > 0 && getHeight() > 0) {
			// Reported again on each draw in case onSizeChanged ran before CameraManager existed;
			// setViewfinderSize ignores an unchanged size.
			manager.setViewfinderSize(getWidth(), getHeight());
		}
		Rect frame = manager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four rectangles cover everything outside the frame: the full-width band above it, the
		// strips to its left and right, and the full-width band below it.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// A 2 dp stroke converted to pixels; for example, 6 px at density 3.
		float stroke = 2 * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);

		paint.setColor(LINE_COLOR);
		float middle = frame.exactCenterY();
		// The line is inset by one stroke width at each end, so it stays inside the frame's
		// border.
		canvas.drawLine(frame.left + stroke, middle, frame.right - stroke, middle, paint);
	}

	/** Redraws the viewfinder, e.g. when scanning restarts. */
	public void drawViewfinder() {
		invalidate();
	}
}
