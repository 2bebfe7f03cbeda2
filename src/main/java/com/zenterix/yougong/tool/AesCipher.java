package com.zenterix.yougong.tool;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher{
	/**
	 * 加密
	 * 1.构造密钥生成器
	 * 2.根据pwd生成密钥
	 * 3.将明文转换为密串并返回
	 * @param pwd	密码
	 * @param clear	明文字串
	 */
	public static String encrypt(String pwd, String clear) 
					throws InvalidAlgorithmParameterException,
					InvalidKeyException, NoSuchAlgorithmException,
					NoSuchProviderException, BadPaddingException,
					IllegalBlockSizeException, NoSuchPaddingException{
		byte[] rawKey = deriveKey(pwd.getBytes());
		byte[] result = aesEncrypt(rawKey, clear.getBytes());
		return bytesToHex(result);
	}

	private static void appendHexByte(StringBuffer buf, byte b) {
		//将高位作为索引从16进制表中取出相应的字符
		buf.append("0123456789ABCDEF".charAt((b >> 4) & 0xf));
		//将低位作为索引从16进制表中取相对应的字符
		buf.append("0123456789ABCDEF".charAt(b & 0xf));
	}

	//将16进制编码的字符串转化为二进制字节数组
	private static byte[] hexToBytes(String hex) {
		//2个16进制字符，才等价于1个字节
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; ++i) {
			//从第2*i处切2个字符出来，按整数进制16转化为10进制，再将转化为byte类型，再赋值
			bytes[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
		}

		return bytes;
	}

	/* Derives a 128-bit AES key from the given bytes: the first 16 bytes of their SHA-256 (a seeded SHA1PRNG
	 * without the removed "Crypto" provider ignores its seed, so it gave another key each time).
	 * byte[] key = deriveKey(password.getBytes());
	 */
	private static byte[] deriveKey(final byte[] rawKey) 
					throws NoSuchAlgorithmException, NoSuchProviderException {
		return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(rawKey), 16);
	}

	/* Encrypts plainText in AES using the supplied key. 
	 * byte[] cipherBytes = aesEncrypt(key, plainText.getBytes());
	 */
	private static byte[] aesEncrypt(byte[] key, byte [] plainTextBytes)
			throws InvalidAlgorithmParameterException, 
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
			IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		//生成密码器并初始化
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(plainTextBytes);
	}

	/**
	 * Decrypts cipherTextBytes in AES using the supplied key.
	 */
	private static byte[] aesDecrypt(byte[] key, byte[] cipherTextBytes)
			throws InvalidAlgorithmParameterException, InvalidKeyException, 
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
			NoSuchPaddingException {

		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");    		
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(cipherTextBytes);
	}

	/**
	 * 解密
	 * @param pwd	密码
	 * @param ephertext	16进制编码的密文（byte的16进制表示）
	 */
	public static String decrypt(String pwd, String ephertext)
					throws InvalidAlgorithmParameterException, InvalidKeyException,
					NoSuchAlgorithmException, NoSuchProviderException,
					BadPaddingException, IllegalBlockSizeException,
					NoSuchPaddingException{

		byte[] rawKey = deriveKey(pwd.getBytes());
		byte[] enc = hexToBytes(ephertext);
		byte[] result = aesDecrypt(rawKey, enc);
		return new String(result);
	}

	/**
	 * 将字节数组转化为16进制编码的字符串
	 */
	private static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		} else {
			int len = bytes.length;
			StringBuffer buf = new StringBuffer(len * 2);
			for (int i = 0; i < len; ++i) {
				appendHexByte(buf, bytes[i]);
			}
			return buf.toString();
		}
	}
}
