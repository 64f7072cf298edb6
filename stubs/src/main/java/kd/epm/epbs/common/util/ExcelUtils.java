/** Stand-in for the EPM base library's ExcelUtils: spreadsheet cell positions ("A1" is column 0, row 0). */
package kd.epm.epbs.common.util;

public final class ExcelUtils {
    private ExcelUtils() {
    }

    /** The 0-based column of a position such as "AB12" (27); -1 when it has no letters. */
    public static int pos2X(String pos) {
        int x = 0;
        int i = 0;
        String p = pos.trim().toUpperCase();
        while (i < p.length() && Character.isLetter(p.charAt(i))) {
            x = x * 26 + (p.charAt(i) - 'A' + 1);
            i++;
        }
        return x - 1;
    }

    /** The 0-based row of a position such as "AB12" (11); -1 when it has no digits. */
    public static int pos2Y(String pos) {
        String p = pos.trim();
        int i = 0;
        while (i < p.length() && Character.isLetter(p.charAt(i))) {
            i++;
        }
        return i < p.length() ? Integer.parseInt(p.substring(i)) - 1 : -1;
    }

    /** The column letters of a 0-based column (0 is "A", 26 is "AA"). */
    public static String x2Col(int x) {
        StringBuilder sb = new StringBuilder();
        for (int n = x + 1; n > 0; n = (n - 1) / 26) {
            sb.insert(0, (char) ('A' + (n - 1) % 26));
        }
        return sb.toString();
    }

    /** The position of a 0-based column and row (2, 2 is "C3"). */
    public static String xy2Pos(int x, int y) {
        return x2Col(x) + (y + 1);
    }
}
