/** Stand-in for the EPM base library's BizModelMuitlRefResult: success, or failure with a message. */
package kd.epm.epbs.business.model.bizmodel.muitlref;

public class BizModelMuitlRefResult {
    private final boolean success;
    private final String message;

    private BizModelMuitlRefResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public static BizModelMuitlRefResult success() {
        return new BizModelMuitlRefResult(true, null);
    }

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
}
