/*
 * Invocation handler for a dynamic proxy that receives a token result: on an onSuccess call with
 * one argument, it reads the token through a reflective getToken call on tokenClass and stores it
 * in tokenHolder[0].
 */
package app.api;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public final class TokenSuccessHandler implements InvocationHandler {
    public final String[] tokenHolder;
    public final Class tokenClass;
    public final Exception[] errorHolder;
    public final CountDownLatch latch;

    public TokenSuccessHandler(String[] tokenHolder, Class tokenClass, Exception[] errorHolder, CountDownLatch latch) {
        this.tokenHolder = tokenHolder;
        this.tokenClass = tokenClass;
        this.errorHolder = errorHolder;
        this.latch = latch;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        CountDownLatch latch = this.latch;
        try {
            if ("onSuccess".equals(method.getName()) && args != null && args.length == 1) {
                String tokenValue = (String) tokenClass
                        .getMethod("getToken")
                        .invoke(args[0]);
                tokenHolder[0] = tokenValue;
            }
        } catch (Exception e) {
            errorHolder[0] = e;
        } finally {
            // Every call through the proxy, whatever the method, releases one latch count so a
            // waiting thread wakes.
            latch.countDown();
        }
        return null;
    }
}
