/*
 * Tucao entry attached to one chapter image, holding its text, position and size on the image,
 * author, creation time and colors. It is Serializable and also extends BaseCacheable. Its writeTo
 * and readFrom overrides store the entity as a binary record of eleven numeric fields followed by
 * three UTF strings. The two methods must stay symmetric, since readFrom consumes the stream in
 * exactly the order writeTo produced it.
 */
package com.u17.comic.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 图吐实体
 *
 */
public class TucaoEntity extends BaseCacheable implements Serializable {
    
    /**
     * Governs only Java serialization; the binary cache format written by writeTo is independent
     * of this id.
     */
    private static final long serialVersionUID = 4389916249594684293L;
    // 图吐id
    private int id;
    // 图吐内容
    private String content;
    // 图吐x坐标
    private int x;
    // 图吐y坐标
    private int y;
    // 图吐宽度
    private int width;
    // 图吐高度
    private int height;
    // 图吐用户id
    private int userId;
    // 图吐用户名称
    private String nickName;
    // 图吐创建时间
    private long createTime;
    // 图吐字体颜色
    private int fontColor;
    // 图吐背景颜色
    private int bgColor;
    // 图吐时间
    private String time;
    // 图吐所在章节
    private int chapterId;
    // 图吐所在图片
    private int imageId;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public Integer getX() {
        return x;
    }
    public void setX(int x) {
        this.x = x;
    }
    public int getY() {
        return y;
    }
    public void setY(int y) {
        this.y = y;
    }
    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public int getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public int getFontColor() {
        return fontColor;
    }
    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }
    public int getBgColor() {
        return bgColor;
    }
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public int getChapterId() {
        return chapterId;
    }
    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
    public int getImageId() {
        return imageId;
    }
    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
    /**
     * Writes id first, then the remaining numeric fields in alphabetical order, with createTime as
     * the only long. It finishes with content, nickName and time as modified UTF-8.
     */
    @Override
    final void writeTo(DataOutputStream dos) throws IOException {
        dos.writeInt(id);
        dos.writeInt(bgColor);
        dos.writeInt(chapterId);
        dos.writeLong(createTime);
        dos.writeInt(fontColor);
        dos.writeInt(height);
        dos.writeInt(imageId);
        dos.writeInt(userId);
        dos.writeInt(width);
        dos.writeInt(x);
        dos.writeInt(y);
        // DataOutputStream.writeUTF throws NullPointerException on null, so null becomes "". This
        // assignment changes the field itself, so getContent returns "" after a write.
        if (content==null){
            content = "";
        }
        // writeUTF prefixes a two-byte length, so text encoding to more than 65535 bytes throws
        // UTFDataFormatException after the numeric fields were already written.
        dos.writeUTF(content);
        // Same null-to-empty replacement as content, also persisting on the object.
        if (nickName==null){
            nickName = "";
        }
        dos.writeUTF(nickName);
        // Same replacement; time is the last value in the record.
        if (time==null){
            time = "";
        }
        dos.writeUTF(time);
    }
    /**
     * Restores fields in exactly the order writeTo wrote them. Changing either method without the
     * other misreads every later field. Strings that were null before writing come back as "",
     * never null.
     */
    @Override
    final void readFrom(DataInputStream dis) throws IOException {
        id = dis.readInt();
        bgColor = dis.readInt();
        chapterId = dis.readInt();
        createTime = dis.readLong();
        fontColor = dis.readInt();
        height = dis.readInt();
        imageId = dis.readInt();
        userId = dis.readInt();
        width = dis.readInt();
        x = dis.readInt();
        y = dis.readInt();
        // The three readUTF calls must follow all eleven numeric reads, matching the write order.
        content = dis.readUTF();
        nickName = dis.readUTF();
        time = dis.readUTF();
    }
    @Override
    public String toString() {
        return "TucaoEntity [id=" + id + ", content=" + content + ", x=" + x
                + ", y=" + y + ", width=" + width + ", height=" + height
                + ", userId=" + userId + ", nickName=" + nickName
                + ", createTime=" + createTime + ", fontColor=" + fontColor
                + ", bgColor=" + bgColor + ", time=" + time + ", chapterId="
                + chapterId + ", imageId=" + imageId + "]";
    }
    
    
}
