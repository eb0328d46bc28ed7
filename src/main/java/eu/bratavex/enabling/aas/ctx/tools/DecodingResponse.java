/*
 * Holds one decoded token, plus the remaining chain or null.
 */
package eu.bratavex.enabling.aas.ctx.tools;

public class DecodingResponse {
    
    public String chain;
    public String secCtxId;
    public String resourceId;

}
