/*
 * Groups a purchase order's id, date and remark with its counted StockInItemRequestDto rows;
 * Lombok generates the accessors and empty constructor.
 */
package one.widebox.superar.dtos;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Body of the updateStockIn request.
 */
@Getter
@Setter
@NoArgsConstructor
public class StockInRequestWrapper {
    private Long purchaseOrderId;
    private Date date;
    private String remark;
    private StockInItemRequestDto[] stockInItemRequestDtos;
}
