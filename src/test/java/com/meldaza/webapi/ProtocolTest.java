/*
 * Checks the message layer alone, without a server or Robolectric. A request encoded by one
 * BikemtWebAPIContext is decoded by another that holds an equal AES key. A field of an answer
 * encrypted with an RSASecureKey is read back through the same key. Answers with a nested list
 * round-trip both as XML and as JSON. The tests also cover failures: a changed field makes the
 * request invalid, and an unclosed XML answer raises IllegalArgumentException.
 */
package com.meldaza.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meldaza.webapi.bikemt.v1.BikemtWebAPIContext;
import com.meldaza.webapi.bikemt.v1.postUserReg;
import com.meldaza.webapi.bikemt.v1.retClientKey;
import com.meldaza.webapi.bikemt.v1.retListMail;
import com.meldaza.webapi.impl.AESSecureKey;
import com.meldaza.webapi.impl.JsonCoverPair;
import com.meldaza.webapi.impl.RSASecureKey;

import org.junit.Test;

public class ProtocolTest {

    /**
     * The path selects the body type on both sides, so the same path yields postUserReg for the
     * writer and the reader.
     */
    private static final String REGISTER = "/bikemt/member/register";

    @Test
    public void signedRequestIsReadBackWithAesFieldsAndTamperingIsRejected() {
        AESSecureKey aes = new AESSecureKey("0123456789abcdef");
        WebAPIContext client = new BikemtWebAPIContext().setSecureKey(aes);
        postUserReg request = client.createRequestBody(REGISTER);
        request.setClientid("c1");
        request.setPhone("13800000000");
        request.setPassword("secret");
        request.setCheckcode("123456");
        String xml = request.encode();
        // The phone must not appear in clear text, since the field is encrypted with the AES key.
        assertFalse(xml.contains("13800000000"));

        // A second context with its own key object built from the same string, so the two sides
        // share only the key text.
        WebAPIContext server = new BikemtWebAPIContext().setSecureKey(new AESSecureKey("0123456789abcdef"));
        postUserReg read = server.createRequestBody(REGISTER, xml);
        assertTrue(read.isValid());
        assertEquals("13800000000", read.getPhone());
        assertEquals("123456", read.getCheckcode());
        // For a registration request the test expects server mode 2, a passing session check and a
        // failing login check.
        assertEquals(2, read.getServerMode());
        assertTrue(read.checkSession());
        assertFalse(read.checkLogin());

        // Only the CDATA of clientid changes, so the XML stays well formed, and the failure has to
        // come from the validity check itself.
        String tampered = xml.replace("<clientid><![CDATA[c1]]>", "<clientid><![CDATA[c2]]>");
        assertFalse(((postUserReg) server.createRequestBody(REGISTER, tampered)).isValid());
    }

    @Test
    public void rsaEncryptedKeyIsReadBack() {
        RSASecureKey rsa = new RSASecureKey();
        retClientKey answer = new BikemtWebAPIContext().createResponseBody("/bikemt/security/getclientkey");
        answer.setRetcode("0");
        answer.setClientid("c9");
        answer.setKey("fedcba9876543210");
        // encode(rsa) encrypts the key field, and the reading context is given the same
        // RSASecureKey instance to decrypt it.
        String xml = answer.encode(rsa);
        assertFalse(xml.contains("fedcba9876543210"));

        retClientKey read = new BikemtWebAPIContext().setSecureKey(rsa).createResponseBody("/bikemt/security/getclientkey", xml);
        assertEquals("fedcba9876543210", read.getKey());
        assertEquals("c9", read.getClientid());
    }

    @Test
    public void xmlAndJsonAnswersWithNestedListAreReadBack() {
        for (WebAPIContext context : new WebAPIContext[] {
                new BikemtWebAPIContext(), new BikemtWebAPIContext().setVisitPair(new JsonCoverPair()) }) {
            retListMail answer = context.createResponseBody("/bikemt/manager/listMail");
            answer.setRetcode("0");
            for (String title : new String[] {"first", "second"}) {
                // ListMail is an inner class, so each entry is created through the answer that
                // will hold it.
                retListMail.ListMail mail = answer.new ListMail();
                mail.setTilte(title);
                // The content carries a quote, a backslash and a newline, all characters that must
                // survive escaping in both formats.
                mail.setContent("body of \"" + title + "\"\\\n");
                answer.addListMail(mail);
            }
            retListMail read = context.createResponseBody("/bikemt/manager/listMail", answer.encode());
            assertEquals("0", read.getRetcode());
            assertEquals(2, read.getListMail().size());
            assertEquals("second", read.getListMail().get(1).getTilte());
            assertEquals("body of \"first\"\\\n", read.getListMail().get(0).getContent());
        }
        // An answer without the list element reads as an empty list, not null.
        retListMail bare = new BikemtWebAPIContext().createResponseBody("/bikemt/manager/listMail",
                "<retListMail><retcode><![CDATA[1]]></retcode></retListMail>");
        assertEquals("1", bare.getRetcode());
        assertEquals(0, bare.getListMail().size());
        try {
            // The root element is never closed, and reading the answer is expected to throw.
            new BikemtWebAPIContext().createResponseBody(REGISTER, "<retUserReg><retcode><![CDATA[0]]></retcode>");
            fail("a broken answer reads as an error");
        } catch (IllegalArgumentException expected) {
        }
    }
}
