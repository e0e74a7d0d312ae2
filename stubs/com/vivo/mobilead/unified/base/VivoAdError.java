// Stand-in for the Vivo ad SDK (not served): plain, only the members the ad adapters use; a load answers "no fill".
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    /** What every stand-in load answers: no ad to fill the request. */
    public static final int CODE_NO_FILL = 402;

    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    static VivoAdError noFill() {
        return new VivoAdError(CODE_NO_FILL, "no fill");
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "VivoAdError{code=" + code + ", msg='" + msg + "'}";
    }
}
