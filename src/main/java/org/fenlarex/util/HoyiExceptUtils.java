/*
 * Helpers that throw a plain Exception with the given message.
 */
package org.fenlarex.util;

public class HoyiExceptUtils {

    public static HoyiExceptUtils NEWS() {
        return new HoyiExceptUtils();
    }

    public void ThrowException(int code, String msg) throws Exception {
        throw new Exception(msg);
    }

    /**
     * Throws only when execedcode is negative; zero and above return normally.
     */
    public void ThrowException(int execedcode, int code, String msg) throws Exception {
        if (execedcode < 0) {
            throw new Exception(msg);
        }
    }

}
