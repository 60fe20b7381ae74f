package cn.m4399.login.union.api;

import android.support.annotation.NonNull;

/**
 * Pre-login can get some predicting information.
 */
public class PreLoginStatus {

    public static final int Mobile = 0;
    public static final int Unicom = 1;
    public static final int Telecom = 2;
    public static final int Other = 3;
    private final long code;
    private final int operatorType;
    private final String desensitisedPhone;

    public PreLoginStatus(long code, String mnc, String desensitisedPhone) {
        this.code = code;
        this.desensitisedPhone = desensitisedPhone;
        this.operatorType = toOperatorCode(mnc);
    }

    /**
     * Get the status code of pre-login.
     *
     * @return The status code of pre-login.
     */
    public long code() {
        return code;
    }

    /**
     * Get the masked phone number.
     *
     * @return The phone number with its secret part masked.
     */
    public String desensitisedPhone() {
        return desensitisedPhone;
    }

    private static int toOperatorCode(String mnc) {
        if ("".equals(mnc)) {
            return Mobile;
        } else if ("".equals(mnc)) {
            return Unicom;
        } else if ("".equals(mnc)) {
            return Telecom;
        }
        return Other;
    }

    /**
     * Get the operator type of the current device.
     * Value references: <br/>
     * Mobile: {@link #Mobile} <br/>
     * Unicom: {@link #Unicom} <br/>
     * Telecom: {@link #Telecom} <br/>
     * Other: {@link #Other} <br/>
     * @return The operator type of the current card.
     */
    public int operatorType() {
        return operatorType;
    }

    @NonNull
    @Override
    public String toString() {
        return "PreLoginStatus{" +
                "code=" + code +
                ", operatorType=" + operatorType +
                ", desensitisedPhone='" + desensitisedPhone + '\'' +
                '}';
    }
}
