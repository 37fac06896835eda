/*
 * Carries loan calculator inputs and related figures across an Intent as a Parcelable. Numbers and
 * the type flag are boxed, so, like the date and label, each can be null to mean unset;
 * calculateLoan fills only the date, amount, interest, years, months and loan type. writeToParcel
 * writes the fields in declaration order, each nullable number or flag as a presence int followed
 * by its value when present. CREATOR reads them back in exactly that order through the full
 * constructor, so the two methods and the constructor's parameter order must change together.
 */
package mn.slide.khaanbank.ui.calculator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Loan calculator input passed to the result screen.
 *
 */
public final class LoanRequest implements Parcelable {
    private Date loanDate;
    private Double amount;
    private Double interest;
    private Integer years;
    private Integer months;
    /**
     * Null means unknown and true means the first loan type; the no-arg constructor sets false
     * rather than null.
     */
    private Boolean loanTypeOne;
    private String label;
    private Double fee;
    private Double insuranceAmount;
    private Double monthlyPayment;
    private Double totalInterest;
    private Integer startMonth;
    private Integer endMonth;

    /**
     * Every field starts null except loanTypeOne, so parcelling a new object writes marker 1 and
     * value 0 for the type, and a single 0 for each number.
     */
    public LoanRequest() {
        this(null, null, null, null, null, false, null,
                null, null, null, null, null, null);
    }

    /**
     * The parameters follow field order, which is also parcel order, so CREATOR can pass its reads
     * straight through.
     */
    public LoanRequest(Date loanDate, Double amount, Double interest, Integer years, Integer months, Boolean loanTypeOne, String label, Double fee, Double insuranceAmount, Double monthlyPayment, Double totalInterest, Integer startMonth, Integer endMonth) {
        this.loanDate = loanDate;
        this.amount = amount;
        this.interest = interest;
        this.years = years;
        this.months = months;
        this.loanTypeOne = loanTypeOne;
        this.label = label;
        this.fee = fee;
        this.insuranceAmount = insuranceAmount;
        this.monthlyPayment = monthlyPayment;
        this.totalInterest = totalInterest;
        this.startMonth = startMonth;
        this.endMonth = endMonth;
    }

    public Date getLoanDate() {
        return loanDate;
    }

    public void setLoanDate(Date loanDate) {
        this.loanDate = loanDate;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getInterest() {
        return interest;
    }

    public void setInterest(Double interest) {
        this.interest = interest;
    }

    public Integer getYears() {
        return years;
    }

    public void setYears(Integer years) {
        this.years = years;
    }

    public Integer getMonths() {
        return months;
    }

    public void setMonths(Integer months) {
        this.months = months;
    }

    public Boolean getLoanTypeOne() {
        return loanTypeOne;
    }

    public void setLoanTypeOne(Boolean loanTypeOne) {
        this.loanTypeOne = loanTypeOne;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Double getFee() {
        return fee;
    }

    public void setFee(Double fee) {
        this.fee = fee;
    }

    public Double getInsuranceAmount() {
        return insuranceAmount;
    }

    public void setInsuranceAmount(Double insuranceAmount) {
        this.insuranceAmount = insuranceAmount;
    }

    public Double getMonthlyPayment() {
        return monthlyPayment;
    }

    public void setMonthlyPayment(Double monthlyPayment) {
        this.monthlyPayment = monthlyPayment;
    }

    public Double getTotalInterest() {
        return totalInterest;
    }

    public void setTotalInterest(Double totalInterest) {
        this.totalInterest = totalInterest;
    }

    public Integer getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(Integer startMonth) {
        this.startMonth = startMonth;
    }

    public Integer getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(Integer endMonth) {
        this.endMonth = endMonth;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The date is the first entry and goes through Java serialization; a null date round-trips
        // as null.
        parcel.writeSerializable(loanDate);
        // An amount of 500000.0 writes 1 and then 500000.0, while null writes only 0; the reader
        // checks that int before deciding whether to read the double.
        if (amount != null) {
            parcel.writeInt(1);
            parcel.writeDouble(amount);
        } else {
            parcel.writeInt(0);
        }
        if (interest != null) {
            parcel.writeInt(1);
            parcel.writeDouble(interest);
        } else {
            parcel.writeInt(0);
        }
        // Integers use the same marker scheme with an int value, and unboxing happens only in the
        // non-null branch.
        if (years != null) {
            parcel.writeInt(1);
            parcel.writeInt(years);
        } else {
            parcel.writeInt(0);
        }
        if (months != null) {
            parcel.writeInt(1);
            parcel.writeInt(months);
        } else {
            parcel.writeInt(0);
        }
        // When present, the Boolean takes two ints, the marker and then 1 or 0, so true, false and
        // null become 1 1, 1 0 and 0.
        if (loanTypeOne != null) {
            parcel.writeInt(1);
            parcel.writeInt(loanTypeOne ? 1 : 0);
        } else {
            parcel.writeInt(0);
        }
        // The label has no marker because writeString and readString carry null themselves.
        parcel.writeString(label);
        if (fee != null) {
            parcel.writeInt(1);
            parcel.writeDouble(fee);
        } else {
            parcel.writeInt(0);
        }
        if (insuranceAmount != null) {
            parcel.writeInt(1);
            parcel.writeDouble(insuranceAmount);
        } else {
            parcel.writeInt(0);
        }
        if (monthlyPayment != null) {
            parcel.writeInt(1);
            parcel.writeDouble(monthlyPayment);
        } else {
            parcel.writeInt(0);
        }
        if (totalInterest != null) {
            parcel.writeInt(1);
            parcel.writeDouble(totalInterest);
        } else {
            parcel.writeInt(0);
        }
        // startMonth and endMonth close the stream, and a new field must take the same slot on
        // both the write and read sides.
        if (startMonth != null) {
            parcel.writeInt(1);
            parcel.writeInt(startMonth);
        } else {
            parcel.writeInt(0);
        }
        if (endMonth != null) {
            parcel.writeInt(1);
            parcel.writeInt(endMonth);
        } else {
            parcel.writeInt(0);
        }
    }

    /**
     * Each argument reads its marker and then, only if it is non-zero, the value. Java evaluates
     * arguments left to right, which keeps the reads in writeToParcel's order.
     */
    public static final Creator CREATOR = new Creator() {
        public LoanRequest createFromParcel(Parcel in) {
                return new LoanRequest((Date) in.readSerializable(),
                        in.readInt() != 0 ? in.readDouble() : null,
                        in.readInt() != 0 ? in.readDouble() : null,
                        in.readInt() != 0 ? in.readInt() : null,
                        in.readInt() != 0 ? in.readInt() : null,
                        in.readInt() != 0 ? in.readInt() != 0 : null,
                        in.readString(),
                        in.readInt() != 0 ? in.readDouble() : null,
                        in.readInt() != 0 ? in.readDouble() : null,
                        in.readInt() != 0 ? in.readDouble() : null,
                        in.readInt() != 0 ? in.readDouble() : null,
                        in.readInt() != 0 ? in.readInt() : null,
                        in.readInt() != 0 ? in.readInt() : null);
            }

        // Lets the framework allocate a typed array when a list of requests is unparcelled.
        public LoanRequest[] newArray(int size) {
            return new LoanRequest[size];
        }
    };
}
