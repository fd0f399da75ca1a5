/*
 * Drives the stocktaking screen: opening it from the main screen depends on the camera permission,
 * then each scan opens a dialog listing the product's specifications, and each counted
 * specification becomes one row of the list. Scanning a product again edits its existing rows
 * instead of adding new ones, and a long press deletes a row after confirmation. The first test
 * checks that the counted total becomes the stock. The second checks an unknown barcode, an empty
 * submit and a deletion, and that offline or with the server stopped the rows stay and scanning
 * goes on.
 */
package one.widebox.superar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import one.widebox.superar.activity.InventoryActivity;
import one.widebox.superar.activity.MainActivity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stocktaking (InventoryActivity): count stock by scanning, then send the counts.
 */
public class StocktakingTest extends ScanScreenTest {

    @Test
    public void theCountedQuantitiesBecomeTheStock() throws Exception {
        MainActivity main = login();
        // Without the camera permission the system asks first; the screen opens once it is granted.
        main.onOpenInventoryActivity(null);
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Without the permission, opening the screen only requests the camera permission.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The condition is already true, so the call passes through the helper once before the
        // check that no screen was started while the request is pending.
        waitFor(() -> true);
        Intent started = shadowOf(main).peekNextStartedActivity();
        // An intent without a component names no screen, so either case means nothing has opened
        // yet.
        assertTrue(started == null || started.getComponent() == null);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Passing the granted result back to the activity is the step that opens the screen.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        InventoryActivity inventory = next(main, InventoryActivity.class);
        waitForAnswer();
        RecyclerView list = inventory.findViewById(R.id.recyclerView);

        scan(inventory, "4712345000015");
        AlertDialog dialog = dialogShowing("有機綠茶");
        // Two specifications of one barcode are counted in one dialog and become two rows.
        count(dialog, "100g 罐裝", "5");
        count(dialog, "六罐禮盒", "1");
        press(dialog, BUTTON_POSITIVE);
        assertEquals(2, rows(list).size());
        assertTrue(row(list, "100g 罐裝").contains("盤點數量：5"));
        assertTrue(row(list, "六罐禮盒").contains("盤點數量：1"));

        // Counting the product again updates its rows.
        scan(inventory, "4712345000015");
        dialog = dialogShowing("有機綠茶");
        // Only the box row is recounted, so the can row keeps 5 and no third row appears.
        count(dialog, "六罐禮盒", "3");
        press(dialog, BUTTON_POSITIVE);
        assertEquals(2, rows(list).size());
        assertTrue(row(list, "100g 罐裝").contains("盤點數量：5"));
        assertTrue(row(list, "六罐禮盒").contains("盤點數量：3"));

        inventory.findViewById(R.id.btn_createStock).performClick();
        // The total 8 is the 5 cans plus the latest 3 boxes: the earlier count of 1 box was
        // replaced, not added to, and the stock afterwards reads 8 cans.
        press(dialogShowing("總數量：8"), BUTTON_POSITIVE);
        waitForToast("提交成功");
        assertTrue(inventory.isFinishing());
        assertStock(main, "有機綠茶 4712345000015 8(罐)");
    }

    @Test
    public void unknownBarcodeDeletingARowAndFailedSubmits() throws Exception {
        MainActivity main = login();
        // The permission held: the screen opens at once.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onOpenInventoryActivity(null);
        // With the permission already held, a screen is started at once without any permission
        // request.
        assertNotNull(shadowOf(main).peekNextStartedActivity());
        InventoryActivity inventory = next(main, InventoryActivity.class);
        waitForAnswer();
        RecyclerView list = inventory.findViewById(R.id.recyclerView);

        scan(inventory, "4712345000053");
        waitForToast("庫存無該商品。");
        // An unknown barcode is reported both by a toast and by a beep.
        assertBeeped(inventory);

        inventory.findViewById(R.id.btn_createStock).performClick();
        // Unlike stock in and stock out, submitting with nothing counted shows a dialog here
        // rather than a toast.
        press(dialogShowing("請盤點後再提交"), BUTTON_POSITIVE);

        scan(inventory, "4712345000022");
        AlertDialog dialog = dialogShowing("高山烏龍茶");
        count(dialog, "150g 真空包", "4");
        press(dialog, BUTTON_POSITIVE);
        scan(inventory, "4712345000046");
        dialog = dialogShowing("手工香皂");
        count(dialog, "薰衣草 100g", "6");
        press(dialog, BUTTON_POSITIVE);
        assertEquals(2, rows(list).size());

        assertTrue(rows(list).get(0).contains("高山烏龍茶"));
        // A long press on the first row asks, by product name, whether to delete it.
        list.getChildAt(0).performLongClick();
        press(dialogShowing("是否刪除高山烏龍茶"), BUTTON_POSITIVE);
        assertEquals(1, rows(list).size());
        row(list, "薰衣草 100g");

        // Offline, or when the server does not answer, the counts stay and scanning goes on.
        ConnectivityManager connectivity = (ConnectivityManager) inventory.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be put back after the offline attempt.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        inventory.findViewById(R.id.btn_createStock).performClick();
        // Only the soap row remains after the deletion, so the total is its 6.
        press(dialogShowing("總數量：6"), BUTTON_POSITIVE);
        waitForToast("網絡連接異常，請檢查網絡");
        scan(inventory, "4712345000046");
        // Scanning still opens the dialog after the failure; cancelling it changes nothing.
        press(dialogShowing("手工香皂"), BUTTON_NEGATIVE);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back but the server stopped, the send gets no answer and fails with a
        // different toast, while the screen stays open.
        server.stop();
        inventory.findViewById(R.id.btn_createStock).performClick();
        press(dialogShowing("總數量：6"), BUTTON_POSITIVE);
        waitForToast("提交失敗");
        assertFalse(inventory.isFinishing());
        scan(inventory, "4712345000046");
        press(dialogShowing("手工香皂"), BUTTON_NEGATIVE);
        // Neither failed send cleared the remaining row.
        assertEquals(1, rows(list).size());
    }
}
