/*
 * Carries one sale line with its expected and examined quantities. Its fields match the values
 * SaleItemHelper copies into SaleItem from SaleItemResponseDto, plus purchaseItemId and
 * examinationQuantity. Every number is boxed, so null means a value was never set. Only toString
 * does work beyond get and set.
 */
package one.widebox.superar.dtos;

public class SaleItemDto {

    private Long purchaseItemId;

    /**
     * saleItemId and saleOrderId mirror SaleItem's id and saleOrderId; SaleItemHelper.findOne and
     * listSaleItemById query by that order id.
     */
    private Long saleItemId;
    private Long saleOrderId;
    private Integer sequence;

    private Long productId;
    private Long productSpecificationId;
    private String productSpecificationModel;

    /**
     * Together with saleOrderId, the barcode forms the pair SaleItemHelper.findOne searches by.
     */
    private String productBarcode;
    private String productName;

    /**
     * Copied as given; no arithmetic with quantity happens in this class.
     */
    private Integer conversion;
    private Integer quantity;
    /**
     * Has no default: unlike SaleSubItem's examinationQty, which SaleItemHelper resets to 0, this
     * stays null until set, and unboxing it while null throws a NullPointerException.
     */
    private Integer examinationQuantity;

    @Override
    public String toString() {
        // Lists every field in declaration order, quoting the three string fields; a null string
        // prints as 'null'.
        return "SaleItemDto{" +
                "purchaseItemId=" + purchaseItemId +
                ", saleItemId=" + saleItemId +
                ", saleOrderId=" + saleOrderId +
                ", sequence=" + sequence +
                ", productId=" + productId +
                ", productSpecificationId=" + productSpecificationId +
                ", productSpecificationModel='" + productSpecificationModel + '\'' +
                ", productBarcode='" + productBarcode + '\'' +
                ", productName='" + productName + '\'' +
                ", conversion=" + conversion +
                ", quantity=" + quantity +
                ", examinationQuantity=" + examinationQuantity +
                '}';
    }

    public Long getPurchaseItemId() {
        return purchaseItemId;
    }

    public void setPurchaseItemId(Long purchaseItemId) {
        this.purchaseItemId = purchaseItemId;
    }

    public Long getSaleItemId() {
        return saleItemId;
    }

    public void setSaleItemId(Long saleItemId) {
        this.saleItemId = saleItemId;
    }

    public Long getSaleOrderId() {
        return saleOrderId;
    }

    public void setSaleOrderId(Long saleOrderId) {
        this.saleOrderId = saleOrderId;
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

    public String getProductSpecificationModel() {
        return productSpecificationModel;
    }

    public void setProductSpecificationModel(String productSpecificationModel) {
        this.productSpecificationModel = productSpecificationModel;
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

    public Integer getConversion() {
        return conversion;
    }

    public void setConversion(Integer conversion) {
        this.conversion = conversion;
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

}
