/*
 * Lets a logged-in user cast one to three votes, with a required message, for the comic whose id
 * arrives in the launching intent. The current vote count is fetched by a "get" request each time
 * the screen starts. The three count buttons act as a single-choice group that sets
 * selectedTicketNum. The commit button posts that count, the comic id and the message to the
 * "cast" URL. Login is checked before every network step, and replies go to the listener objects,
 * which receive this activity.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.util.Base64;
import com.u17.comic.visit.JsonVisitor;

import java.util.HashMap;

public class TicketActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = TicketActivity.class.getSimpleName();

    private boolean initialized = true;
    TextView ticketCount;

    /**
     * Read once in onCreate from the "comic_id" extra; it stays null when the extra is absent, and
     * commit then sends nothing.
     */
    private String comicId;
    private Button oneButton;
    private Button twoButton;
    private Button threeButton;
    private EditText ticketEdit;
    /**
     * Always 1, 2 or 3, set only by the three count buttons, and posted as ticket_num. It starts
     * at 1 to match oneButton being disabled in onCreate.
     */
    private int selectedTicketNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);

        comicId = getIntent().getStringExtra("comic_id");
        ticketCount = (TextView) findViewById(R.id.ticket_count);
        oneButton = (Button) findViewById(R.id.one_button);
        twoButton = (Button) findViewById(R.id.two_button);
        threeButton = (Button) findViewById(R.id.three_button);
        // The disabled button marks the current choice, so disabling oneButton here shows the
        // default of one vote before any tap.
        oneButton.setEnabled(false);

        ticketEdit = (EditText) findViewById(R.id.ticket_edit);

        Button commit = (Button) findViewById(R.id.commit_button);

        TextView vip = (TextView) findViewById(R.id.vip);
        vip.setText(Html.fromHtml("<u>[怎样成为VIP]</u>"));
        vip.setOnClickListener(this);

        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);

        commit.setOnClickListener(this);


        TopBar topBar = (TopBar) findViewById(R.id.top_bar);
        // Top-bar clicks go to a separate listener object that is given this activity.
        topBar.setClickListner(new TicketTopBarListener(this));


    }

    /**
     * Runs every time the activity becomes visible, not only after onCreate, so the vote query is
     * sent again when the user comes back. For example, after logging in from the reminder, the
     * query then goes through.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (U17Comic.getCurrentUser() == null) {
            AppUtil.loginRemind(this, "投月票",
                    "请先登录,再进行操作", null);
        } else {

            // The progress dialog is opened before the request starts, so the query listener can
            // close it when the reply arrives.
            showProgressDialog("投月票", "正在获取月票,请稍等...");
            JsonVisitor visitor = new JsonVisitor(TicketActivity.this);
            visitor.setUrl(NetAccessURL.getTicketURL(this, "get"));
            visitor.setVisitorListener(new TicketQueryListener(this));
            U17Comic.getDataStratey().startVisitor(visitor);
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Each count button disables itself and re-enables the other two, with white text and the
     * selected background only on the chosen one. Tapping the current choice again therefore has
     * no effect. A later tap of twoButton sets selectedTicketNum to 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                oneButton.setEnabled(false);
                twoButton.setEnabled(true);
                threeButton.setEnabled(true);

                oneButton.setTextColor(Color.WHITE);
                twoButton.setTextColor(Color.BLACK);
                threeButton.setTextColor(Color.BLACK);

                oneButton.setBackgroundResource(R.drawable.btn_ticket_select);
                twoButton.setBackgroundResource(R.drawable.btn_ticket);
                threeButton.setBackgroundResource(R.drawable.btn_ticket);

                selectedTicketNum = 1;
                break;
            case R.id.two_button:

                twoButton.setEnabled(false);
                oneButton.setEnabled(true);
                threeButton.setEnabled(true);

                twoButton.setTextColor(Color.WHITE);
                oneButton.setTextColor(Color.BLACK);
                threeButton.setTextColor(Color.BLACK);

                twoButton.setBackgroundResource(R.drawable.btn_ticket_select);
                oneButton.setBackgroundResource(R.drawable.btn_ticket);
                threeButton.setBackgroundResource(R.drawable.btn_ticket);

                selectedTicketNum = 2;
                break;
            case R.id.three_button:
                oneButton.setEnabled(true);
                twoButton.setEnabled(true);
                threeButton.setEnabled(false);

                threeButton.setTextColor(Color.WHITE);
                twoButton.setTextColor(Color.BLACK);
                oneButton.setTextColor(Color.BLACK);

                threeButton.setBackgroundResource(R.drawable.btn_ticket_select);
                oneButton.setBackgroundResource(R.drawable.btn_ticket);
                twoButton.setBackgroundResource(R.drawable.btn_ticket);

                selectedTicketNum = 3;
                break;
            case R.id.commit_button:
                // Checks run in order: login, then a non-empty message, then a comic id. Only when
                // all pass is the dialog shown and the post started.
                if (ticketEdit != null) {
                    String ticketvalue = ticketEdit.getText().toString();
                    if (U17Comic.getCurrentUser() == null) {
                        AppUtil.loginRemind(this, "投月票",
                                "请先登录,再进行操作", null);

                    } else {

                        // Only the exact empty string is rejected, so a message of spaces passes
                        // and is sent.
                        if (ticketvalue != null && !"".equals(ticketvalue)) {
                            if (comicId != null) {
                                showProgressDialog("投月票", "发送数据,请稍等...");
                                JsonVisitor visitor = new JsonVisitor(TicketActivity.this);
                                String url = NetAccessURL.getTicketURL(this, "cast");
                                HashMap<String, String> map = new HashMap<String, String>();
                                // The message is Base64-encoded before posting, while ticket_num
                                // is sent as its decimal text, for example "2".
                                map.put("ticket_content", Base64.encode(ticketvalue));
                                map.put("comic_id", comicId);
                                map.put("ticket_num", selectedTicketNum + "");
                                visitor.setUrl(url);
                                visitor.setPostData(map);
                                // A new visitor and listener are built per tap, so two quick taps
                                // start two separate posts.
                                visitor.setVisitorListener(new TicketUseListener(this));
                                U17Comic.getDataStratey().startVisitor(visitor);
                            }
                        } else {
                            Toast.makeText(TicketActivity.this, "投票寄语不能为空", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case R.id.vip:
                // The VIP link needs a logged-in user and otherwise opens the user info screen.
                if (U17Comic.getCurrentUser() == null) {
                    AppUtil.loginRemind(this, "成为VIP会员",
                            "请先登录,再进行操作", null);

                } else {
                    Intent intent = new Intent(TicketActivity.this, U17UserInfoActivity.class);
                    startActivity(intent);
                }
            default:
                break;
        }
    }
}
