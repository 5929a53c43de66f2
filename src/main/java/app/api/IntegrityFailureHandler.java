/*
 * Invocation handler for a dynamic proxy that records a failure callback: onFailure stores its
 * first argument, or a generic exception when none is given, in errorHolder[0].
 */
package app.api;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public final class IntegrityFailureHandler implements InvocationHandler {
    public final Exception[] errorHolder;
    public final CountDownLatch latch;

    public IntegrityFailureHandler(Exception[] errorHolder, CountDownLatch latch) {
        this.errorHolder = errorHolder;
        this.latch = latch;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        if ("onFailure".equals(method.getName())) {
            Exception ex = (args != null && args.length > 0)
                    ? (Exception) args[0]
                    : new Exception("play integrity failed");
            errorHolder[0] = ex;
        }
        // Runs for every method call, not only onFailure, so any callback releases the waiting
        // thread.
        latch.countDown();
        return null;
    }
}
