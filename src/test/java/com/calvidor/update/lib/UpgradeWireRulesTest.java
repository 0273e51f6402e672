/*
 * Tests the wire rules both upgrade libraries rely on. It builds update/lib packet frames and
 * managementlib message packets and parses them back. It checks chunk framing sizes and how a
 * partial ".dat" file is cut back to whole chunks, and it runs the authentication against a local
 * UpgradeServer. Both TcpClient classes must read a reply whose head arrives in two reads, and RSA
 * output is checked for block count and the separators between blocks.
 */
package com.calvidor.update.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvidor.managementlib.msg.MsgPacket;
import com.calvidor.managementlib.msg.MsgParser;
import com.calvidor.managementlib.rsa.RSAEncryptUtils;
import com.calvidor.managementlib.upgrade.tcp.UpgradeTcpClient;
import com.calvidor.update.lib.bean.UpgradeEntity;
import com.calvidor.update.lib.tcp.Package;
import com.calvidor.update.lib.tcp.TcpClient;
import com.calvidor.update.lib.upgrade.Authenticate;
import com.calvidor.update.lib.utils.UpdateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import standin.UpgradeServer;

/** The wire rules the upgrade jobs rest on: packet heads, chunk reassembly, RC4 auth, RSA chunks. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeWireRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void packetHeadsRoundTrip() {
        // A frame is type byte, version byte, 4-byte little-endian body length, then two more head
        // bytes and the body. "升级" is 6 UTF-8 bytes, so the frame is 8 + 6 = 14 bytes.
        byte[] frame = UpdateUtils.getRequestFomatData(19, 16, "升级");
        assertEquals(19, frame[0]);
        assertEquals(16, frame[1]);
        assertEquals(6, ByteBuffer.wrap(frame, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertEquals(14, frame.length);
        Package back = new Package(frame);
        assertEquals("升级", new String(back.getData(), StandardCharsets.UTF_8));
        // Building a Package from the parsed type, version and data gives the same bytes again.
        assertArrayEquals(frame, new Package(back.getPackType(), back.getVersion(), back.getData()).toBytes());

        // managementlib's message channel: 6-byte head, then type, server name and data
        MsgParser parser = new MsgParser(new MsgPacket("//sys/authen/request", "NHMsg", "数据").toByteArray());
        // parsePacket returns the length of the message data, and the packet reads as complete.
        assertEquals(parser.getmMsgData().length, parser.parsePacket());
        assertTrue(parser.isCompletePacket());
        assertEquals("//sys/authen/request", parser.getmMsgType());
        assertEquals("NHMsg", parser.getmServerName());
        assertEquals("数据", parser.getmData());
        // An empty MsgPacket is just the 6-byte head: 2 followed by five zeros.
        assertArrayEquals(new byte[] {2, 0, 0, 0, 0, 0}, new MsgPacket().toByteArray());
    }

    @Test
    public void chunksReassembleAndResumeOnWholeChunks() throws Exception {
        // Each chunk adds 22 bytes of framing (8 head + 14 chunk fields), and 700041 bytes take 3
        // chunks.
        assertEquals(700041 + 3 * 22, UpdateUtils.getTmplSize(700041));
        // 612000 bytes of file data are exactly two chunks of 306000.
        assertEquals(2, UpdateUtils.getPackageCountFromRealityFiles(612000));

        // a chunk: frame head (length 14 + n), fileId, offset, n, error code, end flag, data
        ByteBuffer chunk = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
        // Body length 14 + 3 covers fileId, offset and length (4 bytes each), the error code and
        // end flag (1 byte each), and the 3 data bytes.
        chunk.put((byte) 22).put((byte) 16).putInt(14 + 3).putShort((short) 0).putInt(7).putInt(0).putInt(3);
        chunk.put((byte) 0).put((byte) 1).put("abc".getBytes(StandardCharsets.UTF_8));
        File out = tmp.newFile("out.apk");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            UpdateUtils.writeFileData(chunk.array(), fos);
        }
        // Only the data bytes reach the file, with no framing.
        assertEquals(3, out.length());

        // resume: a part-received chunk is fetched again from its start
        UpgradeEntity entity = new UpgradeEntity();
        entity.setFilePath(new File(tmp.getRoot(), "p.apk").getPath());
        entity.setFileSize(700041);
        try (FileOutputStream dat = new FileOutputStream(entity.getFilePath() + ".dat")) {
            // One whole framed chunk (306000 + 22 bytes) and 5000 bytes of the next.
            dat.write(new byte[306022 + 5000]);
        }
        // initRequsetData keeps only whole framed chunks, 306022 bytes here; getRealSize strips
        // the 22 bytes of framing to give 306000, which becomes the next request's Offset.
        long received = UpdateUtils.initRequsetData(entity).getmTmpDownloadedSize();
        assertEquals(306022, received);
        assertEquals(306000, UpdateUtils.getRealSize(received));
        assertTrue(UpdateUtils.getDownLoadFileData("g", "7", 306000).contains("\"Offset\":306000"));
    }

    @Test
    public void rc4AuthAgainstTheServer() throws Exception {
        // The try-with-resources block closes the server even when an assertion fails.
        try (UpgradeServer server = UpgradeServer.start(0, tmp.newFile("a.apk"), "v1")) {
            String[] hostPort = server.address().split(":");
            TcpClient client = new TcpClient(hostPort[0], Integer.parseInt(hostPort[1]), 2);
            assertTrue(new Authenticate().obtainAuthorization(client, 1));
            assertTrue(client.isAuthSucceeded());
            // The server logs exactly one authentication.
            assertEquals("[1 auth update/lib]", server.received.toString());
            client.close();
        }
    }

    @Test
    public void aReplyWhoseHeadComesInTwoReadsIsReadWhole() throws Exception {
        byte[] frame = UpdateUtils.getRequestFomatData(1, 16, "SXYS.SRV");
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            // Each connection gets the first 3 head bytes, a 300 ms pause, then the rest, so a
            // client must read again to get the whole head. The final read waits until the client
            // hangs up. There are two rounds, one for each client class.
            Thread replies = new Thread(() -> {
                for (int i = 0; i < 2; i++) {
                    try (Socket s = server.accept()) {
                        s.getOutputStream().write(frame, 0, 3);
                        Thread.sleep(300);
                        s.getOutputStream().write(frame, 3, frame.length - 3);
                        s.getInputStream().read();
                    } catch (Exception e) {
                        // the client hung up
                    }
                }
            });
            replies.start();
            TcpClient client = new TcpClient("127.0.0.1", server.getLocalPort(), 2);
            assertTrue(client.connect(false));
            assertArrayEquals(frame, client.receive());
            client.close();
            UpgradeTcpClient other = new UpgradeTcpClient("127.0.0.1", server.getLocalPort(), 2);
            assertTrue(other.connect(false));
            assertArrayEquals(frame, other.receive());
            other.close();
            replies.join();
        }
    }

    @Test
    public void rsaSplitsIntoBlocksTheKeyTakes() {
        // 1024-bit key: at most 117 plain bytes a block, 128 cipher bytes each, joined by "#PART#"
        assertEquals(128, RSAEncryptUtils.encryptByPublicKey(new byte[117]).length);
        assertEquals(2 * 128 + 6, RSAEncryptUtils.encryptByPublicKeyForSpilt(new byte[200]).length);
        byte[] three = RSAEncryptUtils.encryptByPublicKeyForSpilt(new byte[300]);
        assertEquals(3 * 128 + 2 * 6, three.length);
        assertEquals("#PART#", new String(three, 128, 6, StandardCharsets.US_ASCII));
    }
}
