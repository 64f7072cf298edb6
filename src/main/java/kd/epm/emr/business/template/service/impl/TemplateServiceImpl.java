/*
 * Stores report templates and converts between a template's saved member references ("quotes") and
 * its in-memory model. saveTemplate validates the quotes first. It then deletes the template row,
 * rebuilds it, and saves its quotes, all in one transaction. getTemplateModel loads the base info
 * and the business model id. It then rebuilds the viewpoint and page entries from the stored
 * VIEW/PAGE quotes, sorted by seq, and fills in the dimension and member numbers. Going the other
 * way, buildMemberQuote first calls fillDimMemberId to resolve ids from numbers, then flattens the
 * model and the sheet areas into a quote list. Both directions rely on the member service for
 * lookups and on the quote service for storage.
 */
package kd.epm.emr.business.template.service.impl;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.emr.business.template.ISheetManager;
import kd.epm.emr.business.template.ITemplateModel;
import kd.epm.emr.business.template.TemplateInfo;
import kd.epm.emr.business.template.TemplateModel;
import kd.epm.emr.business.template.TemplateSheet;
import kd.epm.emr.business.template.areasetting.IDataAreaSetting;
import kd.epm.emr.business.template.dimension.DefaultDimension;
import kd.epm.emr.business.template.dimension.IDimension;
import kd.epm.emr.business.template.headerarea.IHeaderInfo;
import kd.epm.emr.business.template.headerarea.IHeaderObject;
import kd.epm.emr.business.template.pagedim.DefaultPageDimensionEntry;
import kd.epm.emr.business.template.pagedim.IPageDimensionEntry;
import kd.epm.emr.business.template.quote.QuoteTypeEnum;
import kd.epm.emr.business.template.quote.QuoteUseTypeEnum;
import kd.epm.emr.business.template.quote.TemplateMemberQuote;
import kd.epm.emr.business.template.service.ITemplateMemberQuoteService;
import kd.epm.emr.business.template.service.ITemplateMemberService;
import kd.epm.emr.business.template.service.ITemplateService;
import kd.epm.emr.business.template.viewpointdim.DefaultViewPointDimensionEntry;
import kd.epm.emr.business.template.viewpointdim.IViewPointDimensionEntry;
import kd.epm.emr.common.template.EmrDefaultDimMember;
import kd.epm.epbs.common.enums.RangeEnum;
import kd.epm.epbs.common.enums.model.BizModelTypeEnum;
import kd.epm.epbs.common.model.IBaseEntry;
import kd.epm.epbs.common.model.IDimensionMember;
import kd.epm.epbs.common.model.IViewInfo;
import kd.epm.epbs.common.model.PropertyEntry;
import kd.epm.epbs.common.model.bean.BaseBean;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.model.bean.relation.FieldBean;
import kd.epm.epbs.common.model.bean.relation.RelationModelBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.ReflectUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Can only be created through getInstance. The member service is supplied by the caller, while the
 * quote service always comes from TemplateMemberQuoteServiceImpl.getInstance().
 */
public class TemplateServiceImpl implements ITemplateService {
	private static final Log log = LogFactory.getLog(TemplateServiceImpl.class);

	/**
	 * Source of dimensions, members, properties, views and business model ids. fillDimMemberNumber
	 * and fillDimMemberId return early when this is null; the other methods call it without a
	 * check.
	 */
	protected ITemplateMemberService templateMemberService;

	protected ITemplateMemberQuoteService templateMemberQuoteService;

	/**
	 * Returns a new service instance on every call, wrapping the given member service.
	 */
	public static ITemplateService getInstance(final ITemplateMemberService templateMemberService) {
		return new TemplateServiceImpl(templateMemberService);
	}

	private TemplateServiceImpl(final ITemplateMemberService templateMemberService) {
		this.templateMemberService = templateMemberService;
		this.templateMemberQuoteService = TemplateMemberQuoteServiceImpl.getInstance();
	}

	public ITemplateMemberQuoteService getMemberQuoteService() {
		return this.templateMemberQuoteService;
	}

	public ITemplateMemberService getTemplateMemberService() {
		return templateMemberService;
	}

	/**
	 * 修改模板所属目录
	 *
	 * @param entityNumber
	 * @param oldCatalogIds
	 * @param newCatalogId
	 */
	@Override
	public void updateTemplateCatalog(final String entityNumber, final Collection<Long> oldCatalogIds,
			final Long newCatalogId) {
		// Loads only the templatecatalog field of rows whose catalog is in oldCatalogIds. When no
		// row matches, nothing is saved.
		final DynamicObject[] dyns = BusinessDataServiceHelper.load(entityNumber, "templatecatalog",
				new QFilter("templatecatalog", "in", oldCatalogIds).toArray());
		if (ArrayUtils.isNotEmpty(dyns)) {
			for (final DynamicObject d : dyns) {
				d.set("templatecatalog", newCatalogId);
			}
			SaveServiceHelper.save(dyns);
		}
	}

	/**
	 * 模板保存
	 * 
	 * @param template
	 * @param quotes
	 * @param <T>
	 */
	@Override
	public <T extends TemplateInfo> void saveTemplate(final T template, final List<TemplateMemberQuote> quotes) {
		// A null template is a no-op, and its quotes are not validated either.
		if (null == template) {
			return;
		}

		// 校验
		List<String> msg = validateMemberQuote(quotes);
		if (CollectionUtils.isNotEmpty(msg)) {
			throw new KDBizException(StringUtils.join(msg, "\n"));
		}

		// Validation runs before this delete, so rejected quotes leave the stored template
		// untouched. The row is removed by id and recreated by the save below; a failure on the
		// way rolls back the delete and the saves together.
		try (TXHandle required = TX.required("saveTemplate")) {
			try {
				BusinessDataWriter.delete(template.getDataEntityNumber(),
						new QFilter("id", "=", template.getId()).toArray());
				// A creator id of 0 counts as unset and is replaced by the current user. An
				// existing effective date is kept, so re-saving a loaded template does not reset
				// it.
				if (template.getCreatorId() == 0L) {
					template.setCreatorId(RequestContext.get().getCurrUserId());
				}
				if (template.getEffectivedate() == null) {
					template.setEffectivedate(new Date());
				}
				SaveServiceHelper.save(new DynamicObject[] { template.genDynamicObject() });
				// The quotes are saved after the template row, inside the same transaction, under
				// the template's own quote entity.
				getMemberQuoteService().saveTemplateMemberQuote(template.getMemberQuoteEntityNumber(), template.getId(),
						quotes);
			} catch (final Exception ex) {
				// Marks the transaction for rollback and rethrows the original exception. Closing
				// the handle in try-with-resources then ends the transaction without committing
				// the delete.
				required.markRollback();
				throw ex;
			}
		}
	}

	/**
	 * 删除模板
	 * 
	 * @param clazz
	 * @param templateIds
	 * @param <T>
	 */
	@Override
	public <T extends TemplateInfo> void deleteTemplate(final Class<T> clazz, final Collection<Long> templateIds) {
		// This instance is built only to read the template and quote entity numbers for clazz; no
		// template data is loaded into it.
		final T template = (T) ReflectUtils.newInstance(clazz);
		try (TXHandle required = TX.required("deleteTemplate")) {
			try {
				// Template rows and their quote rows are removed together; a failure in either
				// rolls both back.
				DeleteServiceHelper.delete(template.getDataEntityNumber(),
						new QFilter("id", "in", templateIds).toArray());
				getMemberQuoteService().deleteTemplateMemberQuote(template.getMemberQuoteEntityNumber(), templateIds);
			} catch (final Exception ex) {
				required.markRollback();
				throw ex;
			}
		}
	}

	/**
	 * 获取模板定义
	 *
	 * @param clazz
	 * @param templateId
	 * @param <T>
	 * @return
	 */
	@Override
	public <T extends TemplateInfo> T getSimpleTemplateInfo(final Class<T> clazz, final Long templateId) {
		// Same as getTemplateInfo with onlyBaseInfo set to true.
		return getTemplateInfo(clazz, templateId, true);
	}

	/**
	 * 获取模板定义
	 *
	 * @param clazz
	 * @param templateId
	 * @param onlyBaseInfo
	 * @param <T>
	 * @return
	 */
	@Override
	public <T extends TemplateInfo> T getTemplateInfo(final Class<T> clazz, final Long templateId,
			boolean onlyBaseInfo) {
		// A fresh instance of clazz fills itself from storage through genModel, using the id and
		// the onlyBaseInfo flag.
		final T templateBaseInfo = (T) ReflectUtils.newInstance(clazz);
		templateBaseInfo.genModel(templateId, onlyBaseInfo);
		return templateBaseInfo;
	}

	/**
	 * 获取模板定义列表，只获取基础信息
	 *
	 * @param clazz
	 * @param filters
	 * @param orderBy
	 * @param top
	 * @return
	 */
	@Override
	public <T extends TemplateInfo> List<T> getSimpleTemplateInfo(final Class<T> clazz, final QFilter[] filters,
			final String orderBy, final int top) {
		return getSimpleTemplateInfo(clazz, null, filters, orderBy, top);
	}

	/**
	 * 获取模板定义
	 *
	 * @param clazz
	 * @param selectProperties
	 * @param filters
	 * @param orderBy
	 * @param top
	 * @param <T>
	 * @return
	 */
	@Override
	public <T extends TemplateInfo> List<T> getSimpleTemplateInfo(final Class<T> clazz, String selectProperties,
			final QFilter[] filters, final String orderBy, final int top) {
		final T templateBaseInfo = (T) ReflectUtils.newInstance(clazz);

		// A null or empty selection falls back to the class's base-info fields joined with commas;
		// for example, fields number and name give "number,name".
		if (kd.bos.util.StringUtils.isEmpty(selectProperties)) {
			selectProperties = String.join(",", templateBaseInfo.getBaseInfoFields());
		}

		final DynamicObject[] dynas = BusinessDataServiceHelper.load(templateBaseInfo.getDataEntityNumber(),
				selectProperties, filters, orderBy, top);
		// Each loaded row becomes a new instance through genModel(dyna, true). The list keeps the
		// order given by orderBy and holds at most top entries, as limited by the load.
		List<T> list = new ArrayList<>(dynas.length);
		for (final DynamicObject dyna : dynas) {
			final T t = (T) ReflectUtils.newInstance(clazz);
			list.add((T) t.genModel(dyna, true));
		}
		return list;
	}

	/**
	 * 获取模型实例，包含基础和附加信息，基础信息由模板服务加载，附加信息由各模板实现加载
	 *
	 * @param clazz
	 * @param templateId
	 * @param <T>
	 * @return
	 */
	@Override
	public <T extends TemplateInfo> ITemplateModel<T> getTemplateModel(final Class<T> clazz, final Long templateId) {
		final T template = getTemplateInfo(clazz, templateId, false);
		return getTemplateModel(template);
	}

	@Override
	public <T extends TemplateInfo> ITemplateModel<T> getTemplateModel(String className, Long templateId) {
		Class<T> clazz = null;
		try {
			// The cast is unchecked. A missing class surfaces as a RuntimeException wrapping
			// ClassNotFoundException.
			clazz = (Class<T>) Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		final T template = getTemplateInfo(clazz, templateId, false);
		return getTemplateModel(template);
	}

	@Override
	public <T extends TemplateInfo> ITemplateModel<T> getTemplateModel(final T template) {
		// The order of steps matters. The business model id must be set before
		// fillDimMemberNumber, which reads all dimensions of that model.
		// loadViewAndPageDimsByQuote must run first because it creates the id-only entries that
		// are then given numbers and names.
		final ITemplateModel<T> templateModel = TemplateModel.getInstance();
		templateModel.setTemplateBaseInfo(template);

		// 获取业务模型ID，便于获取业务模型
		templateModel.setBizModelId(getTemplateMemberService().getBizModelId(templateModel.getBizModel()));

		// 获取报表、页维度关联的成员
		loadViewAndPageDimsByQuote(templateModel);
		// 填充维度成员的编码
		fillDimMemberNumber(templateModel);

		return templateModel;
	}

	@Override
	public <T extends TemplateInfo> void fillDimMemberNumber(final ITemplateModel<T> templateModel) {
		if (null == templateModel || null == getTemplateMemberService()) {
			return;
		}

		// Collectors.toMap is used here without a merge function, so two dimensions with the same
		// id would throw IllegalStateException.
		final List<IDimension> allDims = getTemplateMemberService().getAllDims(templateModel.getBizModelId());
		final Map<Long, IDimension> dims = allDims.stream().collect(Collectors.toMap(IDimension::getId, e -> e));
		// Entries with no dimension are skipped. A dimension whose id is not in the business model
		// keeps only its id, and its member number is not filled.
		templateModel.getViewpointmembentry().stream().filter(e -> null != e.getDimension()).forEach(e -> {
			final IDimension dim = dims.get(e.getDimension().getId());
			if (null != dim) {
				e.getDimension().setNumber(dim.getNumber());
				e.getDimension().setMemberModel(dim.getMemberModel());// 实体数据不存维度类型，在这里取一下
				e.getDimension().setName(dim.getName());
				setDimMember(e.getMember(), e.getDimension().getNumber());
			}
		});
		templateModel.getPagemembentry().stream().filter(e -> null != e.getDimension()).forEach(e -> {
			final IDimension dim = dims.get(e.getDimension().getId());
			if (null != dim) {
				e.getDimension().setNumber(dim.getNumber());
				e.getDimension().setMemberModel(dim.getMemberModel());// 实体数据不存维度类型，在这里取一下
				e.getDimension().setName(dim.getName());
				e.getMembers().forEach(m -> setDimMember(m, e.getDimension().getNumber()));
				// A page entry takes its view id and view number from its first member. An entry
				// with no members keeps whatever view it already had.
				if (CollectionUtils.isNotEmpty(e.getMembers())) {
					e.setViewId(e.getMembers().get(0).getViewId());
					e.setViewNumber(e.getMembers().get(0).getViewNumber());
				}
			}
		});
	}

	/**
	 * 设置维度成员编码
	 *
	 * @param m
	 * @param dimNumber
	 */
	protected void setDimMember(final IDimensionMember m, final String dimNumber) {
		// Members that already have a number are left as they are. Otherwise the member is looked
		// up by its quote type, dimension number, id and view id; if nothing is found, it stays
		// unchanged.
		if (null != m && kd.bos.util.StringUtils.isEmpty(m.getNumber())) {
			final IDimensionMember member = (IDimensionMember) getTemplateMemberService()
					.getMemberEntry(QuoteTypeEnum.getByValule(m.getType()), dimNumber, m.getId(), m.getViewId());
			if (member != null) {
				m.setNumber(member.getNumber());
				m.setParentNum(member.getParentNum());
				m.setViewNumber(member.getViewNumber());
			}
		}
	}

	/**
	 * 在保存前，填充维度、成员、属性的ID，若数据已存在，删除重建时数据可能会发生变化，ID也会变化
	 *
	 * @param templateModel
	 * @param <T>
	 */
	@Override
	public <T extends TemplateInfo> void fillDimMemberId(final ITemplateModel<T> templateModel,
			final ISheetManager sheetManager) {
		// If the sheet manager, the model or the member service is missing, no id is filled at
		// all.
		if (null == sheetManager || null == templateModel || null == getTemplateMemberService()) {
			return;
		}

		// 全部维度，匹配ID
		List<IDimension> allDims = getTemplateMemberService().getAllDims(templateModel.getBizModelId());
		// 全部属性，匹配ID
		List<PropertyEntry> allPropertys = getTemplateMemberService().getAllPropertys(null, null);
		// A null property list is replaced with an empty one, so the map below is simply empty.
		allPropertys = null != allPropertys ? allPropertys : Lists.newArrayList();

		// 按编码转为Map，便于取ID，ID可能为空
		final Map<String, IDimension> dims = allDims.stream()
				.collect(Collectors.toMap(IDimension::getNumber, e -> e, (k1, k2) -> k1));
		// When two properties share a number, the first one is kept.
		final Map<String, PropertyEntry> propertys = allPropertys.stream()
				.collect(Collectors.toMap(PropertyEntry::getNumber, e -> e, (k1, k2) -> k1));

		final List<IDataAreaSetting> areaRanges = sheetManager.getAreaRanges();
		List<IHeaderInfo> rowColHeaders = Lists.newArrayList();
		for (IDataAreaSetting areaRange : areaRanges) {
			// For each area viewpoint entry that has a member, the dimension and member ids are
			// re-resolved from their numbers. A lookup that fails sets the id to null instead of
			// keeping the old one. The view id is copied only when the found member carries view
			// information.
			areaRange.getAreaViewpointmembentry().stream().filter(e -> null != e.getMember()).forEach(e -> {
				IDimension dimension = getTemplateMemberService().getDimension(e.getDimension().getNumber());
				e.getDimension().setId(null != dimension ? dimension.getId() : null);
				IBaseEntry member = getTemplateMemberService().getMemberEntry(QuoteTypeEnum.MEMBER,
						e.getDimension().getNumber(), e.getMember().getNumber(), e.getMember().getViewNumber());
				e.getMember().setId(null != member ? member.getId() : null);
				if (member instanceof IViewInfo) {
					e.getMember().setViewId(((IViewInfo) member).getViewId());
				}
			});

			// The same list is reused for every area, so it is cleared first to avoid resolving
			// the previous area's headers again.
			rowColHeaders.clear();
			rowColHeaders.addAll(areaRange.getRowHeaders());
			rowColHeaders.addAll(areaRange.getColHeaders());
			rowColHeaders.forEach(e -> {
				QuoteTypeEnum typeEnum = QuoteTypeEnum.getByHeaderInfoType(e.getType());
				// The header id depends on its type. For MEMBER it is the dimension id found by
				// number, for PROPERTY it is the property id, and for any other type it is null.
				e.setId(getEntryId(typeEnum, e.getNumber(), dims, propertys));

				e.getHeaderObjects().stream().filter(member -> null != member && kd.bos.util.StringUtils.isNotEmpty(member.getNumber())).forEach(m -> {
					IBaseEntry member = getTemplateMemberService().getMemberEntry(QuoteTypeEnum.getByValule(m.getType()),
							e.getNumber(), m.getNumber(), m.getViewNumber());
					if (null != member) {
						// The resolved member id is stored in the header object's map under "id"
						// rather than in a field. The header variant of buildMemberQuoteItem
						// removes it from that map when the quote is built.
						m.getObjects().put("id", member.getId());
						if (member instanceof IViewInfo) {
							m.setViewId(((IViewInfo) member).getViewId());
						}
					}
				});
			});

			if (null != areaRange.getRelationAreaInfo()
					&& MapUtils.isNotEmpty(areaRange.getRelationAreaInfo().getMemberScopes())) {
				// For each relation member scope, the view id is resolved from the dimension
				// number and the view number. The dimension id is refreshed, the view id is copied
				// onto every non-null member, and the member service then fills in the members
				// themselves.
				areaRange.getRelationAreaInfo().getMemberScopes().entrySet().forEach(e -> {
					IDimension dim = e.getValue().getDimension();

					e.getValue().setViewId(getTemplateMemberService().getViewId(dim.getNumber(), e.getValue().getViewNumber()));

					if (null != dim && kd.bos.util.StringUtils.isNotEmpty(dim.getNumber())) {
						IDimension dimension = getTemplateMemberService().getDimension(dim.getNumber());
						e.getValue().getDimension().setId(null != dimension ? dimension.getId() : null);
					}

					e.getValue().getMembers().stream().filter(member -> null != member).forEach(member -> {
						member.setViewId(e.getValue().getViewId());
					});
					getTemplateMemberService().fillMemberEntry(e.getValue().getDimension().getNumber(),
							e.getValue().getViewNumber(), e.getValue().getMembers());
				});
			}
		}
	}

	/**
	 * Resolves a header id by type. Dimensions are looked up through the member service by number,
	 * and properties through the prebuilt property map. Any other type gives null.
	 */
	protected Long getEntryId(final QuoteTypeEnum typeEnum, final String number,
			final Map<String, IDimension> dims, final Map<String, PropertyEntry> propertys) {
		Long id = null;
		if (typeEnum == QuoteTypeEnum.MEMBER) {
			IDimension dimension = getTemplateMemberService().getDimension(number);
			id = null != dimension ? dimension.getId() : null;
		} else if (typeEnum == QuoteTypeEnum.PROPERTY) {
			id = getPropertyId(propertys, number);
		}
		return id;
	}

	/**
	 * Returns null when no property has this number.
	 */
	protected Long getPropertyId(final Map<String, PropertyEntry> propertys, final String propertyNumber) {
		final PropertyEntry property = propertys.get(propertyNumber);
		return null != property ? property.getId() : null;
	}

	/**
	 * 根据报表与成员的关联关系，设置维度和成员
	 *
	 * @param templateModel
	 * @param <T>
	 */
	@Override
	public <T extends TemplateInfo> void loadViewAndPageDimsByQuote(final ITemplateModel<T> templateModel) {
		// Both entry lists are cleared first, so calling this again rebuilds them instead of
		// appending duplicates.
		final T template = templateModel.getTemplateBaseInfo();
		templateModel.getViewpointmembentry().clear();
		templateModel.getPagemembentry().clear();

		Map<Long, IPageDimensionEntry> pageMap = Maps.newHashMap();

		List<TemplateMemberQuote> quotes = getMemberQuoteService().queryTemplateMemberQuoteByTempalte(template.getMemberQuoteEntityNumber(), Lists.newArrayList(template.getId()),
				Sets.newHashSet(QuoteUseTypeEnum.VIEW.getValue(), QuoteUseTypeEnum.PAGE.getValue()));
		// Sorting by seq restores the order in which buildMemberQuote numbered the quotes. For
		// example, seqs 2, 0, 1 are processed as 0, 1, 2.
		quotes = quotes.stream().sorted(Comparator.comparing(TemplateMemberQuote::getSeq)).collect(Collectors.toList());
		for (final TemplateMemberQuote quote : quotes) {
			final Long dimId = quote.getDimensionId();
			final Long memId = quote.getMemberId();
			String type = quote.getType();
			String range = quote.getRange();
			Long viewId = quote.getViewId();
			QuoteUseTypeEnum useTypeEnum = QuoteUseTypeEnum.getByValule(quote.getUseType());
			if (useTypeEnum == QuoteUseTypeEnum.VIEW) {
				final IViewPointDimensionEntry ventry = new DefaultViewPointDimensionEntry();
				ventry.setDimension(new DefaultDimension(dimId, null, null, null));
				// 维度成员只保存一条，这里构造时，保存数据库中的实际值：要么是成员ID，要么是数字
				ventry.setMember(new EmrDefaultDimMember(memId, null, null, Integer.parseInt(range)));
				ventry.getMember().setType(type);
				ventry.getMember().setViewId(viewId);
				templateModel.addViewpointmembentry(ventry);
			} else if (useTypeEnum == QuoteUseTypeEnum.PAGE) {
				// pageMap merges every PAGE quote of one dimension into a single entry. The first
				// quote for a dimension creates the entry and fixes its position in the list.
				IPageDimensionEntry pentry = pageMap.get(dimId);
				if (null == pentry) {
					pentry = new DefaultPageDimensionEntry();
					templateModel.addPagemembentry(pentry);
					pentry.setDimension(new DefaultDimension(dimId, null, null, null));
					pageMap.put(dimId, pentry);
				}
				// A PAGE quote without a member id keeps the dimension with no members, matching
				// the member-less page quote that buildMemberQuote writes. When there are several
				// members, the last one sets the entry's view id.
				if (IDUtils.isNotNull(memId)) {
					IDimensionMember member = new EmrDefaultDimMember(memId, null, null, Integer.parseInt(range));
					member.setType(type);
					member.setViewId(viewId);
					pentry.addOneMember(member);
					pentry.setViewId(viewId);
				}
			}
		}
	}

	@Override
	public <T extends TemplateInfo> List<TemplateMemberQuote> buildMemberQuote(final ITemplateModel<T> templateModel,
			final ISheetManager sheetManager) {
		// Must run first. It resolves ids from numbers and stores the header member ids that the
		// header quote builder later removes.
		fillDimMemberId(templateModel, sheetManager);

		Long modelId = templateModel.getTemplateBaseInfo().getModelId();
		Long templateId = templateModel.getTemplateBaseInfo().getId();
		Long bizModelId = templateModel.getBizModelId();

		List<TemplateMemberQuote> list = Lists.newArrayList();
		// One counter numbers the viewpoint and page quotes in order. For example, two viewpoint
		// entries and a page dimension with two members get seq 0, 1, 2, 3. The business model
		// quote and all area quotes use seq 0.
		AtomicInteger inc = new AtomicInteger(0);// 序号，构造的顺序就是最终顺序

		// 业务模型
		if (IDUtils.isNotNull(bizModelId)) {
			// The business model quote has no dimension or member, a view id of 0 and seq 0.
			// updateViewpoint finds templates built from a business model through this quote.
			TemplateMemberQuote quote = new TemplateMemberQuote(modelId, templateId, bizModelId,
					null, null, QuoteTypeEnum.BIZMODEL.getValue(), QuoteUseTypeEnum.BIZMODEL.getValue(),
					RangeEnum.ONLY.getIndStr(), 0L, 0);
			list.add(quote);
		}
		// 报表维度、成员
		templateModel.getViewpointmembentry().forEach(e -> list.add(buildMemberQuoteItem(QuoteUseTypeEnum.VIEW, modelId, templateId, bizModelId, e.getDimension(), e.getMember(), inc)));
		// 页维度、成员
		templateModel.getPagemembentry().forEach(e -> {
			// A page dimension with no members still writes one quote with no member, so the
			// dimension is restored on the next load.
			if (CollectionUtils.isNotEmpty(e.getMembers())) {
				e.getMembers().forEach(member -> list.add(buildMemberQuoteItem(QuoteUseTypeEnum.PAGE, modelId, templateId, bizModelId, e.getDimension(), member, inc)));
			} else {
				list.add(buildMemberQuoteItem(QuoteUseTypeEnum.PAGE, modelId, templateId, bizModelId, e.getDimension(), null, inc));
			}
		});

		// Shared across all areas and all area quote kinds. Area, row, column and relation quotes
		// with the same key are written only once, while viewpoint and page quotes are never
		// deduplicated.
		final Set<String> uniqueSet = Sets.newHashSet();

		// 获取各数据区域下的维度成员、字段
		final List<IDataAreaSetting> areaRanges = sheetManager.getAreaRanges();
		areaRanges.forEach(area -> {
			// 范围设置视图维度、成员
			area.getAreaViewpointmembentry().stream().filter(e -> null != e.getMember()).forEach(e -> {
				TemplateMemberQuote quote = buildMemberQuoteItem(QuoteUseTypeEnum.AREAVIEW, modelId, templateId, bizModelId, e.getDimension(), e.getMember(), null);
				if (uniqueSet.add(getUniqueKey(quote))) {
					list.add(quote);
				}
			});
			// 行维度、成员
			area.getRowHeaders().forEach(e -> e.getHeaderObjects().stream().filter(member -> null != member && kd.bos.util.StringUtils.isNotEmpty(member.getNumber())).forEach(member -> {
				TemplateMemberQuote quote = buildMemberQuoteItem(QuoteUseTypeEnum.ROW, modelId, templateId, bizModelId, e, member, null);
				if (uniqueSet.add(getUniqueKey(quote))) {
					list.add(quote);
				}
			}));
			// 列维度、成员
			area.getColHeaders().forEach(e -> e.getHeaderObjects().stream().filter(member -> null != member && kd.bos.util.StringUtils.isNotEmpty(member.getNumber())).forEach(member -> {
				TemplateMemberQuote quote = buildMemberQuoteItem(QuoteUseTypeEnum.COL, modelId, templateId, bizModelId, e, member, null);
				if (uniqueSet.add(getUniqueKey(quote))) {
					list.add(quote);
				}
			}));
			// 逻辑表
			if (null != area.getRelationAreaInfo()) {
				// The relation model is resolved from the area's relation model through its
				// business model id. Columns with no matching field bean are skipped.
				RelationModelBean relationModelBean = getTemplateMemberService().getRelationModel(getTemplateMemberService().getBizModelId(area.getRelationAreaInfo().getRelationModel()));
				area.getRelationAreaInfo().getCols().forEach(e -> {
					FieldBean fieldBean = relationModelBean.getFieldBeanMap().get(e);
					if (null != fieldBean) {
						// A field quote stores the relation model id in the business model slot,
						// the field id in the member slot and 0 as the dimension.
						TemplateMemberQuote quote = buildMemberQuoteItem(QuoteUseTypeEnum.COL, modelId, templateId, relationModelBean.getId(), fieldBean.getId(), null);
						if (uniqueSet.add(getUniqueKey(quote))) {
							list.add(quote);
						}
					}
				});
				if (MapUtils.isNotEmpty(area.getRelationAreaInfo().getMemberScopes())) {
					area.getRelationAreaInfo().getMemberScopes().entrySet().forEach(e -> e.getValue().getMembers().stream().filter(member -> null != member && kd.bos.util.StringUtils.isNotEmpty(member.getNumber())).forEach(member -> {
						// Relation member scopes are also saved as column quotes, with the
						// relation model id standing in as the business model.
						TemplateMemberQuote quote = buildMemberQuoteItem(QuoteUseTypeEnum.COL, modelId, templateId, relationModelBean.getId(), e.getValue().getDimension(), member, null);
						if (uniqueSet.add(getUniqueKey(quote))) {
							list.add(quote);
						}
					}));
				}
			}

		});

		return list;
	}

	protected TemplateMemberQuote buildMemberQuoteItem(QuoteUseTypeEnum useType, Long modelId, Long templateId, Long bizModelId, IDimension dim, IDimensionMember dimMember, AtomicInteger inc) {
		// A missing member gives the MEMBER type, the ONLY range and no member or view id.
		// Otherwise the range is the member's scope as text; for example, scope 2 becomes "2",
		// which loadViewAndPageDimsByQuote parses back.
		Long memberId = null != dimMember ? dimMember.getId() : null;
		Long viewId = null != dimMember ? dimMember.getViewId() : null;
		String type = null != dimMember ? dimMember.getType() : QuoteTypeEnum.MEMBER.getValue();
		type = null != type ? type : QuoteTypeEnum.MEMBER.getValue();
		String range = null != dimMember ? String.valueOf(dimMember.getScope()) : RangeEnum.ONLY.getIndStr();
		int seq = null != inc ? inc.getAndIncrement() : 0;
		return new TemplateMemberQuote(modelId, templateId, IDUtils.toLong(bizModelId), dim.getId(),
				IDUtils.toLong(memberId), type, useType.getValue(), range, IDUtils.toLong(viewId), seq);
	}

	protected TemplateMemberQuote buildMemberQuoteItem(QuoteUseTypeEnum useType, Long modelId, Long templateId,
			Long bizModelId, IHeaderInfo dim, IHeaderObject dimMember, AtomicInteger inc) {
		// Removes the id that fillDimMemberId put in the map, so building again without refilling
		// finds no id there. An unknown quote type is stored as an empty string.
		Long memberId = (Long) dimMember.getObjects().remove("id");
		Long viewId = dimMember.getViewId();
		QuoteTypeEnum typeEnum = QuoteTypeEnum.getByValule(dimMember.getType());
		String type = null != typeEnum ? typeEnum.getValue() : "";
		String range = RangeEnum.ONLY.getIndStr();
		int seq = null != inc ? inc.getAndIncrement() : 0;
		return new TemplateMemberQuote(modelId, templateId, IDUtils.toLong(bizModelId), dim.getId(),
				IDUtils.toLong(memberId), type, useType.getValue(), range, IDUtils.toLong(viewId), seq);
	}

	protected TemplateMemberQuote buildMemberQuoteItem(QuoteUseTypeEnum useType, Long modelId, Long templateId,
			Long relaModelId, Long fieldId, AtomicInteger inc) {
		// Field quotes always use view 0, dimension 0, the FIELD type and the ONLY range.
		Long viewId = 0L;
		String type = QuoteTypeEnum.FIELD.getValue();
		String range = RangeEnum.ONLY.getIndStr();
		int seq = null != inc ? inc.getAndIncrement() : 0;
		return new TemplateMemberQuote(modelId, templateId, relaModelId, 0L,
				fieldId, type, useType.getValue(), range, IDUtils.toLong(viewId), seq);
	}

	protected String getUniqueKey(TemplateMemberQuote quote) {
		// The key joins dimension, member, range, view, type and use type with underscores. It
		// leaves out model, template, business model and seq, so quotes that differ only in those
		// count as duplicates.
		return Joiner.on("_").join(quote.getDimensionId(), IDUtils.toLong(quote.getMemberId()), quote.getRange(), quote.getViewId(), quote.getType(), quote.getUseType());
	}

	@Override
	public Map<Long, Tuple<String, String>> getTemplateNumberName(final String entityNumber,
			final Collection<Long> templateIds) {
		final List<String> selects = Lists.newArrayList("number", "name");
		DynamicObjectCollection list = queryTemplateDyns(entityNumber, templateIds, selects);
		// Maps each template id to its (number, name) pair; if an id appears twice, the first row
		// is kept.
		return list.stream().collect(Collectors.toMap(e -> e.getLong("id"), e -> Tuple.create(e.getString("number"), e.getString("name")), (k1, k2) -> k1));
	}

	/**
	 * 获取报表简要信息
	 *
	 * @param entityNumber
	 * @param templateIds
	 * @param selects
	 * @return
	 */
	@Override
	public DynamicObjectCollection queryTemplateDyns(final String entityNumber, final Collection<Long> templateIds, final List<String> selects) {
		QFilter filter = new QFilter("id", "in", templateIds);
		// Adds "id" to the caller's list, so the list must be modifiable and is changed after the
		// call.
		selects.add("id");
		final String selectFields = String.join(",", selects);
		return QueryServiceHelper.query(entityNumber, selectFields, new QFilter[] { filter });
	}

	/**
	 * 获取模板定义
	 *
	 * @param entityNumber
	 * @param templateIds
	 * @param selects
	 * @return
	 */
	@Override
	public Map<Long, List<TemplateSheet>> getTemplateSheet(final String entityNumber,
			final Collection<Long> templateIds, final List<String> selects) {
		final DynamicObject[] templateDyns = BusinessDataServiceHelper.load(entityNumber, String.join(",", selects),
				new QFilter("id", "in", templateIds).toArray());
		// Keyed by primary key, so ids that match no row are simply absent. The selects must
		// include sheetentry fields for the sheets to load.
		Map<Long, List<TemplateSheet>> templateSheets = new HashMap<>(templateIds.size());
		for (final DynamicObject t : templateDyns) {
			templateSheets.put((Long) t.getPkValue(), new TemplateSheet(entityNumber).loadDynaObject(
					t.getDynamicObjectCollection("sheetentry"), () -> entityNumber));
		}
		return templateSheets;
	}

	/**
	 * 更新模板报表引用的成员，按模型和业务模型来
	 *
	 * @param templateEntityNumber
	 * @param memberQuoteEntityNumber
	 * @param modelId
	 * @param bizModelId
	 * @param dimAndMember
	 */
	@Override
	public void updateViewpoint(final String templateEntityNumber, final String memberQuoteEntityNumber, final Long modelId,
			final Long bizModelId, final Map<BaseBean, Tuple<Long, Long>> dimAndMember) {
		// 将模板行列维度以外、且模板中尚未引用的维度，按下面的维度成员添加为视图维度
		if (IDUtils.isNull(modelId) || IDUtils.isNull(bizModelId) || MapUtils.isEmpty(dimAndMember)) {
			return;
		}

		// 先查找由本业务模型构造过的模板
		List<TemplateMemberQuote> bizModelQuotes = getMemberQuoteService().queryTemplateMemberQuoteByBizModel(memberQuoteEntityNumber, Lists.newArrayList(bizModelId), Lists.newArrayList(QuoteTypeEnum.BIZMODEL.getValue()));
		if (CollectionUtils.isEmpty(bizModelQuotes)) {
			return;
		}

		// 查找到模板及其行列维度
		List<Long> templateIds = bizModelQuotes.stream().map(e -> e.getTemplateId()).collect(Collectors.toList());
		Map<Long, List<TemplateSheet>> templateSheets = getTemplateSheet(templateEntityNumber, templateIds, Lists.newArrayList("sheetentry.sheetparams"));

		// 模板中原有的维度和成员，页/视图维度
		List<TemplateMemberQuote> dimQuotes = getMemberQuoteService().queryTemplateMemberQuoteByTempalte(memberQuoteEntityNumber, templateIds,
				Sets.newHashSet(QuoteUseTypeEnum.VIEW.getValue(), QuoteUseTypeEnum.PAGE.getValue()));
		// Builds the set of dimension ids that each template already uses as view or page
		// dimensions.
		Map<Long, Set<Long>> tplDimMap = dimQuotes.stream().collect(Collectors.groupingBy(e -> e.getTemplateId())).entrySet().stream().collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().stream().map(i -> i.getDimensionId()).collect(Collectors.toSet())));

		List<TemplateMemberQuote> newQuoteList = Lists.newArrayList();
		for (Map.Entry<Long, List<TemplateSheet>> entry : templateSheets.entrySet()) {
			Long templateId = entry.getKey();
			// Only the first sheet's rowcolDims parameter, a list of dimension numbers, is
			// checked.
			TemplateSheet tplSheet = entry.getValue().get(0);
			List<String> rowcol = (List<String>) tplSheet.getParam("rowcolDims");
			Set<Long> dimIds = tplDimMap.get(templateId);
			if (null == dimIds) {
				dimIds = Sets.newHashSet();
			}

			// New quotes continue numbering after the existing dimensions. A template already
			// using 3 view or page dimensions gets new quotes with seq 3, 4, and so on.
			int seq = dimIds.size();
			for (Map.Entry<BaseBean, Tuple<Long, Long>> dimmember : dimAndMember.entrySet()) {
				String dimNumber = dimmember.getKey().getNumber();
				Long dimId = dimmember.getKey().getId();
				Long memberId = dimmember.getValue().item1;
				Long viewId = dimmember.getValue().item2;
				// Dimensions already on a row or column, or already referenced as a view or page
				// dimension, are not added again.
				if (rowcol.contains(dimNumber) || dimIds.contains(dimId)) {
					continue;
				}
				// 在模板成员引用关系中，维度成员只保存一条关系记录，没有范围
				TemplateMemberQuote quote = new TemplateMemberQuote(modelId, templateId, bizModelId, dimId,
						memberId, QuoteTypeEnum.MEMBER.getValue(), QuoteUseTypeEnum.VIEW.getValue(), RangeEnum.ONLY.getIndStr(), viewId, seq++);
				newQuoteList.add(quote);
			}
		}
		// All new viewpoint quotes for every matching template are saved in one call.
		getMemberQuoteService().saveTemplateMemberQuote(memberQuoteEntityNumber, newQuoteList);
	}

	@Override
	public List<Long> getTemplateIdsByBusinessDomain(String entityNumber, Long modelId, Collection<Long> businessDomainIds) {
		// Matches templates of the given model whose business domain is in the given collection.
		QFilter filter = new QFilter("model", "=", modelId);
		filter.and("businessdomain", "in", businessDomainIds);
		return QueryServiceHelper.query(entityNumber, "id", filter.toArray()).stream().map(e -> e.getLong("id")).collect(Collectors.toList());
	}

	@Override
	public List<String> validateMemberQuote(List<TemplateMemberQuote> quotes) {
		List<String> msg = new LinkedList<>();

		if (CollectionUtils.isEmpty(quotes)) {
			return msg;
		}

		// The model id of the first quote is used for every check below.
		Long modelId = quotes.get(0).getModelId();
		Set<Long> bizModelIds = new HashSet<>();
		Map<Long, Set<Long>> bizModelDims = new HashMap<>();
		Map<Long, Set<Long>> viewMems = new HashMap<>();
		for (TemplateMemberQuote quote : quotes) {
			// Only quotes with a business model id have their business model and dimension
			// checked.
			if (IDUtils.isNotNull(quote.getBizModelId())) {
				bizModelIds.add(quote.getBizModelId());

				// A property quote holds a property id in its dimension slot, so it is not checked as a dimension.
				if (IDUtils.isNotNull(quote.getDimensionId()) && !QuoteTypeEnum.PROPERTY.getValue().equals(quote.getType())) {
					Set<Long> dimIds = bizModelDims.computeIfAbsent(quote.getBizModelId(), f -> new HashSet<>());
					dimIds.add(quote.getDimensionId());
				}
			}

			// View-member pairs are collected only when both ids are set.
			if (IDUtils.isNotNull(quote.getViewId()) && IDUtils.isNotNull(quote.getMemberId())) {
				Set<Long> memIds = viewMems.computeIfAbsent(quote.getViewId(), f -> new HashSet<>());
				memIds.add(quote.getMemberId());
			}
		}

		// With no model id, every check is skipped and the returned list is empty.
		if (IDUtils.isNotNull(modelId)) {
			EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);

			Map<Long, BizModelBean> bizModelMap = modelCache.getBizModelMap();
			bizModelIds.forEach(e -> {
				if (!bizModelMap.containsKey(e)) {
					msg.add(ResManager.loadKDString("业务模型%s不存在。", "TemplateServiceImpl_0", "epm-emr-business",
							new Object[] { e }));
				}
			});

			bizModelDims.forEach((bizModelId, dimIds) -> {
				BizModelBean bizModelBean = bizModelMap.get(bizModelId);
				// Dimension membership is checked only for business models of type MUITL. Unknown
				// business models were already reported above.
				if (bizModelBean != null && BizModelTypeEnum.MUITL == bizModelBean.getBizModelType()) {
					Set<Long> dims = bizModelBean.getDimensions();
					for (Long d : dimIds) {
						if (!dims.contains(d)) {
							msg.add(ResManager.loadKDString("维度%1$s在业务模型%2$s中不存在。", "TemplateServiceImpl_1", "epm-emr-business",
									new Object[] { d, bizModelBean.getNameString() }));
						}
					}
				}
			});

			viewMems.forEach((viewId, memIds) -> {
				ViewBean viewBean = modelCache.getViewById(viewId);
				if (viewBean != null) {
					for (Long m : memIds) {
						// The member is looked up in the member cache of the view's dimension. A
						// missing member and a member from another view each add a different
						// message.
						MemberBean mb = EpbsMemberCacheHelper.get(modelId, viewBean.getDimensionId()).getMember(m);
						if (mb == null) {
							msg.add(ResManager.loadKDString("成员%s不存在。", "TemplateServiceImpl_2", "epm-emr-business", new Object[] { m }));
						} else if (!IDUtils.equals(Long.valueOf(mb.getViewId()), viewId)) {
							msg.add(ResManager.loadKDString("成员%1$s在视图%2$s中不存在。", "TemplateServiceImpl_3", "epm-emr-business",
									new Object[] { mb.getNameString(), viewBean.getNameString() }));
						}
					}
				} else {
					msg.add(ResManager.loadKDString("视图%s不存在。", "TemplateServiceImpl_4", "epm-emr-business", new Object[] { viewId }));
				}
			});
		}
		// An empty list means the quotes are valid; saveTemplate joins any messages with newlines
		// and throws.
		return msg;
	}
}
