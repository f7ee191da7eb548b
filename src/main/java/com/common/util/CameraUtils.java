package com.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.pridavio.guanlibao.singleproject.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Taking a photo with the camera app into a file of our own, and shrinking it before upload.
 */
public class CameraUtils {
	/** Request code of the camera; the screens check it as PHOTOHRAPH. */
	private static final int TAKE_PHOTO = 4;
	private static final int MAX_SIDE = 1280;// 压缩后最长边
	private static final int JPEG_QUALITY = 80;

	/** Folder that holds the photos taken (in the app's own files). */
	public static final String FILE_PIC_SCREENSHOT = picDir();

	private static String picDir() {
		Context app = MyApplication.getInstance();
		File base = app != null ? app.getFilesDir() : Environment.getExternalStorageDirectory();
		return new File(base, "camera").getAbsolutePath();
	}

	/** A new file name for a photo, e.g. IMG_20240301_142530_123.jpg. */
	public static String getPicFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date())
				+ ".jpg";
	}

	/**
	 * Opens the camera app, which writes the photo to FILE_PIC_SCREENSHOT/fileName; the result
	 * comes back to the activity ct with request code 4.
	 */
	public static void takePicture(Context ct, String fileName) {
		File dir = new File(FILE_PIC_SCREENSHOT);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Uri uri = fileUri(ct, new File(dir, fileName));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (Build.VERSION.SDK_INT >= 16) {
			intent.setClipData(ClipData.newRawUri("", uri));
		}
		try {
			((Activity) ct).startActivityForResult(intent, TAKE_PHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(ct, "没有可用的相机", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rewrites FILE_PIC_SCREENSHOT/fileName as an upright JPEG whose longer side is at most 1280
	 * pixels. A file that cannot be decoded is left as it is.
	 */
	public static void compressImgFile(String fileName) {
		File f = new File(FILE_PIC_SCREENSHOT, fileName);
		Bitmap bitmap = decodeSampled(f.getAbsolutePath(), MAX_SIDE);
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			out.flush();
		} catch (Exception e) {
			Logs.p(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Logs.p(e);
				}
			}
			bitmap.recycle();
		}
	}

	/**
	 * Decodes the picture at path so that its longer side is at most about maxSide, turned upright
	 * by its EXIF orientation; null if it cannot be read.
	 */
	static Bitmap decodeSampled(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		float scale = longer > maxSide ? (float) maxSide / longer : 1f;
		int degree = readDegree(path);
		if (scale == 1f && degree == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postRotate(degree);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	private static int readDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (o == ExifInterface.ORIENTATION_ROTATE_90) {
				return 90;
			} else if (o == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			} else if (o == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}
		} catch (Exception e) {
			Logs.p(e);
		}
		return 0;
	}

	/**
	 * A Uri another app may open for a file of ours: from the app's FileProvider (authority
	 * "&lt;package&gt;.fileprovider", paths in res/xml/file_paths.xml), or a file Uri where that
	 * is not declared.
	 */
	static Uri fileUri(Context ct, File file) {
		try {
			return FileProvider.getUriForFile(ct, ct.getPackageName() + ".fileprovider", file);
		} catch (RuntimeException e) {
			Logs.p(e);
		}
		return Uri.fromFile(file);
	}
}
