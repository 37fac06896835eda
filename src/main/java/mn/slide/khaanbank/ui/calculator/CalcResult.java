/*
 * Holds one set of loan calculation figures and carries them between Android components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order, and CREATOR reads them back in
 * that same order to rebuild the object through the full constructor. The three optional Double
 * amounts are written as a presence flag followed by the value only when present, so a null comes
 * back as null rather than as zero.
 */
package mn.slide.khaanbank.ui.calculator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class CalcResult implements Parcelable {
    private double principal;
    private double interestRate;
    private double totalAmount;
    private Date startDate;
    private int termYears;
    private boolean annuity;
    private String label;
    private int months;
    private int startMonth;
    /**
     * These three amounts are boxed so that null can mean no value, and the parcel code keeps that
     * null distinct from 0.0.
     */
    private Double insurance;
    private Double penalty;
    private Double commission;

    /**
     * Every number is 0, the flag is false and every reference is null, so parcelling a fresh
     * object writes a single 0 marker for each optional amount.
     */
    public CalcResult() {
        this(0, 0, 0, null, 0, false,
                null, 0, 0, null, null, null);
    }

    public CalcResult(double principal, double interestRate, double totalAmount, Date startDate,
                      int termYears, boolean annuity, String label, int months, int startMonth,
                      Double insurance, Double penalty, Double commission) {
        super();

        this.principal = principal;
        this.interestRate = interestRate;
        this.totalAmount = totalAmount;
        this.startDate = startDate;
        this.termYears = termYears;
        this.annuity = annuity;
        this.label = label;
        this.months = months;
        this.startMonth = startMonth;
        this.insurance = insurance;
        this.penalty = penalty;
        this.commission = commission;
    }

    public double getPrincipal() {
        return principal;
    }

    public void setPrincipal(double principal) {
        this.principal = principal;
    }

    public double getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(double interestRate) {
        this.interestRate = interestRate;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTermYears() {
        return termYears;
    }

    public void setTermYears(int termYears) {
        this.termYears = termYears;
    }

    public boolean isAnnuity() {
        return annuity;
    }

    public void setAnnuity(boolean annuity) {
        this.annuity = annuity;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public Double getInsurance() {
        return insurance;
    }

    public void setInsurance(Double insurance) {
        this.insurance = insurance;
    }

    public Double getPenalty() {
        return penalty;
    }

    public void setPenalty(Double penalty) {
        this.penalty = penalty;
    }

    public Double getCommission() {
        return commission;
    }

    public void setCommission(Double commission) {
        this.commission = commission;
    }

    public final void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the wire format, so adding, removing or reordering a field means
        // changing CREATOR in step.
        parcel.writeDouble(principal);
        parcel.writeDouble(interestRate);
        parcel.writeDouble(totalAmount);
        // The date goes through Java serialization, and a null date is read back as null.
        parcel.writeSerializable(startDate);
        parcel.writeInt(termYears);
        // The boolean is encoded as 1 or 0 and decoded with != 0.
        parcel.writeInt(annuity ? 1 : 0);
        parcel.writeString(label);
        parcel.writeInt(months);
        parcel.writeInt(startMonth);

        // Each optional amount writes one marker int and then a double only when the marker is 1.
        // For example, insurance 1500.0 writes 1 and then 1500.0, while null writes just 0, and
        // the reader skips the double read on 0.
        if (insurance != null) {
            parcel.writeInt(1);
            parcel.writeDouble(insurance);
        } else {
            parcel.writeInt(0);
        }

        if (penalty != null) {
            parcel.writeInt(1);
            parcel.writeDouble(penalty);
        } else {
            parcel.writeInt(0);
        }

        if (commission != null) {
            parcel.writeInt(1);
            parcel.writeDouble(commission);
        } else {
            parcel.writeInt(0);
        }
    }

    /**
     * Reads go straight into the constructor arguments, which Java evaluates left to right, so the
     * reads follow the order in writeToParcel.
     */
    public static final Creator CREATOR = new Creator() {
        public CalcResult createFromParcel(Parcel in) {
            return new CalcResult(in.readDouble(),
                    in.readDouble(),
                    in.readDouble(),
                    (Date) in.readSerializable(),
                    in.readInt(),
                    in.readInt() != 0,
                    in.readString(),
                    in.readInt(),
                    in.readInt(),
                    in.readInt() != 0 ? in.readDouble() : null,
                    in.readInt() != 0 ? in.readDouble() : null,
                    in.readInt() != 0 ? in.readDouble() : null);
        }

        public CalcResult[] newArray(int size) {
            return new CalcResult[size];
        }
    };
}
