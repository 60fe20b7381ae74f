package cn.m4399.support.security;

/**
 * Strategies for processing data: unchanged, AES, DES or Base64.
 */
public enum CryptStrategy implements Crypter {
    /**
     * The data is passed through unchanged.
     */
    Idle {
        @Override
        public String encrypt(String data) {
            // Idle returns the same reference it is given, in both directions.
            return data;
        }

        @Override
        public String decrypt(String data) {
            return data;
        }
    },
    /**
     * Data is processed with AES.
     */
    Aes {
        @Override
        public String encrypt(String data) {
            // Each encrypt and decrypt pair must be used together; data from one strategy is not
            // readable by another.
            return SecurityNative.aesEncrypt(data);
        }

        @Override
        public String decrypt(String data) {
            return SecurityNative.aesDecrypt(data);
        }
    },
    /**
     * Data is processed with DES.
     */
    Des {
        @Override
        public String encrypt(String data) {
            return SecurityNative.desEncrypt(data);
        }

        @Override
        public String decrypt(String data) {
            return SecurityNative.desDecrypt(data);
        }
    },
    /**
     * Data is only Base64 encoded and decoded.
     */
    Base64 {
        @Override
        public String encrypt(String data) {
            // Base64 only changes the encoding and uses no key.
            return SecurityNative.b64Encode(data);
        }

        @Override
        public String decrypt(String data) {
            return SecurityNative.b64Decode(data);
        }
    }
}
