/*
 * Maps named institutions to six-digit code strings in declaration order, and allows lookup by
 * position. The codes are not unique: two pairs share a code, so a code alone cannot identify one
 * constant.
 */
package mn.slide.khaanbank.model;

public enum OldBank {

    Bank_of_Mongolia("010000"),
    Capital_Bank("030000"),
    Trade_and_Deveopment_Bank("040000"),
    Golomt("150000"),
    Trans_Bank("190000"),
    Erel_Bank("210000"),
    Credit_Bank("220000"),
    Ulaanbaatar_City_Bank("040000"),
    National_Investment_Bank_of_Mongolia("290000"),
    Capitron_Bank("300000"),
    Xac_Bank("320000"),
    Chinggis_Khaan_Bank("330000"),
    State_Bank_of_Mongolia("340000"),
    Development_bank("340000"),
    State_Fund_of_Mongolia("900000"),
    Central_Securities_Depository("950000"),
    Securities_Settlement_Clearing_House("940000"),
    Social_welfare_children_funds("920000"),
    Cattle_protection_fund("930000"),
    Bogd_bank("380000");

    /**
     * Non-final field with package-private access, so code in the same package can change a
     * constant's code globally.
     */
    String value ;

    OldBank(String value){
        this.value =value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The index follows declaration order, so 0 gives Bank_of_Mongolia and 19 gives Bogd_bank. A
     * negative index or one of 20 or more throws ArrayIndexOutOfBoundsException.
     */
    public static OldBank getEnumByIndex(int index){
        return getValues()[index];
    }

    /**
     * values() returns a new array on each call, so changing the returned array does not affect
     * the enum.
     */
    public static OldBank[] getValues(){
        return OldBank.values();
    }
}
