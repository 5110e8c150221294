/*
 * Shows a vertical list of recently entered strings, newest first and capped at itemCount entries,
 * and keeps them in a small XML file on external storage. The constructors read styled attributes,
 * then initViews loads the saved list through readConfig, builds one hidden inflated row per slot
 * and measures one row's height. addText reorders or trims textItems, writes the file with
 * saveConfig and calls refreshViews, which shows one row per entry and sizes the view to fit them.
 * Row clicks all go through one TagClickListener, which maps a row's integer tag back to its text
 * in textItems.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.ULog;
import com.u17.core.file.NormalFileIO;
import com.u17.core.file.SimpleNormalFileIO;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * 支持保存最近5条功能<br>
 */
public class ScrollTextList extends ScrollView{

    private static final String TAG = ScrollTextList.class.getSimpleName();
    /**
     * Shared by every instance; with cacheDirPath it fixes where the list is read and written, so
     * two lists with the same cacheDirPath use one file.
     */
    private static String configFileName = "search.xml";
    
    /**
     * readAttributes must come before initViews, because initViews sizes its row arrays from
     * itemCount and finds the saved file through cacheDirPath.
     */
    public ScrollTextList(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initViews();
    }
    public ScrollTextList(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initViews();
    }
    
    /**
     * Keeps the list a newest-first stack: an existing entry moves to index 0 and the size stays
     * the same; a new one is pushed at the front, and when the list is full the last entry is
     * dropped first. With itemCount 5 and [a,b,c,d,e], adding c gives [c,a,b,d,e] and adding f
     * gives [f,a,b,c,d].
     */
    public void addText(String input){
        int currSize = textItems.size();
        if(textItems.contains(input)){//如果存在则直接将其提到栈顶
            textItems.remove(input);
            textItems.add(0, input);
            saveConfig();
            refreshViews();
            return;
        }else if(currSize < itemCount){
            textItems.add(0, input);
        }else{
            // Drops the oldest entry at the end so the size stays at itemCount.
            textItems.remove(currSize - 1);
            textItems.add(0, input);
        }
        saveConfig();
        refreshViews();
    }
    
    /**
     * Receives the clicked row view and the text shown in it.
     */
    public interface TextClickListener{
        public void onClick(View view,String text);
    }
    
    public void setTextClickLisener(TextClickListener listener){
        this.textClickListener = listener;
    }

    /**
     * One instance serves all rows. Each row's tag is its slot index from initViews, which is also
     * its index in textItems because refreshViews fills rows in list order.
     */
    private final class TagClickListener implements OnClickListener{
        @Override
        public final void onClick(View v) {
            Integer index = (Integer)v.getTag();
            // A row with no tag, or a click with no listener set, is ignored.
            if(index!=null&&textClickListener!=null){
                textClickListener.onClick(v,textItems.get(index));
            }
        }
    }
    
    /**
     * Number of row slots and the cap on stored entries; the styled attribute at index 0 can
     * override it.
     */
    private int itemCount = 5;
    /**
     * Appended to the SD path from ContextUtil to form the directory of the saved file; attribute
     * index 1 overrides it.
     */
    private String cacheDirPath = "/u17phone/cache/xml/";
    private ArrayList<String> textItems = new ArrayList<String>();
    private TextView[] textViews = null;
    private ViewGroup[] itemViews = null;
    private int itemHeightAttr = 110;//default 
    /**
     * Measured pixel height of one row, taken in initViews; refreshViews multiplies it by the
     * entry count.
     */
    private int itemHeight = 0;
    private TextClickListener textClickListener = null;
    /**
     * Walks only the attributes actually set in XML and matches them by index within the
     * ScrollTextList styleable; anything not set keeps its field default.
     */
    private void readAttributes(AttributeSet attrs){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScrollTextList);
        int n = a.getIndexCount();
        for(int i=0;i<n;i++){
            int attr = a.getIndex(i);
            if(attr == 1){
                cacheDirPath = ContextUtil.getStringFromAttrs(getContext(), a, attr);
            }else if(attr == 0){
                itemCount = a.getInt(attr, itemCount);
            }else if(attr == 2){
                itemHeightAttr = a.getDimensionPixelOffset(attr, 110);
            }
        }
        // Returns the TypedArray to the framework; it must not be read after this.
        a.recycle();
    }
    
   
    private final TagClickListener clickListener = new TagClickListener();
    /**
     * Builds exactly itemCount rows and loads the saved list first, so refreshViews has data once
     * the first layout finishes.
     */
    private void initViews(){
        readConfig();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        textViews = new TextView[itemCount];
        itemViews = new ViewGroup[itemCount];
        for(int i=0;i<textViews.length;i++){
            itemViews[i] = (ViewGroup)ContextUtil.getLayoutInflater(getContext())
                .inflate(R.layout.listview_scrolltext_item,null);
            textViews[i] = (TextView)itemViews[i]
                .findViewById(R.id.text);
            layout.addView(itemViews[i], 
                    LinearLayout.LayoutParams.MATCH_PARENT, 
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows start hidden; refreshViews only ever makes rows visible, so a slot stays
            // visible once it has held an entry.
            itemViews[i].setVisibility(View.GONE);
            itemViews[i].setTag(i);
            itemViews[i].setOnClickListener(clickListener);
        }
        // Fills the first row with sample text so the measurement gives the height of a row with
        // one line of text rather than an empty row, then clears it.
        textViews[0].setText("测试");
        itemHeight = ContextUtil.getViewHeight(itemViews[0]);
        textViews[0].setText("");
        // Defers the first refresh until the view has been laid out; the listener removes itself
        // on its first call, so it runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removing a listener from an observer that is no longer alive throws
				// IllegalStateException, so the check comes first.
				if (getViewTreeObserver().isAlive()) {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
					layoutDone = true;
					refreshViews();
				}
			}
		});
    }
    
    boolean layoutDone = false;
    
    /**
     * Shows and fills one row per entry and sets this view's height to itemHeight times the entry
     * count, e.g. 3 entries with 40 px rows give 120 px. With no entries it returns early and the
     * view keeps its XML size.
     */
    final void refreshViews(){
        int size = textItems.size();
        if(size == 0){
            return;
        }
        int height = itemHeight * size;
        // Layout params are null until the view has a parent; then only the rows are updated.
        if(getLayoutParams() != null){
            getLayoutParams().height = height;
        }
        for(int i=0;i<size;i++){
            ULog.d(TAG, textItems.get(i));
            itemViews[i].setVisibility(View.VISIBLE);
            textViews[i].setText(textItems.get(i));
        }
        requestLayout();
    }
    
    /**
     * Overwrites the file with a search root holding nodeSize and one nodeValueN element per
     * entry, N counting from 0, for at most itemCount entries. Any exception is printed and
     * swallowed, so callers never see a failure.
     */
    public void saveConfig(){
        try {
            String path = ContextUtil.getSDPath() + cacheDirPath;
            String file = configFileName;
            NormalFileIO io = new SimpleNormalFileIO();
            // Creates the file through the file helper when it is missing, so the output stream
            // has a file to open.
            if(!io.isExist(path, file)){
                io.create(path, file);
            }
            FileOutputStream fos = new FileOutputStream(io.getFile(path, file));
            OutputStreamWriter oswriter = new OutputStreamWriter(fos);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(oswriter);
            serializer.startDocument("UTF-8", true);
            String head = "";
            serializer.startTag(head, "search");
            int currSize = textItems.size();
            serializer.startTag(head, "nodeSize");
            serializer.text(String.valueOf(currSize));
            serializer.endTag(head,"nodeSize");
            int maxSize = Math.min(currSize, itemCount);
            for(int i=0;i<maxSize;i++){
                serializer.startTag(head, "nodeValue"+i);
                serializer.text(textItems.get(i));
                serializer.endTag(head, "nodeValue"+i);
            }
            serializer.endTag(head, "search");
            serializer.endDocument();
            // Closing the writer first flushes its buffered characters into the stream before the
            // stream itself is closed.
            oswriter.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Appends entries from the saved file to textItems in file order, reading nodeSize and then
     * nodeValue0 onward. A missing file leaves the list unchanged; parse and IO errors are printed
     * and swallowed.
     */
    public void readConfig(){
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        String path = ContextUtil.getSDPath() + cacheDirPath;
        String file = configFileName;
        NormalFileIO io = new SimpleNormalFileIO();
        try{
            if(io.isExist(path, file)){
                FileInputStream fis = new FileInputStream(io.getFile(path, file));
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document xmlDoc = builder.parse(fis);
                Element element = xmlDoc.getDocumentElement();
                // A missing nodeSize counts as 0, so nothing loads; a non-numeric value throws and
                // is caught below.
                int count = Integer.parseInt(getNodeText(element, "nodeSize", "0"));
                if(count > 0){
                	for(int i=0;i<count;i++){
                		String item = getNodeText(element, "nodeValue"+i, "");
                		// Empty values are skipped, so the loaded list can be shorter than
                		// nodeSize.
                		if(!DataTypeUtils.isEmpty(item))
                			textItems.add(item);
                	}
                }
                fis.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the value of the first child node of the first element with that tag anywhere below
     * d, or the default when the tag is absent or the element has no children; for
     * <nodeSize>3</nodeSize> that is the text "3".
     */
    private static String getNodeText(Element d,String tag, String defaultVaule){
    	NodeList list = d.getElementsByTagName(tag);
    	if(list.getLength() > 0){
    		Element m = (Element)list.item(0);
    		if(m.getChildNodes().getLength() != 0){
    			return m.getChildNodes().item(0).getNodeValue();
    		}
    	}
    	return defaultVaule;
    }
}
