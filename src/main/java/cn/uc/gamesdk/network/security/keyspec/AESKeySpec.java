/*
 * Carries an AES key, its initialization vector and a key length as a KeySpec; the constructor
 * stores all three as given and the getters return the same array references without copying.
 */
package cn.uc.gamesdk.network.security.keyspec;

import java.security.spec.KeySpec;

public class AESKeySpec implements KeySpec {
	
	// secret key raw bytes
	private byte[] key;
	// initialization vector
	private byte[] iv;
	// key length
	private int keyLen;
	
	public AESKeySpec(byte[] key, byte[] iv, int keyLen) {
		this.key = key;
		this.iv = iv;
		this.keyLen = keyLen;
	}
	
	public byte[] getKey() {
		return this.key;
	}
	
	public byte[] getIv() {
		return this.iv;
	}
	
	public int getKeyLen() {
		return this.keyLen;
	}

}
