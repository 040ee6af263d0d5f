/*
 * Names a key and turns text into its encrypted or decrypted form.
 */
package com.meldaza.webapi;

/**
 * 加密密钥：按名称(如"AES"、"RSA")登记在WebAPIContext中
 */
public interface SecureKey {

	String getName();

	String encrypt(String original);

	String decrypt(String original);
}
