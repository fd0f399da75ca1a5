/*
 * Replaces the stored sale orders with a server list and answers full listings and keyword
 * searches over them. saveOrUpdate clears the table, upserts each dto in one transaction, then
 * posts what = 0 to the optional Handler; the read methods return copies detached from a Realm
 * they close before returning.
 */
package one.widebox.superar.db;

import android.os.Handler;
import android.os.Message;

import io.realm.Case;
import io.realm.Realm;

import java.util.List;

import one.widebox.superar.dtos.SaleOrderResponseDto;
import one.widebox.superar.entities.SaleOrder;

public class SaleOrderHelper extends BaseDBHelper {

    public void saveOrUpdate(final SaleOrderResponseDto[] dtos, final Handler handler) {
        deleteAll(SaleOrder.class);
        Realm realm1 = Realm.getDefaultInstance();
        realm1.executeTransaction(realm -> {
            for (SaleOrderResponseDto dto : dtos) {
                //首先根据id查询此数据，如果数据不存在 就插入
                SaleOrder p = findSaleOrderById(dto.getSaleOrderId());
                // A lookup result with a null id counts as not found, so a new order keyed by the
                // dto's saleOrderId is built.
                if (p.getId() == null) {
                    p = new SaleOrder();
                    p.setId(dto.getSaleOrderId());
                }
                p.setCustomer(dto.getCustomer());
                p.setNo(dto.getNo());
                p.setRemark(dto.getRemark());
                realm.copyToRealmOrUpdate(p);
            }
        });
        realm1.close();
        if (handler != null) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    public SaleOrder findSaleOrderById(Long id) {
        return this.findById(SaleOrder.class, id);
    }

    public List<SaleOrder> listAllSaleOrder() {
        Realm realm1 = Realm.getDefaultInstance();
        List<SaleOrder> orders = realm1.copyFromRealm(realm1.where(SaleOrder.class).findAll());
        realm1.close();
        return orders;
    }

    /**
     * Matches when the keyword occurs anywhere in no, customer or remark, ignoring case, since
     * Realm's * stands for any run of characters. Example: "ab" matches the number "XAB-01". A
     * null keyword becomes the text "null" through string concatenation.
     */
    public List<SaleOrder> listSaleOrderLike(String keyword) {
        Realm realm1 = Realm.getDefaultInstance();
        List<SaleOrder> list = realm1.where(SaleOrder.class)
                .like("no", "*" + keyword + "*", Case.INSENSITIVE).or()
                .like("customer", "*" + keyword + "*", Case.INSENSITIVE).or()
                .like("remark", "*" + keyword + "*", Case.INSENSITIVE)
                .findAll();
        List<SaleOrder> saleOrders = realm1.copyFromRealm(list);
        realm1.close();
        return saleOrders;
    }
}
