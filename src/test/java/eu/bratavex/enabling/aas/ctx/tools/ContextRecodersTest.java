/*
 * Tests three context recoders (simple, V1 and assertion) by encoding contexts into a chain string
 * and decoding it back token by token. Each test also checks the tag that identify reports and the
 * prefix that appendVersionPrefix adds. The decodeAll helper calls decode repeatedly on the
 * shrinking chain, so the expected lists show how each recoder handles trailing separators,
 * partial contexts, nulls and whitespace. The demo test swaps System.out to capture what main
 * prints.
 */
package eu.bratavex.enabling.aas.ctx.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ContextRecodersTest {

    /**
     * Only the two id fields are set; every other CodingContext field keeps its default.
     */
    private static CodingContext ctx(String resourceId, String secCtxId) {
	CodingContext ctx = new CodingContext();
	ctx.resourceId = resourceId;
	ctx.secCtxId = secCtxId;
	return ctx;
    }

    /**
     * Decodes until chain is null; a token reads "resourceId/secCtxId", or secCtxId alone when no
     * resourceId is set.
     */
    private static List<String> decodeAll(ICtxRecoder recoder, String chain) {
	List<String> tokens = new ArrayList<String>();
	// The cap of ten stops the loop if a chain never reaches null, so the test fails on a mismatch
	// instead of looping forever.
	for (int i = 0; chain != null && i < 10; i++) {
	    DecodingResponse response = recoder.decode(null, chain, null);
	    tokens.add(response.resourceId == null ? response.secCtxId : response.resourceId + "/" + response.secCtxId);
	    chain = response.chain;
	}
	return tokens;
    }

    @Test
    public void simpleRecoderGivesTokensBackInEncodingOrder() {
	ICtxRecoder recoder = new SimpleContextRecoder();
	String chain = null;
	// Each encode appends to the previous result, starting from null, so the chain grows null,
	// "a", "a,b", "a,b,c".
	for (String id : new String[] {"a", "b", "c"}) chain = recoder.encode(ctx(null, id), chain, null);
	assertEquals("a,b,c", chain);
	assertEquals(Arrays.asList("a", "b", "c"), decodeAll(recoder, chain));
	assertEquals("0", recoder.identify());
	assertEquals("0#a,b", recoder.appendVersionPrefix("a,b"));
    }

    @Test
    public void v1RecoderGivesBothIdsBackInEncodingOrder() {
	ICtxRecoder recoder = new V1ContextRecoder();
	// The inner encode runs first, so r1|s1 comes before r2|s2, with ";" between the contexts.
	String chain = recoder.encode(ctx("r2", "s2"), recoder.encode(ctx("r1", "s1"), null, null), null);
	assertEquals("r1|s1;r2|s2", chain);
	assertEquals(Arrays.asList("r1/s1", "r2/s2"), decodeAll(recoder, chain));
	assertEquals("1", recoder.identify());
	assertEquals("1#" + chain, recoder.appendVersionPrefix(chain));
    }

    @Test
    public void assertionRecoderSplitsAtTheEndMarkup() {
	AssertionContextRecoder recoder = new AssertionContextRecoder();
	String first = "<saml:Assertion>1</saml:Assertion>", second = "<saml:Assertion>2</saml:Assertion>";
	String chain = recoder.encode(ctx(null, second), recoder.encode(ctx(null, first), null, null), null);
	assertEquals(Arrays.asList(first, second), decodeAll(recoder, chain));
	// With the new markup the chain splits right after each "</T>", so "<T>1</T><T>2</T>" yields
	// two tokens.
	recoder.setEndOfAssertionMarkup("</T>");
	assertEquals(Arrays.asList("<T>1</T>", "<T>2</T>"), decodeAll(recoder, "<T>1</T><T>2</T>"));
	assertEquals("assertion", recoder.identify());
	// The assertion recoder adds no prefix, unlike the "0#" and "1#" added by the other two.
	assertEquals(chain, recoder.appendVersionPrefix(chain));
    }

    @Test
    public void demoPrintsBothAssertionsAndTheFinalNullChain() {
	PrintStream out = System.out;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	// Restoring System.out in finally keeps later tests printing to the console even if main
	// throws.
	System.setOut(new PrintStream(printed, true));
	try {
	    AssertionContextRecoder.main(new String[0]);
	} finally {
	    System.setOut(out);
	}
	// Splitting on an optional \r makes the comparison pass with either line ending.
	assertEquals(Arrays.asList("secCtx: <saml:Assertion>1</saml:Assertion>", "chain: <saml:Assertion>2</saml:Assertion>",
		"secCtx: <saml:Assertion>2</saml:Assertion>", "chain: null"), Arrays.asList(printed.toString().split("\\r?\\n")));
    }

    @Test
    public void simpleRecoderDropsATrailingCommaAndRefusesNulls() {
	SimpleContextRecoder recoder = new SimpleContextRecoder();
	assertEquals(Arrays.asList("a"), decodeAll(recoder, "a,"));
	// The lone "," decodes to the empty string before it, and the trailing comma is dropped, so
	// one empty token is returned.
	assertEquals(Arrays.asList(""), decodeAll(recoder, ","));
	assertNull(recoder.decode(null, null, null));
	assertNull(recoder.encode(null, "a", null));
	assertNull(recoder.encode(ctx("r", null), "a", null));
    }

    @Test
    public void v1RecoderKeepsPartialContextsApart() {
	// In the expected list a null resourceId shows secCtxId alone, so "|s" appears as "s" and "|"
	// as null.
	V1ContextRecoder recoder = new V1ContextRecoder();
	// "r|", "|s", "|", a token without "|", parts after the second, a trailing ";"
	assertEquals(Arrays.asList("r/null", "s", null, null, "r/s"), decodeAll(recoder, "r|;|s;|;rs;r|s|x;"));
	assertEquals("a;r|;|s", recoder.encode(ctx(null, "s"), recoder.encode(ctx("r", null), "a", null), null));
	// A null context leaves the chain unchanged here, whereas the simple recoder returns null.
	assertEquals("a", recoder.encode(null, "a", null));
    }

    @Test
    public void assertionRecoderTrimsAndKeepsAChainWithoutMarkupWhole() {
	AssertionContextRecoder recoder = new AssertionContextRecoder();
	// A chain without the end markup comes back as one whole token, and the next chain is null.
	assertEquals(Arrays.asList("<a>1</a>"), decodeAll(recoder, "<a>1</a>"));
	assertEquals(Arrays.asList("<a>1</saml:Assertion>", "<a>2</saml:Assertion>"),
		decodeAll(recoder, " <a>1</saml:Assertion> <a>2</saml:Assertion> "));
	assertNull(recoder.encode(null, "<a/>", null));
    }

    @Test
    public void nullChainGetsOnlyTheVersionPrefix() {
	// A null chain yields only the version tag followed by "#".
	assertEquals("0#", new SimpleContextRecoder().appendVersionPrefix(null));
	assertEquals("1#", new V1ContextRecoder().appendVersionPrefix(null));
    }
}
