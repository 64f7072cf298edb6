/*
 * Holds button keys and the request and response type names for the rules models.
 */
package kd.epm.emr.business.rules.models;

public class Constants {

    /**
     * Each value is the toolbar item key, which can differ from the constant name, for example
     * BTN_ADD_RULE is bar_addsegment.
     */
    public static final String BTN_ADD_RULE = "bar_addsegment";
    public static final String BTN_SUBMIT = "bar_submit";
    public static final String BTN_SET_ORDER = "bar_setorder";
    public static final String BTN_DEBUG = "bar_debug";
    public static final String BTN_EXECUTE_LOG = "bar_executelog";
    public static final String BTN_REFRESH = "bar_refresh";
    public static final String BTN_CLOSE = "bar_close";

    public static final String BTN_SAVE = "bar_save";

    public static final String BTN_ENABLED = "bar_enabled";
    public static final String BTN_DISABLED = "bar_disabled";
    public static final String BTN_COPY_LOGIC = "bar_copylogic";



    /**
     * Most request kinds have a DATA_ counterpart in ResponseType, as EVENT_F7_MATCH pairs with
     * DATA_F7_MATCH_RESULT, and ordinal() follows declaration order, so reordering changes it.
     */
    public enum RequestType{
        EVENT_LOGIC_DISABLED,
        EVENT_SAVE,
        EVENT_FACTOR_SELECTOR,
        EVENT_F7_MATCH,
        EVENT_LOGIC_SAVE,
        EVENT_LOGIC_DELETE,
        EVENT_LOGIC_SUBMIT,
        EVENT_NEW_RULE,
        EVENT_DIMS_F7,
        EVENT_DIM_F7,
        EVENT_SUBMIT_ALL,
        EVENT_SWITCH_ENABLE,
        EVENT_REFRESH,
        EVENT_EXIT,
        EVENT_CHANGE_SEQ_CHECK,
        EVENT_LOGIC_DEBUG;
    }

    /**
     * Some responses, such as DATA_INIT, DATA_INDEX and DATA_COPY_LOGIC, have no matching request
     * kind here.
     */
    public enum ResponseType{
        DATA_INIT,
        DATA_NEW_RULE,
        DATA_FACTOR_SELECTOR,
        DATA_F7_MATCH_RESULT,
        DATA_LOGIC_DELETE,
        DATA_LOGIC_DISABLED,
        DATA_LOGIC_SUBMIT,
        DATA_SAVE,
        DATA_DIM_F7_RESULT,
        DATA_CHANGE_SEQ,
        DATA_CHANGE_SEQ_CHECK,
        DATA_SUBMIT_ALL,
        DATA_SWITCH_ENABLE,
        DATA_COPY_LOGIC,
        DATA_LOGIC_SAVE,
        DATA_REFRESH,
        DATA_EXIT,
        DATA_INDEX;
    }


}
