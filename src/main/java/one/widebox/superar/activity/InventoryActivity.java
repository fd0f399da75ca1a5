/*
 * Runs a barcode-scanning stocktake screen. The camera preview feeds decoded barcodes into
 * handleDecode, which looks the product up in the local database and opens a count dialog for each
 * product specification. Confirmed counts are kept in mList, shown through an InventoryAdapter,
 * and de-duplicated by specification id through idDataSet. The status flag lets only one barcode
 * be handled at a time; the count dialog and the submit paths that keep the screen open call
 * startRunnable, which clears the flag and restarts preview and decoding after three seconds. Two
 * web requests share the same result callbacks, and webServiceName, set just before each request,
 * tells them apart.
 */
package one.widebox.superar.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import one.widebox.superar.R;
import one.widebox.superar.adapters.InventoryAdapter;
import one.widebox.superar.adapters.InventoryDialogAdapter;
import one.widebox.superar.components.ButtonHandler;
import one.widebox.superar.components.SoftKeyBoardListener;
import one.widebox.superar.components.camera.CameraManager;
import one.widebox.superar.components.camera.ViewfinderView;
import one.widebox.superar.components.decoding.InventoryActivityHandler;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.dtos.DisplayDto;
import one.widebox.superar.dtos.StocktakingRequestDto;
import one.widebox.superar.entities.Product;
import one.widebox.superar.entities.ProductSpecification;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.utils.DialogUtil;
import one.widebox.superar.utils.KeyboardUtil;
import one.widebox.superar.utils.LogUtil;
import one.widebox.superar.utils.RxNetUtil;
import one.widebox.superar.utils.SystemUIUtil;
import one.widebox.superar.webservice.WebServiceClient;

public class InventoryActivity extends ProtectedActivity implements SurfaceHolder.Callback {

    /**
     * True while the preview surface exists. It lets onResume open the camera straight away when
     * the surface outlived a pause; otherwise onResume defers to surfaceCreated.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private boolean playBeep;
    private boolean vibrate;

    public TextView countText;
    public Integer count;

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getInventoryActivityHandler() {
        return inventoryActivityHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private InventoryAdapter adapter;
    /**
     * Holds the specification ids already present in mList. Set.add returning false is how a
     * repeat count is told apart from a new row, so every removal from mList must remove the id
     * here too.
     */
    private final Set<Long> idDataSet = new HashSet<>();
    /**
     * Shared by reference with the list adapter, so changes here only appear after
     * notifyDataSetChanged.
     */
    private List<DisplayDto> mList;
    private ViewfinderView viewfinderView;

    /**
     * When true, handleDecode ignores results. It is set on a decode and by the submit button, and
     * cleared by startRunnable.
     */
    private boolean status;
    /**
     * Selects the branch taken in onSuccessFromRequest and onAdditionalFromRequest, so it must be
     * assigned before each WebServiceClient call.
     */
    private String webServiceName;
    private InventoryActivityHandler inventoryActivityHandler;

    private static final float BEEP_VOLUME = 0.10f;
    private MediaPlayer mediaPlayer;

    /**
     * Created during construction on the main thread, so the delayed restart posted by
     * startRunnable runs on the UI thread.
     */
    Handler codeHandler = new Handler();

    public TextView createStockBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        AppManager.getAppManager().addActivity(this);
        this.initToolbar();
        // CameraManager must be initialised here, before onResume and onPause call
        // CameraManager.get().
        CameraManager.init(getApplication());
        this.initView();
        showProgressDialog();
        // The progress dialog shown above is dismissed by the listProduct branch of either result
        // callback.
        webServiceName = "listProduct";
        WebServiceClient.listProductPost(handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.scanner_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the last pause, surfaceCreated will not fire again, so the
        // camera is opened directly. Otherwise the callback registered below opens it once the
        // surface exists.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off until
        // the next resume.
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shuts down the decode handler and drops it, so initCamera builds a fresh one after the
        // camera is reopened.
        if (inventoryActivityHandler != null) {
            inventoryActivityHandler.quitSynchronously();
            inventoryActivityHandler = null;
        }
        // Releases the camera so it can be opened again in onResume or surfaceCreated.
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is created once in initBeepSound and reused across resumes, so it is released
        // only here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_Theme_color));
        // The navigation action closes the screen through AppManager, with which onCreate
        // registered it.
        initToolbar("盤點", view -> AppManager.getAppManager().finishActivity());
    }

    private void initView() {
        this.mList = new ArrayList<>();
        this.status = false;
        this.viewfinderView = findViewById(R.id.viewfinder_content);
        this.countText = findViewById(R.id.count_text);
        this.createStockBtn = findViewById(R.id.btn_createStock);
        this.count = 0;//已經盤點的單品數量
        this.hasSurface = false;
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        int direction = LinearLayoutManager.VERTICAL; // 方向
        boolean isReverse = false; // 是否反向
        recyclerView.setLayoutManager(new LinearLayoutManager(this, direction, isReverse)); // 設置方向
        // The adapter receives mList itself, so the dialogs below edit the displayed rows
        // directly.
        recyclerView.setAdapter(adapter = new InventoryAdapter(this, mList));
        adapter.setLongClickListener((final int position) -> {
            final DisplayDto dto = mList.get(position);
            AlertDialog dialog = new AlertDialog.Builder(InventoryActivity.this)
                    .setTitle("是否刪除" + dto.getProductName() + "？")
                    .setCancelable(false)
                    .setPositiveButton(mContext.getResources().getString(R.string.general_confirm), (DialogInterface dialogInterface, int i) -> {
                        // Removing the id keeps idDataSet in step with mList, so scanning this
                        // specification again adds a new row instead of looking for a removed one.
                        idDataSet.remove(dto.getProductSpecificationId());
                        mList.remove(position);
                        adapter.notifyDataSetChanged();
                        dialogInterface.dismiss();
                    })
                    .setNegativeButton(mContext.getResources().getString(R.string.general_cancel), (DialogInterface dialogInterface, int i) -> {
                        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
                        dialogInterface.dismiss();
                    }).create();
            // Replaces the private mHandler inside the dialog's mAlert controller with a
            // ButtonHandler bound to this dialog. If either field cannot be found or set, the
            // error is logged and the dialog is shown as built.
            try {
                Field mAlert = dialog.getClass().getDeclaredField("mAlert");
                mAlert.setAccessible(true);
                Object mAlertController = mAlert.get(dialog);
                Field mHandler = mAlertController.getClass().getDeclaredField("mHandler");
                mHandler.setAccessible(true);
                mHandler.set(mAlertController, new ButtonHandler(dialog));
            } catch (Exception e) {
                String err = LogUtil.getStackMsg(e);
                LogUtil.e("JSON-" + err);
            }
            dialog.show();
            DialogUtil.settingDialogStyle(dialog, mContext);
            SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
        });
        // Re-applies sticky full screen whenever the soft keyboard appears or disappears.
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
            // Blocks decoding while the submit dialogs are open. Each path below either calls
            // startRunnable or sends the submit request, whose failure callback calls it.
            status = true;
            // With nothing counted, both buttons only resume scanning.
            if (mList.size() == 0) {
                AlertDialog dialog = DialogUtil.simpleDialog(mContext,
                        "提示", "請盤點後再提交", null,
                        getString(R.string.general_confirm),
                        getString(R.string.general_cancel),
                        (DialogInterface dialogInterface, int i) -> {
                            startRunnable();
                            SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
                        },
                        (DialogInterface dialogInterface, int i) -> {
                            startRunnable();
                            SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
                        });
                dialog.show();
                DialogUtil.settingDialogStyle(dialog, mContext);
            } else {
                // The confirmation total sums the examined quantities. For example, rows counted 4
                // and 5 show "總數量：9".
                int quantity = 0;
                View remarkView = LayoutInflater.from(InventoryActivity.this).inflate(R.layout.dialog_remark, null);
                EditText remark = remarkView.findViewById(R.id.edit_text);
                for (DisplayDto displayDto : mList) {
                    quantity += displayDto.getExaminationQuantity();
                }
                AlertDialog dialog = DialogUtil.simpleDialog(mContext,
                        "請確認", "總數量：" + quantity, remarkView,
                        getString(R.string.general_confirm),
                        getString(R.string.general_cancel),
                        (DialogInterface dialogInterface, int i) -> {
                            // With no network the request is skipped and scanning resumes; the
                            // list is left as it is.
                            if (RxNetUtil.isAvailable(mContext)) {
                                showProgressDialog();
                                String msg = remark.getText().toString();
                                webServiceName = "createStocktaking";
                                // Sends the remark text and the whole mList. The response arrives
                                // in the createStocktaking branch of the callbacks.
                                WebServiceClient.createStocktakingPost(msg, mList, handler);
                                SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
                            } else {
                                showToast(R.string.general_network_errors);
                                startRunnable();
                            }
                        },
                        (DialogInterface dialogInterface, int i) -> {
                            startRunnable();
                            SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
                        });
                dialog.show();
                DialogUtil.settingDialogStyle(dialog, mContext);
            }
        });

    }

    /**
     * Opens the camera on the given surface and only then creates the decode handler. If opening
     * throws an IOException or a RuntimeException, the method returns with no handler and no
     * decoding starts.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // An existing handler is kept, so a second call without an onPause in between does not
        // start another decode handler.
        if (inventoryActivityHandler == null) {
            inventoryActivityHandler = new InventoryActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Builds the beep player once, from the raw beep resource, at BEEP_VOLUME on the music stream;
     * the volume keys also control that stream. On an IOException the player is dropped and no
     * beep plays.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Handles each decoded barcode. Only the first result after startRunnable is processed; later
     * ones return at once until the flag is cleared again.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        if (status) {
            return;
        }
        status = true;
        String productBarcode = result.getText();
        // An empty or unknown barcode shows a toast, beeps and resumes scanning after the delay.
        if (TextUtils.isEmpty(productBarcode)) {
            showToast("庫存無該商品。");
            playBeepSoundAndVibrate();
            startRunnable();
        } else {
            Product product = DaoManager.getProductHelper().findProductByBarcode(productBarcode);
            // The lookup result counts as not found when its id is null.
            if (product.getId() == null) {
                showToast("庫存無該商品。");
                playBeepSoundAndVibrate();
                startRunnable();
            } else {
                // For a known product, status stays set; the count dialog's buttons resume
                // scanning.
                showCountDialog(product.getName(), product.getId(), productBarcode);
            }
        }
    }

    /**
     * Turns each specification into a request row with quantity 0 and the spec's id, model and
     * unit. Collections.sort reorders the caller's list in place, so the rows follow
     * ProductSpecification's natural order.
     */
    private List<StocktakingRequestDto> convert(List<ProductSpecification> list) {
        List<StocktakingRequestDto> result = new ArrayList<>();
        Collections.sort(list);
        for (ProductSpecification ps : list) {
            StocktakingRequestDto requestDto = new StocktakingRequestDto();
            requestDto.setProductSpecificationId(ps.getId());
            requestDto.setQuantity(0);
            requestDto.setModel(ps.getModel());
            requestDto.setUnit(ps.getUnit());
            result.add(requestDto);
        }
        return result;
    }

    /**
     * Shows the count dialog for one product. With specifications it uses the list layout, whose
     * adapter rows hold the entered quantities. Without them it uses the plain layout, and
     * confirming records nothing and only resumes scanning.
     */
    private void showCountDialog(String name, final Long productId, final String barcode) {
        View view = LayoutInflater.from(InventoryActivity.this).inflate(R.layout.dialog_not_specification_layout, null);
//商品規格
        final List<ProductSpecification> list = DaoManager.getProductSpecificationHelper().listProductSpecificationByProductId(productId);

        final InventoryDialogAdapter dialogAdapter = new InventoryDialogAdapter(this, productId, convert(list));
        if (list.size() > 0) {
            view = LayoutInflater.from(InventoryActivity.this).inflate(R.layout.dialog_layout, null);
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            int direction = LinearLayoutManager.VERTICAL; // 方向
            boolean isReverse = false; // 是否反向
            recyclerView.setLayoutManager(new LinearLayoutManager(this, direction, isReverse)); // 設置方向

            recyclerView.setAdapter(dialogAdapter);
        }
        TextView goods_name = view.findViewById(R.id.name_text);//某個商品名稱
        final EditText edit_goods = view.findViewById(R.id.edit_text);
        goods_name.setText(name);
        AlertDialog dialog = new AlertDialog.Builder(InventoryActivity.this)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Merges each returned row into mList: a new specification id adds a
                        // display row, and a known one updates its row in place.
                        if (list.size() > 0) {
                            List<StocktakingRequestDto> countedRows = dialogAdapter.getStocktakingDisplay();
                            for (StocktakingRequestDto data : countedRows) {
                                LogUtil.d4k("inventoryLog-1-" + data.toString());
                                if (idDataSet.add(data.getProductSpecificationId())) {
                                    // The product is looked up again by barcode for the id,
                                    // barcode and name stored on the new row.
                                    Product product = DaoManager.getProductHelper().findProductByBarcode(barcode);
                                    DisplayDto dto = new DisplayDto();
                                    dto.setProductId(product.getId());
                                    dto.setProductBarcode(product.getBarcode());
                                    dto.setProductSpecificationId(data.getProductSpecificationId());
                                    // The row label joins name, model and unit. For example,
                                    // product "A" with model "M1" and unit "box" gives "A （M1
                                    // box）".
                                    dto.setProductName(product.getName() + " （" + data.getModel() + "   " + data.getUnit() + "）");
                                    dto.setQuantity(data.getQuantity());
                                    // On the first entry, quantity and examinationQuantity are
                                    // equal. Later rescans change only examinationQuantity, which
                                    // is what the submit total adds up. For example, a count of 3
                                    // followed by a recount of 4 leaves quantity 3 and
                                    // examinationQuantity 4.
                                    dto.setExaminationQuantity(data.getQuantity());
                                    dto.setList(countedRows);
                                    mList.add(dto);
                                } else {
                                    for (int i = 0; i < mList.size(); i++) {
                                        if (data.getProductSpecificationId().equals(mList.get(i).getProductSpecificationId())) {
                                            // Replaces the earlier count for that specification
                                            // instead of adding to it.
                                            mList.get(i).setExaminationQuantity(data.getQuantity());
                                            mList.get(i).setList(countedRows);
                                        }
                                    }
                                }
                            }
                            // A single notifyDataSetChanged covers both added and updated rows.
                            adapter.notifyDataSetChanged();
                        }
                        KeyboardUtil.hideKeyboard(InventoryActivity.this);
                        startRunnable();
                        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyboardUtil.hideKeyboard(InventoryActivity.this);
                        startRunnable();
                        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
                        dialog.dismiss();
                    }
                }).create();
        // Same handler replacement as in the delete dialog, with the same logged fallback.
        try {
            Field mAlert = dialog.getClass().getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mHandler = mAlertController.getClass().getDeclaredField("mHandler");
            mHandler.setAccessible(true);
            mHandler.set(mAlertController, new ButtonHandler(dialog));
        } catch (Exception e) {
            String err = LogUtil.getStackMsg(e);
            LogUtil.e("JSON-" + err);
        }
        dialog.show();
        // Focuses the quantity field and raises the keyboard as soon as the dialog is visible.
        KeyboardUtil.openKeyBoard(edit_goods, InventoryActivity.this);
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
    }

    /**
     * 啟動runnable
     */
    private void startRunnable() {
        // Clears the gate before the delay, so handleDecode accepts a result as soon as decoding
        // restarts.
        status = false;
        // Waits 3000 ms before the camera resumes decoding.
        codeHandler.postDelayed(runnable, 3000);
    }

    /**
     * 恢復預覽
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Asks the decode handler to resume preview and decoding. If onPause has cleared the
            // handler in the meantime, the exception is caught and printed.
            try {
                inventoryActivityHandler.restartPreviewAndDecode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 播放音效
     */
    private void playBeepSoundAndVibrate() {
        // Plays only when the ringer was normal at the last resume and the player prepared; the
        // completion listener rewinds it to the start for the next beep.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * 播放完成監聽器
     */
    private final MediaPlayer.OnCompletionListener beepListener = player -> player.seekTo(0);

    @Override
    protected void onSuccessFromRequest(Object result) {
        // A listProduct success only closes the progress dialog. A createStocktaking success
        // reports it and closes the screen, dropping the counted list.
        switch (webServiceName) {
            case "listProduct":
                dismissProgressDialog();
                break;
            case "createStocktaking":
                showToast(getResources().getString(R.string.post_success));
                SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
                AppManager.getAppManager().finishActivity();
                break;
        }
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());

    }

    @Override
    protected void onAdditionalFromRequest(Object result) {
        switch (webServiceName) {
            // A failed product-list request is handled like a success: the progress dialog closes
            // and the screen stays usable.
            case "listProduct":
                dismissProgressDialog();
                break;
            // A failed submit keeps the activity open and leaves the list as it is, so the user
            // can scan on and submit again.
            case "createStocktaking":
                showToast(getResources().getString(R.string.post_failure));
                startRunnable();
                SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
                break;
        }
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());

    }


    public Long purchaseOrderId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The guard stops a repeated callback from opening the camera twice; onResume covers the
        // case where the surface already exists.
        if (!hasSurface) {
            this.hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Makes the next onResume wait for surfaceCreated before opening the camera.
        this.hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
}
