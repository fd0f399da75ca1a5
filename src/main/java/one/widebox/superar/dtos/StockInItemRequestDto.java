/*
 * Sent as an element of StockInRequestWrapper.stockInItemRequestDtos; sequence and purchaseItemId
 * match the same fields of PurchaseItemResponseDto.
 */
package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One counted purchase item of a stock-in.
 */
@Getter
@Setter
@NoArgsConstructor
public class StockInItemRequestDto {
    private Integer sequence;
    private Long productId;
    private Long productSpecificationId;
    private Integer quantity;
    private Long purchaseItemId;
}
