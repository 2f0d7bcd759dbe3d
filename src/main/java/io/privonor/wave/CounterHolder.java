/*
 * getCounter returns a private static int that this class never assigns, so 0.
 */
package io.privonor.wave;

public abstract class CounterHolder {

    private static int counter;

    public static final int getCounter() {
        return counter;
    }
}
