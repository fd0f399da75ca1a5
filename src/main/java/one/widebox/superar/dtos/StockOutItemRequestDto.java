/*
 * Sent as an element of StockOutRequestWrapper.stockOutItemRequestDtos; sequence and saleItemId
 * match the same fields of SaleItemResponseDto.
 */
package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One counted sale item of a stock-out.
 */
@Getter
@Setter
@NoArgsConstructor
public class StockOutItemRequestDto {
    private Integer sequence;
    private Long productId;
    private Long saleItemId;
    private Long productSpecificationId;
    private Integer quantity;
}
