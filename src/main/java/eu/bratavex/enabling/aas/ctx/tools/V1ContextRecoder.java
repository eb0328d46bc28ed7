package eu.bratavex.enabling.aas.ctx.tools;

import org.apache.commons.lang.StringUtils;

/**
 * Chain tokens are "resourceId|secCtxId" joined by ";", e.g. "r1|s1;r2|s2".
 */
public class V1ContextRecoder implements ICtxRecoder {
    
    public static final String VERSION = "1";

    public static final String MAJOR_CHUNK_DELIMITER = ";";

    public static final String MINOR_CHUNK_DELIMITER = "|";

    public V1ContextRecoder() {
	super();
    }

    /**
     * Decodes only the first token: "r1|s1;r2|s2" gives resourceId "r1", secCtxId "s1" and chain
     * "r2|s2". A trailing ";" is dropped.
     */
    public DecodingResponse decode(CodingContext ctx, String currentChain, byte[] otherPubKey) {
	if (currentChain == null) return null;
	DecodingResponse response = new DecodingResponse();
	
	int index = currentChain.indexOf(MAJOR_CHUNK_DELIMITER);
	//no delimiter, meaning that only a single token might have to be decoded
	if (index == -1) {
	    //whatever is exposed here, it should be this service's coding context, so return only decoded material
	    //back to the client
	    response.chain = null;
	    CodingContext decodedCtx = decodeCodingContext(currentChain);
	    if (decodedCtx != null) {
		response.secCtxId = decodedCtx.secCtxId;
		response.resourceId = decodedCtx.resourceId;
	    }
	} else if (index == (currentChain.length()) - 1) {
	    //target token is the last one here
	    response.chain = null;
	    CodingContext decodedCtx = decodeCodingContext(currentChain.substring(0, index));
	    if (decodedCtx != null) {
		response.secCtxId = decodedCtx.secCtxId;
		response.resourceId = decodedCtx.resourceId;
	    }
	} else {
	    //more tokens exist after this token, so return current one to user
	    response.chain = currentChain.substring(index+1);
	    CodingContext decodedCtx = decodeCodingContext(currentChain.substring(0, index));
	    if (decodedCtx != null) {
		response.secCtxId = decodedCtx.secCtxId;
		response.resourceId = decodedCtx.resourceId;
	    }
	}
	return response;
    }

    public String encode(CodingContext ctx, String currentChain, byte[] otherPubKey) {
	// A null ctx leaves the chain unchanged.
	if (ctx == null) return currentChain;
	if (currentChain == null) return encodeCodingContext(ctx);
	return (currentChain + MAJOR_CHUNK_DELIMITER + encodeCodingContext(ctx));
    }

    public String identify() {
	return V1ContextRecoder.VERSION;
    }
    
    private String encodeCodingContext(CodingContext ctx) {
	if (ctx == null) return "";
	StringBuffer strBuff = new StringBuffer();
	if (ctx.resourceId != null) strBuff.append(ctx.resourceId);
	// The "|" is always written so decode can tell the parts apart: only resourceId gives "r|",
	// only secCtxId gives "|s".
	strBuff.append(MINOR_CHUNK_DELIMITER);
	if (ctx.secCtxId != null) strBuff.append(ctx.secCtxId);
	return strBuff.toString();
    }

    private CodingContext decodeCodingContext(String encodedCodingContext) {
	if (encodedCodingContext == null) return null;
	CodingContext ctx = new CodingContext();
	//no | delimiter, so an empty context is returned
	if (!encodedCodingContext.contains(MINOR_CHUNK_DELIMITER)) return ctx;
	// StringUtils.split drops empty parts, so "|s" and "s|" both give one part; the leading "|"
	// decides which id it fills.
	String[] tokenizedCodingContext = StringUtils.split(encodedCodingContext, MINOR_CHUNK_DELIMITER);
	// A context with both ids null encodes to "|", which decodes back to both null.
	if (tokenizedCodingContext.length == 0) return ctx;
	if (tokenizedCodingContext.length == 1) {
	    //just a single token. figure out if it is resourceId or secCtxId
	    if (encodedCodingContext.startsWith(MINOR_CHUNK_DELIMITER)) ctx.secCtxId = tokenizedCodingContext[0];
	    else ctx.resourceId = tokenizedCodingContext[0];
	} else {
	    // Parts after the second are ignored.
	    ctx.resourceId = tokenizedCodingContext[0];
	    ctx.secCtxId = tokenizedCodingContext[1];
	}
	return ctx;
    }

    public String appendVersionPrefix(String secCtxChain) {
	// e.g. "1#r|s"; a null chain still yields "1#".
	if (secCtxChain != null) return (V1ContextRecoder.VERSION + VERSION_CHAIN_DELIMITER + secCtxChain);
	return (V1ContextRecoder.VERSION + VERSION_CHAIN_DELIMITER);
    }

}
