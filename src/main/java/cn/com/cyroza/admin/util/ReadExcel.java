/*
 * Reads the first sheet of an uploaded workbook into beans of a given class. The header row's cell
 * texts are taken as property names, and each later row becomes one new instance whose matching
 * properties are set from its cells' displayed text. Spring's BeanWrapper converts that text to
 * each property's type, so a value it cannot convert throws from setPropertyValue.
 */
package cn.com.cyroza.admin.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public final class ReadExcel {

    private ReadExcel() {
    }

    /**
     * 读取Excel(xls或xlsx)第一个工作表: 首行为属性名, 其后每行转为一个clazz对象
     */
    public static List<Object> readExcel(InputStream in, String postfix, Class<?> clazz) throws IOException {
        // Any postfix other than xlsx, compared without regard to case, is read as the older xls
        // format.
        Workbook workbook = "xlsx".equalsIgnoreCase(postfix) ? new XSSFWorkbook(in) : new HSSFWorkbook(in);
        Sheet sheet = workbook.getSheetAt(0);
        DataFormatter formatter = new DataFormatter();
        List<Object> list = new ArrayList<Object>();
        Row header = sheet.getRow(sheet.getFirstRowNum());
        // A sheet with no header row yields an empty list. Missing rows are skipped, but a row
        // whose cells match no property still adds an instance holding its defaults.
        for (int r = sheet.getFirstRowNum() + 1; header != null && r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row == null) {
                continue;
            }
            // A fresh instance per row needs a usable no-argument constructor on clazz.
            BeanWrapper bean = new BeanWrapperImpl(BeanUtils.instantiateClass(clazz));
            for (int c = header.getFirstCellNum(); c < header.getLastCellNum(); c++) {
                String name = formatter.formatCellValue(header.getCell(c)).trim();
                // Header cells that name no writable property are ignored, as are missing cells,
                // so the bean keeps that property's default.
                if (bean.isWritableProperty(name) && row.getCell(c) != null) {
                    bean.setPropertyValue(name, formatter.formatCellValue(row.getCell(c)).trim());
                }
            }
            list.add(bean.getWrappedInstance());
        }
        return list;
    }
}
