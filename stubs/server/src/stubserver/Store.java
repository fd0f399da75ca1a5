// A small working stand-in for the inventory server (not the real server): its whole state in
// memory, seeded from seed.json, and the API's operations on it. Every entry point holds the lock,
// and answer() writes its JSON while holding it, so no answer sees a half-done change.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToLongFunction;

import stubserver.Model.*;

final class Store {

    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    static final int NO_SUCH_USER = 9001;
    static final int WRONG_PASSWORD = 9002;
    static final int BAD_TOKEN = 5003;
    static final int BAD_REQUEST = 4002;
    static final int SERVER_ERROR = 5001;

    private static final long TOKEN_LIFE_MS = 24L * 60 * 60 * 1000;
    private static final List<String> API_NAMES = Arrays.asList("login", "logout", "listProduct",
            "listPurchaseOrder", "listSaleOrder", "updateStockIn", "updateStockOut", "createStocktaking");

    /** Ends a call with a non-zero code and no data. */
    static class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiException(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    private static class Session {
        long userId;
        long validUntil;
    }

    /** A deletion: {idName: id}, sent while its stamp is after the asked time. */
    private static class Deletion {
        final Map<String, Long> record;
        final long stamp;

        Deletion(String idName, long id, long stamp) {
            this.record = Collections.singletonMap(idName, id);
            this.stamp = stamp;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Long, Product> products = new LinkedHashMap<>();
    private final Map<Long, Specification> specifications = new LinkedHashMap<>();
    private final List<Deletion> productDeletions = new ArrayList<>();
    private final List<Deletion> specificationDeletions = new ArrayList<>();
    private final Map<Long, PurchaseOrder> purchaseOrders = new LinkedHashMap<>();
    private final List<PurchaseItem> purchaseItems;
    private final Map<Long, SaleOrder> saleOrders = new LinkedHashMap<>();
    private final List<SaleItem> saleItems;
    private long lastStamp;

    Store(Seed seed) {
        lastStamp = seed.stamp == null ? nextStamp() : seed.stamp.getTime() / 1000 * 1000;
        seed.users.forEach(user -> users.put(user.loginId, user));
        for (Product product : seed.products) {
            product.stamp = lastStamp;
            products.put(product.productId, product);
        }
        for (Specification specification : seed.productSpecifications) {
            specification.stamp = lastStamp;
            specifications.put(specification.productSpecificationId, specification);
        }
        seed.purchaseOrders.forEach(order -> purchaseOrders.put(order.purchaseOrderId, order));
        seed.saleOrders.forEach(order -> saleOrders.put(order.saleOrderId, order));
        purchaseItems = seed.purchaseItems;
        saleItems = seed.saleItems;
        for (SaleItem item : saleItems) {
            for (SaleSubItem subItem : item.saleSubItemResponseDtos) {
                subItem.saleItemId = subItem.saleItemId == null ? item.saleItemId : subItem.saleItemId;
            }
        }
    }

    /** The whole answer, {"code": N, "data": ...}, to one call. */
    synchronized String answer(String apiname, String token, String deviceId, String body) {
        int code;
        try {
            return "{\"code\":0,\"data\":" + GSON.toJson(dispatch(apiname, token, deviceId, body)) + "}";
        } catch (ApiException e) {
            code = e.code;
        } catch (JsonParseException e) {
            code = BAD_REQUEST;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = SERVER_ERROR;
        }
        return "{\"code\":" + code + ",\"data\":null}";
    }

    private Object dispatch(String apiname, String token, String deviceId, String body) {
        if (!API_NAMES.contains(apiname)) {
            throw new ApiException(BAD_REQUEST);
        }
        if (!apiname.equals("login")) {
            checkToken(token);
        }
        switch (apiname) {
            case "login":
                return login(parse(body, User.class), deviceId);
            case "logout":
                sessions.remove(token);
                return null;
            case "listProduct":
                TimeQuery query = GSON.fromJson(body, TimeQuery.class);
                return listProduct(query == null || query.time == null ? Long.MIN_VALUE : query.time.getTime());
            case "listPurchaseOrder":
                return listPurchaseOrder();
            case "listSaleOrder":
                return listSaleOrder();
            case "updateStockIn":
                StockRequest in = parse(body, StockRequest.class);
                checkKnown(in.purchaseOrderId, purchaseOrders);
                addToStock(in.stockInItemRequestDtos, 1);
                return null;
            case "updateStockOut":
                StockRequest out = parse(body, StockRequest.class);
                checkKnown(out.saleOrderId, saleOrders);
                addToStock(out.stockOutItemRequestDtos, -1);
                return null;
            default:
                stocktaking(parse(body, StocktakingRequest.class));
                return null;
        }
    }

    private static <T> T parse(String body, Class<T> type) {
        T value = GSON.fromJson(body, type);
        if (value == null) {
            throw new ApiException(BAD_REQUEST);
        }
        return value;
    }

    private static void checkKnown(Long id, Map<Long, ?> known) {
        if (id == null || !known.containsKey(id)) {
            throw new ApiException(BAD_REQUEST);
        }
    }

    /** stamp = max(now truncated to seconds, lastStamp + 1 s): no two changes share a second. */
    private long nextStamp() {
        lastStamp = Math.max(System.currentTimeMillis() / 1000 * 1000, lastStamp + 1000);
        return lastStamp;
    }

    private void checkToken(String token) {
        Session session = sessions.get(token);
        if (session == null || session.validUntil <= System.currentTimeMillis()) {
            sessions.remove(token);
            throw new ApiException(BAD_TOKEN);
        }
    }

    private Map<String, Object> login(User request, String deviceId) {
        User user = users.get(request.loginId);
        if (user == null) {
            throw new ApiException(NO_SUCH_USER);
        }
        if (!user.password.equals(request.password)) {
            throw new ApiException(WRONG_PASSWORD);
        }
        // One session per user: this login ends the one before.
        sessions.values().removeIf(session -> session.userId == user.userId);
        Session session = new Session();
        session.userId = user.userId;
        session.validUntil = System.currentTimeMillis() / 1000 * 1000 + TOKEN_LIFE_MS;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, session);

        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("userId", user.userId);
        boolean newDevice = deviceId == null || deviceId.isEmpty() || deviceId.equals("DEVICE_ID");
        dto.put("deviceId", newDevice ? UUID.randomUUID().toString() : deviceId);
        dto.put("name", user.name);
        dto.put("token", token);
        dto.put("tokenValidTime", new Date(session.validUntil));
        return dto;
    }

    private static <T> List<T> after(long time, Collection<T> items, ToLongFunction<T> stamp) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (stamp.applyAsLong(item) > time) {
                result.add(item);
            }
        }
        return result;
    }

    private Map<String, Object> listProduct(long time) {
        List<Map<String, Long>> deletedProducts = new ArrayList<>();
        after(time, productDeletions, d -> d.stamp).forEach(d -> deletedProducts.add(d.record));
        List<Map<String, Long>> deletedSpecifications = new ArrayList<>();
        after(time, specificationDeletions, d -> d.stamp).forEach(d -> deletedSpecifications.add(d.record));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productResponseDtos", after(time, products.values(), p -> p.stamp));
        data.put("productSpecificationResponseDtos", after(time, specifications.values(), s -> s.stamp));
        data.put("productDeleteRecordResponseDtos", deletedProducts);
        data.put("productSpecificationDeleteRecordResponseDtos", deletedSpecifications);
        data.put("lastUpdateTime", new Date(lastStamp));
        return data;
    }

    private Map<String, Object> listPurchaseOrder() {
        for (PurchaseItem item : purchaseItems) {
            Product product = products.get(item.productId);
            item.productBarcode = product == null ? null : product.barcode;
            item.productName = product == null ? null : product.name;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("purchaseOrderResponseDtos", purchaseOrders.values());
        data.put("purchaseItemResponseDtos", purchaseItems);
        return data;
    }

    private Map<String, Object> listSaleOrder() {
        for (SaleItem item : saleItems) {
            Product product = products.get(item.productId);
            Specification specification = specifications.get(item.productSpecificationId);
            item.productBarcode = product == null ? null : product.barcode;
            item.productName = product == null ? null : product.name;
            item.productSpecificationModel = specification == null ? null : specification.model;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("saleOrderResponseDtos", saleOrders.values());
        data.put("saleItemResponseDtos", saleItems);
        return data;
    }

    /** Checks every row before changing any stock, so a bad row changes nothing. */
    private void addToStock(List<StockItem> items, int sign) {
        Map<Product, Integer> changes = new LinkedHashMap<>();
        for (StockItem item : items == null ? Collections.<StockItem>emptyList() : items) {
            if (item != null && item.quantity != null && item.quantity != 0) {
                changes.merge(productOf(item.productId, item.productSpecificationId),
                        sign * item.quantity, Integer::sum);
            }
        }
        changes.forEach((product, change) -> {
            product.quantity += change;
            product.stamp = nextStamp();
        });
    }

    /** Each counted product's stock becomes the sum of its specifications' counted quantities. */
    private void stocktaking(StocktakingRequest request) {
        Map<Product, Integer> counts = new LinkedHashMap<>();
        List<StocktakingRow> rows = request.stocktakingRequestDtos;
        for (StocktakingRow row : rows == null ? Collections.<StocktakingRow>emptyList() : rows) {
            if (row == null || row.productSpecificationId == null) {
                throw new ApiException(BAD_REQUEST);
            }
            counts.merge(productOf(null, row.productSpecificationId),
                    row.quantity == null ? 0 : row.quantity, Integer::sum);
        }
        counts.forEach((product, count) -> {
            product.quantity = count;
            product.stamp = nextStamp();
        });
    }

    /** The product a row means (its productId, else its specification's); both must be known. */
    private Product productOf(Long productId, Long specificationId) {
        Specification specification = specifications.get(specificationId);
        Product product = products.get(productId != null ? productId
                : specification != null ? specification.productId : null);
        if (product == null || specificationId != null
                && (specification == null || specification.productId != product.productId)) {
            throw new ApiException(BAD_REQUEST);
        }
        return product;
    }

    /** The back office deleting a product: it and its specifications go, with stamped records. */
    synchronized void deleteProduct(long productId) {
        if (products.remove(productId) == null) {
            throw new IllegalArgumentException("no product " + productId);
        }
        productDeletions.add(new Deletion("productId", productId, nextStamp()));
        specifications.values().removeIf(specification -> specification.productId == productId
                && specificationDeletions.add(new Deletion("productSpecificationId",
                        specification.productSpecificationId, nextStamp())));
    }
}
