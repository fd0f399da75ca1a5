/*
 * Adapts StockOutActivity to the shared scan handler: its callbacks are forwarded to the activity,
 * and the decode thread builds a StockOutDecodeHandler from the hints.
 */
package one.widebox.superar.components.decoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

import one.widebox.superar.activity.StockOutActivity;

/** StockOutActivity's scan handler: decodes on a thread running StockOutDecodeHandler. */
public final class StockOutActivityHandler extends ScanActivityHandler {

	/**
	 * Creating this starts the decode thread and camera preview at once; null or empty formats get
	 * DecodeThread's default list.
	 */
	public StockOutActivityHandler(final StockOutActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(new ScanActivity() {
			@Override
			public void handleDecode(Result result, Bitmap barcode) {
				activity.handleDecode(result, barcode);
			}

			@Override
			public void drawViewfinder() {
				activity.drawViewfinder();
			}
		}, hints -> new StockOutDecodeHandler(activity, hints), decodeFormats, characterSet);
	}
}
