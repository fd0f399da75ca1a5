package one.widebox.superar.components.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames: its looper runs the decode handler that the factory
 * builds for the given hints.
 */
final class DecodeThread extends Thread {

	/** Builds the decode handler; called on the decode thread, after its looper is prepared. */
	interface DecodeHandlerFactory {
		Handler create(Hashtable<DecodeHintType, Object> hints);
	}

	private final DecodeHandlerFactory factory;
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
	private final CountDownLatch handlerReady = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(DecodeHandlerFactory factory, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super("DecodeThread");
		this.factory = factory;
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<>();
			decodeFormats.add(BarcodeFormat.UPC_A);
			decodeFormats.add(BarcodeFormat.UPC_E);
			decodeFormats.add(BarcodeFormat.EAN_13);
			decodeFormats.add(BarcodeFormat.EAN_8);
			decodeFormats.add(BarcodeFormat.CODE_39);
			decodeFormats.add(BarcodeFormat.CODE_93);
			decodeFormats.add(BarcodeFormat.CODE_128);
			decodeFormats.add(BarcodeFormat.ITF);
			decodeFormats.add(BarcodeFormat.CODABAR);
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	/** The decode handler; waits until the thread has built it. */
	Handler getHandler() {
		boolean interrupted = false;
		while (true) {
			try {
				handlerReady.await();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = factory.create(hints);
		handlerReady.countDown();
		Looper.loop();
	}
}
