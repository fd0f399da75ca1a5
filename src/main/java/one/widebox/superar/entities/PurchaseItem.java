/*
 * Realm model for one purchase line, tied to its order, product and specification by plain id
 * numbers, with product barcode and name held in its own fields.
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
public class PurchaseItem extends RealmObject {

    @PrimaryKey
    private Long id;
    private Long purchaseOrderId;
    private Integer sequence;
    private Long productId;
    private Long productSpecificationId;
    private String productBarcode;
    private String productName;
    private Integer quantity;
    private Integer year;
    /**
     * Primitive, so it is false by default, while the Integer fields may be null.
     */
    private boolean gift;


}
