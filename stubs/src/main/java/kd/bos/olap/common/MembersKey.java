/** Stand-in for the platform's OLAP MembersKey: the member numbers addressing a cell, in the command's dimension order. */
package kd.bos.olap.common;

import java.util.Arrays;

public final class MembersKey {
    private final String[] keys;

    public MembersKey(String... keys) {
        this.keys = keys.clone();
    }

    public int getCount() {
        return keys.length;
    }

    public String getKey(int index) {
        return keys[index];
    }

    public Object get(int index) {
        return keys[index];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MembersKey && Arrays.equals(keys, ((MembersKey) o).keys);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(keys);
    }

    @Override
    public String toString() {
        return Arrays.toString(keys);
    }
}
