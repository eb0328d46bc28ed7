/*
 * Joins and splits chains of SAML assertion tokens, using the closing assertion tag as the only
 * boundary between them. encode appends a token with no separator, and decode takes the first
 * complete assertion off the front of the trimmed chain. Calling decode again on each returned
 * chain walks the tokens in order.
 */
package eu.bratavex.enabling.aas.ctx.tools;

public class AssertionContextRecoder implements ICtxRecoder {

    public static final String VERSION = "assertion";
    protected String endOfAssertionMarkup = "</saml:Assertion>";
    
    public AssertionContextRecoder() {
	super();
    }

    public String appendVersionPrefix(String secCtxChain) {
	// Returns the chain unchanged, including null, with no version prefix.
	return secCtxChain;
    }

    public DecodingResponse decode(CodingContext ctx, String currentChain, byte[] otherPubKey) {
	if (currentChain == null) return null;
	DecodingResponse response = new DecodingResponse();
	String trimmedCurrentChain = currentChain.trim();
	// Only the first closing tag counts, so each call removes exactly one assertion.
	int index = trimmedCurrentChain.indexOf(endOfAssertionMarkup);
	//no end markup
	if (index == -1) {
	    response.chain = null;
	    response.secCtxId = trimmedCurrentChain;	    
	} else if (index == (trimmedCurrentChain.length()) - endOfAssertionMarkup.length()) {
	    //target token is the only one here
	    response.chain = null;
	    response.secCtxId = trimmedCurrentChain;
	} else {
	    //more tokens exist after the current one. return the token and 
	    //pack everything else in chain
	    response.chain = trimmedCurrentChain.substring(index+endOfAssertionMarkup.length());
	    // Example: main's chain yields a secCtxId ending at the first closing tag and a chain
	    // holding only assertion 2.
	    response.secCtxId = trimmedCurrentChain.substring(0, index+endOfAssertionMarkup.length());
	}
	return response;
    }

    public String encode(CodingContext ctx, String currentChain, byte[] otherPubKey) {
	if ((ctx == null) || (ctx.secCtxId == null)) return null;
	// No separator is needed, because each assertion already ends with its closing tag.
	if (currentChain == null) return ctx.secCtxId;
	return (currentChain + ctx.secCtxId);
    }

    public String identify() {
	return AssertionContextRecoder.VERSION;
    }

    public String getEndOfAssertionMarkup() {
        return endOfAssertionMarkup;
    }

    /**
     * Only decode reads this marker.
     */
    public void setEndOfAssertionMarkup(String endOfAssertionMarkup) {
        this.endOfAssertionMarkup = endOfAssertionMarkup;
    }
    
    public static void main(String[] args) {
	AssertionContextRecoder recoder = new AssertionContextRecoder();
	String currentChain = "<saml:Assertion>1</saml:Assertion><saml:Assertion>2</saml:Assertion>";
	DecodingResponse response = recoder.decode(null, currentChain, null);
	System.out.println("secCtx: "+response.secCtxId);
	System.out.println("chain: "+response.chain);
	response = recoder.decode(null, response.chain, null);
	System.out.println("secCtx: "+response.secCtxId);
	System.out.println("chain: "+response.chain);
    }

}
