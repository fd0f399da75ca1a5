/*
 * Sends the app's API calls to one base address, choosing the operation by the apiname query
 * value, and reports each outcome to an Android Handler as a Message. Each request method takes
 * the placeholder URL from apiUrl, replaces API_NAME and posts a JSON body through a new
 * OkHttpServices, which fills the token and device id from the stored user; the method returns at
 * once. The callbacks run on an OkHttp background thread, and Handler.sendMessage passes the
 * result to the handler's own thread. message.what carries the server's JSON code, an HTTP status,
 * or a local value such as 401, 4, 400 or 6001. List responses are saved through DaoManager
 * helpers, and the handler goes only to the last save or delete call.
 */
package one.widebox.superar.webservice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import one.widebox.superar.components.JsonHelper;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.dtos.DisplayDto;
import one.widebox.superar.dtos.ProductDeleteRecordResponseDto;
import one.widebox.superar.dtos.ProductDto;
import one.widebox.superar.dtos.ProductQueryWrapper;
import one.widebox.superar.dtos.ProductSpecificationDeleteRecordResponseDto;
import one.widebox.superar.dtos.ProductSpecificationResponseDto;
import one.widebox.superar.dtos.PurchaseItemDto;
import one.widebox.superar.dtos.PurchaseOrderResponseWrapper;
import one.widebox.superar.dtos.SaleItemDto;
import one.widebox.superar.dtos.SaleItemResponseDto;
import one.widebox.superar.dtos.SaleOrderResponseDto;
import one.widebox.superar.dtos.StockInItemRequestDto;
import one.widebox.superar.dtos.StockInRequestWrapper;
import one.widebox.superar.dtos.StockOutItemRequestDto;
import one.widebox.superar.dtos.StockOutRequestWrapper;
import one.widebox.superar.dtos.StocktakingRequestDto;
import one.widebox.superar.dtos.StocktakingRequestWrapper;
import one.widebox.superar.dtos.UserDto;
import one.widebox.superar.dtos.UserQueryWrapper;
import one.widebox.superar.entities.ConfigParam;
import one.widebox.superar.internal.MyApplication;
import one.widebox.superar.utils.LogUtil;
import one.widebox.superar.utils.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceClient {
    /**
     * The server's address. The system property "superar.server" sets another one: runs and tests
     * point it at the stand-in server.
     */
    public static final String SERVER_PROPERTY = "superar.server";
    /**
     * Base address used when the superar.server property is not set.
     */
    private static final String DEFAULT_SERVER = "https://inventory.example/app/api/user";

    /**
     * The request URL with the API_NAME, TOKEN and DEVICE_ID placeholders still in it.
     */
    private static String apiUrl() {
        // The property is read on every call, so setting it takes effect from the next request.
        // Placeholders are swapped with String.replace, which replaces every occurrence, so the
        // placeholder words must not also appear in the base address.
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + "?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID";
    }

    /**
     * 比对列表中是否含有响应code中的任何一个，有则返回true，无则返回false
     */
    public static boolean contrastCode(int responseCode) {
        // The list holds 400 to 417 and 500 to 505, and the int argument is boxed to Integer for
        // contains. For example, 404 and 503 give true, while 200, 418 and 599 give false, so
        // those statuses fall through to JSON parsing in the callers that check.
        List responseCodes = Arrays.asList(400, 401, 402,
                403, 404, 405, 406,
                407, 408, 409, 410,
                411, 412, 413, 414,
                415, 416, 417, 500,
                501, 502, 503, 504, 505);
        if (responseCodes.contains(responseCode)) {
            //如果响应码存在列表中，则返回true
            return true;
        }
        return false;
    }

    /**
     * 登录
     */
    public static void loginPost(String loginId, String password, Handler handler) {
        // A fresh OkHttpServices, and with it a fresh OkHttpClient, is built for each login.
        OkHttpServices services = new OkHttpServices();
        String url = apiUrl();
        url = url.replace("API_NAME", "login");
        UserQueryWrapper userQueryWrapper = new UserQueryWrapper();
        userQueryWrapper.setLoginId(loginId);
        userQueryWrapper.setPassword(password);
        String jsonBody = JsonHelper.toJson(userQueryWrapper);
        LogUtil.d("loginLog-"+url);
        // asynPost returns at once. The callback below runs later on an OkHttp worker thread, and
        // sendMessage hands its Message over to the handler's thread.
        services.asynPost(url, jsonBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //异步执行失败
                LogUtil.d("loginLog-"+"000");
                // A network failure is mapped to 401, the same value an HTTP error status gets, so
                // the handler sees one code for both.
                Message message = new Message();
                message.what =  401;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so it can be read only once; on an
                // error status the text is thrown away.
                String result = response.body().string();
                LogUtil.d("loginLog-"+response.code());
                Message message = new Message();
                // Any status in contrastCode's list, such as 500, is reported as 401, and the body
                // is not parsed.
                if (contrastCode(response.code())) {
                    //响应码为错误码
                    message.what =  401;
                    handler.sendMessage(message);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when code is missing or isn't a number, and the
                    // catch below turns that into 6001.
                    Integer code = jsonObject.getInt("code");
                    if (code.intValue() == 0) {
                        // getJSONObject throws when data is absent or isn't an object, which also
                        // ends in 6001.
                        String data = jsonObject.getJSONObject("data").toString();
                        //获取服务器数据——data——保存
                        UserDto userDto = JsonHelper.fromJson(data, UserDto.class);
                        // loginId and token go into preferences before the user is saved.
                        // OkHttpServices.asynPost later reads preferences_loginId to find the user
                        // whose token and device id it writes into each URL. This branch sends no
                        // Message itself; instead the handler is passed on to saveOrUpdate.
                        PreferencesUtil.putLong(MyApplication.getContext(), "preferences_loginId", userDto.getUserId());
                        PreferencesUtil.putString(MyApplication.getContext(), "preferences_token",userDto.getToken());
                        DaoManager.getUserHelper().saveOrUpdate(userDto,handler);
                    }else{
                        // A nonzero server code is forwarded unchanged, so a server code of 1002
                        // reaches the handler as what 1002.
                        message.what = code;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    LogUtil.e("JSON-" + LogUtil.getStackMsg(e));
                    message.what = 6001;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 注销
     */
    public static void logoutPost(Handler handler) {
        OkHttpServices services = new OkHttpServices();
        String url = apiUrl();
        url = url.replace("API_NAME", "logout");
        // The empty string selects the JSON-body overload of asynPost, so TOKEN and DEVICE_ID are
        // filled from the stored user. The user row is deleted only in the callback, after the URL
        // has been built.
        services.asynPost(url, "", new Callback() {
            // A network failure is reported with the same 401 as an HTTP error status, as in login.
            @Override
            public void onFailure(Call call, IOException e) {
                //异步执行失败
                Message message = new Message();
                message.what =  401;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and thrown away. Only the HTTP status decides the result; the
                // server's JSON code is not checked.
                response.body().string();
                Message message = new Message();
                if (contrastCode(response.code())) {
                    //响应码为错误码
                    message.what =  401;
                    handler.sendMessage(message);
                    return;
                }
                // The local user row is removed only for a status outside contrastCode's list. The
                // loginId in preferences stays as it is.
                long loginId = PreferencesUtil.getLong(MyApplication.getContext(), "preferences_loginId", 0L);
                DaoManager.getUserHelper().deleteById(loginId);
                // 0 tells the handler that the logout went through.
                message.what = 0;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 注销
     */
    public static void logoutPost() {
        // Same request as logoutPost(Handler) but with no handler to report to. A network failure
        // is ignored and leaves the user row in place.
        OkHttpServices services = new OkHttpServices();
        String url = apiUrl();
        url = url.replace("API_NAME", "logout");
        services.asynPost(url, "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //异步执行失败
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // There is no status check here, so any response, including an HTTP error status,
                // deletes the local user row.
                response.body().string();
                long loginId = PreferencesUtil.getLong(MyApplication.getContext(), "preferences_loginId", 0L);
                DaoManager.getUserHelper().deleteById(loginId);
            }
        });
    }

    /**
     * 获取商品列表
     */
    public static void listProductPost(Handler handler) {
        OkHttpServices services = new OkHttpServices();
        String url = apiUrl();
        url = url.replace("API_NAME", "listProduct");
        ProductQueryWrapper productQueryWrapper = new ProductQueryWrapper();
        ConfigParam configParam = DaoManager.getConfigParamHelper().findConfigParam();
        Date lastUpdateTime=configParam.getLastUpdateTime();
        // A missing last update time falls back to ConfigParam.DEFAULT_DATE, so the first sync
        // sends that date as its time.
        if (lastUpdateTime==null){
            lastUpdateTime = ConfigParam.DEFAULT_DATE;
        }
        productQueryWrapper.setTime(lastUpdateTime);
        String jsonBody = JsonHelper.toJson(productQueryWrapper);
        LogUtil.d("productLog-"+jsonBody);
        services.asynPost(url, jsonBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //异步执行失败
                if (handler != null) {
                    // A network failure sends 4, and only when a handler was given.
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtil.d("boydLog1-" + body);
                Message message = new Message();
                // Unlike login, the HTTP status itself is forwarded, so a 503 reaches the handler
                // as what 503.
                if (contrastCode(response.code())) {
                    //响应码为错误码
                    message.what = response.code();
                    handler.sendMessage(message);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    Integer code = jsonObject.getInt("code");
                    // Any code but 0 stops early and goes to the handler, 5003 among them; only 0
                    // goes on to parse data.
                    if (0 != code) {
                        message.what = code;
                        handler.sendMessage(message);
                        return;
                    }
                    // data must hold all five keys read below. getString throws JSONException for
                    // a missing one, which leads to 6001 before any save runs.
                    JSONObject data = jsonObject.getJSONObject("data");
                    ProductDto[] productDtos = JsonHelper.fromJson(data.getString("productResponseDtos"), ProductDto[].class);
                    ProductSpecificationResponseDto[] productSpecificationResponseDtos = JsonHelper.fromJson(data.getString("productSpecificationResponseDtos"), ProductSpecificationResponseDto[].class);
                    ProductDeleteRecordResponseDto[] productDeleteRecordResponses = JsonHelper.fromJson(data.getString("productDeleteRecordResponseDtos"), ProductDeleteRecordResponseDto[].class);
                    ProductSpecificationDeleteRecordResponseDto[] productSpecificationDeleteRecordResponses = JsonHelper.fromJson(data.getString("productSpecificationDeleteRecordResponseDtos"), ProductSpecificationDeleteRecordResponseDto[].class);
                    // lastUpdateTime is kept as the server's string and passed on to the delete
                    // call without being parsed here.
                    String lastUpdateTime = data.getString("lastUpdateTime");
                    //先保存规格
                    DaoManager.getProductSpecificationHelper().saveOrUpdate(productSpecificationResponseDtos, null);
                    DaoManager.getProductHelper().saveOrUpdate(productDtos, null);
                    DaoManager.getProductSpecificationHelper().delete(productSpecificationDeleteRecordResponses);
                    // Only this last call receives the handler and the server's lastUpdateTime.
                    // The two saves above get a null handler, and the specification delete takes
                    // none.
                    DaoManager.getProductHelper().delete(productDeleteRecordResponses, handler, lastUpdateTime);


                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = 6001;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 获取采购单列表
     * listPurchase   PurchaseOrderResponseDto[] purchaseOrderResponseDtos    PurchaseItemResponseDto[] purchaseItemResponseDtos
     */
    public static void listPurchaseOrderPost(Handler handler) {
        OkHttpServices services = new OkHttpServices();
        String url = apiUrl();
        url = url.replace("API_NAME", "listPurchaseOrder");
        ProductQueryWrapper productQueryWrapper = new ProductQueryWrapper();
        ConfigParam configParam = DaoManager.getConfigParamHelper().findConfigParam();
        Date lastUpdateTime=configParam.getLastUpdateTime();
        lastUpdateTime = ConfigParam.DEFAULT_DATE;
        productQueryWrapper.setTime(lastUpdateTime);
        String jsonBody = JsonHelper.toJson(productQueryWrapper);
        services.asynPost(url, jsonBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //异步执行失败
                if (handler != null) {
                    Message message = new Message();
                    // A network failure sends 4 when a handler was given.
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtil.d("boydLog2-" + body);
                Message message = new Message();
                // There is no HTTP status check here, so an error status whose body isn't JSON
                // fails to parse and is reported as 6001.
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    Integer code = jsonObject.getInt("code");
                    if (code.intValue() == 0) {
                        String data = jsonObject.getString("data");
                        // data is taken as a string and parsed whole into
                        // PurchaseOrderResponseWrapper, which carries both the order array and the
                        // item array.
                        PurchaseOrderResponseWrapper purchaseOrderResponseWrapper = JsonHelper.fromJson(data, PurchaseOrderResponseWrapper.class);
                        // Orders are saved before items, and only the item save receives the
                        // handler.
                        DaoManager.getPurchaseOrderHelper().saveOrUpdate(purchaseOrderResponseWrapper.getPurchaseOrderResponseDtos(), null);
                        DaoManager.getPurchaseItemHelper().saveOrUpdate(purchaseOrderResponseWrapper.getPurchaseItemResponseDtos(), handler);
                    } else {
                        message.what = code;
                        handler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = 6001;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 获取销售单列表
     * listSale         SaleOrderResponseDto[] saleOrderResponseDtos    SaleItemResponseDto[] saleItemResponseDtos
     */
    public static void listSaleOrderPost(Handler handler) {
        OkHttpServices services = new OkHttpServices();
        String url = apiUrl();
        url = url.replace("API_NAME", "listSaleOrder");
        ProductQueryWrapper productQueryWrapper = new ProductQueryWrapper();
        ConfigParam configParam = DaoManager.getConfigParamHelper().findConfigParam();
        Date lastUpdateTime=configParam.getLastUpdateTime();

        lastUpdateTime = ConfigParam.DEFAULT_DATE;

        productQueryWrapper.setTime(lastUpdateTime);
        String jsonBody = JsonHelper.toJson(productQueryWrapper);
        services.asynPost(url, jsonBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //异步执行失败
                LogUtil.d("boydLog5-4-" + LogUtil.getStackMsg(e));
                if (handler!=null){
                    Message message = new Message();
                    // A network failure here sends 400, not the 4 that the other list and update
                    // calls send.
                    message.what = 400;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtil.d("boydLog5-" + body);
                Message message = new Message();
                try {
                    // There is no HTTP status check, so a body that isn't JSON ends in 6001.
                    JSONObject jsonObject = new JSONObject(body);
                    Integer code = jsonObject.getInt("code");
                    if (code.intValue() == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Both arrays are required keys of data; a missing one leads to 6001
                        // before either save.
                        SaleOrderResponseDto[] saleOrderResponseDtos = JsonHelper.fromJson(data.getString("saleOrderResponseDtos"), SaleOrderResponseDto[].class);
                        SaleItemResponseDto[] saleItemResponseDtos = JsonHelper.fromJson(data.getString("saleItemResponseDtos"), SaleItemResponseDto[].class);
                        // Sale orders are saved first with no handler, and then the item save gets
                        // the handler.
                        DaoManager.getSaleOrderHelper().saveOrUpdate(saleOrderResponseDtos, null);
                        DaoManager.getSaleItemHelper().saveOrUpdate(saleItemResponseDtos, handler);
                    } else {
                        message.what = code;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = 6001;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 入库
     * updateStockIn
     */
    public static void updateStockInPost(String remark, Long purchaseOrderId, List<PurchaseItemDto> purchaseItemList, Handler handler) {
        OkHttpServices services = new OkHttpServices();
        String url = apiUrl();
        url = url.replace("API_NAME", "updateStockIn");
        StockInRequestWrapper stockInRequestWrapper = new StockInRequestWrapper();
        ArrayList<StockInItemRequestDto> stockInItemRequestDtoList = new ArrayList<>();
        // Each PurchaseItemDto becomes one request item, in list order, and the quantity sent is
        // its examinationQuantity. An empty list sends an empty item array.
        for (PurchaseItemDto purchaseItemDto : purchaseItemList) {
            StockInItemRequestDto stockInItemRequestDto = new StockInItemRequestDto();
            stockInItemRequestDto.setSequence(purchaseItemDto.getSequence());
            stockInItemRequestDto.setProductId(purchaseItemDto.getProductId());
            stockInItemRequestDto.setProductSpecificationId(purchaseItemDto.getProductSpecificationId());
            stockInItemRequestDto.setQuantity(purchaseItemDto.getExaminationQuantity());
            stockInItemRequestDto.setPurchaseItemId(purchaseItemDto.getPurchaseItemId());
            stockInItemRequestDtoList.add(stockInItemRequestDto);
        }
        stockInRequestWrapper.setPurchaseOrderId(purchaseOrderId);
        // The stock-in date is the device clock at the moment the request is built.
        stockInRequestWrapper.setDate(new Date());
        stockInRequestWrapper.setRemark(remark);
        // Passing a zero-length array lets toArray allocate one of the right size and element
        // type.
        stockInRequestWrapper.setStockInItemRequestDtos(stockInItemRequestDtoList.toArray(new StockInItemRequestDto[0]));
        String jsonBody = JsonHelper.toJson(stockInRequestWrapper);
        LogUtil.d("bodyLog=" + jsonBody);
        services.asynPost(url, jsonBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //异步执行失败
                if (handler != null) {
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // There is no HTTP status check, so an error page that isn't JSON takes the catch
                // path below.
                String body = response.body().string();
                LogUtil.d("createStockInPost-s=" + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    Message message = new Message();
                    // Both branches send the server's code as message.what: 0 means success, and
                    // any other value is the server's own code.
                    if (code == 0) {
                        message.what = 0;
                        handler.sendMessage(message);
                    } else {
                        message.what = code;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    // A parse failure sends 4, the same value as a network failure, unlike the
                    // 6001 that the list calls use.
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 出库
     * updateStockOut
     */
    public static void updateStockOutPost(String remark, Long saleOrderId, List<SaleItemDto> saleItemList, Handler handler) {
        OkHttpServices services = new OkHttpServices();
        String url = apiUrl();
        url = url.replace("API_NAME", "updateStockOut");
        StockOutRequestWrapper stockOutRequestWrapper = new StockOutRequestWrapper();
        ArrayList<StockOutItemRequestDto> stockOutItemRequestDtoList = new ArrayList<>();
        // Mirrors updateStockInPost: each SaleItemDto becomes one item that carries its saleItemId
        // and its examinationQuantity as the quantity.
        for (SaleItemDto saleItemDto : saleItemList) {
            StockOutItemRequestDto stockOutItemRequestDto = new StockOutItemRequestDto();
            stockOutItemRequestDto.setSequence(saleItemDto.getSequence());
            stockOutItemRequestDto.setProductId(saleItemDto.getProductId());
            stockOutItemRequestDto.setSaleItemId(saleItemDto.getSaleItemId());
            stockOutItemRequestDto.setProductSpecificationId(saleItemDto.getProductSpecificationId());
            stockOutItemRequestDto.setQuantity(saleItemDto.getExaminationQuantity());
            stockOutItemRequestDtoList.add(stockOutItemRequestDto);
        }
        stockOutRequestWrapper.setSaleOrderId(saleOrderId);
        // The stock-out date is likewise the device clock when the request is built.
        stockOutRequestWrapper.setDate(new Date());
        stockOutRequestWrapper.setRemark(remark);
        stockOutRequestWrapper.setStockOutItemRequestDtos(stockOutItemRequestDtoList.toArray(new StockOutItemRequestDto[0]));
        String jsonBody = JsonHelper.toJson(stockOutRequestWrapper);
        services.asynPost(url, jsonBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("updateStockOutLog-2-"+LogUtil.getStackMsg(e));
                //异步执行失败
                if (handler != null) {
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtil.d("updateStockOutLog-"+body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    Integer requestCode = jsonObject.getInt("code");
                    Message message = new Message();
                    // As in stock-in, 0 or the server's own code is forwarded, and a parse failure
                    // below becomes 4.
                    if (requestCode.intValue() == 0) {
                        message.what = 0;
                        handler.sendMessage(message);
                    } else {
                        message.what = requestCode;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }
        });

    }

    /**
     * 盘点
     * createStocktaking
     */
    public static void createStocktakingPost(String remark, List<DisplayDto> displayDtos, Handler handler) {
        OkHttpServices services = new OkHttpServices();
        String url = apiUrl();
        url = url.replace("API_NAME", "createStocktaking");
        StocktakingRequestWrapper stocktakingRequestWrapper = new StocktakingRequestWrapper();
        //通过set集合去重
        List<StocktakingRequestDto> stocktakingRequestDtoList = new ArrayList<>();
        // Specification ids already taken. add returns false for a repeat, which is how later rows
        // for the same specification are skipped.
        Set<Long> stocktakingIds=new HashSet<>();
        // Each row sends its own specification's entry of its list: the rows of one dialog share
        // its whole list, whose other entries a later count or a deleted row leaves out of date.
        // Rows with quantity 0 are dropped, and only the first row for each productSpecificationId
        // is kept, in displayDtos order.
        for (DisplayDto displayDto : displayDtos) {
            List<StocktakingRequestDto> requestDtos = displayDto.getList();
            for (StocktakingRequestDto requestDto : requestDtos) {
                // For example, row A for specification 7 with list entries (spec 7, qty 3) and
                // (spec 9, qty 2), followed by row B for specification 7 with (spec 7, qty 5),
                // sends only (spec 7, qty 3). A's spec 9 entry isn't A's own, and B's spec 7 entry
                // is a repeat.
                if (requestDto.getQuantity()!=0 && requestDto.getProductSpecificationId().equals(displayDto.getProductSpecificationId())){
                    if (stocktakingIds.add(requestDto.getProductSpecificationId())){
                        stocktakingRequestDtoList.add(requestDto);
                    }
                }
            }
        }
        // Unlike stock-in and stock-out, no date is set on this wrapper.
        stocktakingRequestWrapper.setRemark(remark);
        // If every quantity is 0, the request still goes out, with an empty array.
        stocktakingRequestWrapper.setStocktakingRequestDtos(stocktakingRequestDtoList.toArray(new StocktakingRequestDto[0]));
        String jsonBody = JsonHelper.toJson(stocktakingRequestWrapper);
        services.asynPost(url, jsonBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //异步执行失败
                LogUtil.d("updateStockOut-requestCode2=" + Log.getStackTraceString(e));
                if (handler != null) {
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                // There is no HTTP status check, so a body that isn't JSON takes the catch path
                // and becomes 4.
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    Integer requestCode = jsonObject.getInt("code");
                    LogUtil.d("updateStockOut-requestCode=" + body + ",requestCode=" + requestCode);
                    Message message = new Message();
                    // 0 or the server's own code is forwarded as message.what, as in the stock-in
                    // and stock-out calls.
                    if (requestCode.intValue() == 0) {
                        message.what = 0;
                        handler.sendMessage(message);
                    } else {
                        message.what =requestCode;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure sends 4, the same value as a network failure.
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }
        });
    }


}
