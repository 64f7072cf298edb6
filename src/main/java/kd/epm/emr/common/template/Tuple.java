/*
 * Holds two values of any types in final fields, built by the constructor or the newOne factory
 * and read back through getT1 and getT2.
 */
package kd.epm.emr.common.template;

import java.io.Serializable;

/**
 * A pair of values: t1 and t2.
 */
public class Tuple<T1, T2> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final T1 t1;
    private final T2 t2;

    public Tuple(T1 t1, T2 t2) {
        this.t1 = t1;
        this.t2 = t2;
    }

    public static <T1, T2> Tuple<T1, T2> newOne(T1 t1, T2 t2) {
        return new Tuple<>(t1, t2);
    }

    public T1 getT1() {
        return t1;
    }

    public T2 getT2() {
        return t2;
    }
}
