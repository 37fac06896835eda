/*
 * Holds process-wide values in static fields behind a single INSTANCE: one int, two strings and
 * three flags, each with a plain getter and setter. Because the fields are static, any caller sees
 * the latest value set anywhere in the process.
 */
package mn.slide.khaanbank.ui.branch;

public final class SessionState {
    /**
     * Until set, values are 0, null and false.
     */
    private static int intState;
    private static String textState;
    private static String textState2;
    private static boolean flagState;
    private static boolean flagState2;
    private static boolean flagState3;

    private SessionState(){
        // Prevent instance creation
    }

    /**
     * All instances share the same static fields, so this one instance is only a handle for calls.
     */
    public static final SessionState INSTANCE = new SessionState();

    public final int getIntState(){
        return intState;
    }

    public final void setIntState(int myState){
        intState = myState;
    }

    public final void setTextState(String state){
        textState = state;
    }

    public final void setFlagState(boolean state){
        flagState = state;
    }

    public final String getTextState(){
        return textState;
    }

    public final void setTextState2(String state){
        textState2 = state;
    }

    public final void setFlagState2(boolean state){
        flagState2 = state;
    }

    public final String getTextState2(){
        return textState2;
    }

    public final void setFlagState3(boolean state){
        flagState3 = state;
    }

    public final boolean getFlagState(){
        return flagState;
    }

    public final boolean getFlagState2(){
        return flagState2;
    }

    public final boolean getFlagState3(){
        return flagState3;
    }
}
