/*
 * Keeps download counters for one comic in two groups: a loading group of tasks, size, total
 * images, completed images and completed tucao, and a loaded group of tasks, size and images.
 * Tasks are added to or removed from the group picked by their loadState, 0 meaning loading;
 * makeTaskLoadCom moves one task's totals from loading to loaded, and two methods raise the
 * completed counts one at a time. Every counter is a nullable Integer read through
 * DataTypeUtils.getIntegerValue with 0 as the fallback before any arithmetic. The counter-changing
 * methods are synchronized on the instance, except makeInfoEqual and the plain setters.
 */
package com.u17.comic.entity;

import com.u17.core.sql.AbstractBaseModel;
import com.u17.core.util.DataTypeUtils;

/**
 * 漫画下载任务Entity
 */
public class DownLoadComicInfo extends AbstractBaseModel {
    private static final long serialVersionUID = -657961604154033294L;

    private String name;
    private String cover;

    /**
     * Loading-group counters; loadingCompleteTucao, declared further down, belongs to this group
     * too, as clearLoadingData shows.
     */
    private Integer loadingTotoalTask;
    private Integer loadingTotoalSize;
    private Integer loadingTotoalImage;
    private Integer loadingCompleteImage;
    /**
     * Loaded-group counters; finished tasks carry no completed-image or completed-tucao counts.
     */
    private Integer loadedTotoalTask;
    private Integer loadedTotoalSize;
    private Integer loadedTotoalImage;
    private Integer loadingCompleteTucao;

    /**
     * localDir and startTime default to 0 and are untouched by reset, makeInfoEqual and every
     * counter method.
     */
    private int localDir = 0;
    private long startTime = 0;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Integer getLoadingTotoalTask() {
        return loadingTotoalTask;
    }

    public void setLoadingTotoalTask(Integer loadingTotoalTask) {
        this.loadingTotoalTask = loadingTotoalTask;
    }

    public Integer getLoadingTotoalSize() {
        return loadingTotoalSize;
    }

    public void setLoadingTotoalSize(Integer loadingTotoalSize) {
        this.loadingTotoalSize = loadingTotoalSize;
    }

    public Integer getLoadingTotoalImage() {
        return loadingTotoalImage;
    }

    public void setLoadingTotoalImage(Integer loadingTotoalImage) {
        this.loadingTotoalImage = loadingTotoalImage;
    }

    public Integer getLoadingCompleteImage() {
        return loadingCompleteImage;
    }

    public void setLoadingCompleteImage(Integer loadingCompleteImage) {
        this.loadingCompleteImage = loadingCompleteImage;
    }

    public Integer getLoadedTotoalTask() {
        return loadedTotoalTask;
    }

    public void setLoadedTotoalTask(Integer loadedTotoalTask) {
        this.loadedTotoalTask = loadedTotoalTask;
    }

    public Integer getLoadedTotoalSize() {
        return loadedTotoalSize;
    }

    public void setLoadedTotoalSize(Integer loadedTotoalSize) {
        this.loadedTotoalSize = loadedTotoalSize;
    }

    public Integer getLoadedTotoalImage() {
        return loadedTotoalImage;
    }

    public void setLoadedTotoalImage(Integer loadedTotoalImage) {
        this.loadedTotoalImage = loadedTotoalImage;
    }

    public Integer getLoadingCompleteTucao() {
        return loadingCompleteTucao;
    }

    public void setLoadingCompleteTucao(Integer loadingCompleteTucao) {
        this.loadingCompleteTucao = loadingCompleteTucao;
    }


    /**
     * Zeroes both groups, unlike clearLoadingData, which keeps the loaded group; name, cover,
     * localDir and startTime are kept.
     */
    public synchronized void reset() {
        loadingTotoalTask = 0;
        loadingTotoalSize = 0;
        loadingTotoalImage = 0;
        loadingCompleteImage = 0;
        loadingCompleteTucao = 0;
        loadedTotoalTask = 0;
        loadedTotoalSize = 0;
        loadedTotoalImage = 0;
    }

    public int getLocalDir() {
        return localDir;
    }

    public void setLocalDir(int localDir) {
        this.localDir = localDir;
    }

    /**
     * Returns true, changing nothing, when all eight counters already match after each is read
     * with 0 as the fallback. On any difference it overwrites all eight from otherInfo and returns
     * false; for example if otherInfo differs only in loadedTotoalTask, 3 against 2 here, every
     * counter is copied and the call returns false, so false means this instance has just been
     * brought in line.
     */
    public boolean makeInfoEqual(DownLoadComicInfo otherInfo) {
        int nLoadingTotoalSize = DataTypeUtils.getIntegerValue(loadingTotoalSize, 0);
        int nLoadingTotoalImage = DataTypeUtils.getIntegerValue(loadingTotoalImage, 0);
        int nLoadingTotoalTask = DataTypeUtils.getIntegerValue(loadingTotoalTask, 0);
        int nLoadingCompleteImage = DataTypeUtils.getIntegerValue(loadingCompleteImage, 0);
        int nLoadingCompleteTucao = DataTypeUtils.getIntegerValue(loadingCompleteTucao, 0);

        int nLoadedTotoalSize = DataTypeUtils.getIntegerValue(loadedTotoalSize, 0);
        int nLoadedTotoalImage = DataTypeUtils.getIntegerValue(loadedTotoalImage, 0);
        int nLoadedTotoalTask = DataTypeUtils.getIntegerValue(loadedTotoalTask, 0);

        int nLoadingTotoalSize_other = DataTypeUtils.getIntegerValue(otherInfo.getLoadingTotoalSize(), 0);
        int nLoadingTotoalImage_other = DataTypeUtils.getIntegerValue(otherInfo.getLoadingTotoalImage(), 0);
        int nLoadingTotoalTask_other = DataTypeUtils.getIntegerValue(otherInfo.getLoadingTotoalTask(), 0);
        int nLoadingCompleteImage_other = DataTypeUtils.getIntegerValue(otherInfo.getLoadingCompleteImage(), 0);
        int nLoadingCompleteTucao_other = DataTypeUtils.getIntegerValue(otherInfo.getLoadingCompleteTucao(), 0);

        int nLoadedTotoalSize_other = DataTypeUtils.getIntegerValue(otherInfo.getLoadedTotoalSize(), 0);
        int nLoadedTotoalImage_other = DataTypeUtils.getIntegerValue(otherInfo.getLoadedTotoalImage(), 0);
        int nLoadedTotoalTask_other = DataTypeUtils.getIntegerValue(otherInfo.getLoadedTotoalTask(), 0);

        // loadingCompleteTucao is compared last but weighs the same as the rest; a change in any
        // of the eight triggers the copy.
        if (
                nLoadingTotoalSize == nLoadingTotoalSize_other &&
                        nLoadingTotoalImage == nLoadingTotoalImage_other &&
                        nLoadingTotoalTask == nLoadingTotoalTask_other &&
                        nLoadingCompleteImage == nLoadingCompleteImage_other &&
                        nLoadedTotoalSize == nLoadedTotoalSize_other &&
                        nLoadedTotoalImage == nLoadedTotoalImage_other &&
                        nLoadedTotoalTask == nLoadedTotoalTask_other &&

                        nLoadingCompleteTucao == nLoadingCompleteTucao_other

                ) {
            return true;
        }

        // Values come straight from otherInfo's getters without the fallback, so a null there
        // becomes null here.
        loadingTotoalSize = otherInfo.getLoadingTotoalSize();
        loadingTotoalImage = otherInfo.getLoadingTotoalImage();
        loadingTotoalTask = otherInfo.getLoadingTotoalTask();
        loadingCompleteImage = otherInfo.getLoadingCompleteImage();

        loadedTotoalSize = otherInfo.getLoadedTotoalSize();
        loadedTotoalImage = otherInfo.getLoadedTotoalImage();
        loadedTotoalTask = otherInfo.getLoadedTotoalTask();
        loadingCompleteTucao = otherInfo.getLoadingCompleteTucao();

        return false;
    }

    /**
     * 清除所有正在加载的基本数据,但不清除元数据的信息
     */
    public synchronized void clearLoadingData() {
        // Only the loading group is zeroed; the loaded counters survive.
        loadingTotoalSize = 0;
        loadingTotoalImage = 0;
        loadingTotoalTask = 0;
        loadingCompleteImage = 0;
        loadingCompleteTucao = 0;
    }

    /**
     * Any loadState other than 0 goes to the loaded group. Example: a loading group at 2 tasks,
     * size 100, 40 images and 10 completed, plus a task of size 30 with 20 images, 5
     * toImageComVector entries and 1 toTucaoComVector entry, gives 3 tasks, size 130, 60 images,
     * 15 completed and one more tucao.
     */
    public synchronized void makeAddTask(DownLoadTask task) {

        if (task.getLoadState().intValue() == 0) {
            int nLoadingTotoalSize = DataTypeUtils.getIntegerValue(loadingTotoalSize, 0);
            int nLoadingTotoalImage = DataTypeUtils.getIntegerValue(loadingTotoalImage, 0);
            int nLoadingTotoalTask = DataTypeUtils.getIntegerValue(loadingTotoalTask, 0);
            int nLoadingCompleteImage = DataTypeUtils.getIntegerValue(loadingCompleteImage, 0);
            int nLoadingCompleteTucao = DataTypeUtils.getIntegerValue(loadingCompleteTucao, 0);

            int nTaskTotoalSize = DataTypeUtils.getIntegerValue(task.getTotoalSize(), 0);
            int nTaskTotoalImage = DataTypeUtils.getIntegerValue(task.getTotalImage(), 0);
            // The lengths of the task's image and tucao vectors are added to loadingCompleteImage
            // and loadingCompleteTucao, so entries the task already lists count in this group at
            // once.
            int nTaskImageCount = task.toImageComVector().size();
            int nTasktotoalTucao = task.toTucaoComVector().size();


            loadingTotoalSize = nLoadingTotoalSize + nTaskTotoalSize;
            loadingTotoalImage = nLoadingTotoalImage + nTaskTotoalImage;
            loadingTotoalTask = nLoadingTotoalTask + 1;
            loadingCompleteImage = nLoadingCompleteImage + nTaskImageCount;
            loadingCompleteTucao = nLoadingCompleteTucao + nTasktotoalTucao;
        } else {
            // Loaded tasks add only size, images and one task; their vectors are not read.
            int nLoadedTotoalSize = DataTypeUtils.getIntegerValue(loadedTotoalSize, 0);
            int nLoadedTotoalImage = DataTypeUtils.getIntegerValue(loadedTotoalImage, 0);
            int nLoadedTotoalTask = DataTypeUtils.getIntegerValue(loadedTotoalTask, 0);

            int nTaskTotoalSize = DataTypeUtils.getIntegerValue(task.getTotoalSize(), 0);
            int nTaskTotoalImage = DataTypeUtils.getIntegerValue(task.getTotalImage(), 0);

            loadedTotoalSize = nLoadedTotoalSize + nTaskTotoalSize;
            loadedTotoalImage = nLoadedTotoalImage + nTaskTotoalImage;
            loadedTotoalTask = nLoadedTotoalTask + 1;
        }
    }

    /**
     * Reverses makeAddTask for the group chosen by the task's current loadState, so the task must
     * still report the state it had when added or the other group is reduced. Each result is
     * clamped at 0: a loading size of 20 minus a task of size 30 gives 0, not -10.
     */
    public synchronized void makeDeleteTask(DownLoadTask task) {

        if (task.getLoadState().intValue() == 0) {
            int nLoadingTotoalSize = DataTypeUtils.getIntegerValue(loadingTotoalSize, 0);
            int nLoadingTotoalImage = DataTypeUtils.getIntegerValue(loadingTotoalImage, 0);
            int nLoadingTotoalTask = DataTypeUtils.getIntegerValue(loadingTotoalTask, 0);
            int nLoadingCompleteImage = DataTypeUtils.getIntegerValue(loadingCompleteImage, 0);
            int nLoadingCompleteTucao = DataTypeUtils.getIntegerValue(loadingCompleteTucao, 0);

            int nTaskTotoalSize = DataTypeUtils.getIntegerValue(task.getTotoalSize(), 0);
            int nTaskTotoalImage = DataTypeUtils.getIntegerValue(task.getTotalImage(), 0);
            int nTaskImageCount = task.toImageComVector().size();
            int nTasktotoalTucao = task.toTucaoComVector().size();

            loadingTotoalSize = Math.max(nLoadingTotoalSize - nTaskTotoalSize, 0);
            loadingTotoalImage = Math.max(nLoadingTotoalImage - nTaskTotoalImage, 0);
            loadingTotoalTask = Math.max(nLoadingTotoalTask - 1, 0);
            loadingCompleteImage = Math.max(nLoadingCompleteImage - nTaskImageCount, 0);
            loadingCompleteTucao = Math.max(nLoadingCompleteTucao - nTasktotoalTucao, 0);
        } else {
            int nLoadedTotoalSize = DataTypeUtils.getIntegerValue(loadedTotoalSize, 0);
            int nLoadedTotoalImage = DataTypeUtils.getIntegerValue(loadedTotoalImage, 0);
            int nLoadedTotoalTask = DataTypeUtils.getIntegerValue(loadedTotoalTask, 0);

            int nTaskTotoalSize = DataTypeUtils.getIntegerValue(task.getTotoalSize(), 0);
            int nTaskTotoalImage = DataTypeUtils.getIntegerValue(task.getTotalImage(), 0);

            loadedTotoalSize = Math.max(nLoadedTotoalSize - nTaskTotoalSize, 0);
            loadedTotoalImage = Math.max(nLoadedTotoalImage - nTaskTotoalImage, 0);
            loadedTotoalTask = Math.max(nLoadedTotoalTask - 1, 0);
        }
    }

    /**
     * Moves one task from loading to loaded without checking its loadState: the loading side
     * falls, clamped at 0, and the loaded side rises unclamped. Example: loading at 3 tasks, size
     * 130, 60 images and a task of size 30 with 20 images leaves loading at 2, 100, 40 and adds 1,
     * 30, 20 to the loaded group.
     */
    public synchronized void makeTaskLoadCom(DownLoadTask task) {
        int nLoadingTotoalSize = DataTypeUtils.getIntegerValue(loadingTotoalSize, 0);
        int nLoadingTotoalImage = DataTypeUtils.getIntegerValue(loadingTotoalImage, 0);
        int nLoadingTotoalTask = DataTypeUtils.getIntegerValue(loadingTotoalTask, 0);
        int nLoadingCompleteImage = DataTypeUtils.getIntegerValue(loadingCompleteImage, 0);
        int nLoadingCompleteTucao = DataTypeUtils.getIntegerValue(loadingCompleteTucao, 0);

        int nLoadedTotoalSize = DataTypeUtils.getIntegerValue(loadedTotoalSize, 0);
        int nLoadedTotoalImage = DataTypeUtils.getIntegerValue(loadedTotoalImage, 0);
        int nLoadedTotoalTask = DataTypeUtils.getIntegerValue(loadedTotoalTask, 0);

        int nTaskTotoalSize = DataTypeUtils.getIntegerValue(task.getTotoalSize(), 0);
        int nTaskTotoalImage = DataTypeUtils.getIntegerValue(task.getTotalImage(), 0);
        int nTaskImageCount = task.toImageComVector().size();
        int nTasktotoalTucao = task.toTucaoComVector().size();

        // The loading completed counts also drop by the task's vector lengths, the same amounts
        // makeAddTask added for those vectors.
        loadingTotoalSize = Math.max(nLoadingTotoalSize - nTaskTotoalSize, 0);
        loadingTotoalImage = Math.max(nLoadingTotoalImage - nTaskTotoalImage, 0);
        loadingTotoalTask = Math.max(nLoadingTotoalTask - 1, 0);
        loadingCompleteImage = Math.max(nLoadingCompleteImage - nTaskImageCount, 0);
        loadingCompleteTucao = Math.max(nLoadingCompleteTucao - nTasktotoalTucao, 0);

        loadedTotoalSize = nLoadedTotoalSize + nTaskTotoalSize;
        loadedTotoalImage = nLoadedTotoalImage + nTaskTotoalImage;
        loadedTotoalTask = nLoadedTotoalTask + 1;

    }

    /**
     * Adds one completed image to the loading group, reading the field with 0 as the fallback
     * first.
     */
    public synchronized void makeTaskImageLoadCom() {
        loadingCompleteImage = DataTypeUtils.getIntegerValue(loadingCompleteImage, 0) + 1;
    }

    /**
     * Same as above for tucao: one more in loadingCompleteTucao.
     */
    public synchronized void makeTaskTucaoLoadCom() {
        loadingCompleteTucao = DataTypeUtils.getIntegerValue(loadingCompleteTucao, 0) + 1;
    }
}
