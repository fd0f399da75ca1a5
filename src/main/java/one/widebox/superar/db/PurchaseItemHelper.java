/*
 * Replaces the stored purchase items with the set received from the server, and answers lookups by
 * order and by barcode. saveOrUpdate first clears the table through deleteAll, then inserts every
 * DTO in a second transaction and optionally posts what=0 to a Handler.
 */
package one.widebox.superar.db;

import android.os.Handler;
import android.os.Message;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import one.widebox.superar.dtos.PurchaseItemResponseDto;
import one.widebox.superar.entities.PurchaseItem;

public class PurchaseItemHelper extends BaseDBHelper {

    public void saveOrUpdate(PurchaseItemResponseDto[] purchaseItemDtos, Handler handler) {
        // Clearing first means items missing from the new array do not survive the sync. The clear
        // and the inserts commit as separate transactions.
        deleteAll(PurchaseItem.class);
        Realm realm=Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for(PurchaseItemResponseDto purchaseItemDto:purchaseItemDtos){
                // A miss returns a blank item with a null id, so the id is then taken from the
                // DTO.
                PurchaseItem purchaseItem=findPurchaseItemById(purchaseItemDto.getPurchaseItemId());
                if(purchaseItem.getId()==null){
                    purchaseItem=new PurchaseItem();
                    purchaseItem.setId(purchaseItemDto.getPurchaseItemId());
                }
                purchaseItem.setPurchaseOrderId(purchaseItemDto.getPurchaseOrderId());
                purchaseItem.setSequence(purchaseItemDto.getSequence());
                purchaseItem.setProductId(purchaseItemDto.getProductId());
                purchaseItem.setProductSpecificationId(purchaseItemDto.getProductSpecificationId());
                purchaseItem.setProductBarcode(purchaseItemDto.getProductBarcode());
                purchaseItem.setProductName(purchaseItemDto.getProductName());
                purchaseItem.setQuantity(purchaseItemDto.getQuantity());
                purchaseItem.setGift(purchaseItemDto.getGift());
                purchaseItem.setYear(purchaseItemDto.getYear());
                r.copyToRealmOrUpdate(purchaseItem);
            }
        });
        realm.close();
        if(handler!=null){
            Message message=new Message();
            message.what=0;
            handler.sendMessage(message);
        }
    }


    public PurchaseItem findPurchaseItemById(Long id) {
       return findById(PurchaseItem.class,id);
    }

    /**
     * Filters on purchaseOrderId and returns every item of that order as detached copies, or an
     * empty list when there are none.
     */
    public List<PurchaseItem> listPurchaseItemById(Long purchaseOrderId) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<PurchaseItem> realmResults = realm.where(PurchaseItem.class).equalTo("purchaseOrderId", purchaseOrderId).findAll();
        List<PurchaseItem> purchaseItems = realm.copyFromRealm(realmResults);
        realm.close();
        return purchaseItems;
    }

    /**
     * Both conditions must hold. The first match is returned as a detached copy; otherwise a blank
     * PurchaseItem is returned, never null.
     */
    public PurchaseItem findOne(Long purchaseOrderId, String barcode) {
        Realm realm = Realm.getDefaultInstance();
        PurchaseItem realmResult = realm.where(PurchaseItem.class).equalTo("purchaseOrderId", purchaseOrderId).equalTo("productBarcode", barcode).findFirst();
        PurchaseItem purchaseItem;
        if(realmResult!=null){
            purchaseItem= realm.copyFromRealm(realmResult);
        }else{
            purchaseItem=new PurchaseItem();
        }
        realm.close();
        return purchaseItem;
    }
}
