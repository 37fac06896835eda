/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface in which each method becomes
 * one request built from its annotations and arguments. Methods that return an RxJava Observable
 * emit the deserialized response body. Completable methods only report success or failure and drop
 * the body. The Call methods let the caller run the request directly. Fixed paths resolve against
 * the base URL of the Retrofit instance that implements this interface, while @Url methods take
 * their address at call time. Token and login calls come first, followed by loans, transfers,
 * accounts, cards, billing, catalog data, customer settings, alerts, messages, the "qpay" group
 * and the "identity/auth" group.
 */
package mn.slide.khaanbank.service;

import io.reactivex.Completable;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.Branch;
import mn.slide.khaanbank.model.BranchData;
import mn.slide.khaanbank.model.CardInfo;
import mn.slide.khaanbank.model.Contact;
import mn.slide.khaanbank.model.ContractVariable;
import mn.slide.khaanbank.model.FAQ;
import mn.slide.khaanbank.model.FeedBack;
import mn.slide.khaanbank.model.ForgotPass;
import mn.slide.khaanbank.model.ForgotPass1;
import mn.slide.khaanbank.model.OTP;
import mn.slide.khaanbank.model.OperCode;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.account.AccountInfo;
import mn.slide.khaanbank.model.account.AccountName;
import mn.slide.khaanbank.model.account.AccountProduct;
import mn.slide.khaanbank.model.account.Accounts;
import mn.slide.khaanbank.model.account.Balance;
import mn.slide.khaanbank.model.account.CreateAccount;
import mn.slide.khaanbank.model.account.OpenAccount;
import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.model.card.CardOrder;
import mn.slide.khaanbank.model.card.CardPlastic;
import mn.slide.khaanbank.model.card.CardProduct;
import mn.slide.khaanbank.model.card.CardStatus;
import mn.slide.khaanbank.model.card.CardTransfer;
import mn.slide.khaanbank.model.card.CreditInvoice;
import mn.slide.khaanbank.model.card.EPinCode;
import mn.slide.khaanbank.model.card.Province;
import mn.slide.khaanbank.model.ebilling.BillData;
import mn.slide.khaanbank.model.ebilling.BillStatements;
import mn.slide.khaanbank.model.ebilling.CategoryData;
import mn.slide.khaanbank.model.ebilling.Cities;
import mn.slide.khaanbank.model.ebilling.Contract;
import mn.slide.khaanbank.model.ebilling.Customer;
import mn.slide.khaanbank.model.ebilling.CustomerData;
import mn.slide.khaanbank.model.ebilling.InvoiceData;
import mn.slide.khaanbank.model.ebilling.Order;
import mn.slide.khaanbank.model.ebilling.OrderList;
import mn.slide.khaanbank.model.ebilling.PayBill;
import mn.slide.khaanbank.model.ebilling.PaymentInfo;
import mn.slide.khaanbank.model.khanpay.CheckPhoneResponse;
import mn.slide.khaanbank.model.khanpay.ContactJsonResponse;
import mn.slide.khaanbank.model.khanpay.KhanPayResponse;
import mn.slide.khaanbank.model.khanpay.LinkSocial;
import mn.slide.khaanbank.model.khanpay.UnLink;
import mn.slide.khaanbank.model.loan.Loan;
import mn.slide.khaanbank.model.loan.LoanClose;
import mn.slide.khaanbank.model.loan.LoanCloseResponse;
import mn.slide.khaanbank.model.loan.LoanProduct;
import mn.slide.khaanbank.model.loan.LoanPurpose;
import mn.slide.khaanbank.model.loan.LoanRequestForm;
import mn.slide.khaanbank.model.loan.LoanRoleRequest;
import mn.slide.khaanbank.model.loan.LoanSavingData;
import mn.slide.khaanbank.model.news.NewsInfo;
import mn.slide.khaanbank.model.news.NewsModel;
import mn.slide.khaanbank.model.notification.Messages;
import mn.slide.khaanbank.model.notification.Notification;
import mn.slide.khaanbank.model.otp.Question;
import mn.slide.khaanbank.model.otp.QuestionOtp;
import mn.slide.khaanbank.model.otp.request.AutherizationQeustion;
import mn.slide.khaanbank.model.qpay.AccountResponse;
import mn.slide.khaanbank.model.qpay.BankAction;
import mn.slide.khaanbank.model.qpay.BaseResponse;
import mn.slide.khaanbank.model.qpay.DecryptInfoRequest;
import mn.slide.khaanbank.model.qpay.DecryptInfoResponse;
import mn.slide.khaanbank.model.qpay.FieldCheckResponse;
import mn.slide.khaanbank.model.qpay.FireabaseTokenRequest;
import mn.slide.khaanbank.model.qpay.MainRequest;
import mn.slide.khaanbank.model.qpay.PaymentHistoryRequest;
import mn.slide.khaanbank.model.qpay.PaymentHistoryResponse;
import mn.slide.khaanbank.model.qpay.now.LinkAccountMain;
import mn.slide.khaanbank.model.qpay.now.LinkVatMain;
import mn.slide.khaanbank.model.qpay.now.QPayNotifyRequest;
import mn.slide.khaanbank.model.qpay.now.QPayNowRequest;
import mn.slide.khaanbank.model.qpay.now.QPayNowResponse;
import mn.slide.khaanbank.model.qpay.now.SettingsResponse;
import mn.slide.khaanbank.model.rate.Rate;
import mn.slide.khaanbank.model.statement.HomeStatements;
import mn.slide.khaanbank.model.statement.Statement;
import mn.slide.khaanbank.model.statement.Statements;
import mn.slide.khaanbank.model.transfer.Bank;
import mn.slide.khaanbank.model.transfer.InternationalTransfer;
import mn.slide.khaanbank.model.transfer.Template;
import mn.slide.khaanbank.model.transfer.TemplateCreate;
import mn.slide.khaanbank.model.transfer.Transfer;
import mn.slide.khaanbank.model.transfer.TransferResponse;
import mn.slide.khaanbank.model.transfer.TransferType;
import mn.slide.khaanbank.model.user.CancelAccounts;
import mn.slide.khaanbank.model.user.ChangePass;
import mn.slide.khaanbank.model.user.LoginName;
import mn.slide.khaanbank.model.user.NewName;
import mn.slide.khaanbank.model.user.RegisterSmart;
import mn.slide.khaanbank.model.user.SmartSettings;
import mn.slide.khaanbank.model.user.Token;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation at runtime, so each declaration here is all there is for its
 * request. Changing a path, annotation or parameter type changes the request that goes out.
 */
public interface KhanBankApi {

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("auth/token")
    Observable<AccessToken> requestToken(@Query("grant_type") String grantType,
                                @Query("username") String username,
                                @Query("password") String password);

    /**
     * The grant type is fixed in the path, so this variant takes no arguments and sends no user
     * credentials.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("auth/token?grant_type=client_credentials")
    Observable<AccessToken> requestClientToken();

    /**
     * Completable ignores any body the server returns. Only the HTTP outcome reaches the
     * subscriber.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("auth/revoke")
    Completable revokeToken(@Query("access_token") String accessToken);

    /**
     * The type argument is inserted as the last path segment, for example "customers/abc". The OTP
     * object is serialized as the request body by the registered converter.
     */
    @POST("customers/{type}")
    Completable registerCustomerByType(@Path("type") String type,
                               @Body OTP otp);

    /**
     * The caller's URL decides the endpoint. An absolute URL replaces the base URL completely, and
     * a relative one is resolved against it.
     */
    @POST
    Completable postLoanRequest(@Url String url,
                        @Body LoanRequestForm form);

    /**
     * This method has the same signature as postLoanRequest, so the two differ only in the URL
     * each caller passes.
     */
    @POST
    Completable submitLoanRequest(@Url String url,
                          @Body LoanRequestForm form);

    @POST
    Completable postLoanSaving(@Url String url,
                       @Body LoanSavingData data);

    /**
     * Dynamic GET whose result is parsed as a JSON array into an ArrayList.
     */
    @GET
    Observable<ArrayList<LoanRequestForm>> getLoanRequestList(@Url String url);

    @GET
    Observable<LoanRequestForm> getLoanRequest(@Url String url);

    /**
     * POST is used here as a query: the LoanProduct body carries the search criteria, and the
     * reply is a list.
     */
    @POST
    Observable<List<LoanProduct>> queryLoanProducts(@Url String url,
                                           @Body LoanProduct request);

    @POST
    Observable<Loan> queryLoan(@Url String url,
                      @Body LoanRoleRequest request);

    @POST
    Observable<LoanSavingData> queryLoanSaving(@Url String url,
                                      @Body LoanProduct request);

    /**
     * Returns a Call rather than an Observable, so the caller can execute() it on the current
     * thread and get a Response straight back. The refresh token travels as a query parameter.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("auth/refresh")
    Call<AccessToken> refreshAccessToken(@Query("grant_type") String grantType,
                                         @Query("refresh_token") String refreshToken);

    @POST("customers/pertxn")
    Completable confirmPerTransaction(@Body OperCode operCode);

    /**
     * Only the international transfer takes an InternationalTransfer body. All three transfer
     * kinds decode into the same TransferResponse type.
     */
    @POST("transfer/international")
    Observable<TransferResponse> transferInternational(@Body InternationalTransfer transfer);

    @POST("transfer/interbank")
    Observable<TransferResponse> transferInterbank(@Body Transfer transfer);

    @POST("transfer/domestic")
    Observable<TransferResponse> transferDomestic(@Body Transfer transfer);

    @GET("catalog/entities/Bank")
    Observable<List<Bank>> getBanks();

    @GET("catalog/entities/ITCategory")
    Observable<List<TransferType>> getTransferTypes();

    @GET("accounts/{account}/name")
    Observable<AccountName> getAccountName(@Path("account") String account,
                                  @Query("bank") String bankCode);

    /**
     * The page size is fixed in the path, and page_index is appended after it. For example,
     * pageIndex 2 gives "?page_item_count=20&page_index=2", and null leaves only the page size.
     */
    @GET("payments/template?page_item_count=20")
    Observable<List<Template>> getTemplates(@Query("page_index") Integer pageIndex);

    /**
     * The reply is kept as a raw Gson JsonElement tree, so the caller has to inspect its shape
     * instead of relying on a bound model.
     */
    @GET("payments/{id}")
    Observable<com.google.gson.JsonElement> getPaymentById(@Path("id") String id);

    @POST("payments/template")
    Completable createTemplate(@Body TemplateCreate template);

    @PUT("payments/template/{id}")
    Completable updateTemplate(@Path("id") Integer id,
                       @Body TemplateCreate template);

    /**
     * This hits the same endpoint as createTemplate but returns the raw ResponseBody in a Call.
     * The caller can then read the body that createTemplate discards, and must close it.
     */
    @POST("payments/template")
    Call<ResponseBody> createTemplateResponse(@Body TemplateCreate template);

    /**
     * The trailing slash is part of the path and is sent as written.
     */
    @GET("rates/")
    Observable<ArrayList<Rate>> getRates();

    @GET("rates/history/{currency}/{startDate}/{endDate}")
    Observable<List<Rate>> getRateHistory(@Path("currency") String currency,
                                 @Path("startDate") String startDate,
                                 @Path("endDate") String endDate);

    @GET("accounts/")
    Observable<Accounts> getAllAccounts();

    /**
     * This and the next two methods are three shapes of one statement path: with both dates, with
     * only a start date, and with no dates.
     */
    @GET("accounts/{account}/statement/{startDate}/{enddate}")
    Observable<Statements> getStatements(@Path("account") String account,
                                @Path("startDate") String startDate,
                                @Path("enddate") String endDate);

    @GET("accounts/{account}/")
    Observable<AccountInfo> getAccountInfo(@Path("account") String account);

    @GET("accounts/{account}/balance")
    Observable<Balance> getBalance(@Path("account") String account);

    @GET("accounts/{account}/statement/{startDate}")
    Observable<Statements> getAccountStatement(@Path("account") String account,
                                      @Path("startDate") String startDate);

    @GET("accounts/{account}/statement")
    Observable<Statements> getRecentStatement(@Path("account") String account);

    @GET("cards/active")
    Observable<List<Card>> getActiveCards();

    /**
     * Card statements decode as a plain list, whereas account statements use the Statements
     * wrapper.
     */
    @GET("cards/statement/{cardNumber}/{startDate}/{enddate}")
    Observable<List<Statement>> getCardStatements(@Path("cardNumber") String cardNumber,
                                         @Path("startDate") String startDate,
                                         @Path("enddate") String endDate);

    /**
     * The count of 10 and "last" are fixed in the path. Only the account varies.
     */
    @GET("statements/{account}/10/last")
    Observable<HomeStatements> getHomeStatements(@Path("account") String account);

    @GET("cards/{cardnumber}/invoice")
    Observable<CreditInvoice> getCreditInvoice(@Path("cardnumber") String cardNumber);

    @POST("cards/transfer")
    Observable<TransferResponse> transferCardFunds(@Body CardTransfer transfer);

    @POST("cards/generate/epin")
    Completable generateEPin(@Body EPinCode ePinCode);

    @PUT("cards/pinblock/reset")
    Completable resetPinBlock(@Body CardStatus cardStatus);

    @PUT("cards/status")
    Completable updateCardStatus(@Body CardStatus cardStatus);

    @POST("cards/order")
    Completable orderCard(@Body CardOrder cardOrder);

    /**
     * The Integer product code is converted to its decimal string form in the path.
     */
    @GET("cards/{productcode}/plastic")
    Observable<List<CardPlastic>> getCardPlastics(@Path("productcode") Integer code);

    @GET("cards/{accountnumber}/product")
    Observable<List<CardProduct>> getCardProducts(@Path("accountnumber") String accountNumber);

    /**
     * Declaring ArrayList instead of List only changes the collection type the converter produces.
     * The request is the same.
     */
    @GET("cards/debit")
    Observable<ArrayList<Card>> getDebitCards();

    @GET("cards/credit")
    Observable<ArrayList<Card>> getCreditCards();

    @GET("cards/{cardnumber}/detail")
    Observable<List<Card>> getCardDetails(@Path("cardnumber") String cardNumber);

    @GET("ebilling/info/customer")
    Observable<CustomerData> getEbillingCustomerInfo();

    @POST("ebilling/customers/register")
    Completable registerEbillingCustomer(@Body Customer customer);

    @POST("ebilling/customers/update")
    Completable updateEbillingCustomer(@Body Customer customer);

    @GET("catalog/locations")
    Observable<BranchData> getBranchLocations();

    /**
     * The slug is sent as an Integer query value alongside the language.
     */
    @GET("site/articles")
    Observable<NewsInfo> getArticles(@Query("lang") String language,
                            @Query("slug") Integer code);

    /**
     * Page, order, limit and category are fixed in the path. Only lang is appended.
     */
    @GET("site/articles?&site=personal&page=1&order=date&limit=100&cat=medee-medeelel")
    Observable<NewsModel> getNewsModel(@Query("lang") String language);

    @POST("catalog/feedback")
    Completable submitFeedback(@Body FeedBack feedback);

    @GET("catalog/contacts")
    Observable<Contact> getContacts();

    @GET("ebilling/categories")
    Observable<CategoryData> getEbillingCategories();

    @GET("ebilling/invoices/category/{category_id}")
    Observable<InvoiceData> getInvoices(@Path("category_id") Integer id);

    /**
     * This shares its path with getEbillingPayments. The HTTP method alone distinguishes creating
     * a payment (POST) from listing payments (GET).
     */
    @POST("ebilling/payments")
    Observable<BillData> payBill(@Body PayBill bill);

    @GET("ebilling/payments")
    Observable<BillData> getEbillingPayments();

    /**
     * Each map entry becomes one query parameter. Retrofit rejects a null key or value in the map
     * with an IllegalArgumentException.
     */
    @GET("ebilling/payments/details")
    Observable<PaymentInfo> getPaymentDetails(@QueryMap Map<String, String> params);

    @GET("ebilling/statements/")
    Observable<BillStatements> getBillStatements();

    @GET("ebilling/accounts")
    Observable<List<Account>> getEbillingAccounts();

    @GET("ebilling/orders/")
    Observable<OrderList> getOrders();

    @POST("ebilling/orders")
    Completable createOrder(@Body Order order);

    /**
     * The order id is inserted into the path and the Order object is sent as the body. deleteOrder
     * uses the same path with no body.
     */
    @PUT("ebilling/orders/{order_id}")
    Completable updateOrder(@Path("order_id") Integer orderId,
                    @Body Order order);

    @DELETE("ebilling/orders/{order_id}")
    Completable deleteOrder(@Path("order_id") Integer orderId);

    /**
     * The reply is decoded as a String by whichever registered converter handles String, not
     * parsed into a model.
     */
    @GET("ebilling/receipt")
    Observable<String> getReceipt(@Query("qStr") String qStr);

    @GET("catalog/provinces/{id}")
    Observable<List<Province>> getProvinces(@Path("id") Integer id);

    @HTTP(method = "DELETE", path = "customers/services/loginname", hasBody = true)
    Completable deleteLoginName(@Body NewName newName);

    @PUT("customers/services/loginname")
    Completable changeLoginName(@Body NewName newName);

    /**
     * GET, PUT and the DELETE above share this path, and the HTTP method selects the action.
     */
    @GET("customers/services/loginname")
    Observable<List<LoginName>> getLoginNames();

    @POST("customers/services/password")
    Completable changePassword(@Body ChangePass pass);

    /**
     * These four recovery calls take the Authorization header value as an argument. Retrofit omits
     * a header whose value is null, so a null value sends no Authorization from this parameter.
     */
    @POST("customers/services/password/recovery")
    Observable<ForgotPass> recoverPassword(@Body ForgotPass1 forgotPass,
                                  @Header("Authorization") String header);

    @POST("customers/services/password/recovery/send")
    Completable sendRecoveryCode(@Body ForgotPass1 forgotPass,
                         @Header("Authorization") String header);

    @POST("customers/services/password/recovery/check")
    Observable<ForgotPass> checkRecoveryCode(@Body ForgotPass1 forgotPass,
                                    @Header("Authorization") String header);

    @POST("customers/services/password/recovery/reset")
    Completable resetRecoveryPassword(@Body ForgotPass1 forgotPass,
                              @Header("Authorization") String header);

    @GET("catalog/entities/LoanPurpose")
    Observable<ArrayList<LoanPurpose>> getLoanPurposes();

    @GET("catalog/account/types/{accountType}/products")
    Observable<List<AccountProduct>> getAccountProducts(@Path("accountType") Integer accountType);

    @GET("catalog/entities/FAQ")
    Observable<List<FAQ>> getFaqs();

    @GET("catalog/account/products/savings")
    Observable<List<AccountProduct>> getSavingsProducts();

    /**
     * Opening an account is a POST to the collection path, and the created account details come
     * back as CreateAccount.
     */
    @POST("accounts/")
    Observable<CreateAccount> openAccount(@Body OpenAccount openAccount);

    /**
     * Both the account and the action name become path segments, so the action string directly
     * picks the endpoint.
     */
    @PUT("accounts/{account}/{action}")
    Completable setAccountAction(@Path("account") String account,
                         @Path("action") String action);

    /**
     * Same path as getAddresses. This variant sends no query parameters, while getAddresses adds
     * one per map entry.
     */
    @GET("ebilling/addresses")
    Observable<Cities> getCities();

    @GET("ebilling/addresses")
    Observable<Cities> getAddresses(@QueryMap Map<String, String> params);

    @POST("customers/otp")
    Completable requestOtp(@Body OTP otp);

    /**
     * The language is a path segment here, not a query parameter.
     */
    @GET("cards/{cardnumber}/account/{lang}")
    Observable<CardInfo> getCardAccountInfo(@Path("cardnumber") String cardNumber,
                                   @Path("lang") String language);

    /**
     * The argument is named entityName but fills the "code" placeholder in the path.
     */
    @GET("catalog/branches/{code}")
    Observable<List<Branch>> getBranches(@Path("code") String entityName);

    @POST("customers/alert/setting/save")
    Completable saveAlertSettings(@Body RegisterSmart register);

    /**
     * POST is used to read settings: the Token body identifies the customer, and the reply is the
     * settings object.
     */
    @POST("customers/alert/setting")
    Observable<SmartSettings> getAlertSettings(@Body Token customerId);

    @POST("customers/alert")
    Completable createAlert(@Body RegisterSmart register);

    @POST("customers/alert/type")
    Completable setAlertType(@Body RegisterSmart register);

    /**
     * "accounts" with a type query is a different URL from "accounts/" used by getAllAccounts.
     */
    @GET("accounts")
    Observable<Accounts> getAccounts(@Query("type") String type);

    @POST("customers/alert/cancel/list")
    Completable cancelAlertAccounts(@Body CancelAccounts cancel);

    @POST("customers/alert/cancel")
    Completable cancelAlert(@Body RegisterSmart register);

    /**
     * The list is serialized as a JSON array body, one element per ContractVariable.
     */
    @POST("document/document/customer/html")
    Observable<Contract> generateContractDocument(@Body List<ContractVariable> variables);

    @POST("loan/close")
    Completable closeLoan(@Body LoanClose close);

    @GET("loan/close/{account}")
    Observable<LoanCloseResponse> getLoanCloseStatus(@Path("account") String accountNumber);

    @POST("qpay/customer")
    Completable registerFirebaseToken(@Body FireabaseTokenRequest request);

    /**
     * The transfer-package Customer is written out in full because the billing Customer is the one
     * imported above.
     */
    @GET("customers/info")
    Observable<mn.slide.khaanbank.model.transfer.Customer> getCustomerInfo();

    /**
     * The page size of 10 is fixed and start_page is appended. getLatestMessages fixes both values
     * to return the first three.
     */
    @GET("notification/message?page_record=10")
    Observable<Messages> getMessages(@Query("start_page") Integer startPage);

    @GET("notification/message?start_page=1&page_record=3")
    Observable<Messages> getLatestMessages();

    /**
     * The message id is a String path segment, so no numeric conversion takes place.
     */
    @GET("notification/message/{messageId}")
    Observable<Notification> getNotification(@Path("messageId")String messageId);

    // use dynamic @Url
    @GET
    Completable fetchUrl(@Url String url);

    /**
     * Many methods below POST to the same "qpay/customer" path. Their requests differ only in the
     * body object, and the declared return type only decides how the reply is deserialized. Moving
     * a method to another response type therefore does not change what is sent.
     */
    @POST("qpay/customer")
    Observable<KhanPayResponse> getKhanPayStatus(@Body MainRequest request);

    @POST("qpay/customer")
    Observable<BaseResponse> linkSocialAccount(@Body LinkSocial request);

    @POST("qpay/customer")
    Observable<KhanPayResponse> unlinkSocialAccount(@Body UnLink request);

    @POST("qpay/customer")
    Observable<ContactJsonResponse> getContactJson(@Body MainRequest request);
    /**
     * Same endpoint as decryptInfo, but the caller supplies the Authorization header value
     * explicitly for this request.
     */
    @POST("qpay/decryptinfo")
    Observable<DecryptInfoResponse> decryptInfoWithAuth(@Header("Authorization") String token,
                                               @Body DecryptInfoRequest request);

    @POST("qpay/customer")
    Observable<CheckPhoneResponse> checkPhone(@Body MainRequest request);

    /**
     * These identity calls declare a JSON Content-Type in a header. The others in the group rely
     * on the converter's default.
     */
    @Headers("Content-Type: application/json")
    @POST("identity/auth/sendotp")
    Observable<QuestionOtp> sendAuthOtp(@Body AutherizationQeustion request);

    @Headers("Content-Type: application/json")
    @POST("identity/auth/confirmdevice")
    Observable<QuestionOtp> confirmDevice(@Body AutherizationQeustion request);

    /**
     * The question, answer and add/update calls all send the same AutherizationQeustion body type
     * and decode the reply as Question.
     */
    @POST("identity/auth/questions")
    Observable<Question> requestAuthQuestions(@Body AutherizationQeustion request);

    @POST("identity/auth/answers/number")
    Observable<Question> answerNumberQuestion(@Body AutherizationQeustion request);

    @POST("identity/auth/answers")
    Observable<Question> answerAuthQuestions(@Body AutherizationQeustion request);

    @Headers("Content-Type: application/json")
    @POST("identity/auth/answers/add")
    Observable<Question> addAuthAnswer(@Body AutherizationQeustion request);

    @Headers("Content-Type: application/json")
    @POST("identity/auth/answers/update")
    Observable<Question> updateAuthAnswer(@Body AutherizationQeustion request);

    /**
     * Same path as decryptInfoWithAuth, with no per-call Authorization argument.
     */
    @POST("qpay/decryptinfo")
    Observable<DecryptInfoResponse> decryptInfo(@Body DecryptInfoRequest request);

    @POST("qpay/customer")
    Observable<SettingsResponse> getSettings(@Body MainRequest request);

    @POST("qpay/customer")
    Observable<PaymentHistoryResponse> getPaymentHistory(@Body PaymentHistoryRequest request);

    /**
     * Unlike its neighbours, this call goes to "qpay/payment" rather than "qpay/customer".
     */
    @POST("qpay/payment")
    Observable<BaseResponse> sendBankAction(@Body BankAction request);

    /**
     * Takes the same PaymentHistoryRequest body as the history calls but decodes the reply as
     * AccountResponse.
     */
    @POST("qpay/customer")
    Observable<AccountResponse> queryPaymentAccount(@Body PaymentHistoryRequest request);

    @POST("qpay/customer")
    Observable<BaseResponse> queryMainStatus(@Body MainRequest request);

    @POST("qpay/customer")
    Observable<PaymentHistoryResponse> queryPaymentHistory(@Body PaymentHistoryRequest request);

    @POST("qpay/customer")
    Observable<QPayNowResponse> requestQPayNow(@Body QPayNowRequest request);

    @POST("qpay/customer")
    Observable<DecryptInfoResponse> notifyQPay(@Body QPayNotifyRequest request);

    @POST("qpay/customer")
    Observable<DecryptInfoResponse> decryptInfoCustomer(@Body DecryptInfoRequest request);

    @POST("qpay/customer")
    Observable<FieldCheckResponse> checkFieldValues(@Body DecryptInfoRequest request);

    @POST("qpay/customer")
    Observable<BaseResponse> getBaseInfo(@Body MainRequest request);

    /**
     * Account and VAT linking each send their own request type and both decode into BaseResponse.
     */
    @POST("qpay/customer")
    Observable<BaseResponse> linkAccount(@Body LinkAccountMain request);

    @POST("qpay/customer")
    Observable<BaseResponse> linkVat(@Body LinkVatMain request);

}
