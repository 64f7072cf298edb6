/** Stand-in for the EPM base library's RuleUtil: rule number checks and the script form of a rule logic. */
package kd.epm.epbs.business.rules.support;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import kd.epm.epbs.business.rules.models.RuleExpressionItem;
import kd.epm.epbs.business.rules.models.RuleScopeDim;

public final class RuleUtil {
    private RuleUtil() {
    }

    /** Whether number is already among numbers (case ignored). */
    public static boolean existNumber(Collection<String> numbers, String number) {
        return numbers != null && numbers.stream().anyMatch(n -> n != null && n.equalsIgnoreCase(number));
    }

    /** scope({"Dim":["M1","M2"],...}); an empty scope gives scope({}). */
    public static String convertScope2Js(List<RuleScopeDim> scope) {
        String body = scope == null ? "" : scope.stream()
                .map(d -> quote(d.getDimNumber()) + ":[" + (d.getMembers() == null ? "" : d.getMembers().stream()
                        .map(RuleUtil::quote).collect(Collectors.joining(","))) + "]")
                .collect(Collectors.joining(","));
        return "scope({" + body + "});";
    }

    /** The expression tokens joined with spaces; members become v("Dim.Member"), functions f(...) calls. */
    public static String convertExpression2Js(List<RuleExpressionItem> items) {
        if (items == null) {
            return "";
        }
        return items.stream().map(i -> {
            if (RuleExpressionItem.MEMBER.equals(i.getType())) {
                return "v(" + quote(i.getValue()) + ")";
            }
            return i.getValue() == null ? "" : i.getValue();
        }).collect(Collectors.joining(" "));
    }

    private static String quote(String s) {
        return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }
}
