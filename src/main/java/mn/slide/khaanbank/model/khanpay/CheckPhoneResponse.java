/*
 * Response model that adds one nested payload object to the result fields inherited from
 * BaseResponse. The no-argument constructor goes through the mask constructor, so the payload
 * starts null and can be replaced through the setter.
 */
package mn.slide.khaanbank.model.khanpay;

import kotlin.jvm.internal.DefaultConstructorMarker;

import mn.slide.khaanbank.model.qpay.BaseResponse;
import mn.slide.khaanbank.model.qpay.FirebaseJsonData;

public final class CheckPhoneResponse extends BaseResponse {
    private FirebaseJsonData json_data;

    public CheckPhoneResponse() {
        this((FirebaseJsonData) null, 1, (DefaultConstructorMarker) null);
    }

    public CheckPhoneResponse(FirebaseJsonData firebaseJsonData) {
        this.json_data = firebaseJsonData;
    }

    // Bits of mask mark arguments that take their default value.
    public CheckPhoneResponse(FirebaseJsonData firebaseJsonData, int mask, DefaultConstructorMarker marker) {
        // Example: the no-argument constructor passes mask 1, bit 1 is set, and the payload
        // becomes null whatever argument came in.
        this((mask & 1) != 0 ? null : firebaseJsonData);
    }

    public final FirebaseJsonData getJson_data() {
        return this.json_data;
    }

    public final void setJson_data(FirebaseJsonData firebaseJsonData) {
        this.json_data = firebaseJsonData;
    }
}
