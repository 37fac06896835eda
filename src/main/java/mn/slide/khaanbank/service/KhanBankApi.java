package mn.slide.khaanbank.service;

import a.b.b_2;

import a.b.l;

import c.ad;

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
 * Retrofit service for the bank backend. No path here has a leading slash, so each resolves
 * against the full base URL including its path; a leading slash would drop the base path. Path
 * values are URL-encoded, so a slash inside an argument stays in one segment, and a null path
 * value makes Retrofit throw before sending.
 */
public interface KhanBankApi {

    /**
     * The grant type, user name and password are all sent as query parameters.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("auth/token")
    l<AccessToken> requestToken(@Query("grant_type") String grantType,
                                @Query("username") String username,
                                @Query("password") String password);

    /**
     * The grant type is fixed in the path, so this call takes no arguments.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("auth/token?grant_type=client_credentials")
    l<AccessToken> requestClientToken();

    /**
     * The token to revoke goes in the query string.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("auth/revoke")
    b_2 revokeToken(@Query("access_token") String accessToken);

    /**
     * type fills a single segment under customers/.
     */
    @POST("customers/{type}")
    b_2 registerCustomerByType(@Path("type") String type,
                               @Body OTP otp);

    @POST
    b_2 postLoanRequest(@Url String url,
                        @Body LoanRequestForm form);

    @POST
    b_2 submitLoanRequest(@Url String url,
                          @Body LoanRequestForm form);

    @POST
    b_2 postLoanSaving(@Url String url,
                       @Body LoanSavingData data);

    @GET
    l<ArrayList<LoanRequestForm>> getLoanRequestList(@Url String url);

    @GET
    l<LoanRequestForm> getLoanRequest(@Url String url);

    /**
     * A LoanProduct is both the request body and the element type of the reply.
     */
    @POST
    l<List<LoanProduct>> queryLoanProducts(@Url String url,
                                           @Body LoanProduct request);

    @POST
    l<Loan> queryLoan(@Url String url,
                      @Body LoanRoleRequest request);

    @POST
    l<LoanSavingData> queryLoanSaving(@Url String url,
                                      @Body LoanProduct request);

    /**
     * Returns Retrofit's Call rather than the type the other methods use, so the caller can run it
     * synchronously with execute().
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("auth/refresh")
    Call<AccessToken> refreshAccessToken(@Query("grant_type") String grantType,
                                         @Query("refresh_token") String refreshToken);

    @POST("customers/pertxn")
    b_2 confirmPerTransaction(@Body OperCode operCode);

    @POST("transfer/international")
    l<TransferResponse> transferInternational(@Body InternationalTransfer transfer);

    @POST("transfer/interbank")
    l<TransferResponse> transferInterbank(@Body Transfer transfer);

    @POST("transfer/domestic")
    l<TransferResponse> transferDomestic(@Body Transfer transfer);

    @GET("catalog/entities/Bank")
    l<List<Bank>> getBanks();

    @GET("catalog/entities/ITCategory")
    l<List<TransferType>> getTransferTypes();

    @GET("accounts/{account}/name")
    l<AccountName> getAccountName(@Path("account") String account,
                                  @Query("bank") String bankCode);

    /**
     * Page size is fixed at 20 in the path. pageIndex is appended to that query, and a null
     * pageIndex leaves page_index out entirely.
     */
    @GET("payments/template?page_item_count=20")
    l<List<Template>> getTemplates(@Query("page_index") Integer pageIndex);

    @GET("payments/{id}")
    l<com.google.a.l> getPaymentById(@Path("id") String id);

    @POST("payments/template")
    b_2 createTemplate(@Body TemplateCreate template);

    /**
     * id fills the path, so a null id makes Retrofit throw before any request is sent.
     */
    @PUT("payments/template/{id}")
    b_2 updateTemplate(@Path("id") Integer id,
                       @Body TemplateCreate template);

    /**
     * Same endpoint as createTemplate, but returned as a Call the caller executes directly, with
     * the reply wrapped in Retrofit's Response.
     */
    @POST("payments/template")
    Call<Response<ad>> createTemplateResponse(@Body TemplateCreate template);

    @GET("rates/")
    l<ArrayList<Rate>> getRates();

    /**
     * Each date fills its own path segment. A date containing '/' is encoded as %2F rather than
     * splitting the path.
     */
    @GET("rates/history/{currency}/{startDate}/{endDate}")
    l<List<Rate>> getRateHistory(@Path("currency") String currency,
                                 @Path("startDate") String startDate,
                                 @Path("endDate") String endDate);

    @GET("accounts/")
    l<Accounts> getAllAccounts();

    @GET("accounts/{account}/statement/{startDate}/{enddate}")
    l<Statements> getStatements(@Path("account") String account,
                                @Path("startDate") String startDate,
                                @Path("enddate") String endDate);

    @GET("accounts/{account}/")
    l<AccountInfo> getAccountInfo(@Path("account") String account);

    @GET("accounts/{account}/balance")
    l<Balance> getBalance(@Path("account") String account);

    /**
     * Same statement path with only a start date, and below with no dates at all.
     */
    @GET("accounts/{account}/statement/{startDate}")
    l<Statements> getAccountStatement(@Path("account") String account,
                                      @Path("startDate") String startDate);

    @GET("accounts/{account}/statement")
    l<Statements> getRecentStatement(@Path("account") String account);

    @GET("cards/active")
    l<List<Card>> getActiveCards();

    @GET("cards/statement/{cardNumber}/{startDate}/{enddate}")
    l<List<Statement>> getCardStatements(@Path("cardNumber") String cardNumber,
                                         @Path("startDate") String startDate,
                                         @Path("enddate") String endDate);

    /**
     * The count of 10 and "last" are fixed in the path.
     */
    @GET("statements/{account}/10/last")
    l<HomeStatements> getHomeStatements(@Path("account") String account);

    @GET("cards/{cardnumber}/invoice")
    l<CreditInvoice> getCreditInvoice(@Path("cardnumber") String cardNumber);

    @POST("cards/transfer")
    l<TransferResponse> transferCardFunds(@Body CardTransfer transfer);

    @POST("cards/generate/epin")
    b_2 generateEPin(@Body EPinCode ePinCode);

    @PUT("cards/pinblock/reset")
    b_2 resetPinBlock(@Body CardStatus cardStatus);

    @PUT("cards/status")
    b_2 updateCardStatus(@Body CardStatus cardStatus);

    @POST("cards/order")
    b_2 orderCard(@Body CardOrder cardOrder);

    @GET("cards/{productcode}/plastic")
    l<List<CardPlastic>> getCardPlastics(@Path("productcode") Integer code);

    @GET("cards/{accountnumber}/product")
    l<List<CardProduct>> getCardProducts(@Path("accountnumber") String accountNumber);

    @GET("cards/debit")
    l<ArrayList<Card>> getDebitCards();

    @GET("cards/credit")
    l<ArrayList<Card>> getCreditCards();

    @GET("cards/{cardnumber}/detail")
    l<List<Card>> getCardDetails(@Path("cardnumber") String cardNumber);

    @GET("ebilling/info/customer")
    l<CustomerData> getEbillingCustomerInfo();

    @POST("ebilling/customers/register")
    b_2 registerEbillingCustomer(@Body Customer customer);

    @POST("ebilling/customers/update")
    b_2 updateEbillingCustomer(@Body Customer customer);

    @GET("catalog/locations")
    l<BranchData> getBranchLocations();

    @GET("site/articles")
    l<NewsInfo> getArticles(@Query("lang") String language,
                            @Query("slug") Integer code);

    /**
     * Every filter except language is fixed: first page, at most 100 items, ordered by date, one
     * category.
     */
    @GET("site/articles?&site=personal&page=1&order=date&limit=100&cat=medee-medeelel")
    l<NewsModel> getNewsModel(@Query("lang") String language);

    @POST("catalog/feedback")
    b_2 submitFeedback(@Body FeedBack feedback);

    @GET("catalog/contacts")
    l<Contact> getContacts();

    @GET("ebilling/categories")
    l<CategoryData> getEbillingCategories();

    @GET("ebilling/invoices/category/{category_id}")
    l<InvoiceData> getInvoices(@Path("category_id") Integer id);

    @POST("ebilling/payments")
    l<BillData> payBill(@Body PayBill bill);

    @GET("ebilling/payments")
    l<BillData> getEbillingPayments();

    /**
     * Each map entry becomes one query parameter. Retrofit throws on a null map or on a null key
     * or value inside it.
     */
    @GET("ebilling/payments/details")
    l<PaymentInfo> getPaymentDetails(@QueryMap Map<String, String> params);

    @GET("ebilling/statements/")
    l<BillStatements> getBillStatements();

    @GET("ebilling/accounts")
    l<List<Account>> getEbillingAccounts();

    @GET("ebilling/orders/")
    l<OrderList> getOrders();

    @POST("ebilling/orders")
    b_2 createOrder(@Body Order order);

    @PUT("ebilling/orders/{order_id}")
    b_2 updateOrder(@Path("order_id") Integer orderId,
                    @Body Order order);

    @DELETE("ebilling/orders/{order_id}")
    b_2 deleteOrder(@Path("order_id") Integer orderId);

    @GET("ebilling/receipt")
    l<String> getReceipt(@Query("qStr") String qStr);

    @GET("catalog/provinces/{id}")
    l<List<Province>> getProvinces(@Path("id") Integer id);

    @HTTP(method = "DELETE", path = "customers/services/loginname", hasBody = true)
    b_2 deleteLoginName(@Body NewName newName);

    @PUT("customers/services/loginname")
    b_2 changeLoginName(@Body NewName newName);

    @GET("customers/services/loginname")
    l<List<LoginName>> getLoginNames();

    @POST("customers/services/password")
    b_2 changePassword(@Body ChangePass pass);

    /**
     * The recovery calls take the Authorization value from the caller. A null value leaves the
     * header out of the request.
     */
    @POST("customers/services/password/recovery")
    l<ForgotPass> recoverPassword(@Body ForgotPass1 forgotPass,
                                  @Header("Authorization") String header);

    @POST("customers/services/password/recovery/send")
    b_2 sendRecoveryCode(@Body ForgotPass1 forgotPass,
                         @Header("Authorization") String header);

    @POST("customers/services/password/recovery/check")
    l<ForgotPass> checkRecoveryCode(@Body ForgotPass1 forgotPass,
                                    @Header("Authorization") String header);

    @POST("customers/services/password/recovery/reset")
    b_2 resetRecoveryPassword(@Body ForgotPass1 forgotPass,
                              @Header("Authorization") String header);

    @GET("catalog/entities/LoanPurpose")
    l<ArrayList<LoanPurpose>> getLoanPurposes();

    @GET("catalog/account/types/{accountType}/products")
    l<List<AccountProduct>> getAccountProducts(@Path("accountType") Integer accountType);

    @GET("catalog/entities/FAQ")
    l<List<FAQ>> getFaqs();

    @GET("catalog/account/products/savings")
    l<List<AccountProduct>> getSavingsProducts();

    @POST("accounts/")
    l<CreateAccount> openAccount(@Body OpenAccount openAccount);

    /**
     * action is a free path segment under the account, so the caller's string alone selects the
     * operation.
     */
    @PUT("accounts/{account}/{action}")
    b_2 setAccountAction(@Path("account") String account,
                         @Path("action") String action);

    /**
     * Same endpoint as getAddresses, sent with no query parameters.
     */
    @GET("ebilling/addresses")
    l<Cities> getCities();

    @GET("ebilling/addresses")
    l<Cities> getAddresses(@QueryMap Map<String, String> params);

    @POST("customers/otp")
    b_2 requestOtp(@Body OTP otp);

    /**
     * Language is a path segment here, not a query parameter as in getArticles.
     */
    @GET("cards/{cardnumber}/account/{lang}")
    l<CardInfo> getCardAccountInfo(@Path("cardnumber") String cardNumber,
                                   @Path("lang") String language);

    /**
     * The parameter is named entityName but fills the {code} segment.
     */
    @GET("catalog/branches/{code}")
    l<List<Branch>> getBranches(@Path("code") String entityName);

    @POST("customers/alert/setting/save")
    b_2 saveAlertSettings(@Body RegisterSmart register);

    @POST("customers/alert/setting")
    l<SmartSettings> getAlertSettings(@Body Token customerId);

    @POST("customers/alert")
    b_2 createAlert(@Body RegisterSmart register);

    @POST("customers/alert/type")
    b_2 setAlertType(@Body RegisterSmart register);

    @GET("accounts")
    l<Accounts> getAccounts(@Query("type") String type);

    @POST("customers/alert/cancel/list")
    b_2 cancelAlertAccounts(@Body CancelAccounts cancel);

    @POST("customers/alert/cancel")
    b_2 cancelAlert(@Body RegisterSmart register);

    @POST("document/document/customer/html")
    l<Contract> generateContractDocument(@Body List<ContractVariable> variables);

    @POST("loan/close")
    b_2 closeLoan(@Body LoanClose close);

    @GET("loan/close/{account}")
    l<LoanCloseResponse> getLoanCloseStatus(@Path("account") String accountNumber);

    @POST("qpay/customer")
    b_2 registerFirebaseToken(@Body FireabaseTokenRequest request);

    @GET("customers/info")
    l<mn.slide.khaanbank.model.transfer.Customer> getCustomerInfo();

    /**
     * page_record is fixed at 10 and start_page comes from the caller; a null startPage omits it.
     */
    @GET("notification/message?page_record=10")
    l<Messages> getMessages(@Query("start_page") Integer startPage);

    /**
     * Both paging values are fixed: the first page, holding three messages.
     */
    @GET("notification/message?start_page=1&page_record=3")
    l<Messages> getLatestMessages();

    @GET("notification/message/{messageId}")
    l<Notification> getNotification(@Path("messageId")String messageId);

    // use dynamic @Url
    @GET
    b_2 fetchUrl(@Url String url);

    /**
     * Many methods below post to qpay/customer and differ only in body type and declared reply
     * type. The server has only the body to tell the operations apart, so each reply type must
     * match what that body asks for.
     */
    @POST("qpay/customer")
    l<KhanPayResponse> getKhanPayStatus(@Body MainRequest request);

    @POST("qpay/customer")
    l<BaseResponse> linkSocialAccount(@Body LinkSocial request);

    @POST("qpay/customer")
    l<KhanPayResponse> unlinkSocialAccount(@Body UnLink request);

    @POST("qpay/customer")
    l<ContactJsonResponse> getContactJson(@Body MainRequest request);
    /**
     * Same endpoint as decryptInfo, but with an Authorization value supplied per call.
     */
    @POST("qpay/decryptinfo")
    l<DecryptInfoResponse> decryptInfoWithAuth(@Header("Authorization") String token,
                                               @Body DecryptInfoRequest request);

    @POST("qpay/customer")
    l<CheckPhoneResponse> checkPhone(@Body MainRequest request);

    /**
     * The JSON content type is set explicitly on some identity/auth calls and left to the body
     * converter on the others.
     */
    @Headers("Content-Type: application/json")
    @POST("identity/auth/sendotp")
    l<QuestionOtp> sendAuthOtp(@Body AutherizationQeustion request);

    @Headers("Content-Type: application/json")
    @POST("identity/auth/confirmdevice")
    l<QuestionOtp> confirmDevice(@Body AutherizationQeustion request);

    @POST("identity/auth/questions")
    l<Question> requestAuthQuestions(@Body AutherizationQeustion request);

    @POST("identity/auth/answers/number")
    l<Question> answerNumberQuestion(@Body AutherizationQeustion request);

    @POST("identity/auth/answers")
    l<Question> answerAuthQuestions(@Body AutherizationQeustion request);

    @Headers("Content-Type: application/json")
    @POST("identity/auth/answers/add")
    l<Question> addAuthAnswer(@Body AutherizationQeustion request);

    @Headers("Content-Type: application/json")
    @POST("identity/auth/answers/update")
    l<Question> updateAuthAnswer(@Body AutherizationQeustion request);

    @POST("qpay/decryptinfo")
    l<DecryptInfoResponse> decryptInfo(@Body DecryptInfoRequest request);

    @POST("qpay/customer")
    l<SettingsResponse> getSettings(@Body MainRequest request);

    @POST("qpay/customer")
    l<PaymentHistoryResponse> getPaymentHistory(@Body PaymentHistoryRequest request);

    /**
     * This is the only call to qpay/payment; the other payment calls post to qpay/customer or
     * qpay/decryptinfo.
     */
    @POST("qpay/payment")
    l<BaseResponse> sendBankAction(@Body BankAction request);

    @POST("qpay/customer")
    l<AccountResponse> queryPaymentAccount(@Body PaymentHistoryRequest request);

    @POST("qpay/customer")
    l<BaseResponse> queryMainStatus(@Body MainRequest request);

    @POST("qpay/customer")
    l<PaymentHistoryResponse> queryPaymentHistory(@Body PaymentHistoryRequest request);

    @POST("qpay/customer")
    l<QPayNowResponse> requestQPayNow(@Body QPayNowRequest request);

    @POST("qpay/customer")
    l<DecryptInfoResponse> notifyQPay(@Body QPayNotifyRequest request);

    @POST("qpay/customer")
    l<DecryptInfoResponse> decryptInfoCustomer(@Body DecryptInfoRequest request);

    @POST("qpay/customer")
    l<FieldCheckResponse> checkFieldValues(@Body DecryptInfoRequest request);

    @POST("qpay/customer")
    l<BaseResponse> getBaseInfo(@Body MainRequest request);

    @POST("qpay/customer")
    l<BaseResponse> linkAccount(@Body LinkAccountMain request);

    @POST("qpay/customer")
    l<BaseResponse> linkVat(@Body LinkVatMain request);

}
