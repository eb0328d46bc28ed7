package eu.bratavex.enabling.aas.ctx.tools;

public interface ICtxRecoder {
    
    /** Delimiter for context chain using a recoder's version as a prefix. */
    public static final String VERSION_CHAIN_DELIMITER = "#";
    
    /**
     * encode appends at the end and decode takes from the front, so tokens come back in encoding
     * order.
     */
    public String encode(CodingContext ctx, String currentChain, byte[] otherPubKey);
    
    public DecodingResponse decode(CodingContext ctx, String currentChain, byte[] otherPubKey);
    
    public String identify();
    
    /**
     * Appends the passed in security context chain with the prefix of this recoder's version. 
     * @param secCtxChain the chain to be returned back to the client.
     * @return input chain prefixed w/ this recoder's version.
     */
    public String appendVersionPrefix(String secCtxChain);
}
