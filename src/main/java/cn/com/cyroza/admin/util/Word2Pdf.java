/*
 * Fills a .docx template with a service agreement contract and writes it to the caller's stream as
 * PDF. convertWord2Pdf binds the contract, fee wording, two brand lists and four images fetched by
 * getImageByte into a Velocity context, then writes the filled document to a temporary file beside
 * the template. mergerCell reopens that file and vertically merges first-table rows that share a
 * first-level category via mergeCellsVertically, saving a second temporary file. PdfConverter
 * turns that file into PDF using one font file, and both temporary files are then deleted.
 */
package cn.com.cyroza.admin.util;

import cn.com.cyroza.admin.model.Brand;
import cn.com.cyroza.admin.model.RowCellIndex;
import cn.com.cyroza.admin.model.UseFeeVo;
import cn.com.cyroza.shop.dto.CtgyQualificationDto;
import cn.com.cyroza.shop.model.ServiceAgreementContractEntity;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import fr.opensagres.xdocreport.core.io.IOUtils;
import fr.opensagres.xdocreport.document.IXDocReport;
import fr.opensagres.xdocreport.document.images.ByteArrayImageProvider;
import fr.opensagres.xdocreport.document.registry.XDocReportRegistry;
import fr.opensagres.xdocreport.itext.extension.font.IFontProvider;
import fr.opensagres.xdocreport.template.IContext;
import fr.opensagres.xdocreport.template.TemplateEngineKind;
import fr.opensagres.xdocreport.template.formatter.FieldsMetadata;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.xwpf.converter.pdf.PdfConverter;
import org.apache.poi.xwpf.converter.pdf.PdfOptions;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Word2Pdf {

    private static final Logger log = LoggerFactory.getLogger(Word2Pdf.class);

    /**
     * The contract is bound in the template under keyname. Checked exceptions are only logged,
     * leaving out empty or incomplete with no signal to the caller, while runtime exceptions are
     * logged and rethrown.
     */
    public static <T> void convertWord2Pdf(String wordpath,
            final String fontPath, OutputStream out, String keyname, ServiceAgreementContractEntity t) {

        InputStream inputStream = null;
        File file = null;
        File file2 = null;
        try {
            inputStream = new FileInputStream(wordpath);
            //代理品牌处理
            List<String> qualificationNameList = t.getQualificationNameList();
            // Padding with three blanks makes the division below round up to whole rows of four.
            // For example, 5 names become 8 entries and 2 rows (the second holding one name and
            // three blanks), 4 names give 7 entries and 1 row, and no names give 0 rows.
            for (int i = 0; i < 3; i++) {
                qualificationNameList.add("");
            }
            List<Brand> brands = new ArrayList<Brand>();
            int row = qualificationNameList.size() / 4;
            for (int i = 0; i < row; i++) {
                Brand brand = new Brand();
                brand.setBrand1(qualificationNameList.get(i * 4 + 0));
                brand.setBrand2(qualificationNameList.get(i * 4 + 1));
                brand.setBrand3(qualificationNameList.get(i * 4 + 2));
                brand.setBrand4(qualificationNameList.get(i * 4 + 3));
                brands.add(brand);
            }
            //经营品牌处理
            List<Brand> brands1 = new ArrayList<Brand>();
            List<CtgyQualificationDto> ctgyQualifications = t.getContractProtocolDto().getCtgyQualifications();
            Map<String, RowCellIndex> rowCellIndexMap = new HashMap<String, RowCellIndex>();
            // Each category qualification becomes one brands1 row. With useFeeType 0 the use fee
            // is a whole amount (intValue drops any fraction); otherwise it is a percentage. The
            // commission always gets '%'.
            for (int i = 0; i < ctgyQualifications.size(); i++) {
                Brand brand = new Brand();
                brand.setBrand1(ctgyQualifications.get(i).getOnelevelCategoryName());
                brand.setBrand2(ctgyQualifications.get(i).getTwolevelCategoryName());
                brand.setBrand3(ctgyQualifications.get(i).getThreelevelCategoryName());
                if (t.getContractProtocolDto().getContractInfo().getUseFeeType().intValue() == 0) {
                    brand.setUseFeeValue(String.valueOf(ctgyQualifications.get(i).getUseFeeValue().intValue()));
                } else {
                    brand.setUseFeeValue(String.valueOf(ctgyQualifications.get(i).getUseFee()) + "%");
                }
                brand.setCommission(String.valueOf(ctgyQualifications.get(i).getCommission()) + "%");
                brand.setCashDeposit(String.valueOf(ctgyQualifications.get(i).getCashDeposit().intValue()));
                brands1.add(brand);
                // Rows are grouped by first-level category number. A category's first row sets
                // rowFrom, offset by one so that list row i maps to table row i + 1, along with
                // the merge columns 4 and 5 and the fee type. add() is then called once for each
                // row of that category, the first one included.
                RowCellIndex rowCellIndex = rowCellIndexMap.get(ctgyQualifications.get(i).getOnelevelCategoryNo());
                if (null == rowCellIndex) {
                    rowCellIndex = new RowCellIndex();
                    rowCellIndex.setRowFrom(i + 1);
                    List<Integer> columnIndexs = new ArrayList<Integer>();
                    columnIndexs.add(4);
                    columnIndexs.add(5);
                    rowCellIndex.setColumnIndex(columnIndexs);
                    if (t.getContractProtocolDto().getContractInfo().getUseFeeType().intValue() == 0) {
                        rowCellIndex.setType(0);
                    } else {
                        rowCellIndex.setType(1);
                    }
                    rowCellIndexMap.put(ctgyQualifications.get(i).getOnelevelCategoryNo(), rowCellIndex);
                }
                rowCellIndex.add();
            }
            Collection<RowCellIndex> collection = rowCellIndexMap.values();

            final IXDocReport report = XDocReportRegistry.getRegistry()
                    .loadReport(inputStream, TemplateEngineKind.Velocity);
            IContext context = report.createContext();

            // getImageByte returns null when a download fails, and the provider is built from that
            // null.
            ByteArrayImageProvider legalPersonFileFront = new ByteArrayImageProvider(getImageByte(t.getLegalPersonFileFront()));
            ByteArrayImageProvider legalPersonFileReverse = new ByteArrayImageProvider(getImageByte(t.getLegalPersonFileReverse()));
            ByteArrayImageProvider managePersonFileFront = new ByteArrayImageProvider(getImageByte(t.getManagePersonFileFront()));
            ByteArrayImageProvider managePersonFileReverse = new ByteArrayImageProvider(getImageByte(t.getManagePersonFileReverse()));

            context.put("legalPersonFileFront", legalPersonFileFront);
            context.put("legalPersonFileReverse", legalPersonFileReverse);
            context.put("managePersonFileFront", managePersonFileFront);
            context.put("managePersonFileReverse", managePersonFileReverse);

            String useFeeString = t.getUseFeeStr();
            String cashDepositString = t.getCashDepositStr();
            // One trailing "零" is cut from the amount wording, so "伍佰零" becomes "伍佰". A value that
            // is exactly "零" stays as it is.
            if (null != t.getUseFeeStr()
                    && !"零".equals(t.getUseFeeStr())
                    && t.getUseFeeStr().endsWith("零")) {
                useFeeString = t.getUseFeeStr().substring(0,
                        t.getUseFeeStr().length() - 1);
            }
            if (null != t.getCashDepositStr()
                    && !"零".equals(t.getCashDepositStr())
                    && t.getCashDepositStr().endsWith("零")) {
                cashDepositString = t.getCashDepositStr().substring(
                        0, t.getCashDepositStr().length() - 1);
            }

            UseFeeVo vo = new UseFeeVo();

            vo.setCashDepositString(cashDepositString);
            vo.setUseFeeString(useFeeString);
            context.put(keyname, t);
            context.put("useFeeVo", vo);
            context.put("brands", brands);
            context.put("brands1", brands1);
            // Registering these as list fields makes the template repeat a table row for each
            // element of brands and brands1. The four image names are marked so their bytes fill
            // the image placeholders.
            FieldsMetadata metadata = new FieldsMetadata();
            metadata.addFieldAsList("brands.brand1");
            metadata.addFieldAsList("brands.brand2");
            metadata.addFieldAsList("brands.brand3");
            metadata.addFieldAsList("brands.brand4");
            metadata.addFieldAsList("brands1.brand1");
            metadata.addFieldAsList("brands1.brand2");
            metadata.addFieldAsList("brands1.brand3");
            metadata.addFieldAsList("brands1.commission");
            metadata.addFieldAsList("brands1.useFeeValue");
            metadata.addFieldAsList("brands1.cashDeposit");
            metadata.addFieldAsImage("legalPersonFileFront");
            metadata.addFieldAsImage("legalPersonFileReverse");
            metadata.addFieldAsImage("managePersonFileFront");
            metadata.addFieldAsImage("managePersonFileReverse");
            report.setFieldsMetadata(metadata);

            // A random UUID suffix keeps conversions of the same template from sharing a temporary
            // file. The merged copy appends ".1" to that name.
            String wordpath1 = wordpath + UUID.randomUUID().toString();

            // 生成word文件
            file = new File(wordpath1);
            file.createNewFile();
            OutputStream os = new FileOutputStream(file);
            report.process(context, os);
            // The filled file is closed before mergerCell reads it back, so all of its bytes are
            // on disk first.
            os.close();
            //合并单元格
            InputStream is = new FileInputStream(file);
            ByteArrayOutputStream outputStream = mergerCell(is, collection);
            file2 = new File(file.getAbsolutePath() + ".1");
            file2.createNewFile();
            FileOutputStream fos = new FileOutputStream(file2);
            fos.write(outputStream.toByteArray());
            fos.close();
            InputStream bais = new FileInputStream(file2);
            PdfOptions pdfOptions = PdfOptions.create();
            // Every font request, whatever its family, is served from fontPath with Identity-H
            // encoding and embedding. The font file is loaded on each call, and a load failure
            // becomes a RuntimeException that escapes convertWord2Pdf.
            pdfOptions.fontProvider(new IFontProvider() {

                @Override
                public Font getFont(String familyName, String encoding,
                        float size, int style, Color color) {
                    try {
                        BaseFont bfChinese = BaseFont.createFont(fontPath,
                                "Identity-H", true);
                        Font fontChinese = new Font(bfChinese, size, style,
                                color);
                        if (familyName != null)
                            fontChinese.setFamily(familyName);
                        return fontChinese;
                    } catch (Exception e) {
                        log.error("字符集异常，异常信息： ", e);
                        throw new RuntimeException("字符集异常");
                    }
                }
            });

            log.info("ready to convert PDF file , contractId is {} ", t.getContractProtocolDto().getContractInfo().getContractId());

            // convert
            XWPFDocument xwpf = new XWPFDocument(bais);
            PdfConverter.getInstance().convert(xwpf, out, pdfOptions);
        } catch (Exception e) {
            // Runtime exceptions, the font provider's included, are rethrown after logging.
            // Checked exceptions end here.
            if (e instanceof RuntimeException) {
                log.error("word 2 pdf convert RuntimeException", e);
                throw (RuntimeException) e;
            }
            log.error("word 2 pdf convert Exception ", e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }

            // If the failure came before the temporary files existed, the null file reference also
            // lands in this catch and is logged.
            try {
                file.delete();
                file2.delete();
            } catch (Exception e) {
                log.error("word 2 pdf delete temp files error ", e);
            }
        }
    }

    /**
     * Only the first table is changed. Type 0 merges each listed column (4 and 5), and any other
     * type merges column 5 alone, each over rows rowFrom through rowTo inclusive. The result is
     * the whole rewritten document as bytes.
     */
    public static ByteArrayOutputStream mergerCell(InputStream is,
            Collection<RowCellIndex> collection) throws IOException {
        XWPFDocument document = new XWPFDocument(is);
        XWPFTable table = document.getTables().get(0);
        Iterator<RowCellIndex> itr = collection.iterator();
        while (itr.hasNext()) {
            RowCellIndex rowCellIndex = itr.next();
            int type = rowCellIndex.getType();
            if (0 == type) {
                List<Integer> columnIndexs = rowCellIndex.getColumnIndex();
                for (Integer columnIndex : columnIndexs) {
                    mergeCellsVertically(table, columnIndex,
                            rowCellIndex.getRowFrom(), rowCellIndex.getRowTo());
                }
            } else {
                mergeCellsVertically(table, 5,
                        rowCellIndex.getRowFrom(), rowCellIndex.getRowTo());
            }
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        document.write(outputStream);
        return outputStream;
    }

    /**
     * Column col over rows fromRow to toRow becomes one vertical merge: the first cell is marked
     * RESTART and the rest CONTINUE. Each cell must already have a tcPr element and each later
     * cell a paragraph, and every row must exist, or an exception is thrown.
     */
    private static void mergeCellsVertically(XWPFTable table, int col,
            int fromRow, int toRow) {
        for (int rowIndex = fromRow; rowIndex <= toRow; rowIndex++) {
            XWPFTableCell cell = table.getRow(rowIndex).getCell(col);
            if (rowIndex == fromRow) {
                // The cell's properties are rebuilt by moving clones of the old tcPr children into
                // a fresh tcPr, to which vMerge is then added.
                NodeList nodeList1 = cell.getCTTc().getTcPr().getDomNode()
                        .getChildNodes();
                List<Node> nodes = new ArrayList<Node>();
                for (int i = 0; i < nodeList1.getLength(); i++) {
                    nodes.add(nodeList1.item(i).cloneNode(true));
                }
                cell.getCTTc().getDomNode()
                        .removeChild(cell.getCTTc().getTcPr().getDomNode());
                CTTcPr cTTcPr = cell.getCTTc().addNewTcPr();
                for (Node node1 : nodes) {
                    cTTcPr.getDomNode().appendChild(node1);
                }
                cTTcPr.addNewVMerge().setVal(STMerge.RESTART);
            } else {
                NodeList nodeList1 = cell.getCTTc().getTcPr().getDomNode()
                        .getChildNodes();
                List<Node> nodes = new ArrayList<Node>();
                for (int i = 0; i < nodeList1.getLength(); i++) {
                    nodes.add(nodeList1.item(i).cloneNode(true));
                }
                cell.getCTTc().getDomNode()
                        .removeChild(cell.getCTTc().getTcPr().getDomNode());
                CTTcPr cTTcPr = cell.getCTTc().addNewTcPr();
                for (Node node1 : nodes) {
                    cTTcPr.getDomNode().appendChild(node1);
                }
                cTTcPr.addNewVMerge().setVal(STMerge.CONTINUE);
                // Every child of a continuing cell's first paragraph is removed, its properties
                // element included. The NodeList is live, so removing item 0 len times empties it.
                Node node1 = cell.getCTTc().getPList().get(0).getDomNode();
                NodeList nodeList = node1.getChildNodes();
                int len = nodeList.getLength();
                for (int i = 0; i < len; i++) {
                    node1.removeChild(nodeList.item(0));
                }
            }
        }
    }

    /*
     * 获取网络图片
     */
    public static byte[] getImageByte(String imageUrl) {
        // Returns the whole body of a GET to imageUrl. Any failure, such as a null, malformed or
        // non-HTTP URL (which fails the cast), is logged and yields null. No read timeout is set,
        // so reading waits without limit.
        InputStream inStream = null;
        byte[] imageByte = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置超时间为5秒
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            //得到输入流
            inStream = conn.getInputStream();
            imageByte = IOUtils.toByteArray(inStream);
        } catch (Exception e) {
            log.error("word 2 pdf getImageByte error: ", e);
        } finally {
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (IOException e) {

                }
            }
        }
        return imageByte;
    }
}
