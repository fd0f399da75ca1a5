package one.widebox.superar.components.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The Y (luminance) plane of a YUV camera frame, cropped to a rectangle. zxing's own
 * PlanarYUVLuminanceSource (final) does the luminance work; this adds the greyscale bitmap that
 * goes to the activity with a decoded result.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

	private final com.google.zxing.PlanarYUVLuminanceSource delegate;

	public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight,
									int left, int top, int width, int height) {
		super(width, height);
		delegate = new com.google.zxing.PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight,
				left, top, width, height, false);
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return delegate.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return delegate.getMatrix();
	}

	@Override
	public boolean isCropSupported() {
		return true;
	}

	@Override
	public LuminanceSource crop(int left, int top, int width, int height) {
		return delegate.crop(left, top, width, height);
	}

	/** The cropped region as an opaque greyscale ARGB_8888 bitmap. */
	public Bitmap renderCroppedGreyscaleBitmap() {
		int width = getWidth();
		int height = getHeight();
		byte[] luminance = delegate.getMatrix();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xFF000000 | (luminance[i] & 0xFF) * 0x010101;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
