package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A product as the server sends it in listProduct.
 */
@Getter
@Setter
@NoArgsConstructor
public class ProductDto {
    private Long productId;
    private String name;
    private String barcode;
    private Integer quantity;
    private String unit;
}
