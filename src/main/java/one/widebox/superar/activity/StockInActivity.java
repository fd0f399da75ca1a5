/*
 * Runs the camera scan screen for stocking in one purchase order. onCreate asks the server for the
 * product list, and either answer fills mList from the locally stored purchase items. The decode
 * handler then calls handleDecode, which opens a count dialog whose confirmed counts are written
 * into mList's examination quantities. The status flag lets one decode through at a time until
 * startRunnable clears it and schedules the restart of decoding. webServiceName records which
 * request is in flight, so the shared answer callbacks know what they received; the confirm button
 * sends mList as the stock in and returns to MainActivity on success.
 */
package one.widebox.superar.activity;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import one.widebox.superar.R;
import one.widebox.superar.adapters.DialogStockInAdapter;
import one.widebox.superar.adapters.StockInAdapter;
import one.widebox.superar.components.SoftKeyBoardListener;
import one.widebox.superar.components.camera.CameraManager;
import one.widebox.superar.components.camera.ViewfinderView;
import one.widebox.superar.components.decoding.StockInActivityHandler;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.dtos.PurchaseItemDto;
import one.widebox.superar.dtos.StocktakingRequestDto;
import one.widebox.superar.entities.ProductSpecification;
import one.widebox.superar.entities.PurchaseItem;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.utils.DialogUtil;
import one.widebox.superar.utils.KeyboardUtil;
import one.widebox.superar.utils.RxNetUtil;
import one.widebox.superar.utils.SystemUIUtil;
import one.widebox.superar.webservice.WebServiceClient;

/**
 * Stock in of one purchase order: its items are listed, a scanned barcode opens the dialog of the
 * order's rows for that product (gift and regular rows apart), and the counted quantities are sent
 * as the stock in. The twin of StockOutActivity for purchase orders.
 */
public class StockInActivity extends ProtectedActivity implements SurfaceHolder.Callback {

    /**
     * Volume for both the left and right channel of the beep, on MediaPlayer's 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * Created in initCamera once the camera opens, then quit and cleared in onPause, so it is null
     * while the screen is paused.
     */
    private StockInActivityHandler stockInActivityHandler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume opens the camera at once only
     * when the surface already exists; otherwise it waits for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Handed to StockInActivityHandler in initCamera; onResume sets this and characterSet to null.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Recomputed on each onResume. It is false when the ringer is not in normal mode, which also
     * keeps initBeepSound from creating the player.
     */
    private boolean playBeep;
    /**
     * Taken from the intent extra, or 0 when the extra is absent; it scopes the local item list,
     * the barcode lookup and the stock in request.
     */
    public Long purchaseOrderId;
    /**
     * The order's items shown by adapter. Each item's examination quantity holds the count entered
     * so far, and the confirm button sends this same list.
     */
    List<PurchaseItemDto> mList;
    private StockInAdapter adapter;
    public TextView countText;
    public TextView createStockBtn;
    /**
     * True from the moment handleDecode accepts a code until startRunnable runs, so codes decoded
     * while the count dialog is open or after a toast are dropped.
     */
    private boolean status;
    private MediaPlayer mediaPlayer;
    /**
     * Name of the request last sent. The shared answer callbacks switch on it, so it must be set
     * before each request call.
     */
    private String webServiceName;

    /**
     * Created with the looper of the thread that builds the activity, so the delayed restart runs
     * on that thread.
     */
    Handler codeHandler = new Handler();
    /**
     * Posted by startRunnable(). After onPause the handler is null; the catch keeps a late run from
     * crashing the activity.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                stockInActivityHandler.restartPreviewAndDecode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_in);
        AppManager.getAppManager().addActivity(this);
        initToolbar();
        CameraManager.init(getApplication());
        initView();
        purchaseOrderId = getIntent().getLongExtra("purchaseOrderId", 0);
        // The products are synced first, so the items' specifications are there to show.
        webServiceName = "listProduct";
        WebServiceClient.listProductPost(handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
        SurfaceView surfaceView = findViewById(R.id.scanner_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // A resumed activity may keep its surface, and then surfaceCreated does not fire again, so
        // the camera must be opened here.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate mode turns the beep off until the next resume.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is quit before closeDriver releases the camera. Nulling it makes
        // initCamera build a fresh handler on the next open.
        if (stockInActivityHandler != null) {
            stockInActivityHandler.quitSynchronously();
            stockInActivityHandler = null;
        }
        // closeDriver also stops the preview and drops any pending frame request.
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player outlives pauses and is released only here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_Theme_color));
        // The toolbar's back action hides the keyboard before AppManager finishes the activity.
        initToolbar("進貨單詳情", view -> {
            KeyboardUtil.hideKeyboard(StockInActivity.this);
            AppManager.getAppManager().finishActivity();
        });
    }

    private void initView() {
        mList = new ArrayList<>();
        // status starts false, so the first decode is accepted.
        status = false;
        viewfinderView = findViewById(R.id.viewfinder_content);
        countText = findViewById(R.id.count_text);
        createStockBtn = findViewById(R.id.btn_createStock);
        hasSurface = false;

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new StockInAdapter(this, mList);
        recyclerView.setAdapter(adapter);

        // Either keyboard change re-applies sticky full screen, as the dialogs and request
        // callbacks also do.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
            }

            @Override
            public void keyBoardHide(int height) {
                SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
            }
        });

        createStockBtn.setOnClickListener(view -> {
            // Nothing counted: no confirm dialog, and scanning goes on.
            int totalQuantity = 0;
            // Sums the counts over every row. For example, counts of 2, 0 and 3 give 5, which the
            // confirm dialog shows as the total.
            for (PurchaseItemDto purchaseItemDto : mList) {
                totalQuantity += purchaseItemDto.getExaminationQuantity();
            }
            if (totalQuantity == 0) {
                showToast(getString(R.string.stock_out_data_null));
                startRunnable();
                return;
            }

            // The remark typed here goes with the request as the first argument of
            // updateStockInPost.
            @SuppressLint("InflateParams") View inflate = LayoutInflater.from(StockInActivity.this).inflate(R.layout.dialog_remark, null);
            final EditText editText = inflate.findViewById(R.id.edit_text);
            AlertDialog dialog = DialogUtil.simpleDialog(mContext, "請確認", "總數量：" + totalQuantity, inflate, getString(R.string.general_confirm), getString(R.string.general_cancel), (dialogInterface, which) -> {
                // Without a network nothing is sent, and the counts in mList are kept for another
                // try.
                if (!RxNetUtil.isAvailable(mContext)) {
                    showToast(R.string.general_network_errors);
                    return;
                }
                showProgressDialog();
                // Set before the call so that the answer is routed to the updateStockIn cases.
                webServiceName = "updateStockIn";
                // Every item goes with its counted quantity, uncounted ones with 0.
                WebServiceClient.updateStockInPost(editText.getText().toString(), purchaseOrderId, mList, handler);
                SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
            }, (dialogInterface, which) -> SystemUIUtil.setStickFullScreen(getWindow().getDecorView()));
            dialog.show();
            DialogUtil.settingDialogStyle(dialog, mContext);
        });
    }

    /**
     * Lists the order's items from the local database in their sequence, each counted from 0.
     */
    private void initData() {
        // Cleared first so that a repeated call rebuilds the list instead of appending to it.
        mList.clear();
        for (PurchaseItem item : DaoManager.getPurchaseItemHelper().listPurchaseItemById(purchaseOrderId)) {
            PurchaseItemDto dto = new PurchaseItemDto();
            dto.setPurchaseItemId(item.getId());
            dto.setPurchaseOrderId(item.getPurchaseOrderId());
            dto.setSequence(item.getSequence());
            dto.setProductId(item.getProductId());
            dto.setProductSpecificationId(item.getProductSpecificationId());
            dto.setProductBarcode(item.getProductBarcode());
            dto.setProductName(item.getProductName());
            dto.setQuantity(item.getQuantity());
            // Counts exist only in mList, so each build of the list starts every row at 0.
            dto.setExaminationQuantity(0);
            dto.setYear(item.getYear());
            dto.setGift(item.isGift());
            mList.add(dto);
        }
        // Relies on PurchaseItemDto's natural ordering. notifyDataSetChanged then redraws the
        // adapter, which was given mList in initView.
        Collections.sort(mList);
        adapter.notifyDataSetChanged();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the camera cannot be opened, no decode handler is created and nothing is scanned
        // until a later resume or surface creation opens it.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            return;
        }
        // An existing handler is kept, so a repeated open does not start a second one.
        if (stockInActivityHandler == null) {
            stockInActivityHandler = new StockInActivityHandler(this, decodeFormats, characterSet);
        }
    }

    private void initBeepSound() {
        // Created once per activity. If the ringer was off at the first resume, a later resume in
        // normal mode creates the player then.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Rewinding on completion makes the next start play from the beginning.
            mediaPlayer.setOnCompletionListener(player -> player.seekTo(0));
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed load leaves no player, so playBeepSound stays silent.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSound() {
        // Called only for a code that is not on the order.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returned as a plain Handler for the decoding side; it is null between onPause and the next
     * camera open.
     */
    public Handler getStockInActivityHandler() {
        return stockInActivityHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Handles one decoded code at a time, like StockOutActivity.handleDecode: a barcode not on this
     * purchase order gets a toast and a beep, and scanning restarts after 3 s.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        if (status) {
            return;
        }
        // Set before the lookup, so a second code arriving meanwhile returns at the check above.
        status = true;
        String productBarcode = result.getText();
        // An empty decoded text skips the database lookup and continues with a new PurchaseItem
        // instead.
        PurchaseItem purchaseItem = TextUtils.isEmpty(productBarcode) ? new PurchaseItem() : DaoManager.getPurchaseItemHelper().findOne(purchaseOrderId, productBarcode);
        // A missing id is treated as the code not being on this order; status stays true until
        // startRunnable clears it.
        if (purchaseItem.getId() == null) {
            showToast("進貨單無該商品。");
            playBeepSound();
            startRunnable();
            return;
        }
        // status stays true while the dialog is open, and both of its buttons call startRunnable.
        showCountDialog(purchaseItem.getProductName(), productBarcode);
    }

    /**
     * One dialog row for every item of the order with this barcode, e.g. a gift row and a regular
     * row of one product; the counts typed go to the items of the same id.
     */
    private void showCountDialog(String name, String barcode) {
        View myView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        List<StocktakingRequestDto> rows = new ArrayList<>();
        // Matching the exact barcode against mList collects every order row of this product; each
        // row's specification supplies the model and unit to show.
        for (PurchaseItemDto item : mList) {
            if (barcode.equals(item.getProductBarcode())) {
                ProductSpecification specification = DaoManager.getProductSpecificationHelper().findProductSpecificationById(item.getProductSpecificationId());
                StocktakingRequestDto row = new StocktakingRequestDto();
                // The row keeps the purchase item id, which the positive button uses to write the
                // count back.
                row.setId(item.getPurchaseItemId());
                row.setProductSpecificationId(item.getProductSpecificationId());
                row.setModel(specification.getModel());
                row.setUnit(specification.getUnit());
                row.setQuantity(item.getQuantity());
                row.setGift(item.getGift());
                row.setYear(item.getYear());
                rows.add(row);
            }
        }
        RecyclerView dialogRecyclerView = myView.findViewById(R.id.recycler_view);
        // This field gets the keyboard once the dialog is shown.
        EditText editText = myView.findViewById(R.id.edit_text);
        TextView textView = myView.findViewById(R.id.name_text);
        textView.setText(name);
        final DialogStockInAdapter dialogAdapter = new DialogStockInAdapter(this, rows);
        dialogRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        dialogRecyclerView.setAdapter(dialogAdapter);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(myView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Each dialog row's count goes to the mList item with the same purchase item
                    // id. For example, counts of 4 on the gift row and 1 on the regular row land
                    // on those two items.
                    for (StocktakingRequestDto row : dialogAdapter.getStocktakingRequestDtos()) {
                        for (PurchaseItemDto item : mList) {
                            if (item.getPurchaseItemId().equals(row.getId())) {
                                // The count replaces any earlier count for that item rather than
                                // adding to it, so scanning the same product again re-enters its
                                // total.
                                item.setExaminationQuantity(row.getExaminationQuantity());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    startRunnable();
                    SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    startRunnable();
                    SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
                    dialog.dismiss();
                })
                .create();
        alertDialog.show();
        DialogUtil.settingDialogStyle(alertDialog, mContext);
        KeyboardUtil.openKeyBoard(editText, this);
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
    }

    /**
     * Lets the next decode through and restarts preview and decoding 3000 ms later.
     */
    private void startRunnable() {
        status = false;
        codeHandler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onSuccessFromRequest(Object data) {
        // webServiceName tells which request this answer belongs to.
        switch (webServiceName) {
            case "updateStockIn":
                showToast(getResources().getString(R.string.post_success));
                // After a successful stock in, the activity stack goes back to MainActivity.
                AppManager.getAppManager().backToActivity(MainActivity.class);
                break;
            case "listProduct":
                initData();
                break;
        }
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
    }

    @Override
    protected void onAdditionalFromRequest(Object data) {
        switch (webServiceName) {
            case "updateStockIn":
                showToast(getResources().getString(R.string.post_failure));
                break;
            // The item list is still built when the product sync does not succeed, from what is
            // stored locally.
            case "listProduct":
                initData();
                break;
        }
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is opened only on the first creation.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open until onPause; clearing the flag only makes the next onResume wait
        // for a new surface.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
}
