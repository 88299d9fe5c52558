/*
 * Turns text into a QR code bitmap or Base64 JPEG with ZXing, and reads text back from a bitmap,
 * an image file or a Base64 image. Each decode ends in decodeQrCode, which binarizes the pixels
 * and runs QRCodeReader; the file and Base64 variants build a bitmap first and recycle it
 * afterwards.
 */
package com.quaralia.core.util.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.NotFoundException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class QrCodeUtils {

    // 生成二维码图片，并返回生成的Bitmap
    public static Bitmap encodeQrCode(String content, BarcodeFormat format, int width, int height) throws WriterException {
        // QRCodeWriter encodes only BarcodeFormat.QR_CODE, and its matrix can be larger than the
        // requested size, so the bitmap takes the matrix dimensions.
        BitMatrix matrix = new QRCodeWriter().encode(content, format, width, height);
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();

        // Row-major order: in a 200-wide matrix, module (3, 2) goes to index 2*200+3 = 403, opaque
        // black when set and opaque white otherwise.
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * matrixWidth + x] = 0xff000000;
                }
                else {
                    pixels[y * matrixWidth + x] = 0xffffffff;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);

        return bitmap;
    }

    /**
     * The bitmap is recycled once compressed, so only the Base64 string comes back.
     */
    public static String encodeQrCodeString(String content, BarcodeFormat format, int width, int height) throws WriterException {
        Bitmap bitmap = encodeQrCode(content, format, width, height);
        return encodeBitmapBase64(bitmap);
    }

    // 解析二维码图片，并返回二维码内容
    public static String decodeQrCode(Bitmap bitmap) {
        // The empty string stands for a null bitmap or no readable code; the hint makes ZXing read
        // the payload as UTF-8.
        String srcMessage = "";
        if (bitmap == null) {
            return srcMessage;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        //设置二维码内容的编码utf-8是中文
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = null;
        try {
            reader = new QRCodeReader();
            srcMessage = reader.decode(binaryBitmap, hints).getText();
        }
        catch (NotFoundException e) {
            e.printStackTrace();
        }
        catch (ChecksumException e) {
            e.printStackTrace();
        }
        catch (FormatException e) {
            e.printStackTrace();
        }
        finally {
            if (reader != null) {
                reader.reset();
            }
        }
        return srcMessage;
    }

    // 解析二维码图片文件，并返回二维码内容
    public static String decodeQrFile(String fileName) {
        // An empty name gives null, unlike the empty string decodeQrCode returns when no bitmap
        // can be decoded.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, opts);
        opts.inJustDecodeBounds = false;
        float targetSize = 200;     // 使用200来分解图片
        // Sampling uses the height only: 1000 px / 200 gives 5, and any height under 400 gives at
        // most 1.
        int inSampleSize = (int) (opts.outHeight / targetSize);
        opts.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, opts);
        String result = decodeQrCode(bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return result;
    }

    public static String decodeQrBase64(String base64) {
        Bitmap bitmap = decodeBase64Bitmap(base64);
        String result = decodeQrCode(bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return result;
    }

    private static Bitmap decodeBase64Bitmap(String base64) {
        // Bytes BitmapFactory can't decode yield null here, and decodeQrCode then returns the
        // empty string.
        byte[] imgData = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
    }

    private static String encodeBitmapBase64(Bitmap bitmap) {
        StringBuffer buffer = new StringBuffer();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            String content = Base64.encodeToString(outStream.toByteArray(), Base64.NO_WRAP); // 去掉换行符
            buffer.append(content);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Runs even when compression fails; System.gc only requests a collection.
            bitmap.recycle();
            System.gc();
        }
        return buffer.toString();
    }
}
