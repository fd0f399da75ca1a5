/*
 * Holds the orders and the items of a server response as two separate arrays; nothing in this
 * class links an item to its order, and either array stays null until its setter runs.
 */
package one.widebox.superar.dtos;

//用于接收服务器返回order数据的模型
public class PurchaseOrderResponseWrapper {

    private PurchaseOrderResponseDto[] purchaseOrderResponseDtos;
    private PurchaseItemResponseDto[] purchaseItemResponseDtos;

    public PurchaseOrderResponseDto[] getPurchaseOrderResponseDtos() {
        return purchaseOrderResponseDtos;
    }

    public void setPurchaseOrderResponseDtos(PurchaseOrderResponseDto[] purchaseOrderResponseDtos) {
        this.purchaseOrderResponseDtos = purchaseOrderResponseDtos;
    }

    public PurchaseItemResponseDto[] getPurchaseItemResponseDtos() {
        return purchaseItemResponseDtos;
    }

    public void setPurchaseItemResponseDtos(PurchaseItemResponseDto[] purchaseItemResponseDtos) {
        this.purchaseItemResponseDtos = purchaseItemResponseDtos;
    }
}
