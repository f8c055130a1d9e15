/*
 * Builds HMAC engines from a stored algorithm and key, creating a fresh MacConfig and HmacEngine
 * on each createMac call.
 */
package crypto.hmac;

import com.huawei.wisesecurity.kfs.exception.CryptoException;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

import crypto.HmacEngine;
import crypto.Mac2;
import crypto.MacAlgorithm;
import crypto.MacConfig;

public class HmacFactory {

    public final MacAlgorithm algorithm;
    public final Key key;

    public HmacFactory(MacAlgorithm macAlg, Key key) {
        this.algorithm = macAlg;
        this.key = key;
    }

    public Mac2 createMac() throws CryptoException {
        MacConfig macConfig = new MacConfig();
        macConfig.setAlgorithm(algorithm);

        return new HmacEngine(key, macConfig, null);
    }

    public static class HmacFactoryBuilder {
        /**
         * The default algorithm is looked up by name. Call setAlgorithm before setKey, because
         * setKey labels the key spec with whatever algorithm is set at that moment.
         */
        public MacAlgorithm algorithm = MacAlgorithm.fromName("HMAC");
        public Key key;

        public HmacFactory build() throws CryptoException {
            // build throws CryptoException when setKey was never called.
            if (key == null) {
                throw new CryptoException("key cannot be null");
            }

            return new HmacFactory(algorithm, key);
        }

        public HmacFactoryBuilder setAlgorithm(MacAlgorithm macAlg) {
            this.algorithm = macAlg;
            return this;
        }

        public HmacFactoryBuilder setKey(final byte[] key) {
            // SecretKeySpec copies the bytes, so later changes to the array don't alter the key.
            this.key = new SecretKeySpec(key, algorithm.getAlgorithmName());
            return this;
        }
    }
}
