package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One row of a count dialog: a specification (stocktaking) or a purchase item (stock-in, id), with its counts.
 */
@Getter
@Setter
@NoArgsConstructor
public class StocktakingRequestDto {
    private Long id;
    private Long productSpecificationId;
    private String model;
    private String unit;
    private Integer quantity;
    private Integer examinationQuantity;
    private Boolean gift;
    private Integer year;
}
