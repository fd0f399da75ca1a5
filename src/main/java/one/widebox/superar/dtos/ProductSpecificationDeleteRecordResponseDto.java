package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A product specification the server deleted since the last sync.
 */
@Getter
@Setter
@NoArgsConstructor
public class ProductSpecificationDeleteRecordResponseDto {
    private Long productSpecificationId;
}
