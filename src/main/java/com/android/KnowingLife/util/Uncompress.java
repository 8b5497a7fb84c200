/*
 * Turns a Base64 string into text by decoding it, skipping a 4-byte prefix, gunzipping the rest
 * and reading the result as UTF-8. It returns null when decoding yields null or any step throws.
 */
package com.android.KnowingLife.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import org.kobjects.base64.Base64;

public class Uncompress {

    /**
     * 函数说明：解压Base64字符串
     * @param params
     * @return String
     */
    public static String getUncompress(String params){
        byte [] bytes = Base64.decode(params);  
        if(bytes == null){
            return null;
        }else{
            ByteArrayInputStream bai = null;
            GZIPInputStream gzin = null;
            ByteArrayOutputStream baout = null;
            try{
                baout = new ByteArrayOutputStream();
                // 跳过前4个字节后为gzip数据
                bai = new ByteArrayInputStream(bytes, 4, bytes.length -4); 
                gzin = new GZIPInputStream(bai);
                byte [] tempBytes = new byte[10 * 1024];     
                     
                // Copies chunks of up to 10 KB until read returns -1; i holds the byte count of
                // each read.
                for (int i = 0; (i = gzin.read(tempBytes)) != -1;) {
                    baout.write(tempBytes, 0, i);     
                }
                    // Returning from inside try still runs the finally block, so the streams are
                    // closed before the caller gets the string.
                    return new String(baout.toByteArray(), 0, baout.size(), "utf-8");                
            }catch(Exception e){
                // Any failure, such as data that is not gzip, is printed and falls through to the
                // final return null.
                e.printStackTrace();     
            }finally{
                try{
                    if(bai != null){
                        bai.close();
                    }
                    if(gzin != null){
                        gzin.close();                    
                    }
                    if(baout != null){
                        baout.close();                    
                    }
                }catch(Exception e){
                    
                }
            }
        }
        return null;
    }  
}
