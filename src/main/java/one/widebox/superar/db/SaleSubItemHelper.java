/*
 * Reads sale sub-items and records the examined quantity of one sub-item at a time; each method
 * opens the default Realm and closes it before returning.
 */
package one.widebox.superar.db;

import io.realm.Realm;

import java.util.List;

import one.widebox.superar.entities.SaleSubItem;
import one.widebox.superar.utils.LogUtil;

public class SaleSubItemHelper extends BaseDBHelper {

    public SaleSubItem findSaleSubItemById(final Long id) {
        return this.findById(SaleSubItem.class, id);
    }

    /**
     * Changes only examinationQty of the row with this id. With no matching row findFirst returns
     * null and the log call throws, which cancels the transaction.
     */
    public void save(final Long id, final Integer qty) {
        Realm realm1 = Realm.getDefaultInstance();
        realm1.executeTransaction(new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {
                SaleSubItem subItem = realm.where(SaleSubItem.class)
                        .equalTo("id", id).findFirst();
                LogUtil.d4k("SaleSubItemHelperLog-1-" + subItem.toString());
                subItem.setExaminationQty(qty);
                realm.copyToRealmOrUpdate(subItem);
            }
        });
        realm1.close();
    }

    /**
     * Returns detached copies, empty when no sub-item carries this saleItemId.
     */
    public List<SaleSubItem> listBySaleItemId(Long saleItemId) {
        Realm realm1 = Realm.getDefaultInstance();
        List<SaleSubItem> subItems = realm1.copyFromRealm(realm1.where(SaleSubItem.class).equalTo("saleItemId", saleItemId).findAll());
        realm1.close();
        return subItems;
    }
}
