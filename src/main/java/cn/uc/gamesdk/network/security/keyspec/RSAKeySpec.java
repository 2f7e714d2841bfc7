/*
 * Pairs public key bytes with a key version as a KeySpec; the -1 default is always overwritten by
 * the constructor, and both fields are public.
 */
package cn.uc.gamesdk.network.security.keyspec;

import java.security.spec.KeySpec;

public class RSAKeySpec implements KeySpec {
	
	public int mKeyVersion = -1;
	public byte[] mPublicKey;
	
	public RSAKeySpec(int keyVersion, byte[] key) {
		this.mKeyVersion = keyVersion;
		this.mPublicKey = key;
	}
	
	public int getKeyVer() {
		return this.mKeyVersion;
	}
	
	public byte[] getKey() {
		return this.mPublicKey;
	}
}
