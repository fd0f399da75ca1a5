package one.widebox.superar.dtos;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Body of the list requests: the time of the app's last product sync.
 */
@Getter
@Setter
@NoArgsConstructor
public class ProductQueryWrapper {
    private Date time;
}
