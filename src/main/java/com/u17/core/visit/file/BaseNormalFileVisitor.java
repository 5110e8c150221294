/*
 * Reads or writes one local file through SimpleNormalFileIO, with encryption if an Encrypt is set.
 * The caller picks the operation with setReadVisitor or setWriteVisitor before the visit runs.
 * onVisitor then carries it out, and for a read it hands the bytes to the subclass's covert to
 * build the result.
 */
package com.u17.core.visit.file;

import com.u17.core.encrypt.Encrypt;
import com.u17.core.file.NormalFileIO;
import com.u17.core.file.SimpleNormalFileIO;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;

/**
 * 按设置的目录和文件名读写本地文件，可选加密
 *
 */
public abstract class BaseNormalFileVisitor extends BaseVisitor {
    private static final String TAG = BaseNormalFileVisitor.class.getSimpleName();
    private String dirPath = null;
    private String fileName = null;
    private String operation = null;
    private Encrypt encrypt = null;
    private boolean append = false;
    private byte[] data = null;

    public void setEncrypt(Encrypt encrypt) {
        this.encrypt = encrypt;
    }

    public void setReadVisitor(String dirPath, String fileName) {
        this.operation = "read";
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * Whichever of the two setters runs last decides the operation; a later read setup leaves data
     * and append in place, and a read ignores them.
     */
    public void setWriteVisitor(String dirPath, String fileName, byte[] data, boolean append) {
        this.operation = "write";
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.data = data;
        this.append = append;
    }

    /**
     * Turns the bytes read into the object stored as the visit's result; a write never calls it.
     */
    protected abstract Object covert(byte[] data);

    @Override
    protected VisitResult onVisitor() {
        if (getTag() == null)
            return sendErrorMsg(0, "没有设置任务标识");
        if (operation == null) {
            return sendErrorMsg(0, "没有设置操作");
        }
        // Any operation other than "read" runs as a write, since only the two setters assign it.
        if (operation.equals("read")) { // 读操作
            NormalFileIO fileIO = new SimpleNormalFileIO();
            if (encrypt != null) {
                fileIO.setEncrypt(encrypt);
            }
            // The bytes go straight to covert, so the subclass decides how to handle the content,
            // including empty or missing data.
            byte[] data = fileIO.read(dirPath, fileName);
            setResult(covert(data));
        } else { // 写操作
            NormalFileIO fileIO = new SimpleNormalFileIO();
            if (encrypt != null) {
                fileIO.setEncrypt(encrypt);
            }
            fileIO.write(dirPath, fileName, data, append);
        }
        // A write also ends with a completion message, but no result is set for it.
        return sendCompleteMsg();
    }

}
