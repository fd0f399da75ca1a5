// A small working stand-in for the inventory server (not the real server): the records it keeps
// and the request bodies it reads. Field names are the JSON names of the app's DTOs; transient
// fields are the stand-in's own bookkeeping and never travel.
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Model {

    private Model() {
    }

    /** seed.json: one fixed change stamp for everything in it, and flat lists linked by id. */
    static class Seed {
        Date stamp;
        List<User> users = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<Specification> productSpecifications = new ArrayList<>();
        List<PurchaseOrder> purchaseOrders = new ArrayList<>();
        List<PurchaseItem> purchaseItems = new ArrayList<>();
        List<SaleOrder> saleOrders = new ArrayList<>();
        List<SaleItem> saleItems = new ArrayList<>();
    }

    /** A seeded user; also the login request body {loginId, password}. */
    static class User {
        long userId;
        String loginId;
        String password;
        String name;
    }

    static class Product {
        long productId;
        String name;
        String barcode;
        int quantity;
        String unit;
        transient long stamp;
    }

    static class Specification {
        long productSpecificationId;
        long productId;
        String model;
        String unit;
        transient long stamp;
    }

    static class PurchaseOrder {
        long purchaseOrderId;
        String supplier;
        String no;
        String customerNo;
        String remark;
    }

    /** productBarcode and productName are taken from the product when answering. */
    static class PurchaseItem {
        long purchaseItemId;
        long purchaseOrderId;
        Integer sequence;
        Long productId;
        Long productSpecificationId;
        String productBarcode;
        String productName;
        Integer quantity;
        boolean gift;
        Integer year;
    }

    static class SaleOrder {
        long saleOrderId;
        String customer;
        String no;
        String remark;
    }

    /** productSpecificationModel, productBarcode and productName are filled in when answering. */
    static class SaleItem {
        long saleItemId;
        long saleOrderId;
        Integer sequence;
        Long productId;
        Long productSpecificationId;
        String productSpecificationModel;
        Integer conversion;
        String productBarcode;
        String productName;
        Integer quantity;
        List<SaleSubItem> saleSubItemResponseDtos = new ArrayList<>();
    }

    static class SaleSubItem {
        Long id;
        Integer qty;
        Long saleItemId;
        Integer conversion;
        String productName;
        String purchaseItemProductSpecification;
        String purchaseItemCode;
        Integer purchaseItemYear;
        String unit;
    }

    /** The body of listProduct, listPurchaseOrder and listSaleOrder. */
    static class TimeQuery {
        Date time;
    }

    /** updateStockIn (purchaseOrderId, stockInItemRequestDtos) or updateStockOut (the sale ones). */
    static class StockRequest {
        Long purchaseOrderId;
        Long saleOrderId;
        Date date;
        String remark;
        List<StockItem> stockInItemRequestDtos;
        List<StockItem> stockOutItemRequestDtos;
    }

    static class StockItem {
        Integer sequence;
        Long productId;
        Long productSpecificationId;
        Integer quantity;
        Long purchaseItemId;
        Long saleItemId;
    }

    static class StocktakingRequest {
        String remark;
        List<StocktakingRow> stocktakingRequestDtos;
    }

    static class StocktakingRow {
        Long id;
        Long productSpecificationId;
        String model;
        String unit;
        Integer quantity;
        Integer examinationQuantity;
        Boolean gift;
        Integer year;
    }
}
