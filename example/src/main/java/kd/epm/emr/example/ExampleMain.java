/*
 * Runs the module end to end against the host services. It first forces three helper classes to
 * initialise by name. It then saves a model, a dimension, a view and two members with the
 * key/value save helper, feeding each saved id into the next row. Next it saves a business model
 * and a template whose single quote points at member E1. Finally it runs the member delete check
 * for E1 and for E2 and prints each result, so the order of saves is required.
 */
package kd.epm.emr.example;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.emr.business.template.EmrTemplateInfo;
import kd.epm.emr.business.template.quote.QuoteTypeEnum;
import kd.epm.emr.business.template.quote.QuoteUseTypeEnum;
import kd.epm.emr.business.template.quote.TemplateMemberQuote;
import kd.epm.emr.business.template.service.impl.TemplateServiceImpl;
import kd.epm.epbs.business.model.memberref.MemberRefHelper;
import kd.epm.epbs.business.model.memberref.MemberRefResult;
import kd.epm.epbs.common.enums.RangeEnum;

/**
 * The start: does the host's part. It loads the module's registration helpers as the host does,
 * stores a small model, saves a template quoting one member, then asks the host's member delete
 * check about the quoted and the unquoted member.
 */
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        // Class.forName loads and initialises each named class, running its static initialisers; a
        // missing class throws ClassNotFoundException, which main declares.
        for (String helper : new String[] { "kd.epm.emr.business.model.memberref.EmrMemberRefHelper",
                "kd.epm.emr.business.model.bizmodelref.EmrBizModelDeleteRefHelper",
                "kd.epm.emr.business.model.bizmodelenable.EmrBizModelMuitlEnableRefHelper" }) {
            Class.forName(helper);
        }
        // Each save returns the stored row, and its id goes into the following rows, so the model,
        // dimension and view must be saved in this order before any member.
        long model = save("epm_model", "number", "M1", "name", "Model").getLong("id");
        long entity = save("epm_dimension", "number", "Entity", "name", "Entity", "model", model, "membermodel", "epm_member").getLong("id");
        long view = save("epm_dimensionview", "number", "EV", "name", "Entity view", "model", model, "dimension", entity).getLong("id");
        // Both members share the same dimension and view; only E1 gets a template quote below,
        // which gives the two contrasting delete checks at the end.
        long quoted = save("epm_member", "number", "E1", "name", "Head office", "model", model, "dimension", entity, "view", view).getLong("id");
        long free = save("epm_member", "number", "E2", "name", "Branch", "model", model, "dimension", entity, "view", view).getLong("id");
        // Built by hand instead of through save, because it needs a child row in the
        // dimensionentry collection, which the flat key/value helper cannot set.
        DynamicObject bizModel = BusinessDataServiceHelper.newDynamicObject("epm_bizmodel");
        bizModel.set("number", "BM1");
        bizModel.set("name", "Business model");
        bizModel.set("model", model);
        bizModel.set("modeltype", "1");
        bizModel.getDynamicObjectCollection("dimensionentry").addNew().set("dimension", entity);
        long bizModelId = SaveServiceHelper.save(new DynamicObject[] { bizModel })[0].getLong("id");

        EmrTemplateInfo template = new EmrTemplateInfo();
        // The id is generated before saving because the quote built next has to carry it.
        template.setId(DB.genGlobalLongId());
        template.setNumber("TPL001");
        template.setName("Balance report");
        template.setModelId(model);
        // The single quote ties the template id, the business model, the entity dimension, member
        // E1 and the entity view together.
        List<TemplateMemberQuote> quotes = Collections.singletonList(new TemplateMemberQuote(model, template.getId(), bizModelId,
                entity, quoted, QuoteTypeEnum.MEMBER.getValue(), QuoteUseTypeEnum.VIEW.getValue(), RangeEnum.ONLY.getIndStr(), view, 1));
        TemplateServiceImpl.getInstance(null).saveTemplate(template, quotes);

        // Each check is given a one-element list, so each printed line reflects exactly one
        // member.
        print("E1 (quoted)", MemberRefHelper.check(model, entity, Collections.singletonList(quoted), false));
        print("E2 (not quoted)", MemberRefHelper.check(model, entity, Collections.singletonList(free), false));
    }

    /**
     * values alternates field name and value, so ("number", "M1") sets number to M1; an odd count
     * throws ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
     */
    private static DynamicObject save(String entity, Object... values) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        // Saves a single row and returns element 0 of the result, whose id callers read.
        return SaveServiceHelper.save(new DynamicObject[] { row })[0];
    }

    /**
     * A refused result joins every reference as "number name" with ", "; an empty reference list
     * leaves nothing after "quoted by".
     */
    private static void print(String member, MemberRefResult result) {
        System.out.println("Delete member " + member + ": " + (result.isSuccess() ? "accepted" : "refused, quoted by "
                + result.getRefList().stream().map(ref -> ref.getNumber() + " " + ref.getName()).reduce((a, b) -> a + ", " + b).orElse("")));
    }
}
