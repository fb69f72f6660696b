/*
 * Gives callers one call that turns a string into Base64 RSA ciphertext; every failure, from a bad
 * key to an unknown charset or a null input, is caught and reported as null.
 */
package com.quatetra.common.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAEncrypt {

    /**
     * 用 Base64 的 X.509 公钥以 RSA/ECB/PKCS1Padding 加密：明文按 53 字节分段加密，密文依次拼接后 Base64。
     * 失败返回 null。
     */
    public static String encryptPublicKey(String plain, String base64X509Key, String charset) {
        String encrypted = "";
        try {
            //base64处理公钥
            byte[] encodedKey = Base64.decode(base64X509Key, Base64.DEFAULT);
            //获取公钥
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
            //指定加密方式
            Cipher cipherProvider = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            //使用公钥初始化
            cipherProvider.init(Cipher.ENCRYPT_MODE, publicKey);
            //用公钥对参数加密
            byte[] data = plain.getBytes(charset);
            int length = data.length;

            int offset = 0;
            byte[] block;
            byte[] bytes;
            int i = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 对数据分段加密
            while (length - offset > 0) {
                if (length - offset > 53) {
                    // Each doFinal call encrypts one chunk on its own and leaves the cipher ready
                    // for the next one. A 120-byte input makes chunks at offsets 0, 53 and 106
                    // with lengths 53, 53 and 14, giving three ciphertext blocks.
                    block = cipherProvider.doFinal(data, offset, 53);
                } else {
                    block = cipherProvider.doFinal(data, offset, length - offset);
                }
                baos.write(block, 0, block.length);
                i++;
                // Same as adding 53 to offset; the loop ends once offset reaches or passes length.
                offset = i * 53;
            }

            bytes = baos.toByteArray();
            baos.close();

            // NO_WRAP keeps the Base64 text on one line, without line breaks.
            encrypted = new String(Base64.encode(bytes, Base64.NO_WRAP), charset);
        } catch (Exception e) {
            e.printStackTrace();
            encrypted = null;
        }

        return encrypted;
    }
}
