/** Stand-in for the EPM base library's ReflectUtils: creates objects through their no-argument constructor. */
package kd.epm.epbs.common.util;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static <T> T newInstance(Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + clazz.getName(), e);
        }
    }
}
