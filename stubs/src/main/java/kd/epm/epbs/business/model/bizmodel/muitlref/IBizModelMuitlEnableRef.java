/** Stand-in for the EPM base library's IBizModelMuitlEnableRef: a part the host runs when dimensions are added to a multi-dimensional business model. */
package kd.epm.epbs.business.model.bizmodel.muitlref;

public interface IBizModelMuitlEnableRef {
    BizModelMuitlRefResult execute(Long modelId, Long bizModelId, BizModelMuitlRefParam param);
}
