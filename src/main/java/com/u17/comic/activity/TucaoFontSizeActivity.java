/*
 * Shows three tucao text size buttons and highlights the current one. onCreate finds the buttons
 * and top bar and gives each a listener built with this activity. It then calls updateSelection,
 * which reads the stored size from Config and marks one button selected.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

public class TucaoFontSizeActivity extends BaseActivity {
    private static final String TAG = TucaoFontSizeActivity.class.getSimpleName();

    /**
     * updateSelection compares Config's stored size to these with ==, so a stored value must match
     * exactly; any other value selects the small button.
     */
    public static float DEFAULT_SIZE = 12.2f;
    public static float BIG_SIZE = 16.2f;
    public static float BIGGER_SIZE = 20.2f;

    private ViewGroup smallSizeBtn = null;
    private ViewGroup bigSizeBtn = null;
    private ViewGroup biggerSizeBtn = null;
    private TopBar topBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tucao_font_size);

        smallSizeBtn = (ViewGroup) findViewById(R.id.small_size_btn);
        bigSizeBtn = (ViewGroup) findViewById(R.id.big_size_btn);
        biggerSizeBtn = (ViewGroup) findViewById(R.id.bigger_size_btn);
        topBar = (TopBar) findViewById(R.id.top_bar);
        topBar.setClickListner(new TucaoFontSizeTopBarListener(this));
        smallSizeBtn.setOnClickListener(new TucaoDefaultSizeClickListener(this));
        bigSizeBtn.setOnClickListener(new TucaoBigSizeClickListener(this));
        biggerSizeBtn.setOnClickListener(new TucaoBiggerSizeClickListener(this));
        // Must follow the lookups above, since updateSelection uses all three buttons.
        updateSelection();
    }

    /**
     * Exactly one button ends selected: a stored 16.2f selects bigSizeBtn, while 14.0f falls
     * through to smallSizeBtn.
     */
    final void updateSelection() {
        if (Config.getInstance().getTucaoTextSize() == BIGGER_SIZE) {
            smallSizeBtn.setSelected(false);
            bigSizeBtn.setSelected(false);
            biggerSizeBtn.setSelected(true);
        } else if (Config.getInstance().getTucaoTextSize() == BIG_SIZE) {
            smallSizeBtn.setSelected(false);
            bigSizeBtn.setSelected(true);
            biggerSizeBtn.setSelected(false);
        } else {
            smallSizeBtn.setSelected(true);
            bigSizeBtn.setSelected(false);
            biggerSizeBtn.setSelected(false);
        }
    }
}
