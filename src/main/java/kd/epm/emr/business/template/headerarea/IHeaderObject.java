/*
 * Describes one member shown in a header, with its name, type, float flag and a free-form map of
 * auxiliary values; parent and view data come from the extended interfaces.
 */
package kd.epm.emr.business.template.headerarea;

import java.io.Serializable;
import java.util.Map;

import kd.epm.epbs.common.model.IParSonInfo;
import kd.epm.epbs.common.model.IViewInfo;

public interface IHeaderObject extends Serializable, IParSonInfo, IViewInfo {

    /**
     * Keys for the auxiliary value map.
     */
    String ORI_NUM = "ori_num";

    String PAR_SON_NUM = "par_son_num";

    String ISTEMP = "istemp";

    boolean isFloat();

    void setFloat(boolean aFloat);

    String getName();

    void setName(String name);

    void putObject(String key, Object object);

    Object getObject(String key);

    void setObjects(Map<String, Object> objects);

    Map<String, Object> getObjects();

    void setType(String val);

    String getType();

}
