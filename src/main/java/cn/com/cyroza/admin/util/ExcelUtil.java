/*
 * Moves spreadsheet data between old-format .xls workbooks (Apache POI HSSF) and the web layer. On
 * the import side, parseUploadExcelToSendCouponInfo reads the first sheet of an uploaded file into
 * one Object[] per row, and parseSendCouponListObjectToModel turns those rows into coupon-grant
 * models by column position. On the export side, each public method builds a whole workbook in
 * memory first. getName then prepares a browser-specific file name, and the workbook is written to
 * the servlet response as an attachment. Rows are placed by running row counters, so the order in
 * which sections are written fixes the sheet layout. Errors are mostly caught inside the loops and
 * logged, so one bad cell or row does not stop the rest.
 */
package cn.com.cyroza.admin.util;

import cn.com.cyroza.admin.comm.RebatePlanAnnotation;
import cn.com.cyroza.admin.model.RebatePlanDtoVo;
import cn.com.cyroza.promotion.model.GomeUserCouponRelationVo;
import cn.com.cyroza.shop.dto.ProtocolMessageDto;

import com.google.common.collect.Lists;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * Excel工具类
 */
public class ExcelUtil {

    private static final Logger log = LoggerFactory.getLogger(ExcelUtil.class);
	/* 
	* 函数名：parseSendCouponListObjectToModel
	* 函数作用：将解析出的行数据转换为送券模型
	*/
	public static List<GomeUserCouponRelationVo> parseSendCouponListObjectToModel(List<Object[]> objs) {
		// Builds one model per non-null row by fixed positions: column 0 is the batch number, 1
		// the user id, 2 the nickname and 3 the coupon count. Null rows are dropped, so the result
		// can be shorter than the input.
		List<GomeUserCouponRelationVo> sendcouponVo=new ArrayList<GomeUserCouponRelationVo>();
		for (Object[] obj : objs) {
			if(obj!=null){
				GomeUserCouponRelationVo model=new GomeUserCouponRelationVo();
				String[] newObj = new String[obj.length];
				for ( int i = 0; i < newObj.length; i++) {
					  // Every cell is non-null here; the parser gives blank cells as empty texts.
					  newObj[i] = obj[i].toString();
					}
				// All four columns share one try, so the first failure stops the rest of this row,
				// but the model is still added below with whatever was set before it. For example,
				// a row of only three cells throws at newObj[3] after the nickname has been set.
				try {
					String batchSn=newObj[0];
					model.setCouponBatchSn(StringUtils.trim(batchSn));
					String userIdStr = newObj[1];
					if(StringUtils.trimToNull(userIdStr)!= null){
						Long userid=Long.parseLong(StringUtils.trim(userIdStr));
						model.setUserId(userid);
					}
					String nickName=newObj[2];
					model.setUserNickName(nickName.trim());
					String countStr=newObj[3];
					if(StringUtils.trimToNull(countStr)!=null){
						// The count goes through Double so that numeric-cell text such as "3.0"
						// parses; intValue then drops any fraction, so "2.5" becomes 2.
						Double count=Double.parseDouble(StringUtils.trim(countStr));
						model.setCouponCount(count.intValue());
					}
				} catch (Exception e) {
					log.error("parse SendCouponListObjectToModel failed");
				}
				sendcouponVo.add(model);
			}
			
		}
		return sendcouponVo;
	}
	
	/*
	 * 函数名：parseUploadExcelToSendCouponInfo
	 * 函数作用：将excel内容根据行列信息转化为list
	 */
	  public static List<Object[]> parseUploadExcelToSendCouponInfo(MultipartFile file, int parseRowNum, int parseColumnNum)
	  {
	    // Each kept row becomes an Object[] of at most parseColumnNum cells.
	    List<Object[]> rowlist=new ArrayList<Object[]>();
	    Object[] cellStrCol;
	    try
	    {

	      // Only the binary .xls format can be opened this way. An .xlsx upload throws here, and
	      // the method returns an empty list.
	      POIFSFileSystem poifsFileSystem = new POIFSFileSystem(file.getInputStream());
	      HSSFWorkbook ws = new HSSFWorkbook(poifsFileSystem);

	      HSSFSheet sheet = ws.getSheetAt(0);

	      int firstRowNum = sheet.getFirstRowNum();

	      int lastRowNum = sheet.getLastRowNum();
	      // parseRowNum header rows are skipped. An empty row inside the range gives a null row,
	      // which is skipped.
	      for (int k = firstRowNum + parseRowNum; k <= lastRowNum; k++)
	      {
	        HSSFRow row = sheet.getRow(k);
	        if (row == null)
	          continue;
	        int firstCellNum = row.getFirstCellNum();

	        // getLastCellNum is one past the last cell index, so capping it at parseColumnNum
	        // keeps columns firstCellNum up to parseColumnNum - 1. For example, with
	        // parseColumnNum 4, a row holding cells 0 to 5 reports 6 and yields cells 0 to 3.
	        int lastCellNum = row.getLastCellNum();

	        if (lastCellNum > parseColumnNum) {
	          lastCellNum = parseColumnNum;
	        }
	        List <Object> cellList = new ArrayList<Object>();
	        // The loop starts at the row's first stored cell, not at column 0. A row whose first
	        // stored cell is column B therefore gives an array whose index 0 holds column B.
	        for (int i = firstCellNum; i < lastCellNum; i++)
	        {
	          HSSFCell cell = row.getCell(i, HSSFRow.CREATE_NULL_AS_BLANK);
	          // A blank cell is kept as an empty text, so the columns keep their positions.
	          if (processCellTypeExcel(cell) != null)
	            cellList.add(processCellTypeExcel(cell));
	        }
	        try
	        {
	          System.out.println(cellList.toString());
	          cellStrCol=cellList.toArray();
	          rowlist.add(cellStrCol);
	        }
	        catch (Exception e)
	        {
	          log.error("tranlation failed");
	        }
	      }
	    }
	    catch (Exception e) {
	      // Any failure outside the per-row try, such as an unreadable file, ends the read; rows
	      // collected before it are still returned.
	      log.error("tran toarray failed");
	    }
	    return rowlist;
	  }

	  /**
	   * Converts one cell to a Java value by its type. Strings come back as POI rich-text objects,
	   * whose toString the coupon parser relies on. Booleans come back as Boolean, errors as the
	   * error code byte, and formulas as the formula text rather than its result. Date-formatted
	   * numbers become Date.toString() text.
	   */
	  private static Object processCellTypeExcel(HSSFCell srcCell)
	  {
	    int srcCellType = srcCell.getCellType();
	    // The type codes are POI's: 0 numeric, 1 string, 2 formula, 3 blank, 4 boolean, 5 error. A
	    // blank cell gives an empty text. A numeric cell comes back as text such as "1.0", or
	    // "2.01607E12" for large numbers.
	    if (srcCellType == HSSFCell.CELL_TYPE_NUMERIC) {
	      if (HSSFDateUtil.isCellDateFormatted(srcCell)) {
	        return srcCell.getDateCellValue().toString();
	      }

	      return String.valueOf(srcCell.getNumericCellValue());
	    }if (srcCellType == HSSFCell.CELL_TYPE_STRING) {
	      return srcCell.getRichStringCellValue();
	    }if (srcCellType == HSSFCell.CELL_TYPE_BLANK) {
	      return "";
	    }if (srcCellType == HSSFCell.CELL_TYPE_BOOLEAN) {
	      return srcCell.getBooleanCellValue();
	    }if (srcCellType == HSSFCell.CELL_TYPE_ERROR) {
	      return srcCell.getErrorCellValue();
	    }if (srcCellType == HSSFCell.CELL_TYPE_FORMULA) {
	      return srcCell.getCellFormula();
	    }
	    return "null";
	  }


	/*
	 * 函数名：listToExcel
	 * 函数作用：列表数据导出Excel
	 */
	public static void listToExcel(String fileName, String mergeTitle, String[] propNames,
	                               String[] titleNames, List<?> list,
	                               HttpServletRequest request, HttpServletResponse response) {
		// Same export with no extra per-row values.
		listToExcel(fileName, mergeTitle, propNames, titleNames, list, request, response, null);
	}

	public static void listToExcel(String fileName, String mergeTitle, String[] propNames,
		String[] titleNames, List<?> list,
		HttpServletRequest request, HttpServletResponse response, List<Map<String, String>> extend) {
		// When the property and title arrays are empty or differ in length, or when both data
		// sources are empty, the response is left untouched and no file is sent.
		if (propNames.length == 0 || propNames.length != titleNames.length || (CollectionUtils.isEmpty(list) && CollectionUtils.isEmpty(extend))) {
			log.warn("试图导出空列表:".concat(fileName));
			return;
		}
		HSSFWorkbook wb = buildWorkbook(mergeTitle, propNames, titleNames, list, extend);
		try {
			response.setContentType("application/x-download");
			// getName encodes the name for the requesting browser before ".xls" is appended.
			String xlsFileName = getName(request, fileName) + ".xls";
			response.setHeader("content-disposition", "attachment;filename=" + xlsFileName);
			wb.write(response.getOutputStream());
		} catch (Exception e) {
			log.error("[Excel-export]" + e.getMessage());
		}
	}

	/*
	* 函数名：modelToExcel
	* 函数作用：Excel模板导出
	*/
	public static void modelToExcel(String fileName, String sheetName,String[] titleNames,
	                              HttpServletRequest request, HttpServletResponse response) {
		// Sends the blank coupon-upload template. Unlike the other exports, this one flushes and
		// closes the response stream itself.
		HSSFWorkbook wb = buildModelWorkbook(sheetName,titleNames);
		try {
			response.setContentType("APPLICATION/x-download");
			String xlsFileName = getName(request, fileName) + ".xls";
			response.setHeader("content-disposition", "attachment;filename=" + xlsFileName);
			OutputStream out = response.getOutputStream();
			wb.write(out);
			out.flush();
			out.close();
		} catch (Exception e) {
			log.error("[Excel-export]" + e.getMessage());
		}
	}
	/**
	 * Each call creates a new font and a new centred style in the workbook, so the three template
	 * rows each get their own style.
	 */
	private static HSSFCellStyle setFontForCellStyle(HSSFWorkbook wb,short fontColor,short fontSize,short fontWeight){
		HSSFFont font = wb.createFont();
		HSSFCellStyle cellStyle = wb.createCellStyle();
		font.setColor(fontColor);
		font.setFontHeightInPoints(fontSize);
		font.setBoldweight(fontWeight);
		cellStyle.setFont(font);
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		return cellStyle;
	}
	private static HSSFWorkbook buildModelWorkbook(String sheetName,String[] titleNames) {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);
		// The first two rows are merged across columns 0 to 5, six columns, whatever the number of
		// titles.
		sheet.addMergedRegion(new CellRangeAddress(0,0,0,5));
		sheet.addMergedRegion(new CellRangeAddress(1,1,0,5));
		sheet.setDefaultColumnWidth((short)30);
		sheet.setDefaultRowHeightInPoints((short)30);

		// 表格第一行
		HSSFCellStyle headerstyle = wb.createCellStyle();
		headerstyle=setFontForCellStyle(wb,(short)54,(short)25,HSSFFont.BOLDWEIGHT_BOLD);
		HSSFRow rowheader = sheet.createRow(0);
		rowheader.setHeightInPoints((short)40);
		rowheader.setRowStyle(headerstyle);
		HSSFCell cellheader = rowheader.createCell(0);
		cellheader.setCellStyle(headerstyle);
		cellheader.setCellValue("美信用户 批量送券 信息表");

		//表格第二行
		HSSFCellStyle warningstyle = wb.createCellStyle();
		// Row 1 tells users to store numbers as text, because the coupon parser reads a numeric
		// user id as text such as "123.0", which Long.parseLong rejects. That row is then logged
		// and keeps only its batch number.
		warningstyle=setFontForCellStyle(wb,(short)16,(short)18,HSSFFont.BOLDWEIGHT_BOLD);
		HSSFRow warnningRow = sheet.createRow(1);
		warnningRow.setHeightInPoints((short)40);
		warnningRow.setRowStyle(warningstyle);
		HSSFCell warnningCell = warnningRow.createCell(0);
		warnningCell.setCellStyle(warningstyle);
		warnningCell.setCellValue("注意：提交时请务必 右键 设置sheet单元格格式的 数字保存为文本格式，程序无法解析类似2.01607E+12格式字符");

		//表格第三行
		HSSFCellStyle titleStyle = wb.createCellStyle();
		titleStyle=setFontForCellStyle(wb,(short)8,(short)15,HSSFFont.BOLDWEIGHT_BOLD);
		// Column titles go in row 2, so an uploaded copy of the template has three rows above its
		// data.
		HSSFRow mainTitleRow = sheet.createRow(2);
		mainTitleRow.setHeightInPoints((short)40);
		mainTitleRow.setRowStyle(titleStyle);

		for (int i = 0; i < titleNames.length; i++) {
			HSSFCell mainTitleCell = mainTitleRow.createCell(i);
			mainTitleCell.setCellValue(titleNames[i]);
			mainTitleCell.setCellType(HSSFCell.CELL_TYPE_STRING);
			mainTitleCell.setCellStyle(titleStyle);
		}

		return wb;
	}


	/**
	 * Lays out row 0 as the merged sheet title, row 1 as the column titles and the data from row 2
	 * on, with one row per element and one column per property name. mergeTitle also names the
	 * sheet.
	 */
	private static HSSFWorkbook buildWorkbook(String mergeTitle, String[] propNames,
	                                          String[] titleNames, List<?> list, List<Map<String, String>> extend) {

		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(mergeTitle);

		HSSFCellStyle style = wb.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		HSSFRow mainTitleRow = sheet.createRow(0);
		HSSFCell mainTitleCell = mainTitleRow.createCell(0);
		mainTitleCell.setCellValue(mergeTitle);
		mainTitleCell.setCellStyle(style);

		HSSFRow fieldTitleRow = sheet.createRow(1);
		for (int i = 0; i < titleNames.length; i++) {
			fieldTitleRow.createCell(i).setCellValue(titleNames[i]);
		}
		// The guard in listToExcel keeps propNames non-empty, so the merge's end column is at
		// least 0.
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, propNames.length - 1));
		// When list is empty, extend itself becomes the data. Each row's map then serves as both
		// the object and its extra values, so every cell whose key is present comes straight from
		// the map.
		if (CollectionUtils.isEmpty(list)) { // 优先使用list
			list = extend;
		}
		for (int i = 0; i < list.size(); i++) {
			HSSFRow rowData = sheet.createRow(i + 2);
			Object o = list.get(i);
			// When extend is given, it must hold at least as many maps as there are rows, because
			// it is read by the same index i.
			Map<String, String> extendProperties = extend == null ? Collections.<String, String>emptyMap() : extend.get(i);
			for (int j = 0; j < propNames.length; j++) {
				try {
					String cellValue;
					// An extra value for the same name wins over the bean property; a null or
					// empty extra value becomes an empty cell.
					if (extendProperties.containsKey(propNames[j])) {
						cellValue = StringUtils.defaultIfEmpty(extendProperties.get(propNames[j]), "");
					} else {
						Object property = PropertyUtils.getProperty(o, propNames[j]);
						// Only exact java.util.Date values are formatted; subclasses such as
						// java.sql.Timestamp fail the getClass() test and go through
						// String.valueOf. A null property throws at getClass(), the error is
						// logged and that cell is left uncreated.
						cellValue = property.getClass() == Date.class ? DateFormatUtils.format((Date) property, "yyyy-MM-dd HH:mm:ss") : String.valueOf(property);
					}
					rowData.createCell(j).setCellValue(StringUtils.defaultIfEmpty(cellValue, ""));
				} catch (Exception e) {
					log.error(e.getMessage());
				}
			}
		}
		return wb;
	}

	/**
	 * 以HTTP响应方式向浏览器导出Excel
	 *
	 * @param fileName
	 * @param mergeTitle 主标题(合并单元格)
	 * @param propListNames  字段名称(对象属性名称)
	 * @param titleListNames 标题名称
	 * @param rebatePlanDtoVo 返利方案对象
	 * @param request
	 * @param response
	 */
	public static void RebatePlanToExcel(String fileName, String mergeTitle,
										 String[] propListNames, String[] titleListNames, RebatePlanDtoVo rebatePlanDtoVo,
										 HttpServletRequest request, HttpServletResponse response) {
		// cellIndex tracks the layout: row 0 holds the block title and row 1 the two-column
		// header. Field rows are then placed at cellIndex + diff, so the first exported field
		// lands on row 2.
		int cellIndex = 0;
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(mergeTitle);

		HSSFCellStyle style = wb.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		/******基本信息 Start********/
		HSSFRow row = sheet.createRow(cellIndex);
		cellIndex++;
		HSSFCell cell = row.createCell(0);
		cell.setCellValue("基本信息");
		cell.setCellStyle(style);
		// The title is merged across as many columns as there are merchant properties, matching
		// the width of the lower table.
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, propListNames.length - 1));
		HSSFRow row1 = sheet.createRow(cellIndex);
		row1.createCell(0).setCellValue(
				"功能名称");
		row1.createCell(1).setCellValue(
				"具体信息");

		Class clazz = rebatePlanDtoVo.getClass();
		// getDeclaredFields returns only fields declared on the object's own class, in no order
		// the JVM guarantees, so the row order of the basic information follows whatever order it
		// returns.
		Field[] fields = clazz.getDeclaredFields();
		//返利流程
		int flow = rebatePlanDtoVo.getFlow();
		//方案类型
		int planType = rebatePlanDtoVo.getPlanType();
		// 已导出的基本信息行数
		int diff = 0;
		// A field is exported only if it carries RebatePlanAnnotation and is not estimateTime. For
		// planType 5 with flow 8, or planType 1 or 2 with flow 10, eight names are dropped: ratio,
		// exclusion, merchant scope, commodity, threshold, freeze days, ratio map and level. For
		// other plans, flow 9 drops the exclusion, merchant, commodity and threshold names.
		// rebateAmountName stays only for flows 8, 10 and 11, and subValidDayName only for flows
		// 2, 11 and 12. Flow 11 drops the ratio, level and ratio-map names, and flow 12 drops the
		// ratio-map and level names.
		for (int loop = 0; loop < fields.length; loop++) {
			Field f = fields[loop];
			String fieldName = f.getName();
			//基本信息中不导出超期时间
			if (f.isAnnotationPresent(RebatePlanAnnotation.class)
					&& !fieldName.equals("estimateTime")
					&& !((planType == 5 && flow == 8)
					|| ((planType == 1 || planType == 2) && flow == 10)//浏览返利和导航
					? fieldName.equals("rebateRatioName")//返利比例-全返
					|| fieldName.equals("exclusiveIdName")//互斥活动
					|| fieldName.equals("merchantScopesName")//商家范围-美信商家-浏览返利
					|| fieldName.equals("commodityNames")//商品名称-美信商家-浏览返利
					|| fieldName.equals("rebateThresholdName")//消费门槛-美信商家-浏览返利
					|| fieldName.equals("subValidDayName")//冻结天数-全返
					|| fieldName.equals("ratioMapsName")
					|| fieldName.equals("rebateLevelName")
					: ((flow == 9 && (fieldName.equals("exclusiveIdName")//互斥活动
					|| fieldName.equals("merchantScopesName")//商家范围-美信商家-浏览返利
					|| fieldName.equals("commodityNames")//商品名称-美信商家-浏览返利
					|| fieldName.equals("rebateThresholdName"))) //消费门槛-美信商家-浏览返利
					|| (fieldName.equals("rebateAmountName") && !(flow == 10 || flow == 8 || flow == 11))//优惠券 或代金券 或积分
					|| (fieldName.equals("subValidDayName") && !(flow == 2 || flow == 11 || flow == 12)//积分实时返利电子券和积分利息
					|| ((fieldName.equals("rebateRatioName") || fieldName.equals("rebateLevelName") || fieldName.equals("ratioMapsName")) && flow == 11))//不是积分
					|| ((fieldName.equals("ratioMapsName") || fieldName.equals("rebateLevelName")) && flow == 12))//不是积分利息
			)) {
				// diff counts the rows used so far in this block and is raised before the getter
				// is looked up, so a field whose getter fails still leaves an empty row.
				diff++;
				RebatePlanAnnotation rebatePlanAnnotation = f.getAnnotation(RebatePlanAnnotation.class);
				// 拼接出field的get方法
				String getMethod = "get" + fieldName.substring(0, 1).toUpperCase()
						+ fieldName.substring(1);
				Method method = null;
				try {
					// getDeclaredMethod finds only a getter declared on the same class, so an
					// inherited getter raises NoSuchMethodException, which is logged below.
					method = clazz.getDeclaredMethod(getMethod);
					// 执行get方法
					Object value = method.invoke(rebatePlanDtoVo);
					if (!"ratioMapsName".equals(fieldName)) {
						//从第三行开始导出
						HSSFRow planInfoRow = sheet.createRow(cellIndex + diff);
						//积分的基本信息和返利金额
						if ((flow == 11 || flow == 10 || flow == 8) && fieldName.equals("rebateAmountName")) {
							planInfoRow.createCell(0).setCellValue("固定返利");
						} else {
							planInfoRow.createCell(0).setCellValue(rebatePlanAnnotation.description());
						}
						// String.valueOf turns a null value into the text "null".
						planInfoRow.createCell(1).setCellValue(String.valueOf(value));
					} else {
						if (value != null) {
							// ratioMapsName holds a map from level to a map of ratios. Each level
							// gets its own row, with the description only on the first.
							Map<Integer, Map<Integer, Integer>> map = (Map<Integer, Map<Integer, Integer>>) value;
							for (int cIndex = 0; cIndex < map.entrySet().size(); cIndex++) {
								// Ratio rows start at row cellIndex + diff, like the other fields.
								HSSFRow planInfoRow = sheet.createRow(cellIndex + cIndex + diff);
								if (cIndex == 0) {
									planInfoRow.createCell(0).setCellValue(rebatePlanAnnotation.description());
								} else {
									planInfoRow.createCell(0).setCellValue("");
								}
								// Flow 9 keys its levels from 0 and the other flows from 1, so
								// cIndex is shifted to match. A missing key gives a null map,
								// which getSetValStr turns into an empty cell. The label passed in
								// is always cIndex + 1, so the first row reads "1级" in both cases.
								Map<Integer, Integer> cellMap = flow == 9 ? map.get(cIndex) : map.get(cIndex + 1);
								planInfoRow.createCell(1).setCellValue(getSetValStr(cIndex + 1, cellMap));
							}
							// The ratio block takes size() rows and diff has already counted one
							// of them, so diff grows by size() - 1. For example, with 3 levels diff
							// grows by 2, and the next field lands on the row right after the last
							// level.
							diff += map.entrySet().size() - 1;
						} else {
							//返利比例为空时导出为空
							HSSFRow planInfoRow = sheet.createRow(cellIndex + diff);
							planInfoRow.createCell(0).setCellValue(rebatePlanAnnotation.description());
							planInfoRow.createCell(1).setCellValue("");

						}
					}
				} catch (NoSuchMethodException e) {
					log.error("[Excel-export]" + e.getMessage());
				} catch (IllegalAccessException e) {
					log.error("[Excel-export]" + e.getMessage());
				} catch (InvocationTargetException e) {
					log.error("[Excel-export]" + e.getMessage());
				}
			}
		}

		/******基本信息 End********/
		// 是浏览返利并且不是美信时，无参与返利的商家数据，只需要导出基本信息
		if (!((planType == 5 && flow != 9)|| ((planType == 1 || planType == 2) && flow == 10))) {
			/******参与返利的商家数据 Start********/
			cellIndex += diff+1;
			HSSFRow listRowTitle = sheet.createRow(cellIndex);
			HSSFCell listCellTitle = listRowTitle.createCell(0);
			listCellTitle.setCellValue("参与返利的商家数据");
			listCellTitle.setCellStyle(style);
			sheet.addMergedRegion(new CellRangeAddress(cellIndex, cellIndex, 0, propListNames.length - 1));
			cellIndex++;
			HSSFRow listRowHead = sheet.createRow(cellIndex);
			for (int i = 0; i < titleListNames.length; i++) {
				listRowHead.createCell(i).setCellValue(titleListNames[i]);
			}
			cellIndex++;
			// With exactly three titles, the merchants are first reduced to one per shop id.
			List<ProtocolMessageDto> rpcps = generateMerchants(titleListNames, rebatePlanDtoVo);
			if (rpcps != null && rpcps.size() > 0) {
				for (int i = 0; i < rpcps.size(); i++) {
					HSSFRow rowData = sheet.createRow(i + cellIndex);
					ProtocolMessageDto o = rpcps.get(i);
					for (int j = 0; j < propListNames.length; j++) {
						// 单元格的值
						String obj = "";
						// 获取单元格值对应的实体占位符/属性名称
						String prop = propListNames[j];
						try {
							if (StringUtils.equals("contractEndTime", prop)) {
								// The contract-end column shows the full start and end timestamps
								// joined by "~". Other values arrive as text from
								// BeanUtils.getSimpleProperty. If reading fails the cell stays
								// empty, and a null property is written as "null".
								obj = DateFormatUtils.format(o.getContractStartTime(), "yyyy-MM-dd HH:mm:ss") + "~" +
									  DateFormatUtils.format(o.getContractEndTime(), "yyyy-MM-dd HH:mm:ss");
							} else {
								obj = BeanUtils.getSimpleProperty(
										o, prop);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						rowData.createCell(j).setCellValue(String.valueOf(obj));
					}
				}
			}
			/******参与返利的商家数据 End********/

		}
		try {
			// 将创建的Excel对象输出到response
			response.setContentType("application/x-download");
			String xlsFileName = getName(request, fileName) + ".xls";
			response.setHeader("content-disposition", "attachment;filename="
					+ xlsFileName);
			wb.write(response.getOutputStream());
		} catch (Exception e) {
			log.error("[Excel-export]" + e.getMessage());
		}
	}

	/**
	 * 以HTTP响应方式向浏览器导出Excel (专用于商家范围导出)
	 *
	 * @param fileName
	 * @param mergeTitle      主标题(合并单元格)
	 * @param propListNames   字段名称(对象属性名称)
	 * @param titleListNames  标题名称
	 * @param rebatePlanDtoVo 返利方案vo对象
	 * @param request
	 * @param response
	 * @param isAll           是否导出全部标识,为true时候导出全部商家，为false则导出部分商家
	 */
	public static void RebatePlanMerchantScopeToExcel(String fileName, String mergeTitle,
													  String[] propListNames, String[] titleListNames, RebatePlanDtoVo rebatePlanDtoVo,
													  HttpServletRequest request, HttpServletResponse response, boolean isAll) {

		HSSFWorkbook workbook = new HSSFWorkbook();

		HSSFSheet sheet = workbook.createSheet(mergeTitle);

		HSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		//第一行
		int rowIndex = 0;
		// Row 0 holds the column titles; rowIndex then points at the first data row.
		HSSFRow row01 = sheet.createRow(rowIndex++);
		for (int i = 0; i < titleListNames.length; i++) {
			row01.createCell(i).setCellValue(titleListNames[i]);
		}
		// In the isAll case, "全部商家" is written to row 1, merged across the columns under the titles.
		if(isAll) { //全商家导出
			HSSFRow row02 = sheet.createRow(rowIndex);
			row02.createCell(0).setCellValue("全部商家");
			sheet.addMergedRegion(new CellRangeAddress(1, 1, 0, propListNames.length - 1));
		} else { //部分商家
			List<ProtocolMessageDto> list = rebatePlanDtoVo.getProtocolMessageDtos();
			if (list != null && list.size() > 0) {
				// Only the first record per shop id is written, in input order. Later duplicates
				// are skipped even if their other columns differ.
				Map<Long, Boolean> shopIdMap = new HashMap<>();
				for (ProtocolMessageDto dto : list) {
					if(shopIdMap.containsKey(dto.getShopId())) {
						continue;
					}
					shopIdMap.put(dto.getShopId(), true);
					HSSFRow rowData = sheet.createRow(rowIndex++);
					for (int j = 0; j < propListNames.length; j++) {
						// 单元格的值
						String obj = "";
						// 获取单元格值对应的实体占位符/属性名称
						String prop = propListNames[j];
						try {
							if (StringUtils.equals("contractEndTime", prop)) {
								String start = null;
								if (dto.getContractStartTime() != null) {
									start = DateFormatUtils.format(dto.getContractStartTime(), "yyyy-MM-dd");
								}
								String end = null;
								if (dto.getContractEndTime() != null) {
									end = DateFormatUtils.format(dto.getContractEndTime(), "yyyy-MM-dd");
								}
								// Each date is shown as a day only. Concatenating a null String
								// gives "null", so a missing date appears as the text "null" on
								// its side of " 至 ".
								obj = start +" 至 "+ end;
							} else if(StringUtils.equals("contractEffectTime", prop)
									&& dto.getContractEffectTime()!=null){
								// A null effect time falls through to BeanUtils.getSimpleProperty
								// instead of being formatted.
								obj = DateFormatUtils.format(dto.getContractEffectTime(), "yyyy-MM-dd HH:mm:ss");
							} else {
								obj = BeanUtils.getSimpleProperty(
										dto, prop);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						rowData.createCell(j).setCellValue(String.valueOf(obj));
					}
				}
			}
		}
			try {
				// 将创建的Excel对象输出到response
				response.setContentType("application/x-download");
				String xlsFileName = getName(request, fileName) + ".xls";
				response.setHeader("content-disposition", "attachment;filename="
					+ xlsFileName);
				workbook.write(response.getOutputStream());
			} catch (Exception e) {
				log.error("[Excel-export]" + e.getMessage());
			}

	}

	/**
	 * 产生待导出商家数据
	 *
	 * @param titleListNames
	 * @param rebatePlanDtoVo
	 * @return
	 */
	private static List<ProtocolMessageDto> generateMerchants(String[] titleListNames , RebatePlanDtoVo
		rebatePlanDtoVo){
		// Returns the plan's list unchanged unless there are exactly three titles and at least one
		// record; in that case it keeps the first record for each shop id. The result is built
		// from a HashMap, so its order is the map's iteration order, not the input order.
		List<ProtocolMessageDto> rpcps = rebatePlanDtoVo.getProtocolMessageDtos();
		Map<Long,ProtocolMessageDto> tmpMap = new HashMap<>();
		/**
		 * 浏览返利和导航在商户Id重复的情况下只导出一条
		 */
		if(titleListNames.length==3 && rpcps != null && rpcps.size() > 0){
			for(ProtocolMessageDto protocolMessageDto : rpcps){
				Long key = protocolMessageDto.getShopId();
				if(!tmpMap.containsKey(key)){
					tmpMap.put(key, protocolMessageDto);
				}
			}
			rpcps = Lists.newArrayList(tmpMap.values());
		}
		return rpcps;
	}

	/**
	 * 设置级别返利比例和百分比值
	 *
	 * @param index
	 * @param cellMap
	 * @return
	 */
	private static String getSetValStr(Integer index, Map<Integer, Integer> cellMap) {
		// Builds the level label followed by each ratio as a percentage, in the inner map's
		// iteration order. For example, index 2 with values 10 and 5 gives "2级,10%,5%"; a null map
		// gives an empty string.
		String str = "";
		if (cellMap == null) return str;
		Set<Map.Entry<Integer, Integer>> set = cellMap.entrySet();
		str += index + "级";
		for (Map.Entry<Integer, Integer> entry : set) {
			str += ",";
			str += entry.getValue() + "%";
		}
		return str;
	}

	/**
	 * 获取文件名称，解决不同的浏览器乱码问题
	 *
	 * @param request
	 * @param fileName
	 * @return
	 */
	private static String getName(HttpServletRequest request, String fileName) {
		final String USER_AGENT = "USER-AGENT";
		// A missing header makes StringUtils.contains return false, so the name is URL-encoded.
		// Internet Explorer user agents also contain "Mozilla", so the MSIE test must come first.
		String userAgent = request.getHeader(USER_AGENT);
		String finalFileName = "";
		try {
			if (StringUtils.contains(userAgent, "MSIE")) {//IE浏览器
				finalFileName = URLEncoder.encode(fileName, "UTF8");
			} else if (StringUtils.contains(userAgent, "Mozilla")) {//google,火狐浏览器
				// Re-reads the UTF-8 bytes as ISO-8859-1 so that each byte becomes one char, which
				// a container writing headers as ISO-8859-1 sends unchanged.
				finalFileName = new String(fileName.getBytes("UTF8"), "ISO8859-1");
			} else {
				finalFileName = URLEncoder.encode(fileName, "UTF8");//其他浏览器
			}
		} catch (Exception e) {
		}
		// An encoding failure is swallowed and an empty name is returned, so the file is then sent
		// as ".xls".
		return finalFileName;
	}

}
