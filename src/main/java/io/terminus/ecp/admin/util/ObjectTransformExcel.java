/*
 * Builds .xls workbooks with Apache POI from lists of beans and sends them to an HTTP response as
 * a download. Each sheet has a centered title in row 0 merged across all property columns, header
 * labels in row 1 and one row per bean from row 2. Each cell holds a bean property read by name
 * through BeanUtils. Both export methods end by asking getName for a browser-specific file name,
 * then write, flush and close the servlet output stream.
 */
package io.terminus.ecp.admin.util;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Desc: 导出excel类
 */
public class ObjectTransformExcel {

    private static final Logger log = LoggerFactory.getLogger(ObjectTransformExcel.class);
    /**
     * simple list data export
     *
     * @param fileName  export Excel file name
     * @param mergeTitle  excel comment line
     * @param propNames  export object properties name
     * @param titleNames  export object properties title
     * @param list  export Excel data list
     * @param request  request
     * @param response  response
     */
    public static void listToExcel(String fileName, String mergeTitle, String[] propNames, String[] titleNames, List<?> list,
						HttpServletRequest request, HttpServletResponse response) {

        // With no properties or no data, nothing is written to the response. titleNames is not
        // checked against propNames, so header and data columns line up only if the two arrays
        // match index by index.
        if (propNames.length == 0 || null == list || list.size() == 0)
            return;

        HSSFWorkbook wb = new HSSFWorkbook();
        // mergeTitle serves both as the sheet name and as the banner text in row 0.
        HSSFSheet sheet = wb.createSheet(mergeTitle);

        // 设置注释行样式
        HSSFCellStyle style = wb.createCellStyle();
        style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        HSSFRow row = sheet.createRow(0);
        HSSFCell cell = row.createCell(0);
        cell.setCellValue(mergeTitle);
        cell.setCellStyle(style);

        HSSFRow row1 = sheet.createRow(1);

        for (int i = 0; i < titleNames.length; i++) {
            row1.createCell(i).setCellValue(titleNames[i]);
        }

        // 合并第一行
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, propNames.length - 1));

        for (int i = 0; i < list.size(); i++) {
            // The offset of 2 skips the banner and header rows, so list element 0 lands on
            // spreadsheet row 3.
            HSSFRow rowData = sheet.createRow(i + 2);
            Object o = list.get(i);

            for (int j = 0; j < propNames.length; j++) {
                String obj = "";
                try {
                    // If the lookup fails, the cell keeps the empty string. If the property is
                    // null, String.valueOf writes the text "null".
                    obj = BeanUtils.getSimpleProperty(o, propNames[j]);
                } catch (Exception e) {
                    log.error(e.getMessage());
                }
                // Every value is stored as a text cell, so numbers and dates keep their string
                // form.
                rowData.createCell(j).setCellValue(String.valueOf(obj));
            }
        }
        try {
            response.setContentType("application/x-download");
            String xlsFileName = getName(request, fileName) + ".xls";
            response.setHeader("content-disposition", "attachment;filename=" + xlsFileName);

            wb.write(response.getOutputStream());
            response.getOutputStream().flush();
            response.getOutputStream().close();
        } catch (Exception e) {
            // Only the message is logged, and the response may already be partly written.
            log.error("[Excel-export]" + e.getMessage());
        }
    }

    /**
     * multiple sheet data export
     *
     * @param fileName  export Excel file name
     * @param mergeTitle  excel comment line
     * @param propNames  export object properties name
     * @param titleNames  export object properties title
     * @param shopMap  export Excel data list
     * @param request  request
     * @param response  response
     */
    public static void listToMultipleSheetExcel(String fileName, String mergeTitle, String sheetTitle[], String enSheetTitle[],String[] propNames, String[] titleNames, Map<String,List<?>> shopMap,
                                   HttpServletRequest request, HttpServletResponse response) {

        if (propNames.length == 0 || null == shopMap || shopMap.size() == 0)
            return;

        HSSFWorkbook wb = new HSSFWorkbook();
        // Sheets are created in sheetTitle order. enSheetTitle must have at least as many entries,
        // and enSheetTitle[k] is the shopMap key for sheet k.
        for(int k = 0; k < sheetTitle.length; k++ ){
            HSSFSheet sheet = wb.createSheet(sheetTitle[k]);

            // 设置注释行样式
            HSSFCellStyle style = wb.createCellStyle();
            style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
            HSSFRow row = sheet.createRow(0);
            HSSFCell cell = row.createCell(0);
            // Here the banner shows the sheet's own title, not mergeTitle.
            cell.setCellValue(sheetTitle[k]);
            cell.setCellStyle(style);

            HSSFRow row1 = sheet.createRow(1);

            for (int i = 0; i < titleNames.length; i++) {
                row1.createCell(i).setCellValue(titleNames[i]);
            }

            // 合并第一行
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, propNames.length - 1));

            // list.size() is called without a null check, so every key must map to a list.
            List<?> list = shopMap.get(enSheetTitle[k]);
            for (int i = 0; i < list.size(); i++) {
                HSSFRow rowData = sheet.createRow(i + 2);
                Object o = list.get(i);

                for (int j = 0; j < propNames.length; j++) {
                    String obj = "";
                    try {
                        obj = BeanUtils.getSimpleProperty(o, propNames[j]);
                    } catch (Exception e) {
                        log.error(e.getMessage());
                    }
                    rowData.createCell(j).setCellValue(String.valueOf(obj));
                }
            }
        }
        try {
            response.setContentType("application/x-download");
            String xlsFileName = getName(request, fileName) + ".xls";
            response.setHeader("content-disposition", "attachment;filename=" + xlsFileName);

            wb.write(response.getOutputStream());
            response.getOutputStream().flush();
            response.getOutputStream().close();
        } catch (Exception e) {
            log.error("[Excel-export]" + e.getMessage());
        }
    }

    /**
     * Chooses a file name encoding from the User-Agent header. The MSIE test must come before the
     * Mozilla test because IE user agents also contain "Mozilla". URLEncoder turns a space into
     * "+". The Mozilla branch re-reads the default-charset bytes as ISO-8859-1 so that raw bytes
     * pass through the header.
     */
    private static String getName(HttpServletRequest request, String fileName) {
        String userAgent = request.getHeader("USER-AGENT");

        // If the header is missing, the NullPointerException from contains is swallowed below. The
        // method then returns this empty string, so the download is named just ".xls".
        String finalFileName = "";
        try {
            if (userAgent.contains("MSIE")) {// IE浏览器
                finalFileName = URLEncoder.encode(fileName, "UTF8");
            } else if (userAgent.contains("Mozilla")) {// google,火狐浏览器
                finalFileName = new String(fileName.getBytes(), "ISO8859-1");
            } else {
                finalFileName = URLEncoder.encode(fileName, "UTF8");// 其他浏览器
            }
        } catch (Exception e) {
        }

        return finalFileName;
    }

}
