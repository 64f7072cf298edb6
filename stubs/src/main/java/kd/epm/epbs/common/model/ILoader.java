/** Stand-in for the EPM base library's ILoader: turns stored rows (S) into model objects (T), with a context (C) supplied on demand. */
package kd.epm.epbs.common.model;

import java.util.function.Supplier;

public interface ILoader<S, T, C> {
    T loadDynaObject(S source, Supplier<C> context);
}
