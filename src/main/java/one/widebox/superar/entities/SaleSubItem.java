/*
 * Realm model that holds a saleItemId number rather than a Realm link to a SaleItem, and keeps
 * quantity, examination quantity, conversion, product and purchase-item details in flat fields.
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
public class SaleSubItem extends RealmObject {

    @PrimaryKey
    private Long id;
    /**
     * Both quantities are nullable Integer fields, so unboxing an unset value throws.
     */
    private Integer qty;
    private Integer examinationQty;
    private Long saleItemId;

    private Integer conversion;
    private String productName;
    private String purchaseItemProductSpecification;
    private String purchaseItemCode;
    private Integer purchaseItemYear;

    private String unit;

    /**
     * Lists every field; strings are quoted and null values print as null.
     */
    @Override
    public String toString() {
        return "SaleSubItem{id=" + id + ", qty=" + qty + ", examinationQty="
                + examinationQty + ", saleItemId=" + saleItemId + ", conversion="
                + conversion + ", productName='" + productName
                + "', purchaseItemProductSpecification='" + purchaseItemProductSpecification
                + "', purchaseItemCode='" + purchaseItemCode + "', purchaseItemYear="
                + purchaseItemYear + ", unit='" + unit + "'}";
    }

}
