/*
 * Mutable holder for four strings (a JSON text, a function name, a type and a response code), each
 * starting null and set without checks.
 */
package mn.slide.khaanbank.model.qpay;

public final class SocketModel {
    /**
     * Kept as raw text; turning it into a model is left to the code that reads it.
     */
    private String jsonData;
    private String qpayFunctionName;
    private String qpayType;
    private String responseCode;

    public final String getJsonData() {
        return this.jsonData;
    }

    public final String getQpayFunctionName() {
        return this.qpayFunctionName;
    }

    public final String getQpayType() {
        return this.qpayType;
    }

    public final String getResponseCode() {
        return this.responseCode;
    }

    public final void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public final void setQpayFunctionName(String qpayFunctionName) {
        this.qpayFunctionName = qpayFunctionName;
    }

    public final void setQpayType(String qpayType) {
        this.qpayType = qpayType;
    }

    public final void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
