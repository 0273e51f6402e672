/*
 * Pins down the low-level rules the managementlib jobs depend on. These are RC4 encryption as hex
 * text and as bytes, the little-endian length framing of RPC payloads and how unreadable frames
 * are reported, the reading of /Date(...)/ JSON dates, and the 17-digit ID check-digit helper. It
 * also covers the two settings XML parsers, fed files that the write helper places in the app's
 * files directory.
 */
package com.calvidor.managementlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calvidor.managementlib.bean.FunctionItem;
import com.calvidor.managementlib.bean.MessageTitle;
import com.calvidor.managementlib.utils.IdCardHelper;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.RC4;
import com.calvidor.managementlib.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/** The rules the managementlib jobs rest on: RC4, the byte order and framing, the JSON dates, the settings XML. */
@RunWith(RobolectricTestRunner.class)
public class ManagementlibRulesTest {

    @Test
    public void rc4MatchesTheKnownVectorAndRoundTrips() {
        assertEquals("bbf316e8d940af0ad3", RC4.encryptToString("Plaintext", "Key"));
        // Decrypting the hex text with the same key must give back the original plaintext.
        assertEquals("Plaintext", RC4.decrypt("bbf316e8d940af0ad3", "Key"));
        // Round-trips non-ASCII text through the byte form, so the text encoding must survive
        // encryption and decryption.
        assertEquals("口令", RC4.decrypt(RC4.encryptToByte("口令", "k1"), "k1"));
    }

    @Test
    public void littleEndianHelpersAndRpcFraming() {
        // toLH writes the low byte first: 0x12345678 becomes 78 56 34 12.
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12}, NethospitalUtil.toLH(0x12345678));
        // Reads four bytes little-endian from offset 1, so the leading 0 is skipped and the same
        // value comes back.
        assertEquals(0x12345678, NethospitalUtil.getReverseBytesInt(new byte[]{0, 0x78, 0x56, 0x34, 0x12}, 1));

        byte[] framed = NethospitalUtil.buildJsonDatabyte("{\"ReturnMsg\":{\"ErrorCode\":7}}");
        // The first four bytes of a frame hold the length of the JSON that follows, not counting
        // themselves.
        assertEquals(framed.length - 4, NethospitalUtil.getReverseBytesInt(framed, 0));
        // getConsultation reads ReturnMsg.ErrorCode out of the framed JSON, here 7.
        assertEquals(7, NethospitalUtil.getConsultation(framed));
        assertEquals(0, NethospitalUtil.getSubConsultation(
                NethospitalUtil.buildJsonDatabyte("{\"ReturnMsg\":{\"ErrorCode\":0}}")));
        // A frame that claims more bytes than it holds cannot be read.
        assertNull(NethospitalUtil.getJavaBytes(new byte[]{9, 0, 0, 0, '{'}));
        // The same too-short frame, which claims 9 bytes but holds 1, makes getConsultation report
        // -1.
        assertEquals(-1, NethospitalUtil.getConsultation(new byte[]{9, 0, 0, 0, '{'}));
    }

    @Test
    public void jsonDatesKeepTheirInstantWhateverTheOffsetSign() {
        assertEquals(1796097600000L, Util.parseJsonStrDate("/Date(1796097600000+0800)/").getTime());
        // The millisecond count is taken as the instant itself: +0800 and -0500 both give the same
        // time.
        assertEquals(1796097600000L, Util.parseJsonStrDate("/Date(1796097600000-0500)/").getTime());
    }

    @Test
    public void aSeventeenDigitIdIsHandedBackWithItsCheckDigit() {
        StringBuilder full = new StringBuilder();
        // CheckIDCard17 appends the check character to the builder it is given; here that
        // character is a lowercase x.
        assertTrue(IdCardHelper.CheckIDCard17("11010519491231002", full));
        assertEquals("11010519491231002x", full.toString());
        assertTrue(IdCardHelper.CheckIDCard18(full.toString()));
    }

    @Test
    public void settingsXmlParsers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File functions = write(context, "functions.xml", "<functions>"
                + "<function id=\"1\" name=\"体征\" icon=\"a.png\" type=\"1\" openmode=\"2\">"
                + "<msgtype types=\"30\" subtypes=\"1,2\"/><msgtype types=\"31\" subtypes=\"\"/></function>"
                + "<function id=\"2\" name=\"隐藏\" type=\"0\"/></functions>");
        List<FunctionItem> items = NethospitalUtil.getDoctorAdviseGridXmlParse(context, functions.getPath());
        assertEquals(2, items.size());
        assertEquals("体征", items.get(0).getName());
        assertEquals(2, items.get(0).getOpenMode());
        assertEquals("1,2", items.get(0).getMsgTypes().get(0).getSubTypes());
        // A function with type 0 and no msgtype children is still returned, so the parser does not
        // drop it.
        assertEquals(0, items.get(1).getType());
        // A missing file makes this parser return null.
        assertNull(NethospitalUtil.getDoctorAdviseGridXmlParse(context, new File(context.getFilesDir(), "none.xml").getPath()));

        File types = write(context, "types.xml", "<messagetypes>"
                + "<messagetype type=\"33\" name=\"检查报告\" iconame=\"r.png\" report=\"1\"/>"
                + "<messagetype type=\"30\" name=\"体征\" iconame=\"b.png\"/></messagetypes>");
        HashMap<Long, MessageTitle> titles = NethospitalUtil.getMessageXmlParse(context, types.getPath());
        // Titles are keyed by the type attribute as a Long, so lookups use 33L rather than 33.
        assertEquals("检查报告", titles.get(33L).getName());
        assertEquals("b.png", titles.get(30L).getIconame());
        // Unlike the functions parser, a missing file here yields an empty map rather than null.
        assertEquals(0, NethospitalUtil.getMessageXmlParse(context, "/no/such.xml").size());
    }

    private static File write(Context context, String name, String xml) throws Exception {
        // Writes into the app's files directory, replacing any earlier file of the same name.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
