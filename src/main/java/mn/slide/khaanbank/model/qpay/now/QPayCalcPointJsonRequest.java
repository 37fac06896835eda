/*
 * Pairs an amount kept as a string with a list of QPayPoint entries. setPoints stores the caller's
 * list reference itself, so later changes to that list show through getPoints.
 */
package mn.slide.khaanbank.model.qpay.now;

import java.util.List;

import mn.slide.khaanbank.model.qpay.BaseJsonRequest;

public final class QPayCalcPointJsonRequest extends BaseJsonRequest {
    private String amount;
    private List<QPayPoint> points;

    public final String getAmount() {
        return this.amount;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final List<QPayPoint> getPoints() {
        return this.points;
    }

    public final void setPoints(List<QPayPoint> points) {
        this.points = points;
    }
}
