/*
 * An RSA SecureKey built on RSA/ECB/PKCS1Padding ciphers, with Base64 text on the encrypted side.
 * The no-argument constructor generates a fresh 1024-bit pair, sets up both directions and exports
 * the public key as an XML RSAKeyValue string. The other two constructors wrap a single key, so
 * only encrypt works with a public key and only decrypt with a private one. A missing cipher or a
 * cipher failure makes the affected method return an empty string.
 */
package com.meldaza.webapi.impl;

import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.utils.StringUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RSA算法的默认实现
 */
public class RSASecureKey implements SecureKey {
	
	private static Logger logger = LoggerFactory.getLogger(RSASecureKey.class.getName());
	/**
	 * 公钥
	 */
	private String publicKeyString;
	/**
	 * 加密
	 */
	private Cipher eCipher;
	/**
	 * 解密
	 */
	private Cipher dCipher;
	
	public RSASecureKey() {
		try {
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
	        keyPairGen.initialize(1024);
	        KeyPair keyPair = keyPairGen.generateKeyPair();
	        RSAPublicKey publicKey = (RSAPublicKey)keyPair.getPublic();
	        RSAPrivateKey privateKey = (RSAPrivateKey)keyPair.getPrivate();
	        // The public key text is filled only in this constructor; instances built from a
	        // single key return null from getPublicKeyAsString.
	        this.publicKeyString = this.getRSAPublicKeyAsNetFormat(publicKey);
	        eCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		    eCipher.init(Cipher.ENCRYPT_MODE, publicKey);
		    dCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		    dCipher.init(Cipher.DECRYPT_MODE, privateKey);
		} catch (Exception e) {
		}
	}
	
	public RSASecureKey(final RSAPublicKey publicKey) {
		try {
			eCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		    eCipher.init(Cipher.ENCRYPT_MODE, publicKey);
		} catch (Exception e) {
			logger.error(String.format("非对称对称密钥初始化失败---->[%s]", e.getMessage()));
		}
	}
	
	public RSASecureKey(final RSAPrivateKey privateKey) {
		try {
			dCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		    dCipher.init(Cipher.DECRYPT_MODE, privateKey);
		} catch (Exception e) {
			logger.error(String.format("非对称对称密钥初始化失败---->[%s]", e.getMessage()));
		}
	}
	
	public String getPublicKeyAsString() {
        return this.publicKeyString;
    }
	
	private String getRSAPublicKeyAsNetFormat(RSAPublicKey publicKey) {
        String result = "";
        try {
            StringBuffer buff = new StringBuffer(1024);

            buff.append("<RSAKeyValue>");
            // Writes modulus and exponent as unsigned big-endian bytes in Base64, inside the
            // element layout of an XML RSAKeyValue.
            buff.append("<Modulus>").append(new String(Base64.encodeBase64(removeMSZero(publicKey.getModulus().toByteArray())), "UTF-8")).append("</Modulus>");
            buff.append("<Exponent>").append(new String(Base64.encodeBase64(removeMSZero(publicKey.getPublicExponent().toByteArray())), "UTF-8")).append("</Exponent>");
            buff.append("</RSAKeyValue>");

            result = buff.toString();
        } catch (Exception e) {            
        }
        return result;
    }
	
	private byte[] removeMSZero(byte[] data) {
		byte[] result = null;
		int len = data.length;
		// BigInteger.toByteArray adds a zero sign byte when the top bit is set. A 1024-bit modulus
		// therefore comes out as 129 bytes and is cut to 128, while exponent 65537 is the bytes 01
		// 00 01 and passes through unchanged.
		if (data[0] == 0) {
			result = new byte[data.length-1];
			System.arraycopy(data, 1, result, 0, len-1);
		} else {
			result = data;
		}
		return result;
	}

	@Override
	public String encrypt(final String original) {
		String result = "";
		if (eCipher != null && !StringUtils.isEmpty(original)) {
			try {
				// PKCS#1 padding uses 11 bytes of each block, so a 1024-bit key accepts at most
				// 117 bytes of UTF-8 input. Longer text fails, is logged and yields an empty
				// string.
				result = new String(Base64.encodeBase64(eCipher.doFinal(original.getBytes("UTF-8"))));
			} catch (Exception e) {
				logger.error(String.format("非对称对称密钥加密失败---->[%s]", e.getMessage()));
			}
		}
		return result;
	}

	@Override
	public String decrypt(final String original) {
		String result = "";
		// Needs a private key, which only the generating or private-key constructor supplies;
		// otherwise this returns an empty string.
		if (dCipher != null && !StringUtils.isEmpty(original)) {
			try {
				result = new String(dCipher.doFinal(Base64.decodeBase64(original.getBytes("UTF-8"))), "UTF-8");
			} catch (Exception e) {
				logger.error(String.format("非对称对称密钥解密失败---->[%s]", e.getMessage()));
			}
		}
		return result;
	}

	@Override
	public String getName() {
		return "RSA";
	}

}
