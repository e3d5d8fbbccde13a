/*
 * Symmetric DES helpers for strings: encrypt turns UTF-8 text into Base64 ciphertext and decrypt
 * reverses it. Both derive the key from a string through generateKey and use CBC mode with PKCS5
 * padding. Each call builds its own key and Cipher, so the class holds no state. Both methods
 * return null for empty input or on any exception, which they log.
 */
package com.dorvolor.cas.utils;

import android.util.Log;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.StringUtils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESUtil {
    //算法
    private static final String ALGORITHM="DES";
    //加密/解密算法| 工作模式|填充方式
    private static final String CIPHER_ALGORITHM="DES/CBC/PKCS5Padding";
    //偏移量
    private  static  final  String IV_PARAMETER="";
    //默认编码
    private  static  final  String  CHARSET="utf-8";

    /***
     * 根据字符串生成密钥
     * @param keyStr
     * @return
     * @throws Exception
     */
    private  static Key generateKey(String keyStr)throws Exception{
        // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws InvalidKeyException if
        // there are fewer, so a key such as "abc" makes encrypt and decrypt return null.
        DESKeySpec desKeySpec=new DESKeySpec(keyStr.getBytes(CHARSET));
        SecretKeyFactory factory=SecretKeyFactory.getInstance(ALGORITHM);
        Key key=factory.generateSecret(desKeySpec);
        return  key;
    }

    /***
     *  加密String明文输入，String密文输出
     * @param keyStr
     * @param data
     * @return
     */
    public static  String encrypt(String keyStr,String data){
        // StringUtils.isEmpty treats null and an empty string alike, so neither reaches the
        // cipher.
        if (StringUtils.isEmpty(data)){
            return null;
        }
        try {
            Key key=generateKey(keyStr);
            Cipher cipher=Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec iv=new IvParameterSpec(IV_PARAMETER.getBytes(CHARSET));
            cipher.init(Cipher.ENCRYPT_MODE,key,iv);
            byte[] bytes=cipher.doFinal(data.getBytes(CHARSET));
            // The result is Base64 text, which is the form decrypt expects as input.
            return EncodeUtils.base64Encode2String(bytes);
        }catch (Exception e){
            Log.e("TAG", "生成对称加密密文失败："+e.getMessage(),e);
            return  null;
        }
    }

    /***
     * 解密
     * @param keyStr
     * @param data
     * @return
     */
    public  static  String decrypt(String keyStr,String data){
        if (StringUtils.isEmpty(data)){
            return  null;
        }
        try {
            Key key=generateKey(keyStr);
            Cipher cipher=Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec iv=new IvParameterSpec(IV_PARAMETER.getBytes(CHARSET));
            cipher.init(Cipher.DECRYPT_MODE,key,iv);
            // Steps run in reverse order of encrypt: Base64 text back to bytes, then decryption. A
            // wrong key or corrupted text typically fails the padding check and ends in the catch
            // below, returning null.
            byte[] bytes=cipher.doFinal(EncodeUtils.base64Decode(data.getBytes(CHARSET)));
            return new String(bytes,CHARSET);
        }catch (Exception e){
            Log.e("TAG", ""+e.getMessage(),e);
            return  null;
        }
    }

}
