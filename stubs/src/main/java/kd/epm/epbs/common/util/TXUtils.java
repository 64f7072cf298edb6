/** Stand-in for the EPM base library's TXUtils: runs work in a required transaction, rolled back when it throws. */
package kd.epm.epbs.common.util;

import java.util.function.Consumer;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;

public final class TXUtils {
    private TXUtils() {
    }

    public static void required(Consumer<TXHandle> work) {
        try (TXHandle tx = TX.required("TXUtils.required")) {
            try {
                work.accept(tx);
            } catch (RuntimeException | Error e) {
                tx.markRollback();
                throw e;
            }
        }
    }
}
