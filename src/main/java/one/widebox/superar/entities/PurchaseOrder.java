/*
 * Realm model for a purchase header with supplier, number, customer number and remark; it holds no
 * list of items, and PurchaseItem refers to an order only through its purchaseOrderId number.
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
public class PurchaseOrder extends RealmObject {
    @PrimaryKey
    private Long id;
    private String supplier;
    private String no;
    private String customerNo;
    private String remark;


}
