/*
 * Realm model for one sale line, referencing its order, product and specification by plain id
 * numbers and keeping the specification model, conversion, barcode and name in its own fields.
 */
package one.widebox.superar.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class SaleItem extends RealmObject {

    @PrimaryKey
    private Long id;
    private Long saleOrderId;
    private Integer sequence;
    private Long productId;
    private Long productSpecificationId;
    private String productSpecificationModel;
    private Integer conversion;
    private String productBarcode;
    private String productName;
    private Integer quantity;


}
