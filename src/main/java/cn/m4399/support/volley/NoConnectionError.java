package cn.m4399.support.volley;

/**
 * Indicates that no connection could be established.
 */
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    /**
     * Catching NetworkError also catches this type, since it is a subclass.
     */
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
