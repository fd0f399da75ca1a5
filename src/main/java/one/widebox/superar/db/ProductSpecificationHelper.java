/*
 * Mirrors product specification data into Realm. saveOrUpdate upserts each DTO by its
 * specification id and optionally posts what=0 to a Handler. delete removes the listed ids and
 * sends no notification. The list method returns every specification of one product as detached
 * copies.
 */
package one.widebox.superar.db;

import android.os.Handler;
import android.os.Message;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import one.widebox.superar.dtos.ProductSpecificationDeleteRecordResponseDto;
import one.widebox.superar.dtos.ProductSpecificationResponseDto;
import one.widebox.superar.entities.ProductSpecification;

public class ProductSpecificationHelper extends BaseDBHelper {

    public void saveOrUpdate(ProductSpecificationResponseDto[] productSpecificationDtos, Handler handler) {
        Realm realm=Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for(ProductSpecificationResponseDto productSpecificationDto:productSpecificationDtos){
                // A hit returns a detached copy that already has its id, so only a miss needs the
                // id set before the fields below are copied.
                ProductSpecification productSpecification=findProductSpecificationById(productSpecificationDto.getProductSpecificationId());
                if(productSpecification.getId()==null){
                    productSpecification=new ProductSpecification();
                    productSpecification.setId(productSpecificationDto.getProductSpecificationId());
                }
                productSpecification.setModel(productSpecificationDto.getModel());
                productSpecification.setProductId(productSpecificationDto.getProductId());
                productSpecification.setUnit(productSpecificationDto.getUnit());
                // Replaces any stored row with the same id, so model, productId and unit always
                // follow the DTO.
                r.copyToRealmOrUpdate(productSpecification);
            }
        });
        realm.close();
        if(handler!=null){
            Message message=new Message();
            message.what=0;
            handler.sendMessage(message);
        }
    }

    /**
     * All removals run in one transaction, so a failure part way through rolls back the ones
     * already made in the loop.
     */
    public void delete(ProductSpecificationDeleteRecordResponseDto[] productSpecificationRecords) {
        Realm realm=Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for(ProductSpecificationDeleteRecordResponseDto productSpecificationRecord:productSpecificationRecords){
                // A miss comes back as a blank object with a null id, which the check below skips.
                ProductSpecification productSpecification=findProductSpecificationById(productSpecificationRecord.getProductSpecificationId());
                if(productSpecification.getId()!=null){
                    // findById returns an unmanaged copy; delete the managed object instead
                    ProductSpecification managed=r.where(ProductSpecification.class).equalTo("id",productSpecification.getId()).findFirst();
                    if(managed!=null){
                        managed.deleteFromRealm();
                    }
                }
            }
        });
        realm.close();
    }

    public ProductSpecification findProductSpecificationById(Long id) {
       return findById(ProductSpecification.class,id);
    }

    /**
     * Returns an empty list, not null, when the product has no specifications.
     */
    public List<ProductSpecification> listProductSpecificationByProductId(Long productId) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ProductSpecification> realmResults = realm.where(ProductSpecification.class).equalTo("productId", productId).findAll();
        List<ProductSpecification> productSpecifications = realm.copyFromRealm(realmResults);
        realm.close();
        return productSpecifications;
    }
}
