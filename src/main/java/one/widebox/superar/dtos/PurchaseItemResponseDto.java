package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A purchase order's item as the server sends it in listPurchaseOrder.
 */
@Getter
@Setter
@NoArgsConstructor
public class PurchaseItemResponseDto {
    private Long purchaseItemId;
    private Long purchaseOrderId;
    private Integer sequence;
    private Long productId;
    private Long productSpecificationId;
    private String productBarcode;
    private String productName;
    private Integer quantity;
    private Boolean gift;
    private Integer year;
}
