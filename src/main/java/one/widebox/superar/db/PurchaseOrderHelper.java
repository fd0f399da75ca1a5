/*
 * Replaces the stored purchase orders with those from the server and searches orders by keyword.
 * The table is cleared before the inserts, which run in a separate transaction, and the method
 * optionally posts what=0 to a Handler.
 */
package one.widebox.superar.db;

import android.os.Handler;
import android.os.Message;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import one.widebox.superar.dtos.PurchaseOrderResponseDto;
import one.widebox.superar.entities.PurchaseOrder;

public class PurchaseOrderHelper extends BaseDBHelper {

    public void saveOrUpdate(PurchaseOrderResponseDto[] purchaseOrderDtos, Handler handler) {
        // Orders absent from the new array are removed by this clear, so they do not survive the
        // sync.
        deleteAll(PurchaseOrder.class);
        Realm realm=Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for(PurchaseOrderResponseDto purchaseOrderDto:purchaseOrderDtos){
                // A miss returns a blank order with a null id, so the id is set from the DTO
                // before the other fields.
                PurchaseOrder purchaseOrder=findPurchaseOrderById(purchaseOrderDto.getPurchaseOrderId());
                if(purchaseOrder.getId()==null){
                    purchaseOrder=new PurchaseOrder();
                    purchaseOrder.setId(purchaseOrderDto.getPurchaseOrderId());
                }
                purchaseOrder.setSupplier(purchaseOrderDto.getSupplier());
                purchaseOrder.setNo(purchaseOrderDto.getNo());
                purchaseOrder.setCustomerNo(purchaseOrderDto.getCustomerNo());
                purchaseOrder.setRemark(purchaseOrderDto.getRemark());
                r.copyToRealmOrUpdate(purchaseOrder);
            }
        });
        realm.close();
        if(handler!=null){
            Message message=new Message();
            message.what=0;
            handler.sendMessage(message);
        }
    }


    public PurchaseOrder findPurchaseOrderById(Long id) {
       return findById(PurchaseOrder.class,id);
    }

    /**
     * Returns detached copies, so the list stays usable after the Realm is closed.
     */
    public List<PurchaseOrder> listAllPurchaseOrder() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<PurchaseOrder> realmResults = realm.where(PurchaseOrder.class).findAll();
        List<PurchaseOrder> purchaseOrders = realm.copyFromRealm(realmResults);
        realm.close();
        return purchaseOrders;
    }

    /**
     * An order matches when its no, supplier or remark contains the keyword, ignoring case; for
     * example, "north" matches the supplier "Northern Supplies". A null keyword becomes the
     * literal pattern *null*.
     */
    public List<PurchaseOrder> listPurchaseOrderLike(String keyword) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<PurchaseOrder> realmResults = realm.where(PurchaseOrder.class).like("no", "*" + keyword + "*", Case.INSENSITIVE)
                .or().like("supplier", "*" + keyword + "*", Case.INSENSITIVE)
                .or().like("remark", "*" + keyword + "*", Case.INSENSITIVE)
                .findAll();
        List<PurchaseOrder> purchaseOrders = realm.copyFromRealm(realmResults);
        realm.close();
        return purchaseOrders;
    }

}
