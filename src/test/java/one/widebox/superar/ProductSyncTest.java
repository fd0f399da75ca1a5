/*
 * Checks that the main screen's product update stores the server's products with their
 * specifications and the server's last update time. A second update applies only changes: a
 * product deleted on the server is removed locally, while an unchanged product keeps a local edit.
 * A second login with the same account makes the app's next update show an expiry dialog that
 * leads back to login. The product screen lists the stored products and filters them by name,
 * ignoring case. Local edits are written straight into Realm inside a transaction.
 */
package one.widebox.superar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import one.widebox.superar.activity.LoginActivity;
import one.widebox.superar.activity.MainActivity;
import one.widebox.superar.activity.ProductActivity;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.entities.Product;
import one.widebox.superar.entities.ProductSpecification;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.utils.StringHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Updating the stored products from the server, and the product management screen.
 */
public class ProductSyncTest extends AppTest {

    @Test
    public void updateStoresProductsAndThenOnlyWhatChanged() {
        MainActivity main = login();
        main.onListProductPost(null);
        waitForToast("更新成功");
        // The seed holds four products, and product 101 has quantity 120 and two specifications.
        assertEquals(4, DaoManager.getProductHelper().listAllProduct().size());
        assertEquals(Integer.valueOf(120), DaoManager.getProductHelper().findProductById(101L).getQuantity());
        assertEquals(List.of("100g 罐裝", "六罐禮盒"), models(101L));
        // The seed's stamp: the server's lastUpdateTime.
        assertEquals(StringHelper.parseDateLogTime("2024-03-01 09:00:00"),
                DaoManager.getConfigParamHelper().findConfigParam().getLastUpdateTime());

        // The product is deleted only on the server, so the next update must remove it locally.
        server.deleteProduct(104);
        // The quantity is changed only in the local database, so it shows whether the next update
        // rewrote product 102; had 102 been sent again, 77 would have been replaced.
        Product edited = DaoManager.getProductHelper().findProductById(102L);
        edited.setQuantity(77);
        // copyToRealmOrUpdate overwrites the stored row with the same primary key, and the
        // instance is closed afterwards on this thread.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(edited));
        realm.close();

        // Without the reset, the first update's toast would still be the latest one and satisfy
        // the wait at once.
        ShadowToast.reset();
        main.onListProductPost(null);
        waitForToast("更新成功");
        // A removed product reads back with a null id, and its specifications are gone as well.
        assertNull(DaoManager.getProductHelper().findProductById(104L).getId());
        assertEquals(List.of(), models(104L));
        // Product 102 did not change on the server, so it did not come again.
        assertEquals(Integer.valueOf(77), DaoManager.getProductHelper().findProductById(102L).getQuantity());
        // Four products minus the deleted one leaves three.
        assertEquals(3, DaoManager.getProductHelper().listAllProduct().size());
    }

    @Test
    public void updateWithAReplacedTokenGoesBackToLogin() throws Exception {
        MainActivity main = login();
        // The same user logs in elsewhere, which ends the app's token.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "?apikey=API_KEY&token=TOKEN&apiname=login&deviceid=DEVICE_ID")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"loginId\":\"chen\",\"password\":\"chen123\"}"))
                .build()).execute()) {
            // A reply starting with code 0 confirms that the second login succeeded before the app
            // uses its old token.
            assertTrue(response.body().string().startsWith("{\"code\":0,"));
        }
        main.onListProductPost(null);
        // The test waits until the latest dialog is a showing AlertDialog, since the update's
        // progress dialog is the latest one until the answer comes.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登入已失效，請重新登入", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes the main screen and makes the login screen current.
        waitFor(main::isFinishing);
        assertTrue(AppManager.getAppManager().currentActivity() instanceof LoginActivity);
    }

    @Test
    public void productScreenListsProductsAndSearchesByName() {
        MainActivity main = login();
        main.onOpenManagementActivity(null);
        ProductActivity products = next(main, ProductActivity.class);
        RecyclerView list = products.findViewById(R.id.recyclerView);
        // Opening the screen fills the list with the four products; the first row shows the name
        // and then the quantity with its unit in parentheses, e.g. 120(罐).
        waitFor(() -> rows(list).size() == 4);
        assertTrue(rows(list).toString(), rows(list).get(0).matches("有機綠茶 .*120\\(罐\\).*"));

        // Typing filters the list at once, and rows lays it out again, so no wait is needed.
        type(products, R.id.search_wine, "烏龍");
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).startsWith("高山烏龍茶"));

        // Renaming product 103 in Realm to a Latin name lets a mixed-case query test that the name
        // search ignores case.
        Product renamed = DaoManager.getProductHelper().findProductById(103L);
        renamed.setName("Bamboo Chopsticks");
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(renamed));
        realm.close();
        // bOO can match Bamboo Chopsticks only if case is ignored and the filter sees the name
        // changed after the list was loaded.
        type(products, R.id.search_wine, "bOO");
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).startsWith("Bamboo Chopsticks"));
    }

    /**
     * Collects the model text of each stored specification of the product in the helper's order;
     * an empty list means none are stored.
     */
    private static List<String> models(long productId) {
        List<String> models = new ArrayList<>();
        for (ProductSpecification specification : DaoManager.getProductSpecificationHelper().listProductSpecificationByProductId(productId)) {
            models.add(specification.getModel());
        }
        return models;
    }
}
