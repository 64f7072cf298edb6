/*
 * Converts template models and sheet managers between JSON text and objects with Jackson. Each
 * parse method returns null for empty input, times the conversion, logs the elapsed milliseconds
 * and the input length, and then hands the text to the matching read method. Every read and write
 * method builds a fresh ObjectMapper, so no configuration is shared between calls. Any IOException
 * is logged and rethrown as a KDBizException whose localized message includes the cause's text.
 * Only the sheet-manager reader changes the default number handling.
 */
package kd.epm.emr.business.template;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.JsonNodeFeature;

import java.io.IOException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.util.ThrowableHelper;

public class TemplateModelJSONUtil {
	
	private static final Log log = LogFactory.getLog(TemplateModelJSONUtil.class);
	/**
	 * 解析 IMultiSheetTemplateModel 数据
	 */
	public static IMultiSheetTemplateModel parseIMultiSheetTemplateModel(String jsonString){
		// Null or empty text gives null instead of an exception, so callers must check the result.
		if(StringUtils.isEmpty(jsonString)){
			return null;
		}
		long time1 = System.currentTimeMillis();
		// The concrete MultiSheetTemplateModel class is the target, so the returned object is
		// always of that type.
		IMultiSheetTemplateModel templateModel= readMulti(jsonString,MultiSheetTemplateModel.class);
		long time2 = System.currentTimeMillis();
		// Elapsed time is in milliseconds, measured around the read call alone.
		log.info("IMultiSheetTemplateModel.parseIMultiSheetTemplateModel 用时= " + (time2 - time1)
				+ " length=" + (jsonString == null ? "null" : jsonString.length()));
		return templateModel;
	}

	/**
	 * Deserializes into the given class with a default mapper; malformed JSON surfaces as
	 * KDBizException, not IOException.
	 */
	public static <T extends IMultiSheetTemplateModel> IMultiSheetTemplateModel readMulti(String serial, Class<T> templateModelClazz) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			return objectMapper.readValue(serial, templateModelClazz);
		} catch (IOException e) {
			log.error("IMultiSheetTemplateModel反序列化失败。", e);
			// The %s in the resource text under key TemplateModelJSONUtil_0 receives the throwable
			// text from ThrowableHelper.
			throw new KDBizException(ResManager.loadKDString("IMultiSheetTemplateModel反序列化失败。%s", "TemplateModelJSONUtil_0",
							"epm-emr-business", new Object[] { ThrowableHelper.toString(e) }));
		}
	}
	
	
	/**
	 * 解析 TemplateModel 数据
	 */
	public static ITemplateModel parseITemplateModel(String jsonString){
		if(StringUtils.isEmpty(jsonString)){
			return null;
		}
		long time1 = System.currentTimeMillis();
		ITemplateModel templateModel= read(jsonString,TemplateModel.class);
		long time2 = System.currentTimeMillis();
		log.info("TemplateModelJSONUtil.parseITemplateModel 用时= " + (time2 - time1)
				+ " length=" + (jsonString == null ? "null" : jsonString.length()));
		return templateModel;
	}
	
	/**
	 * Same pattern as readMulti, with its own log line and resource key TemplateModelJSONUtil_1.
	 */
	public static <T extends ITemplateModel> ITemplateModel read(String serial,Class<T> templateModelClazz) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			return objectMapper.readValue(serial, templateModelClazz);
		} catch (IOException e) {
			log.error("TemplateModel反序列化失败。", e);
			throw new KDBizException(ResManager.loadKDString("TemplateModel反序列化失败。%s", "TemplateModelJSONUtil_1",
							"epm-emr-business", new Object[] { ThrowableHelper.toString(e) }));
		}
	}
	
	public static String toJson(ITemplateModel templateModel) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			return objectMapper.writeValueAsString(templateModel);
		} catch (IOException e) {
			log.error("TemplateModel序列化失败。", e);
			throw new KDBizException(ResManager.loadKDString("TemplateModel序列化失败。%s", "TemplateModelJSONUtil_2",
							"epm-emr-business", new Object[] { ThrowableHelper.toString(e) }));
		}
	}
	
	
	
	/**
	 * Shares the log text and resource key TemplateModelJSONUtil_2 with toJson, so a failure here
	 * reads the same as a single-sheet failure.
	 */
	public static String toJsonMulti(IMultiSheetTemplateModel  multiSheetTemplateModel) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			return objectMapper.writeValueAsString(multiSheetTemplateModel);
		} catch (IOException e) {
			log.error("TemplateModel序列化失败。", e);
			throw new KDBizException(ResManager.loadKDString("TemplateModel序列化失败。%s", "TemplateModelJSONUtil_2",
							"epm-emr-business", new Object[] { ThrowableHelper.toString(e) }));
		}
	}

	public static ISheetManager parseSheetManager(String jsonString) {
		if(StringUtils.isEmpty(jsonString)){
			return null;
		}
		long time1 = System.currentTimeMillis();
		ISheetManager sheetManager= readSheetManager(jsonString,SheetManager.class);
		long time2 = System.currentTimeMillis();
		log.info("TemplateModelJSONUtil.parseSheetManager 用时= " + (time2 - time1)
				+ " length=" + (jsonString == null ? "null" : jsonString.length()));
		return sheetManager;
	}

	public static <T extends ISheetManager> ISheetManager readSheetManager(String serial, Class<T> clazz) {
		// JSON floats become BigDecimal rather than double, so 0.1 stays exact. With zero
		// stripping turned off, a value such as 1.50 keeps scale 2 in tree nodes instead of
		// becoming 1.5.
		ObjectMapper objectMapper = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
				.configure(JsonNodeFeature.STRIP_TRAILING_BIGDECIMAL_ZEROES, false);
		try {
			return objectMapper.readValue(serial, clazz);
		} catch (IOException e) {
			log.error("SheetManager反序列化失败。", e);
			throw new KDBizException(ResManager.loadKDString("SheetManager反序列化失败。%s", "TemplateModelJSONUtil_3",
							"epm-emr-business", new Object[] { ThrowableHelper.toString(e) }));
		}
	}

	/**
	 * Uses a default mapper, unlike readSheetManager, so the two number settings above do not
	 * apply when writing.
	 */
	public static String toJsonSheetManager(ISheetManager sheetManager) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			return objectMapper.writeValueAsString(sheetManager);
		} catch (IOException e) {
			log.error("SheetManager序列化失败。", e);
			throw new KDBizException(ResManager.loadKDString("SheetManager序列化失败。%s", "TemplateModelJSONUtil_4",
					"epm-emr-business", new Object[] { ThrowableHelper.toString(e) }));
		}
	}
}
