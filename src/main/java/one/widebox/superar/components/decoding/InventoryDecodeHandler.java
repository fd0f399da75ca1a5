package one.widebox.superar.components.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

import one.widebox.superar.R;
import one.widebox.superar.activity.InventoryActivity;
import one.widebox.superar.components.camera.CameraManager;
import one.widebox.superar.components.camera.PlanarYUVLuminanceSource;

/**
 * Decodes camera preview frames for InventoryActivity. A frame arrives as R.id.decode, and the
 * outcome is posted to the activity's handler as R.id.decode_succeeded or R.id.decode_failed.
 */
final class InventoryDecodeHandler extends Handler {

	@SuppressWarnings("unused")
	private static final String TAG = InventoryDecodeHandler.class.getSimpleName();

	private final InventoryActivity activity;
	private final MultiFormatReader multiFormatReader;

	InventoryDecodeHandler(InventoryActivity activity, Hashtable<DecodeHintType, Object> hints) {
		// One reader is built here with the hints and reused for every frame, so the hints are
		// fixed for this handler's lifetime.
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case R.id.decode:
				// The sender puts the frame width in arg1 and the frame height in arg2.
				decode((byte[]) message.obj, message.arg1, message.arg2);
				break;
			case R.id.quit:
				// Stops the looper of the thread this handler runs on, so no further frames are
				// decoded.
				Looper.myLooper().quit();
				break;
		}
	}

	/**
	 * Decode the data within the viewfinder rectangle. For efficiency,
	 * reuse the same reader objects from one decode to the next.
	 *
	 * @param data   The YUV preview frame.
	 * @param width  The width of the preview frame.
	 * @param height The height of the preview frame.
	 */
	private void decode(byte[] data, int width, int height) {
		long start = System.currentTimeMillis();
		Result rawResult = null;

		// Rotate the frame by 90 degrees
		byte[] rotatedData = new byte[data.length];
		// Only the first width*height bytes, the luminance plane, are moved. Any bytes after them
		// in rotatedData stay zero. Example with width 4 and height 2: source pixel x=1, y=0 goes
		// to index 1*2+2-0-1 = 3, which is row 1, column 1 of the 2-wide rotated frame.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		int tmp = width; // Here we are swapping the dimensions of the rotated frame
		width = height;
		height = tmp;
		data = rotatedData;

        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);

		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			// A ReaderException means no barcode was found in this frame. rawResult then stays
			// null and the failure message is sent.
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// continue
		} finally {
			// Clears per-decode reader state after both success and failure, so the next frame
			// starts fresh.
			multiFormatReader.reset();
		}

		if (rawResult != null) {
			long end = System.currentTimeMillis();
			Message message = Message.obtain(activity.getInventoryActivityHandler(), R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// The activity receives the Result as obj and a greyscale bitmap of the cropped region
			// under "barcode_bitmap".
			bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message message = Message.obtain(activity.getInventoryActivityHandler(), R.id.decode_failed);
			message.sendToTarget();
		}
	}

}
