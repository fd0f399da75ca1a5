package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A discarded item row: name, quantity and barcode.
 */
@Getter
@Setter
@NoArgsConstructor
public class DiscardedDto {
    private String name;
    private Integer quantity;
    private String barcode;
}
