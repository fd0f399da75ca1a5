/*
 * Realm model for a stocked item whose getters, setters and both constructors are generated by
 * Lombok; Realm needs the no-argument one to create instances.
 */
package one.widebox.superar.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Product extends RealmObject {

    @PrimaryKey
    private Long id;
    private String barcode;
    private String name;
    private String unit;
    private Integer quantity;

    /**
     * Prints every field, with null values shown as null.
     */
    @Override
    public String toString() {
        return "Product{id=" + id + ", barcode='" + barcode + "', name='" + name
                + "', unit='" + unit + "', quantity=" + quantity + "}";
    }

}
