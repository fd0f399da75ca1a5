package one.widebox.superar.components.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the back camera for the scan screens: opens it in portrait, runs the preview, hands single
 * preview frames to a decode handler, and knows the framing rectangle that the viewfinder draws
 * and the decoder crops to.
 */
@SuppressWarnings("deprecation") // android.hardware.Camera, as the scan screens use it
public final class CameraManager {

	private static CameraManager cameraManager;

	private final PreviewCallback previewCallback = new PreviewCallback();
	// Size of the area the preview fills and the viewfinder covers: the screen until the
	// viewfinder reports its own size.
	private final Point area;
	private Rect framingRect;
	private Camera camera;
	private boolean previewing;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		area = new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/** Opens the camera once (portrait display orientation) and shows its preview on the holder. */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera != null) {
			return;
		}
		Camera opened = Camera.open();
		if (opened == null) {
			throw new IOException("No back-facing camera");
		}
		try {
			opened.setPreviewDisplay(holder);
			opened.setDisplayOrientation(90);
		} catch (IOException | RuntimeException e) {
			opened.release();
			throw e;
		}
		camera = opened;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** The open camera, or null. */
	public synchronized Camera getCamera() {
		return camera;
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * Asks for one preview frame. It reaches the handler as a message with the given what,
	 * arg1 = preview width, arg2 = preview height and obj = the frame's bytes (Y plane first).
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** Tells the manager the size of the view the preview fills and the viewfinder covers. */
	public synchronized void setViewfinderSize(int width, int height) {
		if (width > 0 && height > 0 && (width != area.x || height != area.y)) {
			area.set(width, height);
			framingRect = null;
		}
	}

	/** The rectangle to scan in, in the coordinates of the viewfinder (centred, 3/4 wide). */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			int width = area.x * 3 / 4;
			int height = Math.min(width, area.y * 3 / 4);
			int left = (area.x - width) / 2;
			int top = (area.y - height) / 2;
			framingRect = new Rect(left, top, left + width, top + height);
		}
		return new Rect(framingRect);
	}

	/** The framing rectangle scaled into a portrait (already rotated) frame, kept inside it. */
	public synchronized Rect getFramingRectInPreview(int frameWidth, int frameHeight) {
		Rect rect = getFramingRect();
		rect.set(rect.left * frameWidth / area.x, rect.top * frameHeight / area.y,
				rect.right * frameWidth / area.x, rect.bottom * frameHeight / area.y);
		if (!rect.intersect(0, 0, frameWidth, frameHeight)) {
			rect.set(0, 0, frameWidth, frameHeight);
		}
		return rect;
	}

	/** A luminance source over the frame's Y plane, cropped to the framing rectangle. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview(width, height);
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
	}

	/** Delivers one frame to the requesting handler, then forgets it until the next request. */
	private final class PreviewCallback implements Camera.PreviewCallback {
		private Handler handler;
		private int message;

		synchronized void setHandler(Handler handler, int message) {
			this.handler = handler;
			this.message = message;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera frameCamera) {
			Handler target;
			int what;
			synchronized (this) {
				target = handler;
				what = message;
				handler = null;
			}
			if (target == null || data == null) {
				return;
			}
			Camera source = frameCamera != null ? frameCamera : getCamera();
			if (source == null) {
				return;
			}
			Camera.Size size = source.getParameters().getPreviewSize();
			Message.obtain(target, what, size.width, size.height, data).sendToTarget();
		}
	}
}
