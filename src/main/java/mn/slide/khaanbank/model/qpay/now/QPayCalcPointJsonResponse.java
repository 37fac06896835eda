/*
 * Holds an amount, the QPayPoint list and a total discounted amount. Each field stays null until
 * its setter runs.
 */
package mn.slide.khaanbank.model.qpay.now;

import java.util.List;

public final class QPayCalcPointJsonResponse {
    private String amount;
    private List<QPayPoint> points;
    /**
     * Like amount, this is a string, so callers must parse it before doing arithmetic and must
     * handle null when it was never set.
     */
    private String total_discounted_amount;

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

    public final String getTotal_discounted_amount() {
        return this.total_discounted_amount;
    }

    public final void setTotal_discounted_amount(String total_discounted_amount) {
        this.total_discounted_amount = total_discounted_amount;
    }
}
