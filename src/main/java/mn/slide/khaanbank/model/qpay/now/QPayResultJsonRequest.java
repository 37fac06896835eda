/*
 * Identifies an object for a result request by an id and a type. Both are free-form strings stored
 * without checks, on top of BaseJsonRequest's members.
 */
package mn.slide.khaanbank.model.qpay.now;

import mn.slide.khaanbank.model.qpay.BaseJsonRequest;

public final class QPayResultJsonRequest extends BaseJsonRequest {
    private String object_id;
    private String object_type;

    public final String getObject_id() {
        return this.object_id;
    }

    public final void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public final String getObject_type() {
        return this.object_type;
    }

    public final void setObject_type(String object_type) {
        this.object_type = object_type;
    }
}
