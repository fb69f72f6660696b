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
        try {
            byte[] encodedKey = Base64.decode(base64X509Key, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = plain.getBytes(charset);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += 53) {
                byte[] block = cipher.doFinal(data, offset, Math.min(53, data.length - offset));
                out.write(block, 0, block.length);
            }
            return new String(Base64.encode(out.toByteArray(), Base64.NO_WRAP), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
