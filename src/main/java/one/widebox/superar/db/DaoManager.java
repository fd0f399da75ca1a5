/*
 * Hands out one lazily created instance of each database helper, shared through static fields.
 * Every getter checks its field, then locks on that helper's own class object and checks again
 * before constructing. Concurrent first callers therefore still end up with a single instance, and
 * creating one helper never waits on the lock used for another.
 */
package one.widebox.superar.db;

public class DaoManager{

    /**
     * Each field stays null until its getter first runs, then holds the same helper; this class
     * never resets it.
     */
    private static ProductHelper productHelper;
    private static ConfigParamHelper configParamHelper;
    private static UserHelper userHelper;
    private static PurchaseOrderHelper purchaseOrderHelper;
    private static PurchaseItemHelper purchaseItemHelper;
    private static ProductSpecificationHelper productSpecificationHelper;
    private static SaleOrderHelper saleOrderHelper;
    private static SaleItemHelper saleItemHelper;
    private static SaleSubItemHelper saleSubItemHelper;

    /**
     * Private so the class serves only as a holder of static getters.
     */
    private DaoManager() {

    }

     /**
      * The first check is unsynchronized, so later calls return the existing helper without taking
      * a lock.
      */
     public static ProductHelper getProductHelper(){
        if(productHelper==null){
            synchronized (ProductHelper.class){
                // The second check covers a thread that waited on the lock while another thread
                // created the helper.
                if(productHelper==null){
                    productHelper=new ProductHelper();
                }
            }
        }
        return productHelper;
    }

    /**
     * Same pattern as the other getters. The helper it returns is the one whose saveOrUpdate
     * writes the last update time.
     */
    public static ConfigParamHelper getConfigParamHelper(){
        if(configParamHelper==null){
            synchronized (ConfigParamHelper.class){
                if(configParamHelper==null){
                    configParamHelper=new ConfigParamHelper();
                }
            }
        }
        return configParamHelper;
    }

    public static UserHelper getUserHelper(){
        if(userHelper==null){
            synchronized (UserHelper.class){
                if(userHelper==null){
                    userHelper=new UserHelper();
                }
            }
        }
        return userHelper;
    }

    public static PurchaseOrderHelper getPurchaseOrderHelper(){
        if(purchaseOrderHelper==null){
            synchronized (PurchaseOrderHelper.class){
                if(purchaseOrderHelper==null){
                    purchaseOrderHelper=new PurchaseOrderHelper();
                }
            }
        }
        return purchaseOrderHelper;
    }
    public static PurchaseItemHelper getPurchaseItemHelper(){
        if(purchaseItemHelper==null){
            synchronized (PurchaseItemHelper.class){
                if(purchaseItemHelper==null){
                    purchaseItemHelper=new PurchaseItemHelper();
                }
            }
        }
        return purchaseItemHelper;
    }
    public static ProductSpecificationHelper getProductSpecificationHelper(){
        if(productSpecificationHelper==null){
            synchronized (ProductSpecificationHelper.class){
                if(productSpecificationHelper==null){
                    productSpecificationHelper=new ProductSpecificationHelper();
                }
            }
        }
        return productSpecificationHelper;
    }
    /**
     * Like every getter here, this never returns null.
     */
    public static SaleOrderHelper getSaleOrderHelper(){
        if(saleOrderHelper==null){
            synchronized (SaleOrderHelper.class){
                if(saleOrderHelper==null){
                    saleOrderHelper=new SaleOrderHelper();
                }
            }
        }
        return saleOrderHelper;
    }
    public static SaleItemHelper getSaleItemHelper(){
        if(saleItemHelper==null){
            synchronized (SaleItemHelper.class){
                if(saleItemHelper==null){
                    saleItemHelper=new SaleItemHelper();
                }
            }
        }
        return saleItemHelper;
    }
    public static SaleSubItemHelper getSaleSubItemHelper(){
        if(saleSubItemHelper==null){
            synchronized (SaleSubItemHelper.class){
                if(saleSubItemHelper==null){
                    saleSubItemHelper=new SaleSubItemHelper();
                }
            }
        }
        return saleSubItemHelper;
    }
}
