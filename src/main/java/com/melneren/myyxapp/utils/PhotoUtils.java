/*
 * Gets an image into the app by launching the gallery picker, the camera or the system crop
 * activity, then turns the returned Uri into a Bitmap or a readable file path. TakePic holds
 * static target files for the camera photo and the crop result, named with a shared timestamp and
 * regenerated by refreshUrl. Callers pass Uris for those files to takePicture and cropImageUri,
 * then read the files back in their result handler. getPath tries the known document providers and
 * the media data column first. If no readable path comes out, it copies the content into the app's
 * photo directory.
 */
package com.melneren.myyxapp.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.melneren.myyxapp.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图与裁剪。请求码由调用的页面决定(160相册、161拍照、162裁剪)
 */
public class PhotoUtils {
    private static final String TAG = "PhotoUtils";

    /**
     * 拍照图片与裁剪结果的存放位置，每次选图前refreshUrl()生成新的文件名
     */
    public static class TakePic {
        /**
         * Both files are static and shared, so a later refreshUrl replaces the targets of any
         * earlier request that is still pending.
         */
        public static File fileUri;
        public static File fileCropUri;

        static {
            refreshUrl();
        }

        public static void refreshUrl() {
            File dir = getPhotoDir();
            long time = System.currentTimeMillis();
            // Both names share one timestamp, so a photo and its crop can be matched, as in
            // photo_T.jpg and crop_photo_T.jpg.
            fileUri = new File(dir, "photo_" + time + ".jpg");
            fileCropUri = new File(dir, "crop_photo_" + time + ".jpg");
        }
    }

    /**
     * 图片放在应用自己的外部文件目录(FileProvider的external-files-path)，无外部存储时放内部目录
     */
    private static File getPhotoDir() {
        Context context = MyApp.getInstance();
        File dir = null;
        if (context != null) {
            // getExternalFilesDir returns null when shared storage is unavailable, and then the
            // internal files directory is used instead.
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) dir = new File(context.getFilesDir(), "photo");
        } else {
            // Without an application instance there is no app directory, so a folder under the
            // external storage root is used.
            dir = new File(Environment.getExternalStorageDirectory(), "myyx/photo");
        }
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * 检查设备是否存在SDCard
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 打开相册选图
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        // Falls back to an ACTION_GET_CONTENT request for openable images when no app handles
        // ACTION_PICK, so devices without a gallery picker can still choose an image.
        if (photoPickerIntent.resolveActivity(activity.getPackageManager()) == null) {
            photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            photoPickerIntent.setType("image/*");
        }
        activity.startActivityForResult(photoPickerIntent, requestCode);
    }

    /**
     * 拍照，照片写入imageUri
     *
     * @param path      照片文件路径，确保其目录存在
     * @param isFileUri imageUri是file://(7.0以下)时为true，FileProvider的content://时为false需授予写权限
     */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode, String path, boolean isFileUri) {
        if (path != null) {
            File parent = new File(path).getParentFile();
            // The parent folder is created before the camera app is asked to write the photo to
            // imageUri.
            if (parent != null && !parent.exists()) parent.mkdirs();
        }
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (!isFileUri) {
            // A FileProvider content Uri needs these grants for the camera app to write the photo,
            // while a file Uri is written directly.
            intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intentCamera, requestCode);
    }

    /**
     * 裁剪图片，结果写入desUri
     */
    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From Android 7.0 the Uris are content Uris, so the crop app is granted read access on
        // the source and write access on the destination.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(orgUri, "image/*");
        // The extras below are the crop-intent convention read by crop apps. The frame is fixed to
        // a square whatever width and height are passed.
        intent.putExtra("crop", "true");
        // 宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // 结果写入desUri，不通过Intent返回Bitmap
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 读取uri所在的图片
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        if (uri == null) return null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Decodes the full-size image with no sampling, and decodeStream returns null for data
            // it cannot decode.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.logContent(TAG, "getBitmapFromUri: " + e);
            return null;
        }
    }

    /**
     * 根据Uri获取图片的文件路径。无法得到真实路径时(如分区存储下的content://)把内容复制到应用目录再返回该路径
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        String path = null;
        try {
            // Document Uris from the system picker are resolved by provider. External-storage ids
            // map to a path under the storage root. Download ids are looked up in the public
            // downloads table. Media ids are looked up by _id in the matching media table.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String authority = uri.getAuthority();
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.externalstorage.documents".equals(authority)) {
                    String[] split = docId.split(":");
                    // Only the primary volume is mapped: primary:DCIM/a.jpg becomes the storage
                    // root plus /DCIM/a.jpg, and ids on other volumes leave path null.
                    if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    if (docId.startsWith("raw:")) {
                        // A raw: prefix means the rest of the id is already a file path.
                        path = docId.substring(4);
                    } else {
                        try {
                            // A non-numeric id throws NumberFormatException and leaves path null,
                            // which later sends the Uri to the copy fallback.
                            Uri contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                            path = getDataColumn(context, contentUri, null, null);
                        } catch (NumberFormatException e) {
                            path = null;
                        }
                    }
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    String[] split = docId.split(":");
                    Uri contentUri = null;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri != null && split.length > 1) {
                        // For example, image:42 queries the images table with _id=42.
                        path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                path = getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            }
        } catch (Exception e) {
            LogUtils.logContent(TAG, "getPath: " + e);
            path = null;
        }
        // Any path that is null or not readable is replaced by a private copy, and if the copy
        // also fails the result is null.
        if (path == null || !new File(path).canRead()) {
            path = copyToPhotoDir(context, uri);
        }
        return path;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.Images.Media.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Reads the data column of the first row. getColumnIndexOrThrow throws if the
                // provider lacks that column, which is caught and yields null.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            LogUtils.logContent(TAG, "getDataColumn: " + e);
        }
        return null;
    }

    /**
     * 把uri的内容复制到图片目录，返回副本路径，失败返回null
     */
    private static String copyToPhotoDir(Context context, Uri uri) {
        // Each copy gets a new timestamped name, so repeated picks produce separate files.
        File out = new File(getPhotoDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // A null stream gives null instead of a path.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.logContent(TAG, "copyToPhotoDir: " + e);
            return null;
        }
    }
}
