package cn.m4399.login.union.api;

/**
 * The client that logs in: its id, given by the account server.
 */
public class Client {
    private final String id;

    public Client(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
