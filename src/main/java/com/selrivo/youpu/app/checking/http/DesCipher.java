/*
 * Encrypts and decrypts byte arrays with DES in CBC mode with PKCS5 padding, using a key and an
 * initialisation vector fixed at construction. One lazily created instance holds one Cipher, and
 * each method re-initialises it for its direction before use.
 */
package com.selrivo.youpu.app.checking.http;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 用Des算法对二进制数组进行加密解密
 */

public class DesCipher {
    private AlgorithmParameterSpec ivSpec = null; // 初始的化向量参数，des中为8位
    private Key key = null; // 密钥，des长度为8字节
    private Cipher cipher = null; // 加密组件,des算法


    private static volatile DesCipher instance = null;

    private static final byte[] iv = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF}; // 初始的化向量参数，des中为8位

    /**
     * DESKeySpec uses the first 8 bytes of the array. Any failure in setting up the key or cipher
     * is thrown out of getInstance.
     */
    private DesCipher() throws Exception {
        DESKeySpec keySpec = new DESKeySpec("CHANGE_ME".getBytes("UTF-8")); // 设置的密码
        ivSpec = new IvParameterSpec(iv); // 构造的初始向量，长度也必须是8位
        key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec); // 生成的密码对象
        cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
    }

    /**
     * 加密二进制数组
     *
     * @param content 需要加密的数据
     * @return 返回加密后的数据
     * @throws Exception 加密异常
     */
    public synchronized byte[] encrypt(byte[] content) throws Exception {
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        return cipher.doFinal(content);
    }

    /**
     * 解密二进制数组
     *
     * @param content 被解密的数据
     * @return 返回解密后的数据
     * @throws Exception 解密异常
     */

    public synchronized byte[] decrypt(byte[] content) throws Exception {
        // The input must be whole 8-byte blocks with valid padding, or doFinal throws.
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        return cipher.doFinal(content);
    }

    /**
     *
     * 获得DesCipher实例
     * @return 实例对象
     * @throws Exception 异常抛出
     */
    public static DesCipher getInstance() throws Exception {
        if (instance == null) {
            instance = new DesCipher();
        }
        return instance;
    }


}
