/*
 * Generates a fresh 2048-bit RSA key pair with the JDK KeyPairGenerator on each call and returns
 * both keys in a new map.
 */
package org.fenlarex.util.RSA;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class RSAUtils {

	/**
	 * 生成RSA密钥对，publicKey为公钥，privateKey为私钥
	 */
	public Map<String, Object> createKey() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			KeyPair pair = generator.generateKeyPair();
			Map<String, Object> keyMap = new HashMap<String, Object>();
			keyMap.put("publicKey", pair.getPublic());
			keyMap.put("privateKey", pair.getPrivate());
			return keyMap;
		} catch (NoSuchAlgorithmException e) {
			// RSA is a required algorithm on every Java platform, so this is not expected to
			// occur; it is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
