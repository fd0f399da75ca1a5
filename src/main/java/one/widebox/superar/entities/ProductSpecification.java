/*
 * Realm model for a product variant, linked to its product only by the plain productId number and
 * sortable by model.
 */
package one.widebox.superar.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang.builder.CompareToBuilder;

@Getter
@Setter
@NoArgsConstructor
public class ProductSpecification extends RealmObject implements Comparable<ProductSpecification> {
    @PrimaryKey
    private Long id;
    private Long productId;
    private String model;
    private String unit;

    @Override
    public String toString() {
        return "ProductSpecification{id=" + id + ", productId=" + productId + ", model='"
                + model + "', unit='" + unit + "'}";
    }

    /**
     * Orders by model alone, so equal models compare as 0 whatever the ids; CompareToBuilder puts
     * a null model first.
     */
    @Override
    public int compareTo(ProductSpecification productSpecification) {
        return new CompareToBuilder().append(this.model, productSpecification.getModel()).toComparison();
    }
}
