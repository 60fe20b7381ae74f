/*
 * Holds one integer code, given to the constructor and only readable afterwards.
 */
package media.upload.model;

public class UploadResultCode {
    private int code=0;
    public UploadResultCode(int c) {
        code=c;
    }

    public int getCode() {
        return code;
    }
}
