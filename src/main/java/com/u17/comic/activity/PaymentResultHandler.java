/*
 * Handles payment results posted as Messages to the recharge or VIP screen. A what of 1 carries
 * the payment response string, and how it is read depends on the payment type held in
 * RechargeOrVipActivity.payTypeName. A what of 100 refreshes the signed-in user's info. Every
 * message first closes the progress dialog, and the whole body sits in one try, so any failure
 * only prints a stack trace.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Message;

import com.u17.comic.U17Comic;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;

import org.json.JSONObject;

final class PaymentResultHandler extends Handler {
    final RechargeOrVipActivity activity;

    PaymentResultHandler(RechargeOrVipActivity father){
        activity = father;
    }

    // 在此处理支付返回的结果：
    @Override
    public final void handleMessage(Message msg) {
        try {
            String response = (String) msg.obj;
            // Closed before the switch, so the dialog goes away for every what value, including
            // ones the switch ignores.
            activity.dismissProgressDialog();
            switch (msg.what) {
                case 1:
                    if (RechargeOrVipActivity.payTypeName.equals("shengpay")) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Status "OK" toasts the result field, and any other status toasts the
                            // msg field. A body that is not JSON, or that lacks the field, lands
                            // in the catch and shows the server-error string.
                            if ("OK".equals(json.getString("status"))) {
                                response = json.getString("result");
                                activity.displayToast(response);
                            } else {
                                response = json.getString("msg");
                                activity.displayToast(response);
                            }
                        } catch (Exception e) {
                            activity.displayToast(activity.getString(R.string.server_error_json));
                        }
                    } else if (RechargeOrVipActivity.payTypeName.equals("alipay")) {
                        try {
                            // Cuts the status out of text shaped like resultStatus={9000};memo=...
                            // The left index skips the 13-character marker and the opening brace,
                            // and the right index is where "};memo=" starts. With the marker at 0
                            // this gives substring(14, 18), which is 9000. A missing marker makes
                            // the bounds invalid, and the catch then shows the raw response in a
                            // dialog.
                            int left = response.indexOf("resultStatus=");
                            left += "resultStatus=".length();
                            left += "{".length();
                            int right = response.indexOf("};memo=");
                            String status = response.substring(left, right);
                            if (status.equals("9000")) {
                                AppUtil.showDialog(activity, "提示", "支付成功。交易状态码：" + status, R.drawable.platform_infoicon_alipay);
                                // After a "9000" status, this paySource value sets a result and
                                // closes the screen; any other source posts what 100 to payHandler
                                // after 300 ms.
                                if (activity.paySource == 300053) {// 订单支付
                                    activity.setResult(300060);
                                    activity.finish();
                                } else {
                                    activity.payHandler.sendEmptyMessageDelayed(100, 300);
                                }
                            } else {
                                AppUtil.showDialog(activity, "提示", "支付失败。交易状态码:" + status, R.drawable.platform_infoicon_alipay);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtil.showDialog(activity,
                                    "提示",
                                    response,
                                    R.drawable.platform_infoicon_alipay);
                        }
                    }
                    break;
                case 100:
                    U17Comic.getAppInstance().refreshUserInfo(activity, null);
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
