/*
 * Groups a sale order's id, date and remark with its counted StockOutItemRequestDto rows; Lombok
 * generates the accessors and empty constructor.
 */
package one.widebox.superar.dtos;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Body of the updateStockOut request.
 */
@Getter
@Setter
@NoArgsConstructor
public class StockOutRequestWrapper {
    private Long saleOrderId;
    private Date date;
    private String remark;
    private StockOutItemRequestDto[] stockOutItemRequestDtos;
}
