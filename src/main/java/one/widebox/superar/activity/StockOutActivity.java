/*
 * Activity that counts the products of one sale order before stock-out by scanning QR codes, then
 * submits the counted quantities to the web service. On create it posts a product-list request,
 * and when that returns (success or failure) it loads the order's sale items from the local
 * database into mList, which the on-screen RecyclerView adapter shares. The camera opens once the
 * preview surface exists, and each decoded barcode reaches handleDecode, which opens a count
 * dialog that writes counted quantities back into mList. The status flag blocks new decodes until
 * startRunnable restarts preview and decoding three seconds later. webServiceName records which
 * request is in flight, so the shared result callbacks know which branch to run.
 */
package one.widebox.superar.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import one.widebox.superar.R;
import one.widebox.superar.adapters.DialogStockOutAdapter;
import one.widebox.superar.adapters.StockOutAdapter;
import one.widebox.superar.components.ButtonHandler;
import one.widebox.superar.components.SoftKeyBoardListener;
import one.widebox.superar.components.camera.CameraManager;
import one.widebox.superar.components.camera.ViewfinderView;
import one.widebox.superar.components.decoding.RGBLuminanceSource;
import one.widebox.superar.components.decoding.StockOutActivityHandler;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.dtos.BaseEvent;
import one.widebox.superar.dtos.SaleItemDto;
import one.widebox.superar.dtos.StockOutDialogDto;
import one.widebox.superar.entities.ProductSpecification;
import one.widebox.superar.entities.SaleItem;
import one.widebox.superar.entities.SaleSubItem;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.utils.DialogUtil;
import one.widebox.superar.utils.EventBusUtil;
import one.widebox.superar.utils.KeyboardUtil;
import one.widebox.superar.utils.LogUtil;
import one.widebox.superar.utils.RxNetUtil;
import one.widebox.superar.utils.SystemUIUtil;
import one.widebox.superar.webservice.WebServiceClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SurfaceHolder.Callback so the preview surface's lifecycle decides when the camera
 * driver can be opened.
 */
public class StockOutActivity extends ProtectedActivity implements SurfaceHolder.Callback {

    /**
     * Bundle key under which a gallery-decoded QR text is returned, together with
     * RESULT_CODE_QR_SCAN, as this activity's result.
     */
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    public static final int RESULT_CODE_QR_SCAN = 0xA1;
    /**
     * Request code that onActivityResult checks for a picked gallery image.
     */
    private static final int REQUEST_CODE_SCAN_GALLERY = 100;
    /**
     * Applied to both the left and right channels of the beep player.
     */
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * Null while paused: created in initCamera after the camera driver opens, quit and cleared in
     * onPause.
     */
    private StockOutActivityHandler stockOutActivityHandler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to open the camera at
     * once or wait for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every resume and handed to the decode handler's constructor together with
     * characterSet.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private boolean playBeep;
    private boolean vibrate;
    private String photo_path;
    /**
     * Read from the intent with a default of 0; keys both the local sale item lookups and the
     * stock-out submission.
     */
    public Long saleOrderId;
    /**
     * Same list instance the StockOutAdapter holds, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<SaleItemDto> mList;
    private StockOutAdapter adapter;
    public TextView countText;
    public TextView createStockBtn;
    /**
     * Scan guard: true while a decoded barcode is being handled or its count dialog is open, so
     * handleDecode ignores further results; cleared by startRunnable and the dialog's OK button.
     */
    private boolean status;
    public Integer count;
    private MediaPlayer mediaPlayer;
    /**
     * Set just before each web request so onSuccessFromRequest and onAdditionalFromRequest can
     * tell whether the product list or the stock-out update answered.
     */
    private String webServiceName;

    Handler codeHandler = new Handler();
    /**
     * Posted by startRunnable to restart camera preview and decoding; if the decode handler is
     * null, for instance after onPause, the exception is caught and printed, and scanning stays
     * stopped.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                stockOutActivityHandler.restartPreviewAndDecode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_out);
        AppManager.getAppManager().addActivity(this);
        initToolbar();
        EventBusUtil.register(this);
        // The camera manager must be initialized here, before onResume or surfaceCreated call
        // initCamera and open the driver.
        CameraManager.init(getApplication());
        // initView must run before the product-list request, because its result calls initData,
        // which needs mList and the adapter.
        initView();
        saleOrderId = getIntent().getLongExtra("saleOrderId", 0);
        // Routes the coming request result to the listProduct branch, which loads sale items from
        // the local database.
        webServiceName = "listProduct";
        WebServiceClient.listProductPost(handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
        SurfaceView surfaceView = findViewById(R.id.scanner_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // If the surface already survived from an earlier resume, surfaceCreated will not fire
        // again, so the camera is opened directly.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;
        // The beep is on by default and turned off when the ringer is silent or vibrate-only.
        playBeep = true;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the decode thread before the driver closes; clearing the field makes initCamera
        // build a fresh handler on the next resume.
        if (stockOutActivityHandler != null) {
            stockOutActivityHandler.quitSynchronously();
            stockOutActivityHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        KeyboardUtil.hideKeyboard(this);
        // Releases the beep player; initBeepSound creates a new one only when this field is null.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_Theme_color));
        // Back navigation hides the keyboard first, then finishes the current activity through the
        // app manager.
        this.initToolbar("出貨單詳情", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hideKeyboard(StockOutActivity.this);
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    private void initView() {
        mList = new ArrayList<>();
        status = false;

        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_add_notebook, null);
        LinearLayout linear_layout = inflate.findViewById(R.id.linear_layout);
        linear_layout.setOrientation(LinearLayout.VERTICAL);

        viewfinderView = findViewById(R.id.viewfinder_content);
        countText = findViewById(R.id.count_text);
        createStockBtn = findViewById(R.id.btn_createStock);
        count = 0;
        hasSurface = false;

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new StockOutAdapter(StockOutActivity.this, mList);
        // Opens the details of the tapped row, looked up by its adapter position in mList.
        adapter.setOnItemClickListener(new DialogStockOutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String str) {
                openStockOutDetails(mList.get(position));
            }
        });
        recyclerView.setAdapter(adapter);

        // Re-applies sticky full-screen mode on both keyboard show and hide.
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

        this.createStockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sums the counted quantities of all rows; for example rows counted 3, 0 and 2
                // give a total of 5, shown in the confirm dialog.
                int totalQuantity = 0;
                for (SaleItemDto saleItemDto : mList) {
                    totalQuantity += saleItemDto.getExaminationQuantity();
                }

                // With nothing counted no dialog appears; scanning resumes after the usual delay.
                if (totalQuantity == 0) {
                    showToast(getString(R.string.stock_out_data_null));
                    startRunnable();
                    return;
                }

                @SuppressLint("InflateParams") View inflate = LayoutInflater.from(StockOutActivity.this).inflate(R.layout.dialog_remark, null);
                final EditText editText = inflate.findViewById(R.id.edit_text);
                AlertDialog dialog = DialogUtil.simpleDialog(mContext, "請確認", "總數量：" + totalQuantity, inflate, getString(R.string.general_confirm), getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked before the progress dialog is shown, so no spinner appears when
                        // offline.
                        if (!RxNetUtil.isAvailable(mContext)) {
                            showToast(R.string.general_network_errors);
                            return;
                        }
                        showProgressDialog();
                        String remark = editText.getText().toString();
                        webServiceName = "updateStockOut";
                        // Sends every row in mList, including those still at zero, together with
                        // the remark typed in the dialog.
                        WebServiceClient.updateStockOutPost(remark, saleOrderId, mList, handler);

                        SystemUIUtil.setStickFullScreen(StockOutActivity.this.getWindow().getDecorView());
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SystemUIUtil.setStickFullScreen(StockOutActivity.this.getWindow().getDecorView());
                    }
                });
                dialog.show();
                DialogUtil.settingDialogStyle(dialog, mContext);
            }
        });
    }

    /**
     * Opens the details of a sale item: its sub-items as stored by the last sale order sync.
     */
    private void openStockOutDetails(SaleItemDto saleItemDto) {
        ArrayList<StockOutDialogDto> subItems = new ArrayList<>();
        // Builds one dialog row per sub-item stored for this sale item in the local database; an
        // item without sub-items opens the details screen with an empty list.
        for (SaleSubItem subItem : DaoManager.getSaleSubItemHelper().listBySaleItemId(saleItemDto.getSaleItemId())) {
            StockOutDialogDto dto = new StockOutDialogDto();
            dto.setId(subItem.getId());
            dto.setQty(subItem.getQty());
            dto.setExaminationQty(subItem.getExaminationQty());
            dto.setSaleItemId(subItem.getSaleItemId());
            dto.setConversion(subItem.getConversion());
            dto.setProductName(subItem.getProductName());
            dto.setPurchaseItemProductSpecification(subItem.getPurchaseItemProductSpecification());
            dto.setPurchaseItemCode(subItem.getPurchaseItemCode());
            dto.setPurchaseItemYear(subItem.getPurchaseItemYear());
            dto.setUnit(subItem.getUnit());
            subItems.add(dto);
        }
        Intent intent = new Intent(this, StockOutDetailsActivity.class);
        intent.putExtra("name", saleItemDto.getProductName());
        intent.putExtra("model", saleItemDto.getProductSpecificationModel());
        // The list travels as a Serializable extra, so every StockOutDialogDto in it must be
        // serializable at runtime.
        intent.putExtra("StockOutDialogDto", subItems);
        startActivity(intent);
    }

    private void initData() {
        // Called for both success and failure of the product-list request, so the screen always
        // shows whatever sale items the local database holds for this order.
        mList.clear();
        List<SaleItem> billList = DaoManager.getSaleItemHelper().listSaleItemById(saleOrderId);
        mList.addAll(convert(billList));
        adapter.notifyDataSetChanged();
    }

    private List<SaleItemDto> convert(List<SaleItem> bills) {
        List<SaleItemDto> saleItemDtoList = new ArrayList<>();
        SaleItemDto dto;
        for (SaleItem i : bills) {
            dto = new SaleItemDto();
            dto.setSaleItemId(i.getId());
            dto.setSaleOrderId(i.getSaleOrderId());
            dto.setSequence(i.getSequence());
            dto.setProductId(i.getProductId());
            dto.setProductSpecificationId(i.getProductSpecificationId());
            dto.setProductSpecificationModel(i.getProductSpecificationModel());
            dto.setConversion(i.getConversion());
            dto.setProductBarcode(i.getProductBarcode());
            dto.setProductName(i.getProductName());
            dto.setQuantity(i.getQuantity());
            // Counts always start at zero, so quantities counted in an earlier visit to this
            // screen are not carried over.
            dto.setExaminationQuantity(0);
            saleItemDtoList.add(dto);
        }

        return saleItemDtoList;
    }


    /**
     * Any IOException or RuntimeException from opening the driver, for example when the camera is
     * unavailable, returns silently, leaving the decode handler null so nothing is decoded.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Open and initialize the camera
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Only one decode handler is kept, even if initCamera runs from both onResume and
        // surfaceCreated.
        if (stockOutActivityHandler == null) {
            stockOutActivityHandler = new StockOutActivityHandler(this, decodeFormats, characterSet);
        }
    }

    private void initBeepSound() {
        // The player is created at most once per instance, and only when the beep is enabled.
        if (playBeep && mediaPlayer == null) {
            // Play the beep sound on the music stream
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                // A raw resource is read by descriptor, start offset and length; the descriptor
                // can be closed once the data source is set.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // Leaving the field null on a failed prepare makes playBeepSoundAndVibrate skip
                // the sound.
                mediaPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each beep so the next start plays from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getStockOutActivityHandler() {
        return stockOutActivityHandler;
    }


    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resolves the picked image's file path through the media store, then decodes it on a
        // worker thread behind a non-cancelable progress dialog.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN_GALLERY) {
                Uri uri = data.getData();
                ContentResolver resolver = getContentResolver();
                Cursor cursor = resolver.query(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    photo_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                cursor.close();
                final ProgressDialog mProgress = new ProgressDialog(this);
                mProgress.setCancelable(false);
                mProgress.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Result result = scanningImage(photo_path);
                        // On success the QR text becomes this activity's result; on failure a
                        // decode_failed message goes to the decode handler.
                        if (result != null) {
                            Intent data = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString(INTENT_EXTRA_KEY_QR_SCAN, result.getText());
                            data.putExtras(bundle);
                            StockOutActivity.this.setResult(RESULT_CODE_QR_SCAN, data);
                        } else {
                            Message m = stockOutActivityHandler.obtainMessage();
                            m.what = R.id.decode_failed;
                            m.obj = "Scan failed!";
                            stockOutActivityHandler.sendMessage(m);
                        }
                    }
                }).start();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the image file in two passes: the first reads only its size, the second loads a
     * downsampled bitmap that the QR reader scans with UTF8 as the character set hint. Returns
     * null for an empty path or when no valid QR code is found.
     */
    public Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        // Scales the image height toward about 200 pixels: a 1000-pixel-high image gives 1000 /
        // 200 = 5, and a 150-pixel one gives 0, which is raised to 1 so the image is not scaled.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0) sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();

        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles one decoded barcode at a time: the status flag is set first and stays set until a
     * toast or the count dialog leads back to startRunnable.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        if (!status) {
            status = true;
            String productBarcode = result.getText();
            // An empty decoded text gets a toast, a beep and vibration, and a delayed restart of
            // scanning.
            if (TextUtils.isEmpty(productBarcode)) {
                showToast("庫存無該商品。");
                playBeepSoundAndVibrate();
                startRunnable();
                return;
            }

            SaleItem saleItem = DaoManager.getSaleItemHelper().findOne(saleOrderId, productBarcode);
            // The lookup yields a SaleItem with a null id when this order has no item with that
            // barcode; that case is rejected the same way as an empty text.
            if (saleItem.getId() == null) {
                showToast("出貨單無該商品。");
                playBeepSoundAndVibrate();
                startRunnable();
                return;
            }

            // status stays true here, so decodes are ignored until the dialog's OK or Cancel
            // button runs.
            showCountDialog(saleItem.getProductName(), productBarcode);
        }
    }

    /**
     * The row's id and saleItemId both carry the sale item id, which the OK handler uses to match
     * rows back to mList; the unit comes from the product specification.
     */
    private StockOutDialogDto convertStockOutDialogDto(ProductSpecification specification, SaleItemDto dto) {
        StockOutDialogDto stockOutDialogDto = new StockOutDialogDto();
        LogUtil.d("marcoLog-2-" + dto.toString());
        stockOutDialogDto.setId(dto.getSaleItemId());
        stockOutDialogDto.setQty(dto.getQuantity());
        stockOutDialogDto.setExaminationQty(dto.getExaminationQuantity());
        stockOutDialogDto.setSaleItemId(dto.getSaleItemId());
        stockOutDialogDto.setProductName(dto.getProductName());
        stockOutDialogDto.setPurchaseItemProductSpecification(dto.getProductSpecificationModel());
        stockOutDialogDto.setUnit(specification.getUnit());
        return stockOutDialogDto;
    }

    private void showCountDialog(String name, String barcode) {
        View myView = LayoutInflater.from(StockOutActivity.this).inflate(R.layout.dialog_layout, null);
        List<StockOutDialogDto> rows = new ArrayList<>();
        ProductSpecification productSpecification;
        // A barcode can match more than one row in mList, for example two order lines of the same
        // product, so the dialog shows one row per match.
        for (SaleItemDto i : mList) {
            if (barcode.equals(i.getProductBarcode())) {
                productSpecification = DaoManager.getProductSpecificationHelper().findProductSpecificationById(i.getProductSpecificationId());
                LogUtil.d("boydLog5-2-" + productSpecification.toString());
                LogUtil.d("boydLog5-3-" + i.toString());
                rows.add(convertStockOutDialogDto(productSpecification, i));
            }
        }

        RecyclerView dialogRecyclerView = myView.findViewById(R.id.recycler_view);
        EditText editText = myView.findViewById(R.id.edit_text);
        TextView textView = myView.findViewById(R.id.name_text);
        textView.setText(name);
        final DialogStockOutAdapter dialogAdapter = new DialogStockOutAdapter(StockOutActivity.this, rows);
        dialogRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        dialogRecyclerView.setAdapter(dialogAdapter);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(myView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies each edited count back to the mList entry with the same sale item
                        // id; a count above its ordered quantity, such as 6 against 5, shows a
                        // toast and returns before the dialog is dismissed and before scanning
                        // restarts.
                        final List<StockOutDialogDto> countedRows = dialogAdapter.getStockOutDialogDtos();
                        for (int i = 0; i < mList.size(); i++) {
                            for (StockOutDialogDto stockOutDialogDto : countedRows) {
                                SaleItemDto saleItemDto = mList.get(i);
                                if (saleItemDto.getSaleItemId().equals(stockOutDialogDto.getSaleItemId())) {

                                    Integer examinationQuantity = stockOutDialogDto.getExaminationQty();
                                    Integer qty = stockOutDialogDto.getQty();
                                    if (qty < examinationQuantity) {
                                        showToast("點貨數量不能超出出貨數量");
                                        return;
                                    }

                                    saleItemDto.setExaminationQuantity(examinationQuantity);
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                        // Clears the scan guard, and startRunnable schedules the preview restart.
                        status = false;
                        startRunnable();
                        SystemUIUtil.setStickFullScreen(StockOutActivity.this.getWindow().getDecorView());
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling keeps every count unchanged; startRunnable clears the scan
                        // guard and restarts scanning after the delay.
                        startRunnable();

                        SystemUIUtil.setStickFullScreen(StockOutActivity.this.getWindow().getDecorView());
                        dialog.dismiss();
                    }
                })
                .create();
        // Through reflection, swaps the dialog controller's internal mHandler for a ButtonHandler
        // wrapping this dialog, so button messages are handled by it; if any field is missing the
        // exception is swallowed and the dialog keeps its stock handler.
        try {
            Field mAlert = alertDialog.getClass().getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(alertDialog);
            Field mHandler = mAlertController.getClass().getDeclaredField("mHandler");
            mHandler.setAccessible(true);
            mHandler.set(mAlertController, new ButtonHandler(alertDialog));
        } catch (Exception e) {
        }
        alertDialog.show();
        DialogUtil.settingDialogStyle(alertDialog, mContext);
        // The keyboard is opened after show so the dialog's edit field is on screen when it gains
        // focus.
        KeyboardUtil.openKeyBoard(editText, StockOutActivity.this);
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
    }

    /**
     * Clears the scan guard and restarts preview and decoding 3000 ms later; a rejected barcode
     * therefore pauses scanning for three seconds.
     */
    private void startRunnable() {
        status = false;
        codeHandler.postDelayed(runnable, 3000);
    }


    private void playBeepSoundAndVibrate() {
        // Plays only when the beep is enabled and the player prepared; the phone vibrates for 200
        // ms when vibrate is set.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator)
                    getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    /**
     * Runs on the main thread for every BaseEvent; the progress dialog is dismissed whatever the
     * event type, and only the success type finishes this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BaseEvent event) {
        dismissProgressDialog();
        if (event != null && "createStockOut_success".equals(event.type)) {
            showToast("提交成交");
            AppManager.getAppManager().finishActivity();
        }
        if (event != null && "createStockOut_additional".equals(event.type)) {
            showToast("提交失敗");
        }
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
    }

    @Override
    protected void onSuccessFromRequest(Object data) {
        // webServiceName decides which request this result belongs to; an updateStockOut success
        // returns to MainActivity.
        switch (webServiceName) {
            case "updateStockOut":
                showToast(getResources().getString(R.string.post_success));
                AppManager.getAppManager().backToActivity(MainActivity.class);
                break;
            case "listProduct":
                initData();
                break;
        }
        SystemUIUtil.setStickFullScreen(this.getWindow().getDecorView());
    }

    @Override
    protected void onAdditionalFromRequest(Object data) {
        // A failed stock-out update only shows a toast, so the counted quantities stay in mList
        // and can be submitted again.
        switch (webServiceName) {
            case "updateStockOut":
                showToast(getResources().getString(R.string.post_failure));
                break;
            case "listProduct":
                initData();
                break;
        }
        SystemUIUtil.setStickFullScreen(this.getWindow().getDecorView());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first creation of the surface; later calls are ignored
        // until surfaceDestroyed clears the flag.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for surfaceCreated instead of opening the camera on a
        // surface that is gone.
        hasSurface = false;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
}
