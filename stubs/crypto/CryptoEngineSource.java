// Stand-in for a source of JCA engines (ciphers, digests, MACs) by algorithm.
package crypto;

import java.security.NoSuchAlgorithmException;
import javax.crypto.NoSuchPaddingException;

public interface CryptoEngineSource {
    Object getEngine(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
