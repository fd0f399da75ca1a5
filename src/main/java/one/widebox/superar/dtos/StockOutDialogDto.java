/*
 * Holds the values of one sale sub-item plus a quantity field. Its fields match SaleSubItem's as
 * written by SaleItemHelper and SaleSubItemHelper; being Serializable, it can travel inside an
 * Android Bundle or Intent extra.
 */
package one.widebox.superar.dtos;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or renaming a
 * field makes copies serialized earlier fail to load.
 */
public class StockOutDialogDto implements Serializable {

    private Long id;
    private Integer qty;
    /**
     * Mirrors SaleSubItem's examinationQty, which starts at 0 after a sync and is changed by
     * SaleSubItemHelper.save; here it is null until set.
     */
    private Integer examinationQty;
    private Long saleItemId;
    private Integer conversion;

    private String productName;

    private String purchaseItemProductSpecification;
    private String purchaseItemCode;
    private Integer purchaseItemYear;
    private String unit;

    /**
     * Kept apart from qty; the class stores both and relates them in no way.
     */
    private Integer quantity;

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

    public Integer getExaminationQty() {
        return examinationQty;
    }

    public void setExaminationQty(Integer examinationQty) {
        this.examinationQty = examinationQty;
    }

    public Long getSaleItemId() {
        return saleItemId;
    }

    public void setSaleItemId(Long saleItemId) {
        this.saleItemId = saleItemId;
    }

    public Integer getConversion() {
        return conversion;
    }

    public void setConversion(Integer conversion) {
        this.conversion = conversion;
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

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
