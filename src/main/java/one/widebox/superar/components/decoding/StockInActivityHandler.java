/*
 * Adapts StockInActivity to the shared scan handler: decode results and viewfinder redraws go to
 * the activity, and the decode thread builds a StockInDecodeHandler from the hints.
 */
package one.widebox.superar.components.decoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

import one.widebox.superar.activity.StockInActivity;

/** StockInActivity's scan handler: decodes on a thread running StockInDecodeHandler. */
public final class StockInActivityHandler extends ScanActivityHandler {

	/**
	 * Creating this starts the decode thread and preview immediately; null or empty formats get
	 * DecodeThread's default list.
	 */
	public StockInActivityHandler(final StockInActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(new ScanActivity() {
			@Override
			public void handleDecode(Result result, Bitmap barcode) {
				activity.handleDecode(result, barcode);
			}

			@Override
			public void drawViewfinder() {
				activity.drawViewfinder();
			}
		}, hints -> new StockInDecodeHandler(activity, hints), decodeFormats, characterSet);
	}
}
