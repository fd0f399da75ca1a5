/*
 * Realm model for a sale header with customer, number and remark; SaleItem refers to it only
 * through saleOrderId.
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
public class SaleOrder extends RealmObject {
    @PrimaryKey
    private Long id;
    private String customer;
    private String no;
    private String remark;
}
