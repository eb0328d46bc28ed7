/*
 * Holds token values passed to encode; V1 packs resourceId and secCtxId.
 */
package eu.bratavex.enabling.aas.ctx.tools;

public class CodingContext {
    public String secCtxId;
    public byte[] privKey;
    public byte[] pubKey;
    public String resourceId;
}
