/*
 * Pairs one remark for the whole upload with the array of stocktaking lines; both stay null until
 * set, and the setter keeps the array reference it is given.
 */
package one.widebox.superar.dtos;

//向服务器上传盘存单数据的模型
public class StocktakingRequestWrapper {

    private String remark;
    private StocktakingRequestDto[] stocktakingRequestDtos;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public StocktakingRequestDto[] getStocktakingRequestDtos() {
        return stocktakingRequestDtos;
    }

    public void setStocktakingRequestDtos(StocktakingRequestDto[] stocktakingRequestDtos) {
        this.stocktakingRequestDtos = stocktakingRequestDtos;
    }
}
