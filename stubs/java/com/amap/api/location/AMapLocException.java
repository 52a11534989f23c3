// Stand-in for the old AMap location SDK's error holder: the error code of a location fix
// (0 means the fix is usable). The stand-in only delivers real fixes, so its code is 0.
package com.amap.api.location;

public class AMapLocException extends Exception {

    public static final int ERROR_CODE_NONE = 0;

    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
