/*
 * A symmetric SecureKey that derives an AES key from a password and uses AES/ECB/PKCS5Padding.
 * encrypt turns UTF-8 text into Base64, and decrypt turns Base64 back into text. The constructor
 * builds one cipher per direction, and both methods reuse them. Failures are logged rather than
 * thrown, and the method then returns an empty string.
 */
package com.meldaza.webapi.impl;

import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.utils.StringUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AES算法的默认实现
 */
public class AESSecureKey implements SecureKey {

	private static Logger logger = LoggerFactory.getLogger(AESSecureKey.class.getName());
	/**
	 * 加密
	 */
	private Cipher eCipher;
	/**
	 * 解密
	 */
	private Cipher dCipher;
	
	public AESSecureKey(final String passwd) {
		try {
			// The password's UTF-8 bytes are the raw key, so there must be 16, 24 or 32 of them.
			// With any other length, init throws, the error is only logged, and later encrypt and
			// decrypt calls return an empty string.
			SecretKeySpec sKeySpec = new SecretKeySpec(passwd.getBytes("UTF-8"), "AES");            
		    //AES加密
		    eCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		    eCipher.init(Cipher.ENCRYPT_MODE,sKeySpec);
		    //AES解密
		    dCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		    dCipher.init(Cipher.DECRYPT_MODE, sKeySpec);
		} catch (Exception e){
			logger.error(e.getMessage());
		}
	}
	
	@Override
	public String encrypt(final String original) {
		String result = "";
		// Null or empty input, as judged by StringUtils.isEmpty, skips the cipher and returns an
		// empty string.
		if (eCipher != null && !StringUtils.isEmpty(original)) {
			try {
				result = new String(Base64.encodeBase64(eCipher.doFinal(original.getBytes("UTF-8"))));
			} catch (Exception e) {
				logger.error(String.format("对称密钥加密失败---->[%s]", e.getMessage()));
			}
		}
		return result;
	}

	@Override
	public String decrypt(final String original) {
		String result = "";
		if (eCipher != null && !StringUtils.isEmpty(original)) {
			try {
				result = new String(dCipher.doFinal(Base64.decodeBase64(original.getBytes())), "UTF-8");
			} catch (Exception e) {
				logger.error(String.format("对称密钥解密失败---->[%s]", e.getMessage()));
			}
		}
		return result;
	}

	@Override
	public String getName() {
		return "AES";
	}

}
