/*
 * Wraps a SettingsJson payload in a BaseResponse. Both other constructors end in the one-argument
 * constructor, which sets json_data after the base constructor has run.
 */
package mn.slide.khaanbank.model.qpay.now;

import kotlin.jvm.internal.DefaultConstructorMarker;

import mn.slide.khaanbank.model.qpay.BaseResponse;

public final class SettingsResponse extends BaseResponse {
    private SettingsJson json_data;

    public final SettingsJson getJson_data() {
        return this.json_data;
    }

    public final void setJson_data(SettingsJson json_data) {
        this.json_data = json_data;
    }

    public SettingsResponse(SettingsJson json_data) {
        // Passes null for all four base arguments, together with mask 15, whose low four bits are
        // all set.
        super((String)null, (String)null, (String)null, (String)null, 15, (DefaultConstructorMarker) null);
        this.json_data = json_data;
    }

    // Default-arguments constructor: bit 1 of mask replaces json_data with null
    public SettingsResponse(SettingsJson json_data, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? (SettingsJson) null : json_data);
    }

    public SettingsResponse() {
        // Gives an empty response whose json_data stays null until setJson_data is called, so
        // readers of getJson_data must handle null.
        this((SettingsJson)null, 1, (DefaultConstructorMarker) null);
    }
}
