package cn.m4399.support.security;

/**
 * Turns data into its protected form and back; see CryptStrategy.
 */
public interface Crypter {
    String encrypt(String data);

    String decrypt(String data);
}
