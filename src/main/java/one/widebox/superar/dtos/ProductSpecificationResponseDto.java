package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A product specification as the server sends it in listProduct.
 */
@Getter
@Setter
@NoArgsConstructor
public class ProductSpecificationResponseDto {
    private Long productSpecificationId;
    private Long productId;
    private String model;
    private String unit;
}
