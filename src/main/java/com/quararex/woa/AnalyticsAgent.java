package com.quararex.woa;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. Events are posted to one background HandlerThread, so queued records are
 * handled one at a time, in posting order.
 */
class AnalyticsAgent
{
  public static final AnalyticsAgent instance = new AnalyticsAgent();

  protected static String sendUrl = SdkConfig.basePath + "/datacollect/sendBase64.shtm";

  protected static String sendBase64Url = SdkConfig.basePath + "/datacollect/sendBase64.shtm";

  private static int policyMode = 0;

  private static boolean enabled = true;

  private static HeaderBuilder sender = new DefaultHeaderBuilder();

  private final Handler handler;

  public static HeaderBuilder getSender()
  {
    return sender;
  }

  /**
   * A null context is only logged and the flush is still attempted. Any exception is swallowed, so
   * callers never see a failure.
   */
  protected static void flush(Context context)
  {
    try
    {
      if (context == null)
      {
        TaggedLogger.warn("SDOAnalyzeAgent", "unexpected null context");
      }

      instance.flushSync(context);
    }
    catch (Exception e) {
      TaggedLogger.warn("SDOAnalyzeAgent", "Exception occurred in SDO.flush(). ");
    }
  }

  /**
   * The thread is started here and runs for the life of the process. All records posted through
   * handler run on its looper.
   */
  private AnalyticsAgent()
  {
    HandlerThread handlerThread = new HandlerThread("SDOAnalyzeAgent");
    handlerThread.start();
    this.handler = new Handler(handlerThread.getLooper());
  }

  /**
   * Builds one event record stamped with the current time and queues it on the background thread.
   * If the JSON cannot be built, the event is dropped silently.
   */
  private void enqueueRecord(Context context, SharedPreferences preferences, String tag, String label, int acc)
  {
    JSONObject messageRecord = new JSONObject();

    try
    {
      messageRecord.put(LogKeys.typeKey, LogKeys.eventType);

      messageRecord.put(LogKeys.timestampKey, System.currentTimeMillis());
      messageRecord.put(LogKeys.tagKey, tag);
      messageRecord.put(LogKeys.labelKey, label);
      messageRecord.put(LogKeys.accKey, acc);
    }
    catch (JSONException e)
    {
      return;
    }

    this.handler.post(new ReportMessageHandler(this, context, messageRecord));
  }

  protected static void onEvent(Context context, String id, String label)
  {
    logEvent(context, id, label, 1);
  }

  /**
   * Checks run in order and the first failure wins. A rejected event is only logged, never queued.
   * acc must be at least 1.
   */
  protected static void logEvent(Context context, String id, String label, int acc)
  {
    if (context == null) {
      TaggedLogger.warn("SDOAnalyzeAgent", "unexpected null context");
    }
    else if ((id == null) || (id.length() == 0))
      TaggedLogger.warn("SDOAnalyzeAgent", "tag is null or empty");
    else if ((label == null) || (label.length() == 0))
      TaggedLogger.warn("SDOAnalyzeAgent", "label is null or empty");
    else if (acc <= 0) {
      TaggedLogger.warn("SDOAnalyzeAgent", "Illegal value of acc");
    }
    else
    {
      instance.recordEvent(context, id, label, acc);
    }
  }

  /**
   * Returns true only when the server answers with JSON whose resultCode is 0. A missing
   * resultCode reads as -999 and counts as failure, as do an empty reply and any exception.
   */
  private synchronized boolean sendLog(Context context, JSONObject message, String requestUrl)
  {
    boolean sent = false;

    try
    {
      String jsonString = message.toString();
      TaggedLogger.debug("SDOAnalyzeAgent", "Log is " + jsonString);
      // The payload is built as JSON text, then the encoded string, then ISO-8859-1 bytes, then
      // Base64, then URL-encoded as the msg form field. ISO-8859-1 gives one byte per character,
      // up to U+00FF.
      String encodedMessage = StringEncoder.encode(jsonString);
      byte[] byte8859Array = encodedMessage.getBytes("ISO-8859-1");
      String host = SdkConfig.defaultHosts[SdkConfig.primaryIndex];
      String args = "msg=" + URLEncoder.encode(Base64Util.encode(byte8859Array, byte8859Array.length), "UTF-8");
      String charset = "GB2312";

      ApiResult rs = HttpClient2.post(context, host, requestUrl, args, charset);
      TaggedLogger.debug("SDOAnalyzeAgent", "数据采集 resp：" + rs);
      if ((rs == null) || (rs.getResponse() == null) || (rs.getResponse().length() <= 0)) {
        return false;
      }

      JSONObject obj = new JSONObject(rs.getResponse());
      int returnCode = obj.optInt("resultCode", -999);
      if (returnCode != 0) {
        return false;
      }

      sent = true;
    }
    catch (Exception e) {
      TaggedLogger.error("SDOAnalyzeAgent", "数据采集 error:", e);
    }

    return sent;
  }

  /**
   * Sends only when the network is up, or cannot be checked. The message must also be at least
   * 1000 characters, or be of direct, priority, urgent or flush type. For example, a 999-character
   * event message is held back and a 1000-character one is sent.
   */
  private static boolean shouldSend(String type, Context context, int messageLength)
  {
    boolean shouldSend = false;
    TaggedLogger.debug("SDOAnalyzeAgent", "Log Message Lenth is " + messageLength + " event type=" + type);
    // Sending is also attempted when connectivity cannot be checked for lack of the permission
    if ((context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) != 0)
      || (ConnectivityUtils.isNetworkAvailable(context))) {
      if ((messageLength >= 1000) || (LogKeys.directType.equals(type)) || (LogKeys.priorityType.equals(type)) || (LogKeys.urgentType.equals(type)) || (LogKeys.flushType.equals(type)))
      {
        shouldSend = true;
      }
      else if ((policyMode == 1) && (LogKeys.policyOneType.equals(type)) && (messageLength >= 1000))
      {
        shouldSend = true;
      } else if ((policyMode == 2) && (LogKeys.policyTwoType.equals(type)) && (messageLength >= 1000))
      {
        shouldSend = true;
      } else if ((policyMode == 3) && ((LogKeys.policyTwoType.equals(type)) || (LogKeys.policyOneType.equals(type))) && (messageLength >= 1000))
      {
        shouldSend = true;
      } else if ((policyMode == 0) && (messageLength >= 1000))
      {
        shouldSend = true;
      }
    }

    return shouldSend;
  }

  /**
   * Only queues a flush record. The send itself happens later, on the handler thread.
   */
  private synchronized void flushSync(Context context)
  {
    sendFlushMessage(context);
  }

  private synchronized void recordEvent(Context context, String id, String label, int acc)
  {
    SharedPreferences preferences = getPrefs(context);
    if (preferences != null)
      enqueueRecord(context, preferences, id, label, acc);
  }

  private void sendFlushMessage(Context context)
  {
    JSONObject messageRecord = new JSONObject();
    try {
      messageRecord.put(LogKeys.typeKey, LogKeys.flushType);
    }
    catch (JSONException e) {
      return;
    }
    this.handler.post(new ReportMessageHandler(this, context, messageRecord));
  }

  /**
   * Mode 0 is private mode. The file name includes the package name, so each app gets its own
   * file.
   */
  private static SharedPreferences getPrefs(Context context)
  {
    return context.getSharedPreferences("SDO_agent_state_" + context.getPackageName(), 0);
  }

  /**
   * The direct type always passes the type test, so this sends whenever the network check passes.
   */
  public void logJson(Context context, JSONObject json)
  {
    String type = LogKeys.directType;

    String jsonStr = json.toString();
    int messlen = jsonStr.length();
    if (shouldSend(type, context, messlen))
      sendLog(context, json, sendBase64Url);
  }

  /**
   * Sends straight away, with no connectivity or size check.
   */
  public void sendJson(Context context, JSONObject json)
  {
    sendLog(context, json, sendBase64Url);
  }

  /**
   * Saves the record before checking the network, so it stays stored when offline or when no
   * header can be built. Stored records are then batched by type and sent. A record is deleted
   * only after a successful send, or when it is invalid, not JSON, or has no type. Records with an
   * empty body are skipped and kept.
   */
  public void flushPending(Context context, JSONObject json)
  {
    MessageBodyRecordUtil.saveRecord(context, json.toString());
    if (!ConnectivityUtils.isNetworkAvailable(context)) {
      return;
    }

    JSONObject header = sender.buildHeader(context);
    if (header == null) {
      TaggedLogger.warn("SDOAnalyzeAgent", "Fail to construct message header");
      return;
    }

    List messageList = MessageBodyRecordUtil.getAllRecords(context);
    if ((messageList == null) || (messageList.isEmpty())) {
      return;
    }

    JSONObject message = new JSONObject();
    JSONObject now = new JSONObject();
    List recordIds = new ArrayList(0);
    for (Iterator iterator = messageList.iterator(); iterator.hasNext(); ) { MessageBodyRecord record = (MessageBodyRecord)iterator.next();
      if ((record == null) || (StringChecks.isEmpty(record.getBody())))
        continue;
      if (!record.isValid())
      {
        MessageBodyRecordUtil.deleteRecord(context, record.getId());
      }
      else
      {
        String log = record.getBody();
        JSONObject jsonLog = null;
        String logType = "";
        try {
          jsonLog = new JSONObject(log);
          logType = jsonLog.getString(LogKeys.typeKey);
        } catch (Exception e) {
          TaggedLogger.error("SDOAnalyzeAgent", "记录: " + log + " 非json格式", e);
        }

        if ((jsonLog == null) || (StringChecks.isEmpty(logType)))
        {
          MessageBodyRecordUtil.deleteRecord(context, record.getId());
        }
        else
        {
          // Flush records get their id collected here even though they never enter the body. They
          // are therefore deleted, or have their retry count raised, along with the batch.
          recordIds.add(Integer.valueOf(record.getId()));
          try {
            if (!LogKeys.flushType.equals(logType))
            {
              if (now.isNull(logType))
              {
                JSONArray logArray = new JSONArray();
                logArray.put(jsonLog);
                now.put(logType, logArray);
              }
              else
              {
                JSONArray tmpArray = now.getJSONArray(logType);
                tmpArray.put(jsonLog);
                now.put(logType, tmpArray);
              }

            }

            // Set again on each pass because message is replaced with a new object after every
            // send attempt.
            message.put(LogKeys.headerKey, header);
            message.put(LogKeys.bodyKey, now);
          }
          catch (Exception e) {
            TaggedLogger.error("SDOAnalyzeAgent", "组装json串出错", e);
          }
          // A flush record that is not the last one is judged as an event, so only size can
          // trigger a send. The last flush record forces a send. now must hold at least one
          // non-flush record.
          if ((now.length() > 0) && (shouldSend((LogKeys.flushType.equals(logType)) && (iterator.hasNext()) ? LogKeys.eventType : logType, context, message.toString().length()))) {
            if (sendLog(context, message, sendUrl))
            {
              for (Iterator idIterator = recordIds.iterator(); idIterator.hasNext(); ) { int recordId = ((Integer)idIterator.next()).intValue();
                MessageBodyRecordUtil.deleteRecord(context, recordId); }

            }
            else
            {
              // On failure the records are kept and their try count is raised.
              for (Iterator idIterator = recordIds.iterator(); idIterator.hasNext(); ) { int recordId = ((Integer)idIterator.next()).intValue();
                MessageBodyRecordUtil.incrementTrySendTimes(context, Integer.valueOf(recordId));
              }
            }
            // The batch is reset after every attempt. Records still in an unsent batch when the
            // loop ends stay stored.
            message = new JSONObject();
            now = new JSONObject();
            recordIds.clear();
          }
        }
      }
    }
  }
}
