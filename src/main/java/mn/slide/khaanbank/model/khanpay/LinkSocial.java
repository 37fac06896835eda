/*
 * Request model that adds a link payload to the bank codes and type inherited from BaseRequest;
 * the payload may stay null.
 */
package mn.slide.khaanbank.model.khanpay;

import kotlin.jvm.internal.DefaultConstructorMarker;

import mn.slide.khaanbank.model.qpay.BaseRequest;

public final class LinkSocial extends BaseRequest {
    private LinkKhanPayJson json_data;

    public LinkSocial() {
        this((LinkKhanPayJson) null, 1, (DefaultConstructorMarker) null);
    }

    public LinkSocial(LinkKhanPayJson jsonData) {
        this.json_data = jsonData;
    }

    // Bits of mask mark arguments that take their default value.
    public LinkSocial(LinkKhanPayJson jsonData, int mask, DefaultConstructorMarker marker) {
        // The no-argument constructor sends mask 1, so bit 1 selects null for the payload; no
        // other bit is read.
        this((mask & 1) != 0 ? null : jsonData);
    }

    public final LinkKhanPayJson getJson_data() {
        return this.json_data;
    }

    public final void setJson_data(LinkKhanPayJson linkKhanPayJson) {
        this.json_data = linkKhanPayJson;
    }
}
