package one.widebox.superar.components.decoding;

import android.graphics.Bitmap;

import com.google.zxing.GrayscaleLuminanceSource;

/**
 * A luminance source over an ARGB Bitmap. zxing's RGBLuminanceSource (final) turns the pixels
 * into luminance; its superclass GrayscaleLuminanceSource serves them, with crop and rotation.
 */
public final class RGBLuminanceSource extends GrayscaleLuminanceSource {

	public RGBLuminanceSource(Bitmap bitmap) {
		this(bitmap.getWidth(), bitmap.getHeight(), pixelsOf(bitmap));
	}

	private RGBLuminanceSource(int width, int height, int[] pixels) {
		super(width, height, new com.google.zxing.RGBLuminanceSource(width, height, pixels).getMatrix());
	}

	private static int[] pixelsOf(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
}
