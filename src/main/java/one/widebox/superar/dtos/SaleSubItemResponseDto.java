/*
 * Carries one server-sent sub-line of a sale item; SaleItemHelper.saveOrUpdate logs its toString
 * and then copies each field into a SaleSubItem. It has no examined-quantity field; that method
 * sets examinationQty to 0 instead.
 */
package one.widebox.superar.dtos;

public class SaleSubItemResponseDto {
    /**
     * Used as the SaleSubItem primary key for both the lookup and copyToRealmOrUpdate, so two dtos
     * with the same id end up as one row.
     */
    private Long id;
    private Integer qty;

    /**
     * Becomes the stored parent link that SaleSubItemHelper.listBySaleItemId filters on; it is
     * read from here, not from the enclosing SaleItemResponseDto.
     */
    private Long saleItemId;

    private Integer conversion;

    private String productName;

    private String purchaseItemProductSpecification;
    private String purchaseItemCode;
    private Integer purchaseItemYear;
    private String unit;

    @Override
    public String toString() {
        // Format of the saleSubLog-1- log line; strings are single-quoted and nulls print as null.
        return "SaleSubItemResponseDto{" +
                "id=" + id +
                ", qty=" + qty +
                ", saleItemId=" + saleItemId +
                ", conversion=" + conversion +
                ", productName='" + productName + '\'' +
                ", purchaseItemProductSpecification='" + purchaseItemProductSpecification + '\'' +
                ", purchaseItemCode='" + purchaseItemCode + '\'' +
                ", purchaseItemYear=" + purchaseItemYear +
                ", unit='" + unit + '\'' +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getQty() {
        return qty;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public Integer getConversion() {
        return conversion;
    }

    public void setConversion(Integer conversion) {
        this.conversion = conversion;
    }

    public Long getSaleItemId() {
        return saleItemId;
    }

    public void setSaleItemId(Long saleItemId) {
        this.saleItemId = saleItemId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPurchaseItemProductSpecification() {
        return purchaseItemProductSpecification;
    }

    public void setPurchaseItemProductSpecification(String purchaseItemProductSpecification) {
        this.purchaseItemProductSpecification = purchaseItemProductSpecification;
    }

    public String getPurchaseItemCode() {
        return purchaseItemCode;
    }

    public void setPurchaseItemCode(String purchaseItemCode) {
        this.purchaseItemCode = purchaseItemCode;
    }

    public Integer getPurchaseItemYear() {
        return purchaseItemYear;
    }

    public void setPurchaseItemYear(Integer purchaseItemYear) {
        this.purchaseItemYear = purchaseItemYear;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
