/*
 * Holds two nullable Long values fixed at construction; getFirst returns the first.
 */
package io.privonor.wave;

public final class LongPair {

    private final Long first;

    private final Long second;

    public LongPair(Long first, Long second) {
        this.first = first;
        this.second = second;
    }

    public final Long getFirst() {
        return this.first;
    }
}
