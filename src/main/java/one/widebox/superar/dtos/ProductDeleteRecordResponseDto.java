package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A product the server deleted since the last sync.
 */
@Getter
@Setter
@NoArgsConstructor
public class ProductDeleteRecordResponseDto {
    private Long productId;
}
