package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A sale order's item, with its sub-items, as the server sends it in listSaleOrder.
 */
@Getter
@Setter
@NoArgsConstructor
public class SaleItemResponseDto {
    private Long saleItemId;
    private Long saleOrderId;
    private Integer sequence;
    private Long productId;
    private Long productSpecificationId;
    private String productSpecificationModel;
    private Integer conversion;
    private String productBarcode;
    private String productName;
    private Integer quantity;
    private SaleSubItemResponseDto[] saleSubItemResponseDtos;
}
