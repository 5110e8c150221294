/*
 * Scatters a list of HotTagItem labels as randomly placed, size-graded TextViews over an
 * AbsoluteLayout. setTagDatas copies the list and ranks it by getNo into indexes, and each index
 * picks both a text size and a background. relayout works out a row count from the container
 * height that onLayout recorded. layoutTags then puts each tag into a random free horizontal gap
 * of some row, and addTagViews turns the stored placements into child views. rowPlacements holds
 * placements until it is cleared, so a fresh layout needs the views and that map cleared first.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.u17.comic.model.HotTagItem;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.LimitedIntRandGenerator;
import com.u17.core.util.Vector2Int;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HotTagCloud extends AbsoluteLayout {
    /**
     * The gap and padding fields start as the dp constants below and hold pixels once
     * initTagMetrics converts them.
     */
    private int horizontalGap = horizontalGapDp;
    private int verticalGap = verticalGapDp;
    private int rowHeight = rowHeightDp;
    private int tagPaddingX = tagPaddingXDp;
    private int tagPaddingY = tagPaddingYDp;
    List<HotTagItem> tagItems = new ArrayList();
    /**
     * Size in pixels from the latest onLayout; relayout and layoutTags read it, so both are zero
     * until the view has been laid out.
     */
    private int containerWidth;
    private int containerHeight;
    /**
     * Placements per row number, filled by layoutTags and read by addTagViews; it keeps growing
     * until setTagDatas clears it.
     */
    private Map<Integer, List<TagPlacement>> rowPlacements = new HashMap();
    /**
     * Checked by setTagDatas: when true, new data is laid out at once; otherwise the items are
     * only stored and ranked.
     */
    boolean laidOut = false;
    /**
     * A detached TextView used only to measure each tag's text at its size; it is never added to
     * this layout.
     */
    private TextView measureView;
    int orientation;
    /**
     * Text sizes in dp, indexed by a tag's index, so index 0 gets the largest; filled in the
     * static block.
     */
    private static float[] tagTextSizes = new float[5];
    /**
     * spreadDivisor times spreadRatio (3 × 0.5 = 1.5) is the number of tags per row that relayout
     * aims for when choosing how many rows to use.
     */
    private static int spreadDivisor = 3;
    private static int horizontalGapDp = 30;
    private static int verticalGapDp = 10;
    private static int rowHeightDp = 35;
    private static float spreadRatio = 0.5F;
    private static int tagPaddingXDp = 10;
    private static int tagPaddingYDp = 5;
    /**
     * Background drawables indexed by a tag's index, like tagTextSizes; its length of five also
     * sets the group size in assignIndexes.
     */
    private static int[] tagBackgrounds;
    OnTagClickListner tagClickListener;

    public HotTagCloud(Context context) {
        super(context);
        this.initTagMetrics();
    }

    public HotTagCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initTagMetrics();
    }

    /**
     * Pixel values depend on display density, so they are converted per instance from the Context.
     * The measure layout is inflated with a null root so its TextView exists without being
     * attached anywhere.
     */
    private void initTagMetrics() {
        this.horizontalGap = ContextUtil.dip2px(this.getContext(), horizontalGapDp);
        this.verticalGap = ContextUtil.dip2px(this.getContext(), verticalGapDp);
        this.rowHeight = ContextUtil.dip2px(this.getContext(), rowHeightDp);
        this.tagPaddingX = ContextUtil.dip2px(this.getContext(), tagPaddingXDp);
        this.tagPaddingY = ContextUtil.dip2px(this.getContext(), tagPaddingYDp);
        LayoutInflater inflater = ContextUtil.getLayoutInflater(this.getContext());
        View layout = inflater.inflate(R.layout.mesure_layout, (ViewGroup)null);
        this.measureView = (TextView)layout.findViewById(R.id.test_tv);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new HotTagCloudLayoutListener(this));
    }

    /**
     * Records the container size before the default child layout, so a later relayout sees the
     * current bounds.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.containerWidth = right - left;
        this.containerHeight = bottom - top;
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Copies the list so later changes to the caller's list do not reach this view. When a layout
     * has already happened, old children and placements are dropped before relayout, because
     * relayout only adds to them.
     */
    public void setTagDatas(List<HotTagItem> tags) {
        this.tagItems = new ArrayList(tags);
        this.assignIndexes();
        if(this.laidOut) {
            this.removeAllViews();
            this.rowPlacements.clear();
            this.relayout();
        }

    }

    /**
     * Ranks tags by getNo and gives each an index into tagTextSizes and tagBackgrounds; higher
     * numbers get lower indexes. An empty list is left untouched.
     */
    private void assignIndexes() {
        if(this.tagItems.size() != 0) {
            int groupSize = 1;
            // With at most five tags each rank step holds one tag; above that the group size is
            // the integer quotient of the count by five, e.g. 12 tags give 2.
            if(this.tagItems.size() > tagBackgrounds.length) {
                groupSize = Math.round(this.tagItems.size() / tagBackgrounds.length);
            }

            ArrayList sorted = new ArrayList();
            Iterator tagIt = this.tagItems.iterator();

            // This outer loop runs once: it sorts, assigns indexes and returns.
            while(true) {
                while(tagIt.hasNext()) {
                    HotTagItem item = (HotTagItem)tagIt.next();
                    int insertAt = 0;

                    // Insertion sort into descending getNo order: the item goes before the first
                    // entry with a smaller number, so equal numbers keep their arrival order.
                    for(int i = 0; i < sorted.size(); ++i) {
                        HotTagItem other = (HotTagItem)sorted.get(i);
                        if(item.getNo() <= other.getNo()) {
                            insertAt = i + 1;
                        } else {
                            insertAt = i;
                            break;
                        }
                    }

                    sorted.add(insertAt, item);
                }

                // The first group gets one tag more than groupSize and later groups exactly
                // groupSize. With 10 tags and groupSize 2 the indexes come out
                // 0,0,0,1,1,2,2,3,3,4.
                int inGroup = 0;
                int index = 0;
                Iterator sortedIt = sorted.iterator();

                while(sortedIt.hasNext()) {
                    HotTagItem sortedItem = (HotTagItem)sortedIt.next();
                    if(inGroup < groupSize) {
                        sortedItem.setIndex(index);
                    } else {
                        sortedItem.setIndex(index);
                        ++index;
                        inGroup = 0;
                    }

                    ++inGroup;
                }

                return;
            }
        }
    }

    /**
     * Handles every tag in tags, removing each from the list as it goes. A tag that fits no row
     * after every row has been tried once is removed without a placement, so it is never shown.
     */
    private void layoutTags(List<HotTagItem> tags, int rowCount) {
        // Rows are stacked at a fixed step, so row 2 starts at 2 × (rowHeight + verticalGap).
        int rowStep = this.rowHeight + this.verticalGap;
        LimitedIntRandGenerator generator = new LimitedIntRandGenerator(rowCount);

        while(tags.size() != 0) {
            HotTagItem tag = (HotTagItem)tags.get(0);
            // Each tag starts at the row the generator returns, then tries the following rows in
            // turn, wrapping from rowCount−1 back to 0, until it fits or comes back to its
            // starting row.
            int startRow = generator.getInt();
            int row = startRow;

            while(true) {
                int rowTop = rowStep * row;
                List placements = (List)this.rowPlacements.get(Integer.valueOf(row));
                if(placements == null) {
                    placements = new ArrayList();
                    this.rowPlacements.put(Integer.valueOf(row), placements);
                }

                Random random = new Random(System.currentTimeMillis());
                HotTagCloud.TagPlacement placement = new HotTagCloud.TagPlacement();
                placement.tagItem = tag;
                String name = tag.getName();
                float textSize = tagTextSizes[tag.getIndex()];
                this.measureView.setText(name);
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, the same unit addTagViews gives the real
                // view, so the measured size matches the displayed text.
                this.measureView.setTextSize(1, textSize);
                Vector2Int size = ContextUtil.getViewSize(this.measureView);
                placement.height = size.height + tagPaddingY;
                placement.width = size.width + this.tagPaddingX;
                // Spare height for a random vertical offset. A tag taller than the row uses the
                // overflow amount instead, and zero becomes 1 because Random.nextInt needs a
                // positive bound.
                int verticalRoom = this.rowHeight - placement.height;
                if(verticalRoom < 0) {
                    verticalRoom = -verticalRoom;
                } else if(verticalRoom == 0) {
                    verticalRoom = 1;
                }

                placement.top = random.nextInt(verticalRoom) + rowTop;

                // Free horizontal gaps in this row, each keyed by the placement to its right
                HashMap gaps = new HashMap();
                int gapLeft = 0;
                int gapRight = this.containerWidth;
                HotTagCloud.TagPlacement neighbour;

                // Walks the row from left to right. Each pass finds the leftmost placement that
                // starts inside the current gap, records the gap before it, and continues from its
                // right edge; the last gap runs to the container edge under a sentinel key whose
                // left is containerWidth. In a 300px row with tags at left 50 (width 40) and left
                // 150 (width 60), the gaps are 50, 60 and 90.
                do {
                    neighbour = null;
                    Iterator placedIt = placements.iterator();

                    while(placedIt.hasNext()) {
                        HotTagCloud.TagPlacement placed = (HotTagCloud.TagPlacement)placedIt.next();
                        if(placed.left >= gapLeft && placed.left < gapRight) {
                            gapRight = placed.left;
                            neighbour = placed;
                        }
                    }

                    int gapWidth = gapRight - gapLeft;
                    if(neighbour != null) {
                        gapRight = this.containerWidth;
                        gapLeft = neighbour.left + neighbour.width;
                        gaps.put(neighbour, Integer.valueOf(gapWidth));
                    } else {
                        HotTagCloud.TagPlacement edge = new HotTagCloud.TagPlacement();
                        edge.left = this.containerWidth;
                        gaps.put(edge, Integer.valueOf(gapWidth));
                    }
                } while(neighbour != null);

                // A gap qualifies only if it holds the tag plus horizontalGap.
                HashMap fittingGaps = new HashMap();
                Iterator gapIt = gaps.entrySet().iterator();

                while(gapIt.hasNext()) {
                    Map.Entry gap = (Map.Entry)gapIt.next();
                    if((Integer)gap.getValue() >= placement.width + this.horizontalGap) {
                        fittingGaps.put(gap.getKey(), gap.getValue());
                    }
                }

                boolean placedInRow = false;
                if(fittingGaps.size() != 0) {
                    // Picks one qualifying gap at random, counted in the map's iteration order.
                    int pick = random.nextInt(fittingGaps.size());
                    Map.Entry chosen = null;
                    Iterator fittingIt = fittingGaps.entrySet().iterator();

                    while(fittingIt.hasNext()) {
                        Map.Entry entry = (Map.Entry)fittingIt.next();
                        if(pick == 0) {
                            chosen = entry;
                            break;
                        }

                        --pick;
                    }

                    // A gap starts at its right neighbour's left minus its width; in the example
                    // above the 60px gap starts at 150 − 60 = 90.
                    int gapStart = ((HotTagCloud.TagPlacement)chosen.getKey()).left - (Integer)chosen.getValue();
                    // slack is at least horizontalGap here, so the tag is shifted by a random 0 to
                    // slack−1 inside the gap.
                    int slack = (Integer)chosen.getValue() - placement.width;
                    if(slack > 0) {
                        placement.left = random.nextInt(slack) + gapStart;
                    } else {
                        placement.left = gapStart;
                    }

                    placements.add(placement);
                    placedInRow = true;
                }

                if(!placedInRow) {
                    int nextRow = row + 1;
                    if(nextRow == rowCount) {
                        nextRow = 0;
                    }

                    // Once the wrap returns to startRow, the tag falls through to removal
                    // unplaced.
                    if(nextRow != startRow) {
                        row = nextRow;
                        continue;
                    }
                }

                tags.remove(0);
                break;
            }
        }

    }

    /**
     * Works out how many rows fit, lays the tags out, then creates their views. It only adds to
     * rowPlacements and to the children, so callers must clear both first, as setTagDatas does.
     * Nothing happens for an empty tag list or when not even one row fits, for example while
     * containerHeight is still 0.
     */
    final void relayout() {
        if(!DataTypeUtils.isEmpty(this.tagItems)) {
            ArrayList remaining = new ArrayList(this.tagItems);
            this.orientation = this.getContext().getResources().getConfiguration().orientation;
            // Adding one verticalGap covers the last row needing no gap below it: with rowHeight
            // 70, verticalGap 20 and height 340, (340 + 20) / 90 = 4 rows.
            int rows = (this.containerHeight + this.verticalGap) / (this.rowHeight + this.verticalGap);
            if(rows != 0) {
                int count = this.tagItems.size();
                int maxRows = Math.min(rows, count);
                // Few tags use fewer rows: 5 tags give round(5 / 1.5) = 3, so rows becomes min(4,
                // 3) = 3 while maxRows stays min(4, 5) = 4.
                rows = Math.min(rows, Math.round((float)count / (spreadDivisor * spreadRatio)));
                this.layoutTags(remaining, rows);
                // The second pass, over the larger row count, runs only if tags are still left
                // after the first.
                if(!DataTypeUtils.isEmpty(remaining) && maxRows > rows) {
                    this.layoutTags(remaining, maxRows);
                }

                this.addTagViews();
            }
        }
    }

    public void setOnTagClickListnerr(OnTagClickListner listener) {
        this.tagClickListener = listener;
    }

    /**
     * Turns each stored placement into a centred TextView at its exact pixel position, with text
     * size and background taken from the tag's index as in layoutTags.
     */
    private void addTagViews() {
        Iterator rowIt = this.rowPlacements.entrySet().iterator();

        while(rowIt.hasNext()) {
            Map.Entry rowEntry = (Map.Entry)rowIt.next();
            List placements = (List)rowEntry.getValue();
            Iterator placementIt = placements.iterator();

            while(placementIt.hasNext()) {
                HotTagCloud.TagPlacement placement = (HotTagCloud.TagPlacement)placementIt.next();
                Context context = this.getContext();
                TextView tagView = new TextView(context);
                android.widget.AbsoluteLayout.LayoutParams params = new android.widget.AbsoluteLayout.LayoutParams(placement.width, placement.height, placement.left, placement.top);
                tagView.setTextSize(1, tagTextSizes[placement.tagItem.getIndex()]);
                // -1 is opaque white (0xFFFFFFFF); the gravity value 17 below is Gravity.CENTER.
                tagView.setTextColor(-1);
                tagView.setText(placement.tagItem.getName());
                // Stores the item on the view so it can be read back from the clicked view.
                tagView.setTag(placement.tagItem);
                tagView.setBackgroundResource(tagBackgrounds[placement.tagItem.getIndex()]);
                tagView.setGravity(17);
                tagView.setOnClickListener(new TagClickListener(this));
                this.addView(tagView, params);
            }

            // Runs once per row, after that row's views are added.
            this.requestLayout();
        }

    }

    static {
        tagBackgrounds = new int[]{R.drawable.hot_bg_1, R.drawable.hot_bg_2, R.drawable.hot_bg_3, R.drawable.hot_bg_4, R.drawable.hot_bg_5};
        tagTextSizes = new float[]{20.0F, 18.0F, 16.0F, 14.0F, 12.0F};
    }

    /**
     * Callback that receives the clicked view and its HotTagItem; setOnTagClickListnerr stores it
     * in tagClickListener.
     */
    public interface OnTagClickListner {
        void onTagClick(View view, HotTagItem item);
    }

    /**
     * Pixel bounds of one tag inside this layout plus its item; layoutTags also uses an otherwise
     * empty instance as the right-edge key for a row's last gap.
     */
    private final class TagPlacement {
        public int left;
        public int top;
        public int width;
        public int height;
        public HotTagItem tagItem;

        private TagPlacement() {
        }
    }
}
