/*
 * Replaces the local sale items and their sub-items with a server response, then answers read
 * queries over them. saveOrUpdate clears both tables, writes each item and its nested sub-items in
 * one Realm transaction, closes the instance and then notifies the optional Handler. The read
 * methods return copies detached from a Realm they close before returning. Sub-items are tied to
 * items only by the saleItemId stored on each sub-item.
 */
package one.widebox.superar.db;

import android.os.Handler;
import android.os.Message;

import io.realm.Realm;

import java.util.List;

import one.widebox.superar.dtos.SaleItemResponseDto;
import one.widebox.superar.dtos.SaleSubItemResponseDto;
import one.widebox.superar.entities.SaleItem;
import one.widebox.superar.entities.SaleSubItem;
import one.widebox.superar.utils.LogUtil;

public class SaleItemHelper extends BaseDBHelper {
    /**
     * Replaces rather than merges: rows missing from dtos are gone afterwards. Runs synchronously,
     * so the Handler message comes after the transaction has committed.
     */
    public void saveOrUpdate(final SaleItemResponseDto[] dtos, final Handler handler) {

        //删除销售单 上下项数据
        deleteAll(SaleSubItem.class);
        deleteAll(SaleItem.class);

        Realm realm1 = Realm.getDefaultInstance();
        realm1.executeTransaction(new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {
                for (SaleItemResponseDto dto : dtos) {
                    // Each id is still looked up after the clear above; a result whose id is null
                    // counts as not found and is replaced by a new SaleItem keyed by the dto's
                    // saleItemId.
                    SaleItem po = findSaleItemById(dto.getSaleItemId());

                    if (po.getId() == null) {
                        po = new SaleItem();
                        po.setId(dto.getSaleItemId());
                    }

                    po.setSaleOrderId(dto.getSaleOrderId());
                    po.setSequence(dto.getSequence());
                    po.setProductId(dto.getProductId());
                    po.setProductSpecificationId(dto.getProductSpecificationId());
                    po.setProductSpecificationModel(dto.getProductSpecificationModel());
                    po.setConversion(dto.getConversion());
                    po.setProductBarcode(dto.getProductBarcode());
                    po.setProductName(dto.getProductName());
                    po.setQuantity(dto.getQuantity());

                    // The sub-item array must be non-null: iterating a null array throws inside
                    // the transaction, and Realm then cancels every write made so far in this
                    // call.
                    SaleSubItemResponseDto[] saleSubItemResponseDtos = dto.getSaleSubItemResponseDtos();
                    for (SaleSubItemResponseDto s : saleSubItemResponseDtos) {
                        LogUtil.d4k("saleSubLog-1-" + s.toString());
                    }
                    for (SaleSubItemResponseDto saleSubItemResponseDto : saleSubItemResponseDtos) {
                        SaleSubItem subItem = findSaleSubItemById(saleSubItemResponseDto.getId());
                        if (subItem.getId() == null) {
                            subItem = new SaleSubItem();
                            subItem.setId(saleSubItemResponseDto.getId());
                        }
                        subItem.setProductName(saleSubItemResponseDto.getProductName());
                        subItem.setConversion(saleSubItemResponseDto.getConversion());
                        subItem.setPurchaseItemCode(saleSubItemResponseDto.getPurchaseItemCode());
                        subItem.setPurchaseItemProductSpecification(saleSubItemResponseDto.getPurchaseItemProductSpecification());
                        subItem.setPurchaseItemYear(saleSubItemResponseDto.getPurchaseItemYear());
                        // Every sub-item loaded from the server starts with an examined quantity
                        // of 0; SaleSubItemHelper.save later overwrites it one sub-item at a time.
                        subItem.setExaminationQty(0);
                        subItem.setQty(saleSubItemResponseDto.getQty());
                        // The parent link is taken from the sub-item dto, not from
                        // dto.getSaleItemId(), so the two must agree for listBySaleItemId to find
                        // these rows.
                        subItem.setSaleItemId(saleSubItemResponseDto.getSaleItemId());
                        subItem.setUnit(saleSubItemResponseDto.getUnit());
                        // copyToRealmOrUpdate inserts or overwrites by primary key, so a repeated
                        // id keeps the last values written.
                        realm.copyToRealmOrUpdate(subItem);

                    }
                    realm.copyToRealmOrUpdate(po);
                }

            }
        });
        realm1.close();
        if (handler != null) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Filters by saleOrderId, not by item id, and returns an empty list when the order has no
     * items.
     */
    public List<SaleItem> listSaleItemById(Long saleOrderId) {
        Realm realm1 = Realm.getDefaultInstance();
        List<SaleItem> list = realm1.copyFromRealm(realm1.where(SaleItem.class)
                .equalTo("saleOrderId", saleOrderId).findAll());
        realm1.close();
        return list;
    }

    /**
     * Never returns null: with no row matching both saleOrderId and productBarcode it returns a
     * freshly built SaleItem, so callers test a field such as getId() instead. Only the first
     * match is returned when several share a barcode.
     */
    public SaleItem findOne(Long saleOrderId, String productBarcode) {
        Realm realm1 = Realm.getDefaultInstance();
        SaleItem realmResult = realm1.where(SaleItem.class)
                .equalTo("saleOrderId", saleOrderId)
                .equalTo("productBarcode", productBarcode)
                .findFirst();
        SaleItem saleItem = new SaleItem();
                if (realmResult != null) {
                    saleItem = realm1.copyFromRealm(realmResult);
                }
        realm1.close();
        return saleItem;
    }

    public SaleSubItem findSaleSubItemById(Long id) {
        return this.findById(SaleSubItem.class, id);
    }

    public SaleItem findSaleItemById(Long id) {
        return this.findById(SaleItem.class, id);
    }
}
