package one.widebox.superar.components.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

import one.widebox.superar.R;
import one.widebox.superar.components.camera.CameraManager;

/**
 * The scan screens' main-thread handler: starts the preview and a decode thread, asks for one
 * frame at a time while scanning, and hands a decoded barcode to the activity. After a success
 * no frame is asked for until restartPreviewAndDecode().
 */
abstract class ScanActivityHandler extends Handler {

	/** The activity side of a scan screen. */
	interface ScanActivity {
		void handleDecode(Result result, Bitmap barcode);

		void drawViewfinder();
	}

	private enum State {PREVIEW, SUCCESS, DONE}

	private final ScanActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	ScanActivityHandler(ScanActivity activity, DecodeThread.DecodeHandlerFactory decodeHandlerFactory,
						Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		decodeThread = new DecodeThread(decodeHandlerFactory, decodeFormats, characterSet);
		decodeThread.start();
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null : bundle.getParcelable("barcode_bitmap");
			activity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			// Decoding runs as fast as frames come: after a miss, ask for the next frame.
			if (state == State.PREVIEW) {
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			}
		}
	}

	/** After a success (or at start): asks for a frame again and redraws the viewfinder. */
	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			activity.drawViewfinder();
		}
	}

	/** Stops the preview and the decode thread, and drops results still queued. */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.restart_preview);
	}
}
