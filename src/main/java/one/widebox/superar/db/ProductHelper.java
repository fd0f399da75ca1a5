/*
 * Turns product DTOs from a sync into Realm rows and serves product lookups as detached copies.
 * The save and delete paths each run one transaction, then post what=0 to an optional Handler. The
 * delete path also records the sync time in the ConfigParam row inside that same transaction, so
 * the removals and the new timestamp commit together.
 */
package one.widebox.superar.db;

import android.os.Handler;
import android.os.Message;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import one.widebox.superar.dtos.ProductDeleteRecordResponseDto;
import one.widebox.superar.dtos.ProductDto;
import one.widebox.superar.entities.ConfigParam;
import one.widebox.superar.entities.Product;
import one.widebox.superar.utils.LogUtil;
import one.widebox.superar.utils.StringHelper;

public class ProductHelper extends BaseDBHelper {

    public void saveOrUpdate(ProductDto[] products, Handler handler) {
        Realm realm=Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for(ProductDto productDto:products){
                // When the id exists, the lookup returns a detached copy, so fields this loop does
                // not set keep their stored values. Otherwise it returns a blank Product.
                Product product=findProductById(productDto.getProductId());
                if(product.getId()==null){
                    product=new Product();
                }
                // Set in both branches, because a blank Product carries no id.
                product.setId(productDto.getProductId());
                product.setName(productDto.getName());
                product.setBarcode(productDto.getBarcode());
                product.setQuantity(productDto.getQuantity());
                product.setUnit(productDto.getUnit());
                r.copyToRealmOrUpdate(product);
            }
        });
        realm.close();
        if(handler!=null){
            Message message=new Message();
            message.what=0;
            handler.sendMessage(message);
        }
    }
    public void delete(ProductDeleteRecordResponseDto[] products,Handler handler,String dateLogTime) {
        Realm realm=Realm.getDefaultInstance();
        LogUtil.d4k("productLog-7-"+products.length+","+dateLogTime);
        realm.executeTransaction(r -> {
            for(ProductDeleteRecordResponseDto productRecord:products){
                // Looked up through r rather than findProductById because deleteFromRealm needs a
                // managed object. Ids with no row are skipped.
                Product product=r.where(Product.class).equalTo("id",productRecord.getProductId()).findFirst();
                if(product!=null){
                    LogUtil.d4k("productLog-7-"+product.toString());
                    product.deleteFromRealm();
                }
            }
            ConfigParam configParam=new ConfigParam();
            configParam.setId(ConfigParam.DEFAULT_ID);
            // The dateLogTime string is parsed by StringHelper.parseDateLogTime. The ConfigParam
            // is built fresh, so copyToRealmOrUpdate replaces the whole stored row.
            configParam.setLastUpdateTime(StringHelper.parseDateLogTime(dateLogTime));
            r.copyToRealmOrUpdate(configParam);
        });
        realm.close();
        if(handler!=null){
            Message message=new Message();
            message.what=0;
            handler.sendMessage(message);
        }
    }

    public Product findProductById(Long id) {
       return findById(Product.class,id);
    }

    /**
     * Returns the first product with an equal barcode, or a blank Product when none matches; it
     * never returns null.
     */
    public Product findProductByBarcode(String barcode) {
        Realm realm = Realm.getDefaultInstance();
        Product realmResult = realm.where(Product.class).equalTo("barcode", barcode).findFirst();
        Product product;
        if(realmResult!=null){
            product= realm.copyFromRealm(realmResult);
        }else{
            product=new Product();
        }
        realm.close();
        return product;
    }

    public List<Product> listAllProduct() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Product> realmResults = realm.where(Product.class).findAll();
        List<Product> products = realm.copyFromRealm(realmResults);
        realm.close();
        return products;
    }
    public List<Product> listProductByName(String name) {
        Realm realm = Realm.getDefaultInstance();
        // Matches names that contain the text anywhere, ignoring case; for example, "app" finds
        // "Apple Juice". String concatenation turns a null name into the literal pattern *null*.
        RealmResults<Product> realmResults = realm.where(Product.class).like("name", "*" + name + "*", Case.INSENSITIVE).findAll();
        List<Product> products = realm.copyFromRealm(realmResults);
        realm.close();
        return products;
    }
}
