// Stand-in for a wrapper of one JCA engine type: getEngine calls the type's getInstance for an algorithm.
package crypto;

import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.security.Provider;

public class CryptoEngineWrapper<T> {
    private final Class<T> type;

    public CryptoEngineWrapper(Class<T> type) {
        this.type = type;
    }

    public T getEngine(String algorithm, Provider provider) throws GeneralSecurityException {
        try {
            Object engine = provider == null
                    ? type.getMethod("getInstance", String.class).invoke(null, algorithm)
                    : type.getMethod("getInstance", String.class, Provider.class).invoke(null, algorithm, provider);
            return type.cast(engine);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof GeneralSecurityException) throw (GeneralSecurityException) e.getCause();
            // Unchecked failures from getInstance arrive wrapped in IllegalStateException here,
            // where a direct call throws them unchanged.
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
