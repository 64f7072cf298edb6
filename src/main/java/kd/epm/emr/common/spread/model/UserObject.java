package kd.epm.emr.common.spread.model;

import java.util.HashMap;

/**
 * Values a cell carries besides its data, by key (for example "scope" on a float cell).
 */
public class UserObject extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
