package kd.epm.emr.common.spread.common.variant;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * A cell value with its type code. The codes are the ones the sheet JSON stores: 3 int, 7 text,
 * 8 boolean, 9 long, 10 decimal, 12 date, 13 calendar (0 for no value).
 */
public class Variant implements Serializable, Comparable<Variant> {
    private static final long serialVersionUID = 1L;

    public static final int VT_EMPTY = 0;
    public static final int VT_INT = 3;
    public static final int VT_STRING = 7;
    public static final int VT_BOOLEAN = 8;
    public static final int VT_LONG = 9;
    public static final int VT_DECIMAL = 10;
    public static final int VT_DATE = 12;
    public static final int VT_CALENDAR = 13;

    /**
     * Stands for a value the user may not see; it is kept as it is when a cell value is compared.
     */
    public static final Variant encryptVariant = new Variant("******", VT_STRING);

    private final Object value;
    private final int vt;

    /**
     * Takes the type from the value. Another Variant is copied; numbers other than int, long and
     * decimal become decimals; any other object is kept as its text.
     */
    public Variant(Object value) {
        if (value instanceof Variant) {
            this.value = ((Variant) value).value;
            this.vt = ((Variant) value).vt;
        } else if (value == null) {
            this.value = null;
            this.vt = VT_EMPTY;
        } else if (value instanceof Integer) {
            this.value = value;
            this.vt = VT_INT;
        } else if (value instanceof Long) {
            this.value = value;
            this.vt = VT_LONG;
        } else if (value instanceof BigDecimal) {
            this.value = value;
            this.vt = VT_DECIMAL;
        } else if (value instanceof Number) {
            this.value = new BigDecimal(value.toString());
            this.vt = VT_DECIMAL;
        } else if (value instanceof Boolean) {
            this.value = value;
            this.vt = VT_BOOLEAN;
        } else if (value instanceof Date) {
            this.value = value;
            this.vt = VT_DATE;
        } else if (value instanceof Calendar) {
            this.value = value;
            this.vt = VT_CALENDAR;
        } else {
            this.value = value.toString();
            this.vt = VT_STRING;
        }
    }

    public Variant(Object value, int vt) {
        this.value = value;
        this.vt = vt;
    }

    public Object getValue() {
        return value;
    }

    public int getVt() {
        return vt;
    }

    public boolean isNull() {
        return value == null;
    }

    public boolean isEmpty() {
        return value == null || toString().isEmpty();
    }

    /**
     * The text the sheet JSON stores: decimals in plain notation, dates and calendars as epoch
     * milliseconds, "" for no value.
     */
    @Override
    public String toString() {
        if (value == null) {
            return "";
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        Long millis = millis(value);
        return millis != null ? String.valueOf(millis) : String.valueOf(value);
    }

    /**
     * Numbers compare by value whatever their type (1 and 1.00 are equal), dates and calendars by
     * time, booleans as booleans, anything else by text. No value sorts first.
     */
    @Override
    public int compareTo(Variant o) {
        boolean otherNull = o == null || o.value == null;
        if (value == null || otherNull) {
            return value == null ? (otherNull ? 0 : -1) : 1;
        }
        if (value instanceof Number && o.value instanceof Number) {
            return decimal(value).compareTo(decimal(o.value));
        }
        Long t1 = millis(value);
        Long t2 = millis(o.value);
        if (t1 != null && t2 != null) {
            return t1.compareTo(t2);
        }
        if (value instanceof Boolean && o.value instanceof Boolean) {
            return ((Boolean) value).compareTo((Boolean) o.value);
        }
        return toString().compareTo(o.toString());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Variant)) {
            return false;
        }
        Object other = ((Variant) o).value;
        if ((value instanceof Number && other instanceof Number)
                || (millis(value) != null && millis(other) != null)) {
            return compareTo((Variant) o) == 0;
        }
        return Objects.equals(value, other);
    }

    @Override
    public int hashCode() {
        if (value instanceof Number) {
            return decimal(value).stripTrailingZeros().hashCode();
        }
        Long millis = millis(value);
        return millis != null ? millis.hashCode() : Objects.hashCode(value);
    }

    private static BigDecimal decimal(Object number) {
        return number instanceof BigDecimal ? (BigDecimal) number : new BigDecimal(number.toString());
    }

    private static Long millis(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        }
        return null;
    }
}
