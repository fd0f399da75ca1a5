package one.widebox.superar.dtos;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One counted specification in the stocktaking list, with the dialog rows it came from.
 */
@Getter
@Setter
@NoArgsConstructor
public class DisplayDto {
    private Long productId;
    private String productBarcode;
    private Long productSpecificationId;
    private String productName;
    private Integer quantity;
    private Integer examinationQuantity;
    private List<StocktakingRequestDto> list;
}
