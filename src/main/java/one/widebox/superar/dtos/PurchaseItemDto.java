/*
 * Carries one purchase line and orders lines by their sequence number. compareTo compares sequence
 * alone through CompareToBuilder, so sorting these objects yields line order, and toString gives a
 * one-line dump of every field.
 */
package one.widebox.superar.dtos;

import org.apache.commons.lang.builder.CompareToBuilder;

public class PurchaseItemDto implements Comparable<PurchaseItemDto> {

    private Long purchaseItemId;
    private Long purchaseOrderId;

    /**
     * Boxed and may be null; compareTo places a null sequence before any non-null one, and two
     * nulls compare equal.
     */
    private Integer sequence;

    private Long productId;
    private Long productSpecificationId;
    private String productBarcode;
    private String productName;

    private Integer quantity;

    private Integer examinationQuantity;

    private Integer year;
    /**
     * Boolean object, so null, true and false are three separate states.
     */
    private Boolean gift;

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and nulls print as null, so an empty name shows as
        // '' and a missing one as 'null'.
        return "PurchaseItemDto{" +
                "purchaseItemId=" + purchaseItemId +
                ", purchaseOrderId=" + purchaseOrderId +
                ", sequence=" + sequence +
                ", productId=" + productId +
                ", productSpecificationId=" + productSpecificationId +
                ", productBarcode='" + productBarcode + '\'' +
                ", productName='" + productName + '\'' +
                ", quantity=" + quantity +
                ", examinationQuantity=" + examinationQuantity +
                ", year=" + year +
                ", gift=" + gift +
                '}';
    }

    public Long getPurchaseItemId() {
        return purchaseItemId;
    }

    public void setPurchaseItemId(Long purchaseItemId) {
        this.purchaseItemId = purchaseItemId;
    }

    public Long getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(Long purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getProductSpecificationId() {
        return productSpecificationId;
    }

    public void setProductSpecificationId(Long productSpecificationId) {
        this.productSpecificationId = productSpecificationId;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getExaminationQuantity() {
        return examinationQuantity;
    }

    public void setExaminationQuantity(Integer examinationQuantity) {
        this.examinationQuantity = examinationQuantity;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Boolean getGift() {
        return gift;
    }

    public void setGift(Boolean gift) {
        this.gift = gift;
    }

    /**
     * Only sequence is compared, so two lines with equal sequence but different products compare
     * as 0 and a stable sort keeps their input order. Example: sequences 3, null, 1 sort to null,
     * 1, 3. A null argument throws a NullPointerException.
     */
    @Override
    public int compareTo(PurchaseItemDto another) {
        return new CompareToBuilder()
                .append(this.sequence, another.getSequence())
                .toComparison();
    }
}
