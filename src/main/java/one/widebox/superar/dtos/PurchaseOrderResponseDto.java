package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A purchase order as the server sends it in listPurchaseOrder.
 */
@Getter
@Setter
@NoArgsConstructor
public class PurchaseOrderResponseDto {
    private Long purchaseOrderId;
    private String supplier;
    private String no;
    private String customerNo;
    private String remark;
}
