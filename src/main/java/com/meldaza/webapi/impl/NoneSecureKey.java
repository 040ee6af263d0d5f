/*
 * A pass-through SecureKey: encrypt and decrypt return their input unchanged, and the name is
 * whatever the caller supplies.
 */
package com.meldaza.webapi.impl;

import com.meldaza.webapi.SecureKey;

public class NoneSecureKey implements SecureKey {
	
	private String name;

	public NoneSecureKey(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String encrypt(String original) {
		return original;
	}

	@Override
	public String decrypt(String original) {
		return original;
	}

}
