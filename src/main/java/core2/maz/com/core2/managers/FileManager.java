/*
 * Static helpers that store files under the app's external files directory, write bitmaps as PNG,
 * decode downscaled bitmaps from streams, read and write text, save a downloaded font body and
 * move a temporary cropped image into the public DCIM folder. Most paths are built by
 * getFolderOnExternalDirectory, which creates a named subfolder on demand and otherwise falls back
 * to the base directory. The "tempo" folder is shared state: saveImageInTempFile writes name.png
 * there, getCropedImageFileName resolves the same path, saveCropImageInGallery moves
 * "screenshot.png" out of it and deleteImageInTempFile removes it. writeSavedFile and getImage
 * start a ClearAutoCache task when an IOException occurs.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.features.autocache.ClearAutoCache;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DirectoryUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Random;

import okhttp3.ResponseBody;

public class FileManager {

    /**
     * Returns the named subfolder of the external files directory, creating it if needed; when
     * AppUtils.containsData rejects the name, the base directory itself is returned, which Android
     * may give as null when external storage is unavailable.
     */
    public static File getFolderOnExternalDirectory(String folder) {
        File directory = MyApplication.getAppContext().getExternalFilesDir(null);
        File folderInsideDownloads = null;
        if (AppUtils.containsData(folder)) {
            folderInsideDownloads = new File(directory, folder);
            // exists() short-circuits, so mkdirs runs only for a missing folder; if creation fails
            // the base directory is kept and the file lands at the top level.
            if (folderInsideDownloads.exists() || folderInsideDownloads.mkdirs())
                directory = folderInsideDownloads;
        }
        return directory;
    }

    /**
     * Writes the bitmap as PNG into folder/filename and returns that File; a write IOException is
     * swallowed, so the returned path may not hold a complete image, and a null image yields null.
     */
    public static File getImagePath(Bitmap image, String filename, String folder) {
        File newPath = null;
        File folderInsideDownloads = getFolderOnExternalDirectory(folder);
        if (folderInsideDownloads != null)
            newPath = new File(folderInsideDownloads, filename);
        if (image == null)
            return null;
        try {
            FileOutputStream out = new FileOutputStream(newPath);
            image.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (IOException e) {

        }
        return newPath;
    }

    /**
     * Resolves a path relative to the base external directory without creating anything; null
     * signals the file is absent.
     */
    public static File getFileOnExternalDirectory(String file) {
        File file_ = null;
        File directory = MyApplication.getAppContext().getExternalFilesDir(null);
        file_ = new File(directory, file);
        if (!file_.exists())
            return null;
        else
            return file_;
    }

    /**
     * nextInt() can be negative and % keeps the sign, so the remainder spans -8000..8000 and the
     * result -7000..9000; for example nextInt() = -5 gives -5 + 1000 = 995.
     */
    public static int getRandomNotificationId() {
        int rand = (new Random().nextInt() % 8001) + 1000;

        return rand;
    }



    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the caller
     * owns both.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * The whole stream is buffered in memory because it is decoded twice and cannot be rewound:
     * first for bounds only (no pixels allocated), then with a sample size; an IOException while
     * reading returns null.
     */
    public static Bitmap getScaledDownBitmapFromUri(InputStream inputStream, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = getBitmapOptions();
        byte[] data;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copyFile(inputStream, bytes);
            data = bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;

        // Both pairs are passed height first, so the helper's width parameters receive heights;
        // because source and target are swapped together the fit test stays consistent.
        BitmapFactory.Options bitmapOptions = getBitmapOptions(originalHeight, originalWidth, reqHeight, reqWidth);
        Bitmap scaledBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);


        ByteArrayOutputStream out = new ByteArrayOutputStream();

        return scaledBitmap;
    }

    private static BitmapFactory.Options getBitmapOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * When the source is taller than wide the target box is swapped to match its orientation, then
     * inSampleSize doubles until both integer-divided sides fit. Example: 4000x3000 into 1000x800
     * tries 1 (4000 > 1000), 2 (2000 > 1000), then 4 (1000 and 750 fit), giving 4.
     */
    private static BitmapFactory.Options getBitmapOptions(int originalWidth, int originalHeight, int requiredWidth, int requiredHeight) {
        int fixedWidth = requiredWidth;
        int fixedHeight = requiredHeight;
        if (originalWidth<originalHeight){
            fixedWidth = requiredHeight;
            fixedHeight = requiredWidth;
        }
        int inSampleSize = 1;
        while (((originalWidth / inSampleSize) > fixedWidth) || ((originalHeight / inSampleSize) > fixedHeight)) {
            inSampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        // Cleared so the second decode actually allocates and returns pixels, unlike the
        // bounds-only options above.
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Only tests existence; unlike getFolderOnExternalDirectory it never creates the folder.
     */
    public static boolean checkIfFolderExistsOnExternalDirectory(String folder) {
        File directory = MyApplication.getAppContext().getExternalFilesDir(null);
        File fileInsideDownloads;
        fileInsideDownloads = new File(directory, folder);

        return fileInsideDownloads.exists();
    }

    /**
     * Builds the path without creating the file; it stays null when AppUtils.isEmpty treats the
     * directory as empty.
     */
    public static File getFileImagePath(String folder, String fileName) {
        File newFile = null;
        File folderInsideDownloads = getFolderOnExternalDirectory(folder);
        if (!AppUtils.isEmpty(folderInsideDownloads)) {
            newFile = new File(folderInsideDownloads.getAbsolutePath() + File.separator + fileName);
        }
        return newFile;
    }


    /**
     * Decodes UTF-8 one character at a time; any IOException, including a missing file, is
     * rethrown unchecked, so callers see a RuntimeException.
     */
    public static String readStream(File file) {
        int c;
        StringBuilder builder = new StringBuilder();
        try {
            InputStream in = new FileInputStream(file);
            Reader reader = new InputStreamReader(in, "UTF-8");

            while ((c = reader.read()) != -1) {
                builder.append((char) c);
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return builder.toString();
    }

    /**
     * Empty data returns early and leaves any existing file untouched; otherwise FileWriter
     * replaces the whole file.
     */
    public static void writeSavedFile(String path, String data, String value) {
        try {

            if (TextUtils.isEmpty(data)) {
                return;
            }

            String tempData;
            // For HTML targets every "offline-default.css" reference gets the value prefix, e.g.
            // value "abc" yields "abc-offline-default.css".
            if (path.contains(".html")) {
                tempData = data.replace("offline-default.css", value+"-offline-default.css");
            } else {
                tempData = data;
            }
            File file = new File(path);
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(tempData);
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
            ClearAutoCache autoCache = new ClearAutoCache(null, false);
            autoCache.execute();
        }
    }

    /**
     * Resolves tempo/<fileName>.png without checking existence, using the same layout as
     * saveImageInTempFile so both name the same file.
     */
    public static File getCropedImageFileName(String fileName) {
        File storageDir = getFolderOnExternalDirectory("tempo");
        File imageFile = null;
        String fileName_ = storageDir.toString() + "/" + fileName + ".png";
        imageFile = new File(fileName_);
        return imageFile;
    }


    /**
     * Moves tempo/screenshot.png into DCIM/<app name>/article<id>.png, then asks the media scanner
     * to index it so galleries show it.
     */
    public static void saveCropImageInGallery(Context context) {
        try {
            File tempFile = getCropedImageFileName("screenshot");
            String root = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath();

            File myDir = new File(root + File.separator + context.getString(R.string.kAppName));

            if (!myDir.exists()) {

                myDir.mkdirs();
            }

            String fname = "article" + getRandomNotificationId() + ".png";
            String savePath = myDir.toString() + File.separator + fname;
            File savedPath = new File(savePath);

            // renameTo fails when the source is missing or the move crosses filesystems; the
            // method then returns with no toast and the temp file stays put.
            if (!tempFile.renameTo(savedPath))
                return;
            // API 19 and later scan just the new file; older releases get a MEDIA_MOUNTED
            // broadcast for the whole external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(savePath);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            Toast.makeText(context, "Saved successfully", Toast.LENGTH_LONG).show();
        } catch (Exception e) {

            // Any exception is caught and dropped, so failures surface neither to the user nor in
            // the log.
            e.getStackTrace();
        }
    }


    /**
     * Writes the bitmap to tempo/<name>.png, overwriting a same-named file; any failure, including
     * a null image, returns null.
     */
    public static File saveImageInTempFile(Bitmap image, String name) {
        try {
            File storageDir = getFolderOnExternalDirectory("tempo");
            File imageFile = null;
            String fileName = storageDir.toString() + "/" + name + ".png";
            imageFile = new File(fileName);
            FileOutputStream out = new FileOutputStream(imageFile);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return imageFile;
        } catch (Exception e) {

            e.getStackTrace();
        }
        return null;
    }

    /**
     * The result of delete is ignored, so a missing file is not an error.
     */
    public static void deleteImageInTempFile(String name) {
        try {
            File storageDir = getFolderOnExternalDirectory("tempo");
            File imageFile = null;
            String fileName = storageDir.toString() + "/" + name + ".png";
            imageFile = new File(fileName);
            imageFile.delete();

        } catch (Exception e) {

            e.getStackTrace();
        }

    }

    /**
     * Streams the response body into Archive/<fileName>, overwriting; the finally block closes
     * again on the failure path, and closing an already-closed stream is harmless.
     */
    public static void saveFont(ResponseBody body, String fileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = body.byteStream();

            File directory = FileManager.getFolderOnExternalDirectory("Archive");

            File file = new File(directory, fileName);

            outputStream = new FileOutputStream(file);

            copyFile(inputStream, outputStream);

            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * Creates the directory if needed, then appends to an existing file or creates a new one; the
     * string is encoded with the platform default charset and a null data causes an exception that
     * is caught and printed.
     */
    public static void writeContentInFile(File fileDirectory, File fileToWrite, String data) {
        FileOutputStream fos = null;
        try {
            if (!fileDirectory.isDirectory())
                fileDirectory.mkdirs();

            if (fileToWrite.exists())
                fos = new FileOutputStream(fileToWrite, true);
            else
                fos = new FileOutputStream(fileToWrite);

            fos.write(data.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * Opening a PrintWriter on the file truncates it to zero length, creating it if missing; the
     * empty print adds nothing.
     */
    public static void restFileContent(File file) {
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(file);
            writer.print("");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null)
                writer.close();
        }
    }

    /**
     * Skips empty input, then appends to the Localytics log file in the directory supplied by
     * DirectoryUtils.
     */
    public static void appendTextInLocalyticsFile(String data) {
        if (TextUtils.isEmpty(data))
            return;
        writeContentInFile(
                DirectoryUtils.getLocalyticsDirectoryFileObject(),
                DirectoryUtils.getLocalyticsLogFileObject(),
                data);
    }

    /**
     * Same append path as the Localytics variant, aimed at the analytics log file.
     */
    public static void appendTextInAnalyticsFile(String data) {
        if (TextUtils.isEmpty(data))
            return;
        writeContentInFile(
                DirectoryUtils.getAnalyticsDirectoryFileObject(),
                DirectoryUtils.getAnalyticsLogFileObject(),
                data);
    }
    /**
     * Unlike getImagePath, folder is a full path string and no directory is created, so a missing
     * folder ends in an IOException that triggers a ClearAutoCache run while the path is still
     * returned.
     */
    public static File getImage(Bitmap image, String filename,String folder) {
        File newPath = new File(folder+File.separator+filename);
        if (image == null)
            return null;
        try {
            FileOutputStream out = new FileOutputStream(newPath);
            image.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            ClearAutoCache autoCache = new ClearAutoCache(null, false);
            autoCache.execute();
        }
        return newPath;
    }
}
