/*
 * Handles bookmark labels stored through FavoriteLabelItemDao. Each setter records an op type, and
 * for some operations also the model or a comic id, on the visitor. onVisitor later branches on
 * that op type to insert a label, list one comic's labels or list all labels; an unknown op type
 * yields null.
 */
package com.u17.comic.visit;

import com.u17.comic.dao.FavoriteLabelItemDao;
import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;

public class FavoriteLabelItemVisitor extends BaseNormalDaoVisitor<FavoriteLabelItemDao> {

    /**
     * Read only by the getLabelByComicID branch and set only by setSearchLabelsByComicId, so that
     * setter must run before visiting.
     */
    private int comicId;
    public FavoriteLabelItemVisitor(){
        super();
    }

    public void setAddLabel(FavoriteLabelItem item) {
        setModel(item);
        setOpType("addlable");
    }

    public void setSearchLabelsByComicId(int comicId) {
        this.comicId = comicId;
        setOpType("getLabelByComicID");
    }

    public void setSearchLabelsAll() {
        setOpType("getLabelAll");
    }

    @Override
    protected VisitResult onVisitor(String opType) {
        VisitResult result = null;
        if (opType.equals("addlable")) {
            FavoriteLabelItem model = (FavoriteLabelItem) getModel();
            // Looks the label up by its id as a string; an existing row makes the add fail with
            // code -1 and the error message instead of inserting a duplicate.
            FavoriteLabelItem item = (FavoriteLabelItem) dao.get(model.getId().toString());
            if (item != null) {
                result = sendErrorMsg(-1, "该书签已经存在");
            } else {
                dao.insert(model);
                result = new VisitResult();
                result.setCode(1);
                result.setTag(getTag());
            }
        }
        if (opType.equals("getLabelByComicID")) {
            result = new VisitResult();
            result.setCode(1);
            result.setTag(getTag());
            result.setResult(dao.getSortLabelsByComicId(comicId));
        }
        if (opType.equals("getLabelAll")) {
            result = new VisitResult();
            result.setCode(1);
            result.setTag(getTag());
            result.setResult(dao.getList());
        }

        return result;
    }

}
