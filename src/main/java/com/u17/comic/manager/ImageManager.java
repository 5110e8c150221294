/*
 * Stores and loads page images as files under basePath/chapterId, naming each file by the key
 * maker's transformed key. The type argument picks which cipher the file IO uses, so an image must
 * be read with the same type it was written with. Decoding uses the shared low-memory options set
 * up in the constructor.
 */
package com.u17.comic.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.u17.comic.U17Comic;
import com.u17.core.ULog;
import com.u17.core.cache.KeyMaker;
import com.u17.core.file.NormalFileIO;
import com.u17.core.file.SimpleNormalFileIO;

public class ImageManager {
    private static final String tag = ImageManager.class.getSimpleName();

    private boolean debugEnabled = ULog.isDebugImageManager;
    public KeyMaker keyMaker = null;
    public BitmapFactory.Options options = new BitmapFactory.Options();

    public ImageManager(KeyMaker keyMaker) {
        this.keyMaker = keyMaker;
        // RGB_565 uses two bytes per pixel instead of four, halving bitmap memory; purgeable and
        // input-shareable let older Android releases reclaim decoded pixel data.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
    }

    /**
     * Without a key maker the origin key is used unchanged as the file name.
     */
    public String getRealKey(String key) {
        if (keyMaker != null) key = keyMaker.makeKey(key);
        return key;
    }

    /**
     * The existence check uses a plain file IO with no cipher set, since only the name is looked
     * up.
     */
    public boolean isExist(int chapterId, String originKey, String basePath) {
        final String key = getRealKey(originKey);
        final String realPath = basePath + "/" + chapterId;
        NormalFileIO fileIO = new SimpleNormalFileIO();
        return fileIO.isExist(realPath, key);
    }

    /**
     * Type 1 gets the preload cipher, types 0, 2 and 3 get the general cipher, and any other type
     * gets no cipher set.
     */
    public NormalFileIO getFileIo(int type) {
        NormalFileIO fileIO = new SimpleNormalFileIO();
        if (type == 1) {
            fileIO.setEncrypt(U17Comic.getPreLoadEncrypt());
        } else if (type == 2 || type == 3 || type == 0) {
            fileIO.setEncrypt(U17Comic.getEncrypt());
        }
        return fileIO;
    }

    public Bitmap get(int chapterId, String originKey, int type, String basePath) {
        Bitmap bitmap = null;

        final String key = getRealKey(originKey);
        final String realPath = basePath + "/" + chapterId;
        NormalFileIO fileIO = null;
        fileIO = getFileIo(type);
        byte[] data = fileIO.read(realPath, key);
        ULog.d(tag, "read:" + realPath + "/" + key);
        // The same options object is reused for every decode.
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return bitmap;
    }

    public void put(int chapterId, String originKey, byte[] bitmapByteArray, int type, String basePath) {
        final String key = getRealKey(originKey);
        final String realPath = basePath + "/" + chapterId;
        if (debugEnabled) ULog.record(tag + " put", "realPath:" + realPath);
        NormalFileIO fileIO = null;
        fileIO = getFileIo(type);
        fileIO.write(realPath, key, bitmapByteArray, false);
    }

    /**
     * Removes the whole chapter directory, that is every image stored for that chapter.
     */
    public void delete(int chapterId, String basePath) {
        final String realPath = basePath + "/" + chapterId;
        NormalFileIO fileIO = new SimpleNormalFileIO();
        fileIO.deleteAll(realPath);
    }

    public void deleteAll(String basePath) {
        NormalFileIO fileIO = new SimpleNormalFileIO();
        fileIO.deleteAll(basePath);
    }
}
