/*
 * Static bitmap helpers that read pixels into a row-major int array (index row*width+column),
 * rewrite them and return a new ARGB_8888 bitmap, alongside canvas routines for guide lines and
 * text, and code that writes images to files, the gallery or share targets. Several pixel filters
 * threshold a weighted gray value (0.3 red, 0.59 green, 0.11 blue) and mark blank pixels as
 * transparent white; the region cleanup, comparison and mask-combining methods build on that.
 * saveWatermarkedPng wraps PNG data in a scrambled layout that only loadWatermarkedPng and
 * extractEmbeddedPng unwrap, so the writer and those readers must change together. The page-save
 * and share methods each call buildWatermarkedBitmap first, and some methods recycle their input
 * bitmap, so callers must not reuse it afterwards. The long tail of small methods forwards to the
 * ones above under other names.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.WeiboShareActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import androidx.core.content.ContextCompat;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Abstract and holding only static members, so it cannot be instantiated and is used through its
 * static methods.
 */
public abstract class BitmapUtil
{
	/**
	 * Trailer that saveWatermarkedPng appends after the PNG data. loadWatermarkedPng treats a file
	 * as scrambled only if its last bytes equal this array, and both unwrapping readers subtract
	 * its length to find where the payload ends, so altering its contents or length stops existing
	 * saved files from being recognized.
	 */
	public final static byte[] WATERMARK_BYTES = { 0x62, 0x75, 0x79, 0x61, 0x6E, 0x73, 0x68, 0x75, 0x66, 0x61, 0x63, 0x6F, 0x70, 0x79, 0x72, 0x69, 0x67, 0x68, 0x74 };
	/**
	 * Overlays two same-sized images after binarizing each with binarizeToMask (0 means dark, gray
	 * below 125). Per pixel: dark only in b2 gives col1, dark only in b1 gives col2, dark in both
	 * gives col3, and light in both stays transparent white. The colour parameters arrive in the
	 * order col1, col3, col2. Sizes are checked only after both masks are built; a mismatch
	 * returns null.
	 */
	public static Bitmap combineMasks(Bitmap b1, Bitmap b2, int col1, int col3, int col2) {
		int masks1[] = binarizeToMask(b1);
		int masks2[] = binarizeToMask(b2);
		int w1 = b1.getWidth();
		int h1 = b1.getHeight();
		int w2 = b2.getWidth();
		int h2 = b2.getHeight();
		if (w1 != w2 || h1 != h2) {
			return null;
		}
		// Start every pixel as transparent white, the result for positions light in both images.
		int pixels_composed[] = new int[w2 * h2];
		for (int i = 0; i < h1; i++) {
			for (int j = 0; j < w1; j++) {
				pixels_composed[i * w1 + j] = 0x00FFFFFF;
			}
		}
		for (int i = 0; i < h1; i++) {
			for (int j = 0; j < w1; j++) {
				// The three tests are mutually exclusive, so at most one colour is written per
				// pixel. Example: a pixel black in b2 and white in b1 has masks2 0 and masks1
				// 0xFF, so it takes col1.
				if (masks2[i*w1+j]==0x00000000) {
					if(masks1[i*w1+j]!=0x00000000) pixels_composed[i*w1+j] = col1;
				}
				if (masks1[i*w1+j]==0x00000000) {
					if(masks2[i*w1+j]!=0x00000000) pixels_composed[i*w1+j] = col2;
				}
				if (masks1[i*w1+j]==0x00000000&&masks2[i*w1+j]==0x00000000) {
					pixels_composed[i*w1+j] = col3;
				}
			}
		}
		Bitmap composed = Bitmap.createBitmap(pixels_composed, w1, h1, Bitmap.Config.ARGB_8888);
		return composed;
	}
	
	/**
	 * Draws both corner-to-corner diagonals of r, forming an X, with the caller's paint.
	 */
	public static void drawDiagonalCross(Canvas canvas, Paint p, RectF r) {
		canvas.drawLine(r.left, r.top, r.right, r.bottom, p);
		canvas.drawLine(r.right, r.top, r.left, r.bottom, p);
	}
	
	/**
	 * Draws a rectangle centred in r, inset by 26.5% of the width on each side and 12% of the
	 * height at top and bottom. Example: r = (0,0,100,100) gives (26.5,12,73.5,88), a 47 by 76
	 * box.
	 */
	public static void drawCenterRect(Canvas canvas, Paint p, RectF r) {
		float left = r.left+(r.right-r.left)*0.53f/2;
		float top = r.top+(r.bottom-r.top)*0.24f/2;
		float right = r.right-(r.right-r.left)*0.53f/2;
		float bottom = r.bottom-(r.bottom-r.top)*0.24f/2;
		RectF rf = new RectF(left, top, right, bottom);
		canvas.drawRect(rf, p);
	}
	
	/**
	 * Draws caller-supplied text near the top-left corner of a canvas of the given size. Colour:
	 * black when mode is 2 or 3; for mode 0, white for code "0" or "1", red for "3", black
	 * otherwise; for any other mode, black for "0" or "1" and white otherwise. code is only read
	 * outside modes 2 and 3, where it must be non-null.
	 */
	public static void drawWatermarkText(Canvas canvas, int targetWidth, int targetHeight, String code, int mode, String watermark) {
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		if(mode==2 || mode==3) {
			paint.setColor(Color.BLACK);
		}
		else {
			if(mode==0) {
				if(code.equals("0")) {
					paint.setColor(Color.WHITE);
				}
				else if(code.equals("1")) {
					paint.setColor(Color.WHITE);
				}
				else if(code.equals("3")) {
					paint.setColor(Color.RED);
				}
				else {
					paint.setColor(Color.BLACK);
				}
			}
			else {
				if(code.equals("0")) {
					paint.setColor(Color.BLACK);
				}
				else if(code.equals("1")) {
					paint.setColor(Color.BLACK);
				}
				else if(code.equals("3")) {
					paint.setColor(Color.WHITE);
				}
				else {
					paint.setColor(Color.WHITE);
				}
			}
		}
		// The size in effect when drawing is 8% of the shorter side, set by the second call; a 600
		// by 800 target gives 48 px text.
		paint.setTextSize(Math.min(targetWidth, targetHeight)*0.05f);
		paint.setTextSize(Math.min(targetWidth, targetHeight)*0.08f);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Places the first line near the top: half the line height minus descent plus half the
		// ascent-to-descent span, plus a 5 px margin. Example with top -30, bottom 8, ascent -28,
		// descent 7: 19 - 7 + 17.5 + 5 = 34.5.
		float baseline = (fm.bottom-fm.top)/2-fm.descent+(fm.descent-fm.ascent)/2+5;
		canvas.drawText(watermark, 5, baseline, paint);
	}
	
	/**
	 * 读取带标记的PNG文件，还原出其中的PNG数据
	 */
	public static byte[] extractEmbeddedPng(String pngFile) {
		// Unwraps a file written by saveWatermarkedPng without checking its trailer, so it yields
		// meaningful data only for files in that format. Layout read: byte 0 holds a padding
		// length N, then N filler bytes, then the PNG bytes with their first sixteen bytes
		// rearranged, then WATERMARK_BYTES. The whole file is read into memory; any exception,
		// including an out-of-range index on a short or plain file, returns null.
		try {
			InputStream is = new FileInputStream(pngFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte buffer[] = new byte[4096];
			while (true) {
				int num = is.read(buffer);
				if (num==-1) break;
				baos.write(buffer, 0, num);
			}
			byte b[] = baos.toByteArray();
			// Example: a 1050-byte file with b[0] = 30 and a 19-byte trailer gives realImageLength
			// 1031 and realLength 1000, copied from offset 31.
			int realImageLength = baos.size() - WATERMARK_BYTES.length;
			int realLength = realImageLength - b[0] - 1;
			byte simulatedImageLength[] = new byte[realLength];
			for (int i = 0; i < realLength; i++) {
				simulatedImageLength[i] = b[i + b[0] + 1];
			}
			// Reverses the scramble: bytes 0..7 hold what the encoder wrote at 8..15, so each is
			// moved back to 8+i, and slot i receives the fixed eight-byte PNG signature that
			// saveWatermarkedPng dropped; the random filler that occupied 8..15 is discarded.
			for (int i = 0; i < 8; i++) {
				byte tmp = simulatedImageLength[i + 8];
				simulatedImageLength[i + 8] = simulatedImageLength[i];
				switch(i) {
				case 0:
					simulatedImageLength[i] = (byte) 0x89;
					break;
				case 1:
					simulatedImageLength[i] = (byte) 0x50;
					break;
				case 2:
					simulatedImageLength[i] = (byte) 0x4E;
					break;
				case 3:
					simulatedImageLength[i] = (byte) 0x47;
					break;
				case 4:
					simulatedImageLength[i] = (byte) 0x0D;
					break;
				case 5:
				case 7:
					simulatedImageLength[i] = (byte) 0x0A;
					break;
				case 6:
					simulatedImageLength[i] = (byte) 0x1A;
					break;
				default:
					simulatedImageLength[i] = tmp;
					break;
				}
			}
			return simulatedImageLength;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 读取PNG文件；带标记时先还原出其中的PNG数据
	 */
	public static Bitmap loadWatermarkedPng(String pngFile) {
		// Like extractEmbeddedPng, but first checks whether the last bytes match WATERMARK_BYTES;
		// only then is the scrambled layout unwrapped, otherwise the bytes are decoded as they
		// are, so ordinary image files load too. Files shorter than the trailer hit a negative
		// index and, like any other exception, yield null; BitmapFactory returns null for
		// undecodable data.
		try {
			InputStream is = new FileInputStream(pngFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte buffer[] = new byte[4096];
			while (true) {
				int num = is.read(buffer);
				if (num==-1) break;
				baos.write(buffer, 0, num);
			}
			byte b[] = baos.toByteArray();
			int totalLength = baos.size();
			int realImageLength = totalLength - WATERMARK_BYTES.length;
			boolean watermarked = true;
			// Every trailer byte is compared; one mismatch is enough to treat the file as plain.
			for (int i = realImageLength; i < totalLength; i++) {
				if (b[i] != WATERMARK_BYTES[i - realImageLength]) {
					watermarked = false;
				}
			}
			ByteArrayInputStream bais;
			if (!watermarked) {
				bais = new ByteArrayInputStream(b);
			}
			else {
				// Same unwrapping steps as extractEmbeddedPng; both must stay in step with
				// saveWatermarkedPng's layout.
				int realLength = realImageLength - b[0] - 1;
				byte simulatedImageLength[] = new byte[realLength];
				for (int i = 0; i < realLength; i++) {
					simulatedImageLength[i] = b[i + b[0] + 1];
				}
				for (int i = 0; i < 8; i++) {
					byte tmp = simulatedImageLength[i + 8];
					simulatedImageLength[i + 8] = simulatedImageLength[i];
					switch(i) {
					case 0:
						simulatedImageLength[i] = (byte) 0x89;
						break;
					case 1:
						simulatedImageLength[i] = (byte) 0x50;
						break;
					case 2:
						simulatedImageLength[i] = (byte) 0x4E;
						break;
					case 3:
						simulatedImageLength[i] = (byte) 0x47;
						break;
					case 4:
						simulatedImageLength[i] = (byte) 0x0D;
						break;
					case 5:
					case 7:
						simulatedImageLength[i] = (byte) 0x0A;
						break;
					case 6:
						simulatedImageLength[i] = (byte) 0x1A;
						break;
					default:
						simulatedImageLength[i] = tmp;
						break;
					}
				}
				bais = new ByteArrayInputStream(simulatedImageLength);
			}
			return BitmapFactory.decodeStream(bais);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Turns every pixel with any non-zero alpha into opaque red and leaves fully transparent
	 * pixels as they are, giving a solid red silhouette.
	 */
	public static Bitmap paintOpaqueRed(Bitmap b) {
		int w = b.getWidth();
		int h = b.getHeight();
		int pixels[] = new int[w * h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				int pos = i*w+j;
				int pxl = pixels[pos];
				// The arithmetic shift makes alphas of 0x80 and above negative, so 0xFF becomes
				// -1, but only the zero test matters here.
				int a = (pxl & 0xFF000000) >> 24;
				if (a!=0)
				{
					pixels[pos] = 0xFFFF0000;
				}
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * 调整图片Alpha值(通道透明度)
	 * 
	 * @param prct   透明度百分比
	 * @param bitmap
	 * @return
	 */
	public static Bitmap setAlphaByPercent(int prct, Bitmap bitmap)
	{
		// Non-transparent pixels whose green and blue are both at most 150 get alpha prct, with
		// red not tested; every other non-transparent pixel keeps its RGB but gets alpha 0. Fully
		// transparent pixels are untouched.
		int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		// Percent to 8-bit alpha with integer division: 50 gives 127, 100 gives 255. prct should
		// stay within 0..100 for the shifted value to fit the alpha byte.
		prct = prct*255/100;
		
		int length = argb.length;
		for (int i = 0; i < length; i++)
		{
			int c = argb[i];
			if ((c & ALPHA_MASK) != 0x00000000)		//非透明区域
			{
				// Example: 0xFFC08040 has green 128 and blue 64, so it takes the new alpha despite
				// red 192.
				if ((c & 0x0000FF00)>>8<=150 && (c & 0x000000FF)<=150)	//较暗的像素调整透明度
				{
					argb[i] = (c & 0x00FFFFFF) | (prct << 24);
				}
				else
				{
					argb[i] = (c & 0x00FFFFFF);
				}
			}
		}
		return Bitmap.createBitmap(argb, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * 添加文字水印
	 * @param code	字的代码
	 * @param mode	背景图代码
	 * @param bitmap
	 * @return
	 */
	public static Bitmap addTextWatermark(Bitmap bitmap, String code, int mode, String watermark)
	{
	    // Draws the source into a fresh same-size ARGB_8888 bitmap so the input is left intact,
	    // then writes the text with the same size and position rules as drawWatermarkText. Colour
	    // differs in one case: only mode 2 forces black here, so mode 3 goes through the code
	    // table.
	    int w = bitmap.getWidth();  
	    int h = bitmap.getHeight();  
	    Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图    
	    Canvas cv = new Canvas(newb);
	    cv.drawBitmap(bitmap, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);// 在 0，0坐标开始画入src
	    
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		if(mode==2)
		{
			paint.setColor(Color.BLACK);
		}
		else
		{
			if(mode==0)
			{
				if(code.equals("0"))
				{
					paint.setColor(Color.WHITE);
				}
				else if(code.equals("1"))
				{
					paint.setColor(Color.WHITE);
				}
				else if(code.equals("3"))
				{
					paint.setColor(Color.RED);
				}
				else
				{
					paint.setColor(Color.BLACK);
				}
			}
			else
			{
				if(code.equals("0"))
				{
					paint.setColor(Color.BLACK);
				}
				else if(code.equals("1"))
				{
					paint.setColor(Color.BLACK);
				}
				else if(code.equals("3"))
				{
					paint.setColor(Color.WHITE);
				}
				else
				{
					paint.setColor(Color.WHITE);
				}
			}
		}
		paint.setTextSize(Math.min(w, h)*0.05f);
		paint.setTextSize(Math.min(w, h)*0.08f);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = (fm.bottom-fm.top)/2-fm.descent+(fm.descent-fm.ascent)/2+5;
		cv.drawText(watermark, 5, baseline, paint);
		
		cv.save();
		cv.restore();
	    return newb; 
	}
	
	/**
	 * 复制位图
	 * @param bitmap
	 * @return
	 */
	public static Bitmap copyBitmap(Bitmap bitmap)
	{
	    // Produces an independent, mutable ARGB_8888 copy at the same size whatever the source
	    // config, which is why buildWatermarkedBitmap can draw on its result without touching the
	    // caller's bitmap.
	    int w = bitmap.getWidth();  
	    int h = bitmap.getHeight();  
	    Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图    
	    Canvas cv = new Canvas(newb);
	    cv.drawBitmap(bitmap, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);// 在 0，0坐标开始画入src
		
		cv.save();
		cv.restore();
	    return newb; 
	}
	
	/**
	 * 先在背景上画一点图片先
	 * @param bitmap
	 * @return
	 */
	public static Bitmap composeOnBackdrop(Activity act, Bitmap bitmap)
	{
	    // Stretches the back_4_char drawable into a w by w square at the top-left, then draws the
	    // source's top-left w by w region over it. The output is w by h, so when h exceeds w the
	    // rows below w stay transparent, and when h is smaller the square is cut off.
	    int w = bitmap.getWidth();  
	    int h = bitmap.getHeight();  
		Paint paint=new Paint();
		paint.setAntiAlias(true);
	    Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图    
	    Canvas cv = new Canvas(newb);
	    // The cast requires the resource to be a bitmap drawable; any other drawable type throws
	    // ClassCastException.
	    Bitmap backdrop = ((BitmapDrawable) ContextCompat.getDrawable(act, R.drawable.back_4_char)).getBitmap();
	    Rect rect = new Rect(0, 0, backdrop.getWidth(), backdrop.getHeight());
	    Rect rect_now = new Rect(0,0,w,w);
	    cv.drawBitmap(backdrop, rect, rect_now, null);
	    cv.drawBitmap(bitmap, rect_now, rect_now, null);
		cv.save();
		cv.restore();
	    return newb; 
	}
	
	/**
	 * 亮度高于阈值的像素置为透明白色
	 * @param thrld
	 * @param bitmap
	 * @return
	 */
	public static Bitmap thresholdToWhite(int thrld, Bitmap bitmap) {
		// Gray uses weights 0.3, 0.59 and 0.11, truncated; pixels brighter than thrld become
		// transparent white and all others keep their full ARGB value. Example: (200,200,200)
		// gives gray 200, cleared when thrld is 180 but kept when it is 200. Alpha is not
		// consulted, so a transparent pixel with dark RGB stays as it is.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int pixels[] = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				int pos = i*w+j;
				int pxl = pixels[pos];
				int r = (pxl & 0x00FF0000) >> 16;
				int g = (pxl & 0x0000FF00) >> 8;
				int b = (pxl & 0x000000FF);
				int gray = (int) (r * 0.3 + g * 0.59 + b * 0.11);
				if (gray>thrld) {
					pixels[pos] =0x00FFFFFF;
				}
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * 反色
	 * @param bitmap
	 * @return
	 */
	public static Bitmap invertColors(Bitmap bitmap) {
		// XOR with 0x00FFFFFF flips each colour channel and keeps alpha; fully transparent pixels
		// are skipped. Example: 0xFF203040 becomes 0xFFDFCFBF.
		int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		int length = argb.length;
		for (int i = 0; i < length; i++)
		{
			int c = argb[i];
			if (((c & ALPHA_MASK) != 0x00000000))
			{
				argb[i] = c ^ 0x00FFFFFF;
			}
		}
		return Bitmap.createBitmap(argb, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * 在右下角绘制落款文字
	 * @param code	字的代码
	 * @param mode	背景图代码
	 */
	public static void drawTextFooter(Canvas cv, int w, int h, String code, int mode)
	{
		// Writes the fixed footer string at the bottom-right of a w by h area. Colour: black for
		// mode 2 or 3; for mode 0, white for code "0", dark gray for "1", red for "3", black
		// otherwise; for other modes, black for "0", dark gray for "1", white otherwise. w and h
		// locate the text, so they must describe the canvas actually drawn on.
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		if(mode==2 || mode==3)
		{
			paint.setColor(Color.BLACK);
		}
		else
		{
			if(mode==0)
			{
				if(code.equals("0"))
				{
					paint.setColor(Color.WHITE);
				}
				else if(code.equals("1"))
				{
					paint.setColor(Color.DKGRAY);
				}
				else if(code.equals("3"))
				{
					paint.setColor(Color.RED);
				}
				else
				{
					paint.setColor(Color.BLACK);
				}
			}
			else
			{
				if(code.equals("0"))
				{
					paint.setColor(Color.BLACK);
				}
				else if(code.equals("1"))
				{
					paint.setColor(Color.DKGRAY);
				}
				else if(code.equals("3"))
				{
					paint.setColor(Color.WHITE);
				}
				else
				{
					paint.setColor(Color.WHITE);
				}
			}
		}
		// Text height is 6% of the shorter side, so an 800 by 1000 area gets 48 px text.
		paint.setTextSize(Math.min(w, h)*0.06f);
		// Right-aligned with a 5 px margin by subtracting the measured string width from w.
		float textLeft = w-paint.measureText("墨韵字帖")-5;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Algebraically h minus fm.bottom, since the top terms cancel, so the lowest descender
		// just touches the bottom edge. Example: h 1000 and bottom 8 give baseline 992.
		float textBaseline = h-(fm.bottom-fm.top)-fm.top;
		cv.drawText("墨韵字帖", textLeft, textBaseline, paint);
	}
	
	/**
	 * Quality hint passed to every Bitmap.compress call in the class, each of which writes PNG.
	 */
	private final static int DEFALUT_SAVE_QUALITY = 80;
	
	/**
	 * Encodes as PNG and recycles the input before returning, so the caller must not draw or read
	 * that bitmap afterwards; shareToWeChat's thumbnail is freed this way.
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, DEFALUT_SAVE_QUALITY, baos);
		bitmap.recycle();
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bytes;
	}
	
	/**
	 * Pixel budget of 2048 * 1024 = 2,097,152 used by scaleDownToLimit.
	 */
	private final static long IMAGE_PIXEL_LIMIT = 2048*1024;
	
	/**
	 * Returns the same instance when the pixel count is below the limit, so callers cannot assume
	 * a copy. Otherwise both axes are scaled by sqrt(limit / (w*h)), written as sqrt(1024/w *
	 * 2048/h), so the area lands near the limit with the aspect ratio kept. Example: 4000 by 3000
	 * gives a factor of about 0.418 and roughly 1672 by 1254, about 2.1 million pixels.
	 */
	public static Bitmap scaleDownToLimit(Bitmap oldBitmap) {
		if(oldBitmap==null) {
			return null;
		}
		int w = oldBitmap.getWidth();
		int h = oldBitmap.getHeight();
		int pixels = w*h;
		// An image of exactly the limit is not below it, so it is redrawn at factor 1.0 into a new
		// bitmap.
		if(pixels<IMAGE_PIXEL_LIMIT) {
			return oldBitmap;
		}
		float scaling = (float)(Math.sqrt(1024*1.0/w*2048/h));
		Matrix m = new Matrix();
		m.postScale(scaling, scaling);
		Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, w, h, m, true);
		return newBitmap;
	}
	
	/**
	 * Maps EXIF orientations ROTATE_90, ROTATE_180 and ROTATE_270 to degrees; normal, mirrored,
	 * transposed or missing tags, and any IOException while reading, give 0.
	 */
	public static int getPictureRotationFromExif(String imageAbsolutePath) {
		int rotation = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(imageAbsolutePath);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch(orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			default:
				break;
			}
		}
		catch(IOException e) {
			
		}
		return rotation;
	}
	
	/**
	 * An opaque rounded rectangle is drawn first as a mask; SRC_IN then keeps source pixels only
	 * where that mask is, leaving the corners transparent, and finally the same rounded rectangle
	 * is stroked 8 px wide in a fixed border colour. The stroke straddles the bitmap edge, so only
	 * its inner half lands on the bitmap.
	 */
	public static Bitmap roundCornersWithBorder(int radius, Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = radius;
		paint.setAntiAlias(true);
		cv.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		// Only this shape's alpha matters; its gray colour is replaced by the source under SRC_IN.
		cv.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		cv.drawBitmap(bitmap, rect, rect, paint);
		paint.setStrokeWidth(8);
		paint.setColor(0xFFF5D367);
		paint.setStyle(Paint.Style.STROKE);
		cv.drawRoundRect(rectF, roundPx, roundPx, paint);
		return output;
	}
	
	/**
	 * Same masking as roundCornersWithBorder without the border stroke; radius is in pixels and
	 * the corners come out transparent.
	 */
	public static Bitmap roundCorners(int radius, Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = radius;
		paint.setAntiAlias(true);
		cv.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		cv.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		cv.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	
	/**
	 * Rotates about the origin through a matrix; Bitmap.createBitmap sizes the result to the
	 * rotated bounds, so 90 or 270 degrees swap width and height. If allocation throws
	 * OutOfMemoryError the input is returned unchanged.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		try {
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			if(rotated!=null) {
				bitmap = rotated;
			}
		}
		catch(OutOfMemoryError e) {
			//内存不足时返回原图
		}
		return bitmap;
	}
	
	/**
	 * Centre-crops the longer axis to make a square. An already square or null input is returned
	 * as is; otherwise the input is recycled and only the new bitmap may be used. Example: 300 by
	 * 200 gives minus 50 and keeps columns 50 to 249.
	 */
	public static Bitmap cropToSquare(Bitmap ohNo) {
		if(ohNo==null) {
			return null;
		}
		int w = ohNo.getWidth();
		int h = ohNo.getHeight();
		if(w==h) {
			return ohNo;
		}
		int minus = 0;
		int squareWidth = Math.min(w, h);
		Bitmap newBitmap;
		if(w>h) {
			minus = (w-h)/2;
			newBitmap = Bitmap.createBitmap(ohNo, minus, 0, squareWidth, squareWidth);
		}
		else {
			minus = (h-w)/2;
			newBitmap = Bitmap.createBitmap(ohNo, 0, minus, squareWidth, squareWidth);
		}
		ohNo.recycle();
		return newBitmap;
	}
	
	/**
	 * Writes the scrambled layout that loadWatermarkedPng and extractEmbeddedPng unwrap: byte 0
	 * holds a random length N from 24 to 47, then N random bytes, then the PNG with its first
	 * sixteen bytes rearranged, then WATERMARK_BYTES. An existing file is deleted first; an
	 * IOException returns false.
	 */
	public static boolean saveWatermarkedPng(Bitmap b, String filename) {
		File file = new File(filename);
		if (file.exists())
			file.delete();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, BitmapUtil.DEFALUT_SAVE_QUALITY, baos);
			
			baos.write(BitmapUtil.WATERMARK_BYTES, 0, BitmapUtil.WATERMARK_BYTES.length);
			
			byte[] bytes = baos.toByteArray();
			// Bytes 8..15 move to 0..7 and 8..15 are filled with random values 0..126, so the
			// first eight PNG bytes, the fixed signature, are not stored; the readers write them
			// back from constants.
			for (int i = 0; i < 8; i++) {
				byte tmp = bytes[i + 8];
				bytes[i + 8] = (byte)(Math.random()*0x7F);
				bytes[i] = tmp;
			}
			
			// Equal to bytes.length: PNG data plus trailer.
			int originalLength = baos.size();
			
			//前置随机填充的长度
			byte challenge = (byte)(24 + Math.random()*24);
			// challenge lies in 24..47 after truncation, so it fits a signed byte and stays
			// positive, which the readers need because they use b[0] as an offset. Example: a
			// 5019-byte body with challenge 30 gives a 5050-byte file.
			int left = originalLength + challenge + 1;
			
			byte[] left_bytes = new byte[left];
			
			left_bytes[0] = challenge;

			for (int i = 1; i < challenge+1; i++) {
				left_bytes[i] = (byte)(Math.random()*0x7F);
			}

			for (int i = 0; i < originalLength; i++) {
				left_bytes[i + challenge + 1] = bytes[i];
			}

			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bos.write(left_bytes, 0, left);
			bos.flush();
			bos.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Scales and optionally stamps a copy via buildWatermarkedBitmap, then saves it to the gallery
	 * album named by the page_save_dir string with no name prefix, returning saveBitmapToGallery's
	 * result.
	 */
	public static boolean saveWatermarkedPage(Context ctx, int w, int h, Bitmap b, String code, int mode, boolean watermark) {
		Bitmap newBitmap = buildWatermarkedBitmap(w, h, b, code, mode, watermark);
		return saveBitmapToGallery(ctx, ctx.getString(R.string.page_save_dir), newBitmap, "");
	}
	
	/**
	 * Builds the stamped copy, wraps it in a WXImageObject and attaches a 60 by 60 PNG thumbnail;
	 * type goes straight into req.scene. The full-size bitmap is recycled as soon as the thumbnail
	 * exists and the thumbnail is recycled inside bitmapToPngBytes, so neither may be touched
	 * afterwards.
	 */
	public static void shareToWeChat(IWXAPI weixinApi, int type, int w, int h, Bitmap b, String code, int mode, boolean watermark) {
		Bitmap newBitmap = buildWatermarkedBitmap(w, h, b, code, mode, watermark);
		
		WXImageObject imageObj = new WXImageObject(newBitmap);
		WXMediaMessage mediaMsg = new WXMediaMessage();
		mediaMsg.mediaObject = imageObj;

		Bitmap thumb = ThumbnailUtils.extractThumbnail(newBitmap, 60, 60);
		newBitmap.recycle();
		
		byte[] thumbData = bitmapToPngBytes(thumb);
		
		mediaMsg.thumbData = thumbData;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Transaction tag built by AppUtils.tstamped from the prefix img.
		req.transaction = AppUtils.tstamped(new StringBuilder("img"));
		req.message = mediaMsg;
		req.scene = type;
		weixinApi.sendReq(req);
	}
	
	/**
	 * Builds the stamped copy, hands it to app.saveLocalBitmap under a fixed file name with 70 as
	 * the third argument, records cache on app.cacheKey, and only then starts WeiboShareActivity.
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that activity forward instead
	 * of stacking a new one.
	 */
	public static void shareToWeibo(Context context, MyApplication app, int w, int h, Bitmap b, String code, int mode, String cache, boolean watermark) {
		Bitmap newBitmap = buildWatermarkedBitmap(w, h, b, code, mode, watermark);
		app.saveLocalBitmap("weiboshareimage.jpg", newBitmap, 70, false);
		app.cacheKey = cache;
		Intent i = new Intent(context,WeiboShareActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(i);
	}
	
	/**
	 * Returns a copy of b, shrunk when w*h exceeds 800,000, with the footer from drawTextFooter
	 * when watermark is set. scale is a linear factor applied to both sides, so the area shrinks
	 * by its square: 1000 by 1000 gives 0.8 and an 800 by 800 result of 640,000 pixels. w and h
	 * should equal b's size, since scaleTo and the footer use them rather than the bitmap's own
	 * dimensions.
	 */
	public static Bitmap buildWatermarkedBitmap(int w, int h, Bitmap b, String code, int mode, boolean watermark){
		float scale = Math.min(1, 800000.0f/(w*h));
		int scaledW = (int)(w * scale);
		int scaledH = (int)(h * scale);
		Bitmap newBitmap = BitmapUtil.copyBitmap(b);
		if(scale<1.0f) {
			newBitmap = BitmapUtil.scaleTo(scaledW, scaledH, newBitmap);
		}
		if (watermark) {
			Canvas cvs = new Canvas(newBitmap);
			BitmapUtil.drawTextFooter(cvs, scaledW, scaledH, code, mode);
			cvs.save();
			cvs.restore();
		}
		return newBitmap;
	}
	
	/**
	 * Two paths by API level. On Android 11 and later the image goes through MediaStore into
	 * Pictures/albumType; earlier versions write a PNG file directly under the external storage
	 * root. Names are namePrepend plus a random number below 100,000,000.
	 */
	public static boolean saveBitmapToGallery(Context ctx, String albumType, Bitmap b, String namePrepend) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			
			boolean saved = false;
			
			long tstamp = System.currentTimeMillis();
			
			// No file extension is added here; the MIME type tells MediaStore the format.
			String displayName = namePrepend + (int)(Math.random()*100000000);
			
        	ContentValues values = new ContentValues();
        	values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES +File.separator + albumType);
        	values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
        	values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");

        	values.put(MediaStore.MediaColumns.DATE_ADDED, tstamp / 1000);
        	values.put(MediaStore.MediaColumns.DATE_MODIFIED, tstamp / 1000);
        	// A pending row with an expiry may be removed by the system if it is never published;
        	// the time is one day after now, in seconds.
        	values.put(MediaStore.MediaColumns.DATE_EXPIRES, (tstamp + DateUtils.DAY_IN_MILLIS) / 1000);
        	// IS_PENDING 1 keeps the item hidden from other apps while the bytes are written.
        	values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        	ContentResolver resolver = ctx.getContentResolver();
        	Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            try {
                // First, write the actual image data
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    // A false from compress returns false straight away, before the pending flag
                    // is cleared.
                    if (!b.compress(Bitmap.CompressFormat.PNG, BitmapUtil.DEFALUT_SAVE_QUALITY, out)) {
                    	return false;
                    }
                }
                // Everything went well above, publish it!
                values.clear();
                // Publishing clears IS_PENDING and removes the expiry so the item becomes visible
                // and permanent.
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
                resolver.update(uri, values, null, null);
                saved = true;
                return saved;
            } catch (IOException e) {
            	// On a write failure the half-written entry is handed to InsetsUtil.deleteUri, and
            	// the method falls through to return false.
            	InsetsUtil.deleteUri(resolver, uri);
            }
            
			return false;
		}
		
		/*保存*/
		boolean saved = false;
		// Legacy path: only the last directory level is created, and b is recycled after a
		// successful write, unlike on the MediaStore path.
		String pngDir = Environment.getExternalStorageDirectory()+"/"+albumType+"/";
		File pngDirFile = new File(pngDir);
		if (!pngDirFile.exists()) {
			pngDirFile.mkdir();
		}
		
		String filename = namePrepend + (int)(Math.random()*100000000) + ".png";
		
		File savePng = new File(pngDir+filename);
		BufferedOutputStream bos = null;
		try {
			FileOutputStream fos = new FileOutputStream(savePng);
			bos = new BufferedOutputStream(fos);
			b.compress(Bitmap.CompressFormat.PNG, BitmapUtil.DEFALUT_SAVE_QUALITY, bos);
			bos.flush();
			bos.close();
			saved = true;
			b.recycle();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e2) {
			return false;
		}
		
		/*扫描*/
		boolean showInGallery = ctx.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getBoolean(AppUtils.prefKey("SHOWINALBUM"), false);
		// Copying into the MediaStore image table is opt-in through the SHOWINALBUM preference,
		// whose key comes from AppUtils.prefKey; it defaults to false.
		if(saved && showInGallery) {
			try {
				MediaStore.Images.Media.insertImage(ctx.getApplicationContext().getContentResolver(), savePng.getAbsolutePath(), filename, null);
			} catch (FileNotFoundException e) {
				//加入相册失败时仍继续扫描
			}
		}
		
		// The media-scan broadcast is sent whether or not that insert ran, and the method reports
		// success once the file itself was written.
		ctx.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pngDir+filename)));
		
		return true;
	}
	
	/**
	 * Draws lineCount - 1 evenly spaced lines in each direction. The gap is the frame width
	 * divided by lineCount and truncated to int, and it is reused for the vertical spacing, so the
	 * grid lines up only on square frames. Example: width 300 and lineCount 4 give gap 75 and
	 * lines at 75, 150 and 225; width 100 and lineCount 3 give 33 and 66, leaving a 34 px last
	 * cell. lineCount 1 draws nothing.
	 */
	public static void drawGridLines(Canvas cv, Paint pnt, RectF pictureFrame, int lineCount) {
		int gridGap = (int)((pictureFrame.right-pictureFrame.left)/lineCount);
		for(int i=1;i<lineCount;i++) {
			cv.drawLine(pictureFrame.left, pictureFrame.top+gridGap*i, pictureFrame.right, pictureFrame.top+gridGap*i, pnt);
			cv.drawLine(pictureFrame.left+gridGap*i, pictureFrame.top, pictureFrame.left+gridGap*i, pictureFrame.bottom, pnt);
		}
	}
	
	/**
	 * One horizontal and one vertical line through the frame centre, dividing it into four cells.
	 */
	public static void drawHalfGrid(Canvas cv, Paint pnt, RectF pictureFrame) {
		cv.drawLine(pictureFrame.left, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/2, pictureFrame.right, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/2, pnt);
		cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)/2, pictureFrame.top, pictureFrame.left+(pictureFrame.right-pictureFrame.left)/2, pictureFrame.bottom, pnt);
	}
	
	/**
	 * Lines at one quarter and three quarters of each side, without the centre lines; combined
	 * with drawHalfGrid they make a full 4 by 4 grid.
	 */
	public static void drawQuarterGrid(Canvas cv, Paint pnt, RectF pictureFrame) {
		cv.drawLine(pictureFrame.left, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/4, pictureFrame.right, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/4, pnt);
		cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)/4, pictureFrame.top, pictureFrame.left+(pictureFrame.right-pictureFrame.left)/4, pictureFrame.bottom, pnt);
		cv.drawLine(pictureFrame.left, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)*3/4, pictureFrame.right, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)*3/4, pnt);
		cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)*3/4, pictureFrame.top, pictureFrame.left+(pictureFrame.right-pictureFrame.left)*3/4, pictureFrame.bottom, pnt);
	}
	
	/**
	 * Lines at 5/13 and 8/13 of each side, so the middle band is 3/13 wide. Example: a 130 px
	 * frame gets lines at 50 and 80.
	 */
	public static void drawFiveEighthsGrid(Canvas cv, Paint pnt, RectF pictureFrame) {
		cv.drawLine(pictureFrame.left, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)*5/13, pictureFrame.right, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)*5/13, pnt);
		cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)*5/13, pictureFrame.top, pictureFrame.left+(pictureFrame.right-pictureFrame.left)*5/13, pictureFrame.bottom, pnt);
		cv.drawLine(pictureFrame.left, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)*8/13, pictureFrame.right, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)*8/13, pnt);
		cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)*8/13, pictureFrame.top, pictureFrame.left+(pictureFrame.right-pictureFrame.left)*8/13, pictureFrame.bottom, pnt);
	}
	
	/**
	 * Draws source rectangle r1 of bmp into r2 shifted by (ofsX, ofsY) destination pixels; when
	 * fill is set, the strip pushed past one edge reappears at the opposite edge, so the picture
	 * wraps like a tile. Each of the nine sign combinations of the two offsets has its own branch
	 * with up to four pieces.
	 */
	public static void drawWrappedTiles(Canvas cv, Bitmap bmp, Rect r1, RectF r2, float ofsX, float ofsY, boolean fill) {
		// Converts destination offsets to source pixels with one factor taken from the widths,
		// which assumes r1 and r2 share an aspect ratio. Example: r1 200 wide and r2 100 wide give
		// factor 2, so ofsX 10 becomes 20 source pixels.
		float factor = r1.width()/r2.width();
		int iofsX = (int)(ofsX*factor);
		int iofsY = (int)(ofsY*factor);
		// Offsets under one source pixel truncate to 0 and fall into the unshifted branch.
		if(iofsX==0 && iofsY==0) {
			cv.drawBitmap(bmp, r1, r2, null);
		}
		else if(iofsX<0 && iofsY<0) {
			cv.drawBitmap(bmp, new Rect(r1.left - iofsX, r1.top -iofsY, r1.right, r1.bottom), new RectF(r2.left, r2.top, r2.right + ofsX, r2.bottom + ofsY), null);
			if(fill) {
				cv.drawBitmap(bmp, new Rect(r1.left, r1.top, r1.left - iofsX, r1.top -iofsY), new RectF(r2.right + ofsX, r2.bottom + ofsY, r2.right, r2.bottom), null);
				cv.drawBitmap(bmp, new Rect(r1.left, r1.top - iofsY, r1.left - iofsX, r1.bottom), new RectF(r2.right + ofsX, r2.top, r2.right, r2.bottom + ofsY), null);
				cv.drawBitmap(bmp, new Rect(r1.left - iofsX, r1.top, r1.right, r1.top - iofsY), new RectF(r2.left, r2.bottom + ofsY, r2.right + ofsX, r2.bottom), null);
			}
		}
		else if(iofsX<0 && iofsY == 0) {
			cv.drawBitmap(bmp, new Rect(r1.left - iofsX, r1.top, r1.right, r1.bottom), new RectF(r2.left, r2.top, r2.right + ofsX, r2.bottom), null);
			if(fill) {
				cv.drawBitmap(bmp, new Rect(r1.left, r1.top, r1.left - iofsX, r1.bottom), new RectF(r2.right + ofsX, r2.top, r2.right, r2.bottom), null);
			}
		}
		else if(iofsX<0 && iofsY>0) {
			cv.drawBitmap(bmp, new Rect(r1.left - iofsX, r1.top, r1.right, r1.bottom - iofsY), new RectF(r2.left, r2.top + ofsY, r2.right + ofsX, r2.bottom), null);
			if(fill) {
				cv.drawBitmap(bmp, new Rect(r1.left, r1.bottom - iofsY, r1.left - iofsX, r1.bottom), new RectF(r2.right + ofsX, r2.top, r2.right, r2.top + ofsY), null);
				cv.drawBitmap(bmp, new Rect(r1.left, r1.top, r1.left - iofsX, r1.bottom - iofsY), new RectF(r2.right + ofsX, r2.top + ofsY, r2.right, r2.bottom), null);
				cv.drawBitmap(bmp, new Rect(r1.left - iofsX, r1.bottom - iofsY, r1.right, r1.bottom), new RectF(r2.left, r2.top, r2.right + ofsX, r2.top + ofsY), null);
			}
		}
		else if(iofsX==0 && iofsY > 0) {
			if(fill) {
				cv.drawBitmap(bmp, new Rect(r1.left, r1.bottom - iofsY, r1.right, r1.bottom), new RectF(r2.left, r2.top, r2.right, r2.top + ofsY), null);
			}
			cv.drawBitmap(bmp, new Rect(r1.left, r1.top, r1.right, r1.bottom - iofsY), new RectF(r2.left, r2.top + ofsY, r2.right, r2.bottom), null);
		}
		else if(iofsX>0 && iofsY>0) {
			cv.drawBitmap(bmp, new Rect(r1.left, r1.top, r1.right - iofsX, r1.bottom - iofsY), new RectF(r2.left + ofsX, r2.top + ofsY, r2.right, r2.bottom), null);
			if(fill) {
				cv.drawBitmap(bmp, new Rect(r1.right - iofsX, r1.bottom - iofsY, r1.right, r1.bottom), new RectF(r2.left, r2.top, r2.left + ofsX, r2.top + ofsY), null);
				cv.drawBitmap(bmp, new Rect(r1.right - iofsX, r1.top, r1.right, r1.bottom - iofsY), new RectF(r2.left, r2.top + ofsY, r2.left + ofsX, r2.bottom), null);
				cv.drawBitmap(bmp, new Rect(r1.left, r1.bottom - iofsY, r1.right - iofsX, r1.bottom), new RectF(r2.left + ofsX, r2.top, r2.right, r2.top + ofsY), null);
			}
		}
		else if(iofsX>0 && iofsY == 0) {
			// Example with r1 0..200, r2 0..100 and ofsX 10: the fill piece is source 180..200
			// into destination 0..10, and the main piece source 0..180 into 10..100.
			if(fill) {
				cv.drawBitmap(bmp, new Rect(r1.right - iofsX, r1.top, r1.right, r1.bottom), new RectF(r2.left, r2.top, r2.left + ofsX, r2.bottom), null);
			}
			cv.drawBitmap(bmp, new Rect(r1.left, r1.top, r1.right - iofsX, r1.bottom), new RectF(r2.left + ofsX, r2.top, r2.right, r2.bottom), null);
		}
		else if(iofsX>0 && iofsY<0) {
			cv.drawBitmap(bmp, new Rect(r1.left, r1.top - iofsY, r1.right - iofsX, r1.bottom), new RectF(r2.left + ofsX, r2.top, r2.right, r2.bottom + ofsY), null);
			if(fill) {
				cv.drawBitmap(bmp, new Rect(r1.right - iofsX, r1.top, r1.right, r1.top - iofsY), new RectF(r2.left, r2.bottom + ofsY, r2.left + ofsX, r2.bottom), null);
				cv.drawBitmap(bmp, new Rect(r1.right - iofsX, r1.top - iofsY, r1.right, r1.bottom), new RectF(r2.left, r2.top, r2.left + ofsX, r2.bottom + ofsY), null);
				cv.drawBitmap(bmp, new Rect(r1.left, r1.top, r1.right - iofsX, r1.top - iofsY), new RectF(r2.left + ofsX, r2.bottom + ofsY, r2.right, r2.bottom), null);
			}
		}
		else if(iofsX==0 && iofsY<0) {
			if(fill) {
				cv.drawBitmap(bmp, new Rect(r1.left, r1.top, r1.right, r1.top - iofsY), new RectF(r2.left, r2.bottom + ofsY, r2.right, r2.bottom), null);
			}
			cv.drawBitmap(bmp, new Rect(r1.left, r1.top - iofsY, r1.right, r1.bottom), new RectF(r2.left, r2.top, r2.right, r2.bottom + ofsY), null);
		}
	}
	
	/**
	 * Crops to pictureFrame and recycles the original. A frame covering the whole bitmap exactly
	 * returns the same instance. The frame's right and bottom are clamped in place, so the
	 * caller's RectF is changed. Example: a 500 by 400 bitmap with frame (100,50,700,450) is
	 * clamped to (100,50,500,400) and cropped to 400 by 350 from (100,50).
	 */
	public static Bitmap cropBitmap(Bitmap oldBitmap, RectF pictureFrame) {
		if(oldBitmap==null) {
			return null;
		}
		int oldW = oldBitmap.getWidth();
		int oldH = oldBitmap.getHeight();
		if(pictureFrame.left==0 && pictureFrame.top==0 && oldW==pictureFrame.width() && oldH==pictureFrame.height()) {
			return oldBitmap;
		}
		if(pictureFrame.bottom>oldH) pictureFrame.bottom = oldH;
		if(pictureFrame.right>oldW) pictureFrame.right = oldW;
		Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, Math.max((int)pictureFrame.left, 0), Math.max((int)pictureFrame.top,0), Math.min((int)pictureFrame.width(), oldW), Math.min((int)pictureFrame.height(), oldH));
		oldBitmap.recycle();
		return newBitmap;
	}
	
	/**
	 * Draws each guide set whose bit is on, in bit order and with the same paint: bit 0 half grid,
	 * 1 diagonals, 2 thirds, 3 quarter lines, 4 circle, 5 the 5/13 lines, 6 centre rectangle, 7 a
	 * diamond, 8 the eighth-line pattern. Example: flags 5 (binary 101) draws the half grid and
	 * the thirds. Bits above 8 are ignored.
	 */
	public static void drawGridByFlags(Canvas cv, Paint pnt, RectF pictureFrame, int flags) {
		if((flags&1)==1) {
			drawHalfGrid(cv, pnt, pictureFrame);
		}
		if((flags&(1<<1)) == (1<<1)) {
			drawDiagonalCross(cv, pnt, pictureFrame);
		}
		if((flags&(1<<2)) == (1<<2)) {
			drawThirdsGrid(cv, pnt, pictureFrame);
		}
		if((flags&(1<<3)) == (1<<3)) {
			drawQuarterGrid(cv, pnt, pictureFrame);
		}
		if((flags&(1<<4)) == (1<<4)) {
			drawCircleOutline(cv, pnt, pictureFrame);
		}
		if((flags&(1<<5)) == (1<<5)) {
			drawFiveEighthsGrid(cv, pnt, pictureFrame);
		}
		if((flags&(1<<6)) == (1<<6)) {
			drawCenterRect(cv, pnt, pictureFrame);
		}
		// Bit 7 joins the midpoints of the four sides, forming a diamond inside the frame.
		if((flags&(1<<7)) == (1<<7)) {
			cv.drawLine(pictureFrame.left, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/2, pictureFrame.left+(pictureFrame.right-pictureFrame.left)/2, pictureFrame.top, pnt);
			cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)/2, pictureFrame.top, pictureFrame.right, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/2, pnt);
			cv.drawLine(pictureFrame.right, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/2, pictureFrame.left+(pictureFrame.right-pictureFrame.left)/2, pictureFrame.bottom, pnt);
			cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)/2, pictureFrame.bottom, pictureFrame.left, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/2, pnt);
		}
		// Bit 8 draws verticals at 1/8 and 7/8 of the width, the two diagonals between their ends,
		// the centre vertical, and a centre horizontal spanning only from the 1/8 line to the 7/8
		// line.
		if((flags&(1<<8)) == (1<<8)) {
			cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)/8, pictureFrame.top, pictureFrame.left+(pictureFrame.right-pictureFrame.left)/8, pictureFrame.bottom, pnt);
			cv.drawLine(pictureFrame.right-(pictureFrame.right-pictureFrame.left)/8, pictureFrame.top, pictureFrame.right-(pictureFrame.right-pictureFrame.left)/8, pictureFrame.bottom, pnt);
			cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)/8, pictureFrame.top, pictureFrame.right-(pictureFrame.right-pictureFrame.left)/8, pictureFrame.bottom, pnt);
			cv.drawLine(pictureFrame.right-(pictureFrame.right-pictureFrame.left)/8, pictureFrame.top, pictureFrame.left+(pictureFrame.right-pictureFrame.left)/8, pictureFrame.bottom, pnt);
			cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)/2, pictureFrame.top, pictureFrame.left+(pictureFrame.right-pictureFrame.left)/2, pictureFrame.bottom, pnt);
			cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)/8, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/2, pictureFrame.right-(pictureFrame.right-pictureFrame.left)/8, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/2, pnt);
		}
	}
	
	/**
	 * Circle centred in the frame with radius half the width minus 4, so a stroke up to 8 px wide
	 * stays inside; the height is ignored. Example: 200 px wide gives radius 96.
	 */
	public static void drawCircleOutline(Canvas cv, Paint pnt, RectF pictureFrame) {
		cv.drawCircle(pictureFrame.left+(pictureFrame.right-pictureFrame.left)/2, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/2, (pictureFrame.right-pictureFrame.left)/2-4, pnt);
		
	}
	
	/**
	 * Two lines each way at one third and two thirds, splitting the frame into nine cells.
	 */
	public static void drawThirdsGrid(Canvas cv, Paint pnt, RectF pictureFrame) {
		cv.drawLine(pictureFrame.left, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/3, pictureFrame.right, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)/3, pnt);
		cv.drawLine(pictureFrame.left, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)*2/3, pictureFrame.right, pictureFrame.top+(pictureFrame.bottom-pictureFrame.top)*2/3, pnt);
		cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)/3, pictureFrame.top, pictureFrame.left+(pictureFrame.right-pictureFrame.left)/3, pictureFrame.bottom, pnt);
		cv.drawLine(pictureFrame.left+(pictureFrame.right-pictureFrame.left)*2/3, pictureFrame.top, pictureFrame.left+(pictureFrame.right-pictureFrame.left)*2/3, pictureFrame.bottom, pnt);
	}

	/**
	 * Adds brightness to red, green and blue through the matrix's offset column, leaving alpha
	 * alone; channel results are clamped to 0..255. Example: +40 turns 100 into 140 and 230 into
	 * 255; negative values darken.
	 */
	public static Bitmap adjustBrightness(int brightness, Bitmap sourceImg) {
		Bitmap bmp = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		cm.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		Canvas c = new Canvas(bmp);
		c.drawBitmap(sourceImg, 0, 0, paint);
		return bmp;
	}


	/**
	 * setSaturation 0 gives grayscale, 1 leaves colours unchanged, and values above 1 intensify
	 * them.
	 */
	public static Bitmap adjustSaturation(Bitmap sourceImg, float saturation) {
		Bitmap bmp = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(saturation);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		Canvas c = new Canvas(bmp);
		c.drawBitmap(sourceImg, 0, 0, paint);
		return bmp;
	}

	/**
	 * Multiplies the three colour channels by scale and keeps alpha. Example: 0.5 turns
	 * (200,100,50) into (100,50,25).
	 */
	public static Bitmap scaleColorChannels(Bitmap sourceImg, float scale) {
		Bitmap bmp = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		cm.set(new float[] { scale, 0, 0, 0, 0, 0, scale, 0, 0, 0, 0, 0, scale, 0, 0, 0, 0, 0, 1, 0,
		});
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		Canvas c = new Canvas(bmp);
		c.drawBitmap(sourceImg, 0, 0, paint);
		return bmp;
	}
	
	/**
	 * extractAlpha with the blurred paint returns an alpha mask larger than the source, and offset
	 * receives where its top-left sits relative to the source. The mask is painted in color, then
	 * the source is drawn at minus that offset so it lands aligned over its halo. The result is
	 * bigger than the input by the blur margin.
	 */
	public static Bitmap addGlowShadow(int color, Bitmap bmp) {
		Paint ptGB = new Paint();
		ptGB.setColor(color);
		BlurMaskFilter bmfGBlur = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
		ptGB.setMaskFilter(bmfGBlur);
		int offset[] = new int[2];
		Bitmap midb = bmp.extractAlpha(ptGB, offset);
		Bitmap newbmp = Bitmap.createBitmap(midb.getWidth(), midb.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas();
		c.setBitmap(newbmp);
		c.drawBitmap(midb, 0, 0, ptGB);
		c.drawBitmap(bmp, -offset[0], -offset[1], null);
		midb.recycle();
		return newbmp;
	}
	
	/**
	 * Pads the shorter axis to make a square, centring the image on a canvas from
	 * AppUtils.createColoredCanvas with dark gray. Null or already square input is returned as is,
	 * and the input is not recycled here. Example: 300 by 200 gives a 300 by 300 result with the
	 * image at (0,50)-(300,250).
	 */
	public static Bitmap makeSquarePadded(Bitmap ohNo) {
		if(ohNo==null) {
			return null;
		}
		int w = ohNo.getWidth();
		int h = ohNo.getHeight();
		if(w==h) {
			return ohNo;
		}
		Bitmap newBitmap = Bitmap.createBitmap(Math.max(w, h), Math.max(w, h), Bitmap.Config.ARGB_8888);
		Canvas cvs = AppUtils.createColoredCanvas(Color.DKGRAY, newBitmap);
		float padX = (Math.max(w, h)-w)/2.0f;
		float padY = (Math.max(w, h)-h)/2.0f;
		RectF newRect = new RectF(padX, padY, w+padX, h+padY);
		cvs.drawBitmap(ohNo, null, newRect, null);
		cvs.save();
		cvs.restore();
		return newBitmap;
	}
	
	/**
	 * Scores from 0 to 100 how well the dark pixels (gray below 125) of two same-sized images
	 * overlap, or returns -1 when sizes differ.
	 */
	public static int compareSimilarity(Bitmap b1, Bitmap b2)
	{
		int masks1[] = binarizeToMask(b1);
		int masks2[] = binarizeToMask(b2);
		
		int w1 = b1.getWidth();
		int h1 = b1.getHeight();
		int w2 = b2.getWidth();
		int h2 = b2.getHeight();
		if (w1 != w2 || h1 != h2)
		{
			return -1;
		}
		
		// b1CountInB2 and b2CountInB1 both end up as the count of pixels dark in both images; the
		// two tallies only differ in which total divides them.
		int b1Count = 0;
		int b2Count = 0;
		int b1CountInB2 = 0;
		int b2CountInB1 = 0;
		for (int i = 0; i < h1; i++)
		{
			for (int j = 0; j < w1; j++)
			{
				int pos = i * w1 + j;
				if (masks2[pos]==0x00000000)
				{
					b2Count ++;
					if (masks1[pos]==0x00000000)
					{
						b2CountInB1 ++;
					}
				}
				if (masks1[pos]==0x00000000)
				{
					b1Count ++;
					if (masks2[pos]==0x00000000)
					{
						b1CountInB2 ++;
					}
				}
			}
		}
		
		// Overlap as a share of b1's dark pixels weighs 0.2 and as a share of b2's weighs 0.8; the
		// sum is raised 5% and capped at 100. Example: 1000 and 800 dark pixels with 600 shared
		// give 12 + 60 = 72, times 1.05 is 75.6, returned as 75. If either image has no dark
		// pixels the overlap is 0 too, that term is 0/0, and the NaN casts to 0.
		int s2 = (int)(((b1CountInB2 * 1.0f / b1Count * 100) * 0.2 + (b2CountInB1 * 1.0f / b2Count * 100) * 0.8) * 1.05);
		
		return Math.min(100, s2);
	}
	
	/**
	 * The threshold is the constant 125: gray above it becomes transparent white, otherwise opaque
	 * black. Alpha is ignored, so a fully transparent 0x00000000 pixel has gray 0 and becomes
	 * opaque black.
	 */
	public static Bitmap adaptiveBinarizeBlackWhite(Bitmap b)
	{
		int w = b.getWidth();
		int h = b.getHeight();
		int pixels[] = new int[w * h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < h; i++)
		{
			for (int j = 0; j < w; j++)
			{
				int pos = i*w+j;
				int pxl = pixels[pos];
				int r = (pxl & 0x00FF0000) >> 16;
				int g = (pxl & 0x0000FF00) >> 8;
				int b_ = (pxl & 0x000000FF);
				int gray = (int) (r * 0.3 + g * 0.59 + b_ * 0.11);
				if (gray>125)
				{
					pixels[pos] = 0x00FFFFFF;
				}
				else
				{
					pixels[pos] = 0xFF000000;
				}
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * Non-transparent pixels with gray above 200 get alpha 0 with their colour kept; all other
	 * non-transparent ones get alpha prct, mapped as in setAlphaByPercent (60 gives 153). Fully
	 * transparent pixels are untouched.
	 */
	public static Bitmap fadeBrightPixels(int prct, Bitmap bitmap)
	{
		int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		prct = prct*255/100;
		
		int length = argb.length;
		for (int i = 0; i < length; i++)
		{
			int c = argb[i];
			if ((c & ALPHA_MASK) != 0x00000000)		//非透明区域
			{
				int r = (c & 0x00FF0000) >> 16;
				int g = (c & 0x0000FF00) >> 8;
				int b_ = (c & 0x000000FF);
				int gray = (int) (r * 0.3 + g * 0.59 + b_ * 0.11);
				if (gray>200)
				{
					argb[i] = (c & 0x00FFFFFF);
				}
				else
				{
					argb[i] = (c & 0x00FFFFFF) | (prct << 24);
				}
			}
		}
		return Bitmap.createBitmap(argb, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * Builds an emboss-like image from each pixel and the next one in row-major order: each output
	 * channel is front minus next plus 127, clamped, so flat areas come out mid-gray and edges
	 * brighter or darker. shift must be at least 1, because the last iteration reads index w*h -
	 * shift. Output entries below shift are only filled by the back-spreading writes.
	 */
	public static Bitmap blendWithShift(int shift, Bitmap bitmap)
	{
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap retBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		
		int[] argbFront = new int[w * h];
		int[] argbBack = new int[w * h];
		bitmap.getPixels(argbFront, 0, w, 0, 0, w, h);
		
		for (int i = shift; i < w * h; i++)
		{
			int colorFront = argbFront[i-shift];
			
			int alpha1 = Color.alpha(colorFront);
			int red1 = Color.red(colorFront);
			int green1 = Color.green(colorFront);
			int blue1 = Color.blue(colorFront);
			
			//透明像素按白色计算
			int redF = red1;
			int greenF = green1;
			int blueF = blue1;
			if (alpha1==0)
			{
				redF = 255; greenF = 255; blueF = 255;
			}
			
			// The neighbour is simply the next array entry, so at the end of a row it is the first
			// pixel of the next row.
			int colorBack = argbFront[i-shift+1];
			
			int alpha2 = Color.alpha(colorBack);
			int red2 = Color.red(colorBack);
			int green2 = Color.green(colorBack);
			int blue2 = Color.blue(colorBack);
			
			if (alpha2==0)
			{
				red2 = 255; green2 = 255; blue2 = 255;
			}
			
			// Alpha takes the larger of the two, so an opaque pixel beside a transparent one stays
			// opaque.
			int alpha_ = alpha1;
			if (alpha1!=alpha2)
			{
				alpha_ = Math.max(alpha1, alpha2);
			}

			// Example: front 200 beside next 150 gives 177; reversed it gives 77; equal values
			// give 127.
			int red_ = redF - red2 + 127;
			int green_ = greenF - green2 + 127;
			int blue_ = blueF - blue2 + 127;
			
			if (red_>255)
			{
				red_ = 255;
			}
			else if (red_<0)
			{
				red_ = 0;
			}
			
			if (green_>255)
			{
				green_ = 255;
			}
			else if (green_<0)
			{
				green_ = 0;
			}
			
			if (blue_>255)
			{
				blue_ = 255;
			}
			else if (blue_<0)
			{
				blue_ = 0;
			}
			
			// A result identical to the front pixel is written once; any other is also copied back
			// over the shift - 1 positions before i. Later iterations overwrite those positions
			// again, so each entry ends with the value from the highest i that wrote it.
			if (alpha_==alpha1 && red_==red1 && green_==green1 && blue_==blue1)
			{
				argbBack[i] = Color.argb(alpha_, red_, green_, blue_);
			}
			else
			{
				for (int j = 0; j < shift; j++)
				{
					argbBack[i-j] = Color.argb(alpha_, red_, green_, blue_);
				}
			}
		}
		retBitmap.setPixels(argbBack, 0, w, 0, 0, w, h);
		return retBitmap;
	}
	
	/**
	 * Block size in pixels for pixelate, 6 by 6.
	 */
	private final static int SEGMENT_X = 6;//3*2
	private final static int SEGMENT_Y = 6;//3*2
	/**
	 * Turns the image into 6 by 6 blocks of flat colour. For each block it counts in-bounds pixels
	 * and those with alpha exactly 0xFF; when more than a third are opaque, the block's interior
	 * takes the colour of its first opaque pixel in scan order. Everything else in the output
	 * stays transparent white.
	 */
	public static Bitmap pixelate(Bitmap b)
	{
		int w = b.getWidth();
		int h = b.getHeight();
		int pixels[] = new int[w*h];
		int newPixels[] = new int[w*h];
		for (int i = 0; i < w*h; i++)
		{
			newPixels[i] = 0x00FFFFFF;
		}
		b.getPixels(pixels, 0, w, 0, 0, w, h);		//把原像素信息放到pixels里面.
		
		// Block counts round up so a partial block covers the leftover edge. Example: width 100
		// gives 16 full blocks plus one 4 px wide, 17 in all.
		int segment_x = w/SEGMENT_X;
		int segment_y = h/SEGMENT_Y;
		
		int over_x = w%SEGMENT_X;
		int over_y = h%SEGMENT_Y;
		
		if (over_x>0) segment_x++;
		if (over_y>0) segment_y++;
		
		for (int i = 0; i < segment_y; i++)
		{
			for (int j = 0; j < segment_x; j++)
			{
				//统计块内不透明像素
				int countNotWhite = 0;
				int countTotal = 0;
				
				int rRemained = -1;
				int gRemained = -1;
				int bRemained = -1;
				
				for (int m = 0; m < SEGMENT_Y; m++)	//行
				{
					for (int n = 0; n < SEGMENT_X; n++)
					{
						int pos_i = i*SEGMENT_Y + m;
						int pos_j = j*SEGMENT_X + n;
						
						int pos = pos_i * w + pos_j;		//对应于pixels的下标（注意h和w顺序
						if (pos_j<0 || pos_i<0 || pos_i>=h || pos_j>=w || pos<0 || pos>=w*h)
						{
							continue;
						}
						countTotal++;
						int c = pixels[pos];
						// The arithmetic shift makes alpha 0xFF come out as -1, the value of
						// (byte)0xFF, so only fully opaque pixels pass.
						int count_a = ((c & ALPHA_MASK) >> 24);
						if (!(count_a==((byte)0xFF)))
						{
							continue;
						}
						countNotWhite++;
						
						if (rRemained==-1) rRemained = (c & 0x00FF0000)>>16;
						if (gRemained==-1) gRemained = (c & 0x0000FF00)>>8;
						if (bRemained==-1) bRemained = (c & 0x000000FF);
					}
				}
				// A full block needs more than 12 of 36 pixels opaque; a 4 by 6 edge block needs
				// more than 8 of 24.
				if (countNotWhite > (countTotal / (1.0*3)))	//以1/3为标准
				{
					for (int m = 0; m < SEGMENT_Y; m++)	//行
					{
						for (int n = 0; n < SEGMENT_X; n++)
						{
							int pos_i = i*SEGMENT_Y + m;
							int pos_j = j*SEGMENT_X + n;
							
							int pos = pos_i * w + pos_j;
							if (pos_j<0 || pos_i<0 || pos_i>=h || pos_j>=w || pos<0 || pos>=w*h) continue;
							// The block's outer ring is written to pixels, not to newPixels, so in
							// the output each filled block keeps a one-pixel transparent border
							// and neighbouring blocks stay visibly separate.
							if (m==0 || n==0 || m == SEGMENT_Y-1 || n == SEGMENT_X-1)
							{
								pixels[pos] = 0x00FFFFFF;
							}
							else
							{
								newPixels[pos] = (rRemained << 16) | 0xFF000000 | (gRemained << 8) | (bRemained);
							}
						}
					}
				}
			}
		}
		
		return Bitmap.createBitmap(newPixels, w, h, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * States kept per pixel in the masks arrays of cleanBinaryMask and removeSmallRegions: RAW not
	 * yet reached, KEEP decided as kept, REMOVED decided as blank or dropped, INSPECTED collected
	 * by a rightward scan while its region is still being gathered.
	 */
	private final static byte STATUS_RAW = 0;		//原始未处理
	private final static byte STATUS_KEEP = 1;	//防止重复判定
	/**
	 * INSPECTED lets the downward scans skip positions the rightward scans already put in the
	 * cart; every cart entry is overwritten with KEEP or REMOVED before the next start pixel.
	 */
	private final static byte STATUS_INSPECTED = 2;
	private final static byte STATUS_REMOVED = 3;
	
	/**
	 * 按连通区域大小去点，保留的墨迹以colr着色
	 */
	public static Bitmap cleanBinaryMask(int colr, Bitmap bitmap) {
		// Binarizes at gray 125, then walks pixels in raster order; each undecided pixel starts a
		// region gathered by straight-line scans of its own class, ink or blank, and the whole
		// region is decided at once. Ink regions are kept in colr and blank regions left
		// transparent white, except that small unconnected ink specks are dropped and small
		// unconnected blank holes are filled with colr.
		if(bitmap==null) {
			return null;
		}
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);		//把原像素信息放到pixels里面.
		for (int i = 0; i < h; i++)
		{
			for (int j = 0; j < w; j++)
			{
				int pos = i * w + j;
				int pxl = pixels[pos];
				int r = (pxl & 0x00FF0000) >> 16;
				int g = (pxl & 0x0000FF00) >> 8;
				int b = (pxl & 0x000000FF);
				int gray = (int) (r * 0.3 + g * 0.59 + b * 0.11);
				if (gray >= 125)
				{
					pixels[i*w+j] = 0x00FFFFFF;
				}
				else
				{
					pixels[i*w+j] = 0xFF000000;
				}
			}
		}
		
		// Every position is overwritten when its region is decided; the opaque white start value
		// is only a placeholder.
		int[] cleaned_pixels = new int[pixels.length];
		byte[] masks = new byte[pixels.length];
		
		for (int i = 0; i < h; i++)
		{
			for (int j = 0; j < w; j++)
			{
				int pos = i*w+j;
				masks[pos] = STATUS_RAW;
				cleaned_pixels[pos] = 0xFFFFFFFF;
			}
		}
		
		// Positions collected for the current region, connected to the start by straight runs; it
		// can miss parts of the true connected area, which a later start pixel then picks up.
		ArrayList<Integer> cart = new ArrayList<Integer>();
		for (int i = 0; i < h; i++)
		{
			for (int j = 0; j < w; j++)
			{
				int rowStart = i*w;
				int pos = rowStart+j;
				int pxl = pixels[pos];
				byte mask = masks[pos];
				
				// Already decided pixels are skipped; RAW and INSPECTED ones start a new region.
				if (mask==STATUS_KEEP || mask==STATUS_REMOVED)
				{
					continue;
				}
				
				// ink is true for black start pixels; the binarized array holds only 0xFF000000
				// and 0x00FFFFFF, so every scan below stops at the first pixel of the other value.
				boolean ink = (pxl & 0x00FFFFFF)!=0x00FFFFFF;	//起点是否为墨迹
				
				cart.clear();
				cart.add(pos);
				
				// keep becomes true if any visited position was already decided with the outcome
				// this region would get when large: KEEP for ink, REMOVED for blank. The state
				// test runs before the colour test, so the position that stops a scan is also
				// checked.
				boolean keep = false;	//是否与已判定的同类区域相连
				
				// First sweep: down column j from the next row, and from each row reached, left
				// and right along that row.
				if (i<h-1)
				{
					int row = i+1;
					boolean goOn = true;
					do
					{
						if (ink && masks[row*w+j] == STATUS_KEEP) keep = true;
						if (!ink && masks[row*w+j] == STATUS_REMOVED) keep = true;
						int rowOffset = row*w;
						int posLookUp = rowOffset+j;
						int pxlLookUp = pixels[posLookUp];
						if (ink && pxlLookUp==0x00FFFFFF || !ink && pxlLookUp==0xFF000000)
						{
							goOn = false;
						}
						else
						{
							cart.add(posLookUp);
						}
						if (goOn && j>0)
						{
							int col = j-1;
							boolean goLeft = true;
							do
							{
								if (ink && masks[rowOffset+col] == STATUS_KEEP) keep = true;
								if (!ink && masks[rowOffset+col] == STATUS_REMOVED) keep = true;
								int posLookUpLeft = rowOffset+col;
								int pxlLookUpLeft = pixels[posLookUpLeft];
								if ((!ink || pxlLookUpLeft!=0x00FFFFFF) && (ink || pxlLookUpLeft!=0xFF000000))
								{
									cart.add(posLookUpLeft);
								}
								else
								{
									goLeft = false;
								}
								col--;
							} while (goLeft && col>0);
						}
						if (goOn && j<w-1)
						{
							int col = j+1;
							boolean goRight = true;
							do
							{
								if (ink && masks[rowOffset+col] == STATUS_KEEP) keep = true;
								if (!ink && masks[rowOffset+col] == STATUS_REMOVED) keep = true;
								int posLookUpRight = rowOffset+col;
								int pxlLookUpRight = pixels[posLookUpRight];
								if ((!ink || pxlLookUpRight!=0x00FFFFFF) && (ink || pxlLookUpRight!=0xFF000000))
								{
									// Marking here stops the later downward scans from adding the
									// same position twice.
									if(masks[posLookUpRight]==STATUS_RAW) masks[posLookUpRight] = STATUS_INSPECTED;
									cart.add(posLookUpRight);
								}
								else
								{
									goRight = false;
								}
								col++;
							} while (goRight && col<w);
						}
						row++;
					} while (goOn && row<h);
				}
				
				// Second sweep: right along row i from column j+1, and from each column reached,
				// up and down.
				if (j<w-1)
				{
					int col = j+1;
					boolean goOn = true;
					do
					{
						if (ink && masks[rowStart+col] == STATUS_KEEP) keep = true;
						if (!ink && masks[rowStart+col] == STATUS_REMOVED) keep = true;
						int posLookUp = rowStart+col;
						int pxlLookUp = pixels[posLookUp];
						if (ink && pxlLookUp==0x00FFFFFF || !ink && pxlLookUp==0xFF000000)
						{
							goOn = false;
						}
						else
						{
							cart.add(posLookUp);
						}
						if (goOn && i>0)
						{
							int row = i-1;
							boolean goUp = true;
							do
							{
								if (ink && masks[row*w+col] == STATUS_KEEP) keep = true;
								if (!ink && masks[row*w+col] == STATUS_REMOVED) keep = true;
								int posLookUpUp = row*w+col;
								int pxlLookUpUp = pixels[posLookUpUp];
								if ((!ink || pxlLookUpUp!=0x00FFFFFF) && (ink || pxlLookUpUp!=0xFF000000))
								{
									cart.add(posLookUpUp);
								}
								else
								{
									goUp = false;
								}
								row--;
							} while (goUp && row>0);
						}
						if (goOn && i<h-1)
						{
							int row = i+1;
							boolean goDown = true;
							do
							{
								if (ink && masks[row*w+col] == STATUS_KEEP) keep = true;
								if (!ink && masks[row*w+col] == STATUS_REMOVED) keep = true;
								int posLookUpDown = row*w+col;
								int pxlLookUpDown = pixels[posLookUpDown];
								// Positions already taken by a rightward scan are not added again,
								// but a pixel of the other class still ends the scan.
								if (masks[posLookUpDown] != STATUS_INSPECTED)
								{
									if ((!ink || pxlLookUpDown!=0x00FFFFFF) && (ink || pxlLookUpDown!=0xFF000000))
									{
										cart.add(posLookUpDown);
									}
									else
									{
										goDown = false;
									}
								}
								else if (ink && pxlLookUpDown==0x00FFFFFF || !ink && pxlLookUpDown==0xFF000000)
								{
									goDown = false;
								}
								row++;
							} while (goDown && row<h);
						}
						col++;
					} while (goOn && col<w);
				}
				
				int num = cart.size();
				// The size cut scales with width: 64 at 600 px wide, 32 at 300. Regions touching
				// an earlier decision of their own kind skip the size test, which lets a stroke
				// split across several carts stay whole once one part is kept.
				int minSize = w * 64 / 600;
				for (int k = 0; k < cart.size(); k++)
				{
					int number_now = cart.get(k);
					// Example at width 600: an isolated 10-pixel ink speck is removed; a 20-pixel
					// hole enclosed by kept ink meets KEEP, not REMOVED, so keep stays false and
					// the hole is filled with colr.
					if (!keep)
					{
						if (ink)
						{
							if (num < minSize)
							{
								masks[number_now] = STATUS_REMOVED;
								cleaned_pixels[number_now] = 0x00FFFFFF;
							}
							else
							{
								masks[number_now] = STATUS_KEEP;
								cleaned_pixels[number_now] = colr;
							}
						}
						else if (num < minSize)
						{
							masks[number_now] = STATUS_KEEP;
							cleaned_pixels[number_now] = colr;
						}
						else
						{
							masks[number_now] = STATUS_REMOVED;
							cleaned_pixels[number_now] = 0x00FFFFFF;
						}
					}
					else if (!ink)
					{
						masks[number_now] = STATUS_REMOVED;
						cleaned_pixels[number_now] = 0x00FFFFFF;
					}
					else
					{
						masks[number_now] = STATUS_KEEP;
						cleaned_pixels[number_now] = colr;
					}
				}
				cart.clear();
			}
		}
		
		return Bitmap.createBitmap(cleaned_pixels, w, h, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * 去点功能
	 */
	public static Bitmap removeSmallRegions(Bitmap bitmap)
	{
		// Same raster-order region scan as cleanBinaryMask but for ink only: blank pixels are
		// marked REMOVED as soon as they are reached, and ink regions below the size cut that
		// touch no kept ink become white. The output is opaque, black ink on a white background
		// rather than transparent.
		if(bitmap==null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w*h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		
		for (int i = 0; i < h; i++)
		{
			for (int j = 0; j < w; j++)
			{
				int pos = i * w + j;
				int pxl = pixels[pos];
				int r = (pxl & 0x00FF0000) >> 16;
				int g = (pxl & 0x0000FF00) >> 8;
				int b = (pxl & 0x000000FF);
				int gray = (int) (r * 0.3 + g * 0.59 + b * 0.11);
				if (gray<125)
				{
					pixels[pos] = 0xFF000000;
				}
				else
				{
					pixels[pos] = 0x00FFFFFF;
				}
			}
		}
		
		int[] cleaned_pixels = new int[pixels.length];
		byte[] masks = new byte[pixels.length];

		for (int i = 0; i < h; i++)
		{
			for (int j = 0; j < w; j++)
			{
				int pos = i*w+j;
				masks[pos] = STATUS_RAW;
				cleaned_pixels[pos] = 0xFFFFFFFF;
			}
		}
		
		ArrayList<Integer> cart = new ArrayList<Integer>();
		
		for (int i = 0; i < h; i++)
		{
			for (int j = 0; j < w; j++)
			{
				int rowStart = i*w;
				int pos = rowStart+j;
				int pxl = pixels[pos];
				byte mask = masks[pos];
				if (mask==STATUS_KEEP || mask==STATUS_REMOVED)		//已经确保无虑的像素忽略
				{
					continue;
				}
				
				// Blank start pixels are settled here, so every cart below is an ink region.
				if ((pxl & 0x00FFFFFF)==0x00FFFFFF)
				{
					masks[pos] = STATUS_REMOVED;
					continue;
				}
				
				boolean keep = false;	//是否与已保留的墨迹相连
				
				cart.clear();
				cart.add(pos);
				
				if (i<h-1)
				{
					int row = i+1;
					boolean goOn = true;
					do
					{
						if (masks[row*w+j] == STATUS_KEEP) keep = true;
						int rowOffset = row*w;
						int posLookUp = rowOffset+j;
						if (pixels[posLookUp]!=0x00FFFFFF)
						{
							cart.add(posLookUp);
						}
						else
						{
							goOn = false;
						}
						if (goOn && j>0)
						{
							int col = j-1;
							boolean goLeft = true;
							do
							{
								if (masks[rowOffset+col] == STATUS_KEEP) keep = true;
								int posLookUpLeft = rowOffset+col;
								if (pixels[posLookUpLeft]!=0x00FFFFFF)
								{
									cart.add(posLookUpLeft);
								}
								else
								{
									goLeft = false;
								}
								col--;
							} while (goLeft && col>0);
						}
						if (goOn && j<w-1)
						{
							int col = j+1;
							boolean goRight = true;
							do
							{
								if (masks[rowOffset+col] == STATUS_KEEP) keep = true;
								int posLookUpRight = rowOffset+col;
								if (pixels[posLookUpRight]!=0x00FFFFFF)
								{
									if(masks[posLookUpRight]==STATUS_RAW) masks[posLookUpRight] = STATUS_INSPECTED;
									cart.add(posLookUpRight);
								}
								else
								{
									goRight = false;
								}
								col++;
							} while (goRight && col<w);
						}
						row++;
					} while (goOn && row<h);
				}
				
				if (j<w-1)
				{
					int col = j+1;
					boolean goOn = true;
					do
					{
						if (masks[rowStart+col] == STATUS_KEEP) keep = true;
						int posLookUp = rowStart+col;
						if (pixels[posLookUp]!=0x00FFFFFF)
						{
							cart.add(posLookUp);
						}
						else
						{
							goOn = false;
						}
						if (goOn && i>0)
						{
							int row = i-1;
							boolean goUp = true;
							do
							{
								if (masks[row*w+col] == STATUS_KEEP) keep = true;
								int posLookUpUp = row*w+col;
								if (pixels[posLookUpUp]!=0x00FFFFFF)
								{
									cart.add(posLookUpUp);
								}
								else
								{
									goUp = false;
								}
								row--;
							} while (goUp && row>0);
						}
						if (goOn && i<h-1)
						{
							int row = i+1;
							boolean goDown = true;
							do
							{
								if (masks[row*w+col] == STATUS_KEEP) keep = true;
								int posLookUpDown = row*w+col;
								int pxlLookUpDown = pixels[posLookUpDown];
								if (masks[posLookUpDown] != STATUS_INSPECTED)
								{
									if (pxlLookUpDown!=0x00FFFFFF)
									{
										cart.add(posLookUpDown);
									}
									else
									{
										goDown = false;
									}
								}
								else if (pxlLookUpDown==0x00FFFFFF)
								{
									goDown = false;
								}
								row++;
							} while (goDown && row<h);
						}
						col++;
					} while (goOn && col<w);
				}
				
				int num = cart.size();
				// A smaller cut than cleanBinaryMask's: 16 at 600 px wide, 8 at 300.
				int minSize = w * 16 / 600;
				for (int k = 0; k < cart.size(); k++)
				{
					int number_now = cart.get(k);
					// Example at width 600: an isolated 10-pixel speck turns white, while a
					// 10-pixel piece touching ink already kept stays black.
					if (!keep)
					{
						if (num < minSize)
						{
							masks[number_now] = STATUS_REMOVED;
							cleaned_pixels[number_now] = 0xFFFFFFFF;
						}
						else
						{
							masks[number_now] = STATUS_KEEP;
							cleaned_pixels[number_now] = 0xFF000000;
						}
					}
					else
					{
						masks[number_now] = STATUS_KEEP;
						cleaned_pixels[number_now] = 0xFF000000;
					}
				}
				cart.clear();
			}
		}

		Bitmap newBitmap = Bitmap.createBitmap(cleaned_pixels, w, h, Bitmap.Config.ARGB_8888);
		
		return newBitmap;
	}
	
	/**
	 * 逐轮去掉单像素宽的边缘，透明像素视为空白
	 */
	public static Bitmap erodeEdges(int passes, Bitmap bitmap) {
		// Runs passes rounds, each collecting the pixels to clear first and clearing them only
		// afterwards, so every round judges the state left by the previous one. Only the exact
		// value 0 counts as empty; transparent white 0x00FFFFFF, which the binarizers here emit
		// for blank, counts as filled. A filled pixel is cleared when, along a row or column, an
		// empty neighbour lies on one side and two filled pixels on the other.
		if(bitmap==null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w*h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		ArrayList<Integer> cart = new ArrayList<Integer>();
		for (int n = 0; n < passes; n++)
		{
			for (int i = 0; i < h; i++)
			{
				for (int j = 0; j < w; j++)
				{
					int pos = i*w+j;
					if (pixels[pos]!=0)
					{
						boolean keep = true;
						// Example along a row: empty, A, B, C clears A; empty, A, B, empty clears
						// neither, so two-pixel strokes survive. Pixels at the image edge lack the
						// neighbours these tests need and are never cleared from that side.
						if (i>0 && pixels[(i-1)*w+j]==0 && i<h-2 && pixels[(i+1)*w+j]!=0 && pixels[(i+2)*w+j]!=0)
						{
							keep = false;
						}
						if (i<h-1 && keep && pixels[(i+1)*w+j]==0 && i>1 && pixels[(i-1)*w+j]!=0 && pixels[(i-2)*w+j]!=0)
						{
							keep = false;
						}
						if (j>0 && keep && pixels[pos-1]==0 && j<w-2 && pixels[pos+1]!=0 && pixels[pos+2]!=0)
						{
							keep = false;
						}
						if (j<w-1 && keep && pixels[pos+1]==0 && j>1 && pixels[pos-1]!=0 && pixels[pos-2]!=0)
						{
							keep = false;
						}
						if (!keep)
						{
							cart.add(pos);
						}
					}
				}
			}
			int size = cart.size();
			for (int k = 0; k < size; k++)
			{
				pixels[cart.get(k)] = 0;
			}
			cart.clear();
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * 将与空白(透明或白色)相邻的像素标为红色，每轮后再腐蚀一次
	 */
	public static Bitmap markEdges(int passes, Bitmap bitmap) {
		// Returns a map, transparent white except red where a pixel is neither opaque white nor 0
		// and one of its four neighbours is opaque white or 0; neighbours outside the image don't
		// count. After each round the working bitmap is eroded once with erodeEdges, so later
		// rounds can mark pixels further in, and marks from all rounds accumulate. passes 0 gives
		// a blank map.
		if(bitmap==null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w*h];
		int[] edgePixels = new int[w*h];
		for (int i = 0; i < h; i++)
		{
			for (int j = 0; j < w; j++)
			{
				edgePixels[i*w+j] = 0x00FFFFFF;
			}
		}
		for (int n = 0; n < passes; n++)
		{
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			for (int i = 0; i < h; i++)
			{
				for (int j = 0; j < w; j++)
				{
					int pos = i*w+j;
					int pxl = pixels[pos];
					if (pxl!=0xFFFFFFFF && pxl!=0)
					{
						boolean inner = true;
						if (i>0)
						{
							int val = pixels[(i-1)*w+j];
							if (val==0xFFFFFFFF || val==0) inner = false;
						}
						if (i<h-1 && inner)
						{
							int val = pixels[(i+1)*w+j];
							if (val==0xFFFFFFFF || val==0) inner = false;
						}
						if (j>0 && inner)
						{
							int val = pixels[pos-1];
							if (val==0xFFFFFFFF || val==0) inner = false;
						}
						if (j<w-1 && inner)
						{
							int val = pixels[pos+1];
							if (val==0xFFFFFFFF || val==0) inner = false;
						}
						if (!inner)
						{
							edgePixels[pos] = 0xFFFF0000;
						}
					}
				}
			}
			// Reassigns the local parameter only; the caller's bitmap is unchanged, and each round
			// allocates a new eroded bitmap.
			bitmap = erodeEdges(1, bitmap);
		}
		return Bitmap.createBitmap(edgePixels, w, h, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * Stretches to w by h with filtering, ignoring aspect ratio; null gives null. Example: 400 by
	 * 200 to 100 by 100 scales x by 0.25 and y by 0.5.
	 */
	public static Bitmap scaleTo(int w, int h, Bitmap b) {
		if(b==null) {
			return null;
		}
		int oW = b.getWidth();
		int oH = b.getHeight();
		Matrix m = new Matrix();
		m.postScale(w*1.0f/oW, h*1.0f/oH);
		return Bitmap.createBitmap(b, 0, 0, oW, oH, m, true);
	}
	
	/**
	 * Returns the same instance for factor 1. Otherwise the image is stretched along one axis
	 * only: factor 1 or more multiplies the height, below 1 divides the width, so both branches
	 * enlarge. Example: 100 by 100 with 1.5 gives 100 by 150, and with 0.5 gives 200 by 100.
	 * Results are truncated to int.
	 */
	public static Bitmap scaleBitmap(Bitmap b, float factor) {
		if(factor==1.0f) {
			return b;
		}
		int w = b.getWidth();
		int h = b.getHeight();
		int fW = b.getWidth();
		int fH = b.getHeight();
		if(factor>=1.0f) {
			fH *= factor;
		}
		else {
			fW /= factor;
		}
		Bitmap newb = Bitmap.createBitmap(fW, fH, Bitmap.Config.ARGB_8888);
	    Canvas cv = new Canvas(newb);
	    Rect src = new Rect(0, 0, w, h);
	    Rect aim = new Rect(0, 0, fW, fH);
	    cv.drawBitmap(b, src, aim, null);
		cv.save();
		cv.restore();
	    return newb; 
	}
	
	/**
	 * 亮色像素置为透明白色，其余像素改为不透明
	 */
	public static Bitmap makeTransparent(Bitmap b) {
		int w = b.getWidth();
		int h = b.getHeight();
		int[] pixels = new int[w*h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		for(int i=0;i<h;i++) {
			for(int j=0;j<w;j++) {
				int pos = i*w+j;
				int val = pixels[pos];
				int r = (val&0xFF0000)>>16;
				int g = (val&0x00FF00)>>8;
				int B = (val&0x0000FF);
				if(r>=120 && g>=120 && B>=120) {
					pixels[pos] = 0x00FFFFFF;
				}
				else {
					pixels[pos] = 0xFF000000 | r<<16 | g<<8 | B;
				}
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * 亮色像素置为白色，其余像素改为不透明
	 */
	public static Bitmap whitenLightPixels(Bitmap b) {
		int w = b.getWidth();
		int h = b.getHeight();
		int[] pixels = new int[w*h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		for(int i=0;i<h;i++) {
			for(int j=0;j<w;j++) {
				int pos = i*w+j;
				int val = pixels[pos];
				int r = (val&0xFF0000)>>16;
				int g = (val&0x00FF00)>>8;
				int B = (val&0x0000FF);
				if(r<120 ||g<120 ||B<120) {
					pixels[pos] = 0xFF000000 | r<<16 | g<<8 | B;
					continue;
				}
				pixels[pos] = 0xFFFFFFFF;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * 暗色像素改为不透明，亮色像素置为黑色
	 */
	public static Bitmap keepDarkPixels(Bitmap b) {
		int w = b.getWidth();
		int h = b.getHeight();
		int[] pixels = new int[w*h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		for(int i=0;i<h;i++) {
			for(int j=0;j<w;j++) {
				int pos = i*w+j;
				int val = pixels[pos];
				int r = (val&0xFF0000)>>16;
				int g = (val&0x00FF00)>>8;
				int B = (val&0x0000FF);
				if(r<120 ||g<120 ||B<120) {
					pixels[pos] = 0xFF000000 | r<<16 | g<<8 | B;
					continue;
				}
				pixels[pos] = 0xFF000000;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * Writes a plain PNG with no scrambling or trailer, which loadWatermarkedPng reads as an
	 * ordinary image. An existing file is deleted first; IOExceptions are swallowed, so callers
	 * get no sign of failure.
	 */
	public static void saveBitmapToFile(Bitmap b, String filename) {
		File file = new File(filename);
		if (file.exists())
			file.delete();
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			b.compress(Bitmap.CompressFormat.PNG, DEFALUT_SAVE_QUALITY, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Returns the pixel array reused as a mask: 0 for dark (gray below 125) and 0x000000FF for
	 * light. Callers only test for 0, and the values are not colours meant for a bitmap. Example:
	 * (100,130,90) gives gray 116, so 0.
	 */
	public static int[] binarizeToMask(Bitmap b)
	{
		int w = b.getWidth();
		int h = b.getHeight();
		int pixels[] = new int[w * h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < h; i++)
		{
			for (int j = 0; j < w; j++)
			{
				int pos = i * w + j;
				int pxl = pixels[pos];
				int r = (pxl & 0x00FF0000) >> 16;
				int g = (pxl & 0x0000FF00) >> 8;
				int b_ = (pxl & 0x000000FF);
				int gray = (int) (r * 0.3 + g * 0.59 + b_ * 0.11);
				if (gray<125)
				{
					pixels[pos] = 0x00000000;
				}
				else
				{
					pixels[pos] = 0x000000FF;
				}
			}
		}
		return pixels;
	}
	
	/**
	 * Two 3 by 3 passes over opaque black (0xFF000000). The first keeps a pixel black only if
	 * every in-bounds neighbour is black, otherwise it copies the first non-black neighbour in
	 * scan order; the second makes a pixel black again if any checked neighbour in that result is
	 * black. Black areas at least three pixels across survive, while thinner strokes take a
	 * neighbouring colour.
	 */
	public static Bitmap outlineBitmap(Bitmap b) {
		if(b==null) {
			return null;
		}
		int w = b.getWidth();
		int h = b.getHeight();
		int pixels[] = new int[w * h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] pxl = new int[w * h];
		for (int i = 0; i < w*h; i++)
		{
			pxl[i] = 0x00FFFFFF;
		}
		boolean done = false;
		int cl = 0x00FFFFFF;
		for(int i=0;i<h;i++) {
			for (int j = 0; j < w; j++) {
				done = false;
				for(int a=0;a<3;a++) {
					for(int b_=0;b_<3;b_++) {
						int x = j-1+b_;
						int y = i-1+a;
						if(x<0 || y<0 || x>=w || y>=h) continue;
						int val = pixels[y*w+x];
						if(val!=0xFF000000) {
							cl = val;
							done = true;
							break;
						}
					}
					if(done) break;
				}
				if(done) {
					pxl[i*w+j] = cl;
				}
				else {
					pxl[i*w+j] = 0xFF000000;
				}
			}
		}
		pixels = new int[w*h];
		for (int i = 0; i < w*h; i++)
		{
			pixels[i] = 0x00FFFFFF;
		}
		for(int i=0;i<h;i++) {
			for (int j = 0; j < w; j++) {
				int p = i*w+j;
				cl = pxl[p];
				done = false;
				for(int a=0;a<3;a++) {
					for(int b_=0;b_<3;b_++) {
						int x = j-1+b_;
						int y = i-1+a;
						// Because the break leaves only the current window row, a pixel in the
						// left column has all its neighbours skipped and keeps its first-pass
						// value.
						if(x<0 || y<0 || x>=w || y>=h) {
							//越界时跳过该行剩余的邻点
							done = false;
							break;
						}
						int val = pxl[y*w+x];
						if(val==0xFF000000) {
							done = true;
							break;
						}
					}
					if(done) break;
				}
				if(done) {
					pixels[i*w+j] = 0xFF000000;
				}
				else {
					pixels[i*w+j] = cl;
				}
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * 在背景图上居中绘制文字
	 */
	public static Bitmap drawTextOnBackground(Context ctx, int backgroundId, String text, int w, int h, float sizeDivisor) {
		// Stretches the backgroundId drawable into a w by w square at the top-left of a w by h
		// bitmap, then draws text centred horizontally at w/2 with size min(w,h)/sizeDivisor and
		// baseline from AppUtils.centeredBaseline. Example: w and h 200 with divisor 2.5 give 80
		// px text. The resource must be a bitmap drawable for the cast to succeed.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		Bitmap backdrop = ((BitmapDrawable) ContextCompat.getDrawable(ctx, backgroundId)).getBitmap();
		cv.drawBitmap(backdrop, new Rect(0, 0, backdrop.getWidth(), backdrop.getHeight()), new Rect(0, 0, w, w), null);
		paint.setTextSize(Math.min(w, h)/sizeDivisor);
		Paint.FontMetrics fm = paint.getFontMetrics();
		paint.setTextAlign(Paint.Align.CENTER);
		float centerX = w/2;
		float height = h;
		float descent = fm.descent;
		cv.drawText(text, centerX, AppUtils.centeredBaseline(descent, fm.ascent, height, 2.0f, descent, height), paint);
		cv.save();
		cv.restore();
		return newb;
	}
	
	/**
	 * Mirrors left to right with a -1 x scale; createBitmap moves the result back into positive
	 * coordinates, so the size is unchanged.
	 */
	public static Bitmap flipHorizontal(Bitmap b) {
		int w = b.getWidth();
		int h = b.getHeight();
		Matrix M=new Matrix();
		M.setScale(-1,1);
		Bitmap newb=Bitmap.createBitmap(b,0, 0, w, h, M,true);
		return newb; 
	}
	
	/**
	 * Alpha bits of a packed ARGB int, used by the transparency tests in setAlphaByPercent,
	 * invertColors, fadeBrightPixels and pixelate.
	 */
	private static final int ALPHA_MASK = 0xFF000000;
	
	/**
	 * The loaders from here through rotateBitmap(String) all return loadWatermarkedPng's result:
	 * scrambled files are unwrapped, plain images decode as is, and any failure gives null.
	 */
	public static Bitmap loadWatermarkedBitmap(String path) {
		return loadWatermarkedPng(path);
	}

	public static Bitmap decodeBitmap(String path) {
		return loadWatermarkedPng(path);
	}

	public static Bitmap loadBitmap(String path) {
		return loadWatermarkedPng(path);
	}

	public static Bitmap decodeFile(String path) {
		return loadWatermarkedPng(path);
	}

	/**
	 * Renders no text; it loads the image file at path.
	 */
	public static Bitmap textToBitmap(String path) {
		return loadWatermarkedPng(path);
	}

	/**
	 * Applies no rotation; it only loads the image at path.
	 */
	public static Bitmap rotateBitmap(String path) {
		return loadWatermarkedPng(path);
	}

	/**
	 * Plain PNG with errors ignored, as in saveBitmapToFile.
	 */
	public static void saveBitmap(Bitmap b, String filename) {
		saveBitmapToFile(b, filename);
	}

	/**
	 * Degrees from the EXIF orientation tag, 0 when absent or unreadable; readRotation below gives
	 * the same.
	 */
	public static int readExifRotation(String path) {
		return getPictureRotationFromExif(path);
	}

	public static int readRotation(String path) {
		return getPictureRotationFromExif(path);
	}

	/**
	 * Both this and renderCharBitmap give drawTextOnBackground's result.
	 */
	public static Bitmap createIconWithText(Context ctx, int backgroundId, String text, int w, int h, float sizeDivisor) {
		return drawTextOnBackground(ctx, backgroundId, text, w, h, sizeDivisor);
	}

	public static Bitmap renderCharBitmap(Context ctx, int backgroundId, String text, int w, int h, float sizeDivisor) {
		return drawTextOnBackground(ctx, backgroundId, text, w, h, sizeDivisor);
	}

	/**
	 * No inversion happens: light pixels become transparent white and the rest opaque, as in
	 * makeTransparent.
	 */
	public static Bitmap invertLightPixels(Bitmap b) {
		return makeTransparent(b);
	}

	/**
	 * Flips colour channels of non-transparent pixels only.
	 */
	public static Bitmap invertBitmap(Bitmap b) {
		return invertColors(b);
	}

	/**
	 * Besides recolouring, this runs cleanBinaryMask's whole region cleanup, so specks disappear
	 * and small holes fill with colr; tint does the same.
	 */
	public static Bitmap recolorBitmap(int colr, Bitmap b) {
		return cleanBinaryMask(colr, b);
	}

	public static Bitmap tint(int colr, Bitmap b) {
		return cleanBinaryMask(colr, b);
	}

	/**
	 * Every non-transparent pixel becomes opaque red.
	 */
	public static Bitmap recolor(Bitmap b) {
		return paintOpaqueRed(b);
	}

	/**
	 * Returns the red edge map from markEdges, not the input with edges added; outline below is
	 * the same.
	 */
	public static Bitmap outlineEdges(int passes, Bitmap b) {
		return markEdges(passes, b);
	}

	public static Bitmap outline(int passes, Bitmap b) {
		return markEdges(passes, b);
	}

	/**
	 * Removes pixels rather than adding them: the result is erodeEdges'.
	 */
	public static Bitmap thicken(int passes, Bitmap b) {
		return erodeEdges(passes, b);
	}

	/**
	 * Returns outlineBitmap's result, which replaces narrow black features with neighbouring
	 * colours.
	 */
	public static Bitmap makeShadow(Bitmap b) {
		return outlineBitmap(b);
	}

	/**
	 * Also drops small isolated ink regions, since it runs removeSmallRegions.
	 */
	public static Bitmap binarize(Bitmap b) {
		return removeSmallRegions(b);
	}

	/**
	 * Constant threshold 125, with transparent white for light pixels.
	 */
	public static Bitmap binarizeBlackWhite(Bitmap b) {
		return adaptiveBinarizeBlackWhite(b);
	}

	/**
	 * Only copies into a new ARGB_8888 bitmap; colours are not changed.
	 */
	public static Bitmap normalizeColors(Bitmap b) {
		return copyBitmap(b);
	}

	/**
	 * May return the same instance when already under the pixel limit.
	 */
	public static Bitmap prepareLayerBitmap(Bitmap b) {
		return scaleDownToLimit(b);
	}

	/**
	 * -1 for different sizes, otherwise 0 to 100.
	 */
	public static int computeScore(Bitmap b1, Bitmap b2) {
		return compareSimilarity(b1, b2);
	}

	/**
	 * Colour arguments pass through in the same order, so col1 still marks pixels dark only in b2.
	 */
	public static Bitmap markDifferences(Bitmap b1, Bitmap b2, int col1, int col3, int col2) {
		return combineMasks(b1, b2, col1, col3, col2);
	}

	/**
	 * Left-right mirror of b.
	 */
	public static Bitmap mirror(Bitmap b) {
		return flipHorizontal(b);
	}

	/**
	 * Recycles b when it actually crops, and clamps pictureFrame in place.
	 */
	public static Bitmap crop(Bitmap b, RectF pictureFrame) {
		return cropBitmap(b, pictureFrame);
	}

	/**
	 * Exact-size stretch; the two-int scaleBitmap overload below does the same, unlike
	 * scaleBitmap(Bitmap, float).
	 */
	public static Bitmap scale(int w, int h, Bitmap b) {
		return scaleTo(w, h, b);
	}

	public static Bitmap scaleBitmap(int w, int h, Bitmap b) {
		return scaleTo(w, h, b);
	}

	/**
	 * int degrees widen to float; on OutOfMemoryError the input comes back unchanged.
	 */
	public static Bitmap rotate(Bitmap b, int degrees) {
		return rotateBitmap(b, degrees);
	}

	/**
	 * Uses the back_4_char drawable as the backdrop.
	 */
	public static Bitmap withBackground(Activity act, Bitmap b) {
		return composeOnBackdrop(act, b);
	}

	/**
	 * Copies b and stamps watermark, with mode 3 going through the code colour table.
	 */
	public static Bitmap addComment(Bitmap b, String code, int mode, String watermark) {
		return addTextWatermark(b, code, mode, watermark);
	}

	/**
	 * drawMark and drawBookType both draw the fixed footer through drawTextFooter.
	 */
	public static void drawMark(Canvas cv, int w, int h, String code, int mode) {
		drawTextFooter(cv, w, h, code, mode);
	}

	public static void drawBookType(Canvas cv, int w, int h, String code, int mode) {
		drawTextFooter(cv, w, h, code, mode);
	}

	/**
	 * Draws the given text at the top-left, with mode 3 forcing black.
	 */
	public static void drawComment(Canvas cv, int w, int h, String code, int mode, String watermark) {
		drawWatermarkText(cv, w, h, code, mode, watermark);
	}

	/**
	 * Centre cross of two lines.
	 */
	public static void drawCross(Canvas cv, Paint pnt, RectF pictureFrame) {
		drawHalfGrid(cv, pnt, pictureFrame);
	}

	public static void drawDiagonals(Canvas cv, Paint pnt, RectF pictureFrame) {
		drawDiagonalCross(cv, pnt, pictureFrame);
	}

	/**
	 * Lines at thirds, nine cells.
	 */
	public static void drawNineGrid(Canvas cv, Paint pnt, RectF pictureFrame) {
		drawThirdsGrid(cv, pnt, pictureFrame);
	}

	/**
	 * Lines at the quarter and three-quarter points only.
	 */
	public static void drawMixGrid(Canvas cv, Paint pnt, RectF pictureFrame) {
		drawQuarterGrid(cv, pnt, pictureFrame);
	}

	public static void drawCircle(Canvas cv, Paint pnt, RectF pictureFrame) {
		drawCircleOutline(cv, pnt, pictureFrame);
	}

	/**
	 * Lines at 5/13 and 8/13 of each side.
	 */
	public static void drawQigongGrid(Canvas cv, Paint pnt, RectF pictureFrame) {
		drawFiveEighthsGrid(cv, pnt, pictureFrame);
	}

	/**
	 * Draws the inset centre rectangle from drawCenterRect, not a grid.
	 */
	public static void drawGoldenGrid(Canvas cv, Paint pnt, RectF pictureFrame) {
		drawCenterRect(cv, pnt, pictureFrame);
	}

	/**
	 * lineCount - 1 lines each way, spaced by the truncated width / lineCount.
	 */
	public static void drawCustomGrid(Canvas cv, Paint pnt, RectF pictureFrame, int lineCount) {
		drawGridLines(cv, pnt, pictureFrame, lineCount);
	}

	/**
	 * Flag bits as in drawGridByFlags; drawGridCombine below is identical.
	 */
	public static void drawCombinedGrid(Canvas cv, Paint pnt, RectF pictureFrame, int flags) {
		drawGridByFlags(cv, pnt, pictureFrame, flags);
	}

	public static void drawGridCombine(Canvas cv, Paint pnt, RectF pictureFrame, int flags) {
		drawGridByFlags(cv, pnt, pictureFrame, flags);
	}

	/**
	 * Wrap-around shifted drawing; offsets are in destination pixels.
	 */
	public static void drawShifted(Canvas cv, Bitmap bmp, Rect r1, RectF r2, float ofsX, float ofsY, boolean fill) {
		drawWrappedTiles(cv, bmp, r1, r2, ofsX, ofsY, fill);
	}

	/**
	 * Saves b as is, without scaling or footer; on versions before Android 11 b is recycled after
	 * writing.
	 */
	public static boolean saveToGallery(Context ctx, String albumType, Bitmap b, String namePrepend) {
		return saveBitmapToGallery(ctx, albumType, b, namePrepend);
	}

	/**
	 * Scales to at most about 800,000 pixels and adds the footer when watermark is set, then
	 * saves.
	 */
	public static boolean saveToGallery(Context ctx, int w, int h, Bitmap b, String code, int mode, boolean watermark) {
		return saveWatermarkedPage(ctx, w, h, b, code, mode, watermark);
	}
	
}
