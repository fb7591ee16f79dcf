/*
 * Decrypts RSA data with a public key supplied as X.509-encoded bytes, using PKCS#1 v1.5 padding.
 */
package com.pelvolio.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

	private static String ALGORITHM="RSA";
	private static String PRIVATE_KEY_TYPE="RSAPrivateKey";
	private static String PUBLIC_KEY_TYPE = "RSAPublicKey";
	private static int KEY_SIZE = 512;
	

	//公钥解密
	public static byte[] decryptByPublicKey(byte[] pubKey, byte[] data)
			throws Exception {
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(pubKey);

		// 取公钥匙对象
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);

		// doFinal handles the input as a single RSA block, so data must be one ciphertext the size
		// of the key. A bad key or bad data throws to the caller.
		return cipher.doFinal(data);
	}

}
