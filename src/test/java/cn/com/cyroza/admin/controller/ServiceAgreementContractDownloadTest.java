/*
 * Downloads the filled service agreement contract as a PDF and checks its text and images. A local
 * HTTP server on a free port serves one blank 40x25 PNG for any path and counts requests. Its URL
 * is set as all four ID-card images of stub contract 5001. Reflection points the download bean at
 * the real docx template and font files, and the server is stopped in a finally block so a failed
 * assertion cannot leave it running. A second download for another user must yield the plain error
 * text.
 */
package cn.com.cyroza.admin.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import cn.com.cyroza.shop.model.ServiceAgreementContractEntity;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.sun.net.httpserver.HttpServer;

import io.terminus.ecp.admin.AdminTestBase;
import io.terminus.stubs.Records;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.util.ReflectionTestUtils;

@TestPropertySource(properties = "stubs.data=classpath:data/shops.json")
class ServiceAgreementContractDownloadTest extends AdminTestBase {
    /**
     * Stub record store loaded from data/shops.json. The contract taken from it is changed in
     * place, and the endpoint is expected to read those changes.
     */
    @Autowired
    private Records records;

    @Autowired
    private ServiceAgreementContractDownload download;

    @Test
    void downloadsTheFilledContractWithMergedCategoryRowsAndTheIdCardImages() throws Exception {
        // An all-black RGB image encoded as PNG in memory. Its bytes are the body of every server
        // response.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 25, BufferedImage.TYPE_INT_RGB), "png", png);
        AtomicInteger fetched = new AtomicInteger();
        // Port 0 makes the system pick a free port, which is read back from the server address
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            fetched.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        // under test the classpath root is test-classes, while conf/ sits in classes
        ReflectionTestUtils.setField(download, "wordTempleteFilePath", new ClassPathResource("conf/templete/gomeContract.docx").getFile().getPath());
        ReflectionTestUtils.setField(download, "fontFilePath", new ClassPathResource("conf/fonts/simsun.ttf").getFile().getPath());
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/id.png";
            ServiceAgreementContractEntity contract = records.of(ServiceAgreementContractEntity.class).get(5001);
            contract.setLegalPersonFileFront(url);
            contract.setLegalPersonFileReverse(url);
            contract.setManagePersonFileFront(url);
            contract.setManagePersonFileReverse(url);
            byte[] pdf = call(get("/business/api/serviceAgreementContractDownload/download").param("userId", "12").param("contractId", "5001"))
                    .andExpect(content().contentType("application/pdf")).andReturn().getResponse().getContentAsByteArray();
            // All four image fields point at the same URL, yet four requests are expected, so each
            // field's image is fetched separately.
            assertEquals(4, fetched.get());
            PdfReader reader = new PdfReader(pdf);
            String text = new PdfTextExtractor(reader).getTextFromPage(1);
            // The first page must show the contract number, a 5% rate and the amount 20000. The
            // extracted text is the failure message.
            assertTrue(text.contains("5001") && text.contains("5%") && text.contains("20000"), text);
            // the two rows of category 10 share one use fee and one deposit cell
            assertEquals(2, text.split("10000", -1).length - 1, text);
            // Decoding as ISO-8859-1 maps every byte to one char, so binary streams cannot break
            // the marker. With limit -1, split keeps trailing empty parts, so parts minus one
            // equals the occurrences: "a/Subtype/Imageb" gives two parts, one image. Four images
            // are expected, one per ID-card field.
            assertEquals(4, new String(pdf, StandardCharsets.ISO_8859_1).split("/Subtype/Image", -1).length - 1);
        } finally {
            server.stop(0);
        }
        // The same contract requested with user 13 instead of 12 gives the plain body "下载异常"
        // instead of a PDF.
        call(get("/business/api/serviceAgreementContractDownload/download").param("userId", "13").param("contractId", "5001"))
                .andExpect(content().string("下载异常"));
    }
}
