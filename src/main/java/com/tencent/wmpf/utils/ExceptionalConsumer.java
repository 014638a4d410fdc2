package com.tencent.wmpf.utils;

/** A consumer that may throw. */
public interface ExceptionalConsumer<T, E extends Exception> {
    void accept(T t) throws E;
}
