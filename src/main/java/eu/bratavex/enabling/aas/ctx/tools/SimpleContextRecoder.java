package eu.bratavex.enabling.aas.ctx.tools;

public class SimpleContextRecoder implements ICtxRecoder {
    
    public static final String VERSION = "0";
    
    /**
     * Delimiter for between security context tokens in a chain.
     */
    public static final char MAJOR_CHUNK_DELIMITER = ',';

    public SimpleContextRecoder() {
	super();
    }

    /**
     * Takes the first comma-separated token, e.g. "a,b,c" gives secCtxId "a" and chain "b,c"; "a,"
     * gives "a" with chain null.
     */
    public DecodingResponse decode(CodingContext ctx, String currentChain, byte[] otherPubKey) {
	if (currentChain == null) return null;
	DecodingResponse response = new DecodingResponse();
	
	int index = currentChain.indexOf(MAJOR_CHUNK_DELIMITER);
	//no delimiter, meaning that only a single token might have to be exposed
	if (index == -1) {
	    //whatever is received, is exposed again.
	    response.chain = null;
	    response.secCtxId = currentChain;	    
	} else if (index == (currentChain.length()) - 1) {
	    //target token is the last one here
	    response.chain = null;
	    // A single trailing comma is dropped; "," alone yields an empty secCtxId.
	    response.secCtxId = currentChain.substring(0, index);
	} else {
	    //more tokens exist after this token, so return current one to user
	    response.chain = currentChain.substring(index+1);
	    response.secCtxId = currentChain.substring(0, index);
	}
	return response;
    }

    public String encode(CodingContext ctx, String currentChain, byte[] otherPubKey) {
	if ((ctx == null) || (ctx.secCtxId == null)) return null;
	if (currentChain == null) return ctx.secCtxId;
	// Tokens must not contain a comma, or decode splits them apart.
	return (currentChain + MAJOR_CHUNK_DELIMITER + ctx.secCtxId);
    }

    public String identify() {
	return SimpleContextRecoder.VERSION;
    }

    public String appendVersionPrefix(String secCtxChain) {
	// e.g. "0#a,b"; a null chain still yields "0#".
	if (secCtxChain != null) return (SimpleContextRecoder.VERSION + VERSION_CHAIN_DELIMITER + secCtxChain);
	return (SimpleContextRecoder.VERSION + VERSION_CHAIN_DELIMITER);
    }

}
