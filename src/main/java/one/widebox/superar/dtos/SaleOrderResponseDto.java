package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A sale order as the server sends it in listSaleOrder.
 */
@Getter
@Setter
@NoArgsConstructor
public class SaleOrderResponseDto {
    private Long saleOrderId;
    private String customer;
    private String no;
    private String remark;
}
