/*
 * Handles broadcasts from the push SDK, branching on the bundle's "action" value. The payload
 * branch acknowledges the message through PushManager, parses the JSON into a map and, when it
 * targets the signed-in user, records it by type, sends an app-wide "havemsg" broadcast and posts
 * a notification. The client-id branch stores the id in MyApplication and sends a GET that binds
 * it to the user's uid. projectList and dynamicList are static, so entries gathered across
 * broadcasts stay until a caller clears them through the static accessors. gson and manager are
 * reassigned on every use.
 */
package com.calbetec.demo_one.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.calbetec.demo_one.Constants;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.activity.WelcomeActivity;
import com.calbetec.demo_one.tool.Tool;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

    public class PushDemoReceiver extends BroadcastReceiver {

        public static StringBuilder payloadData = new StringBuilder();
        /**
         * Reassigned from the context at the start of each notification method.
         */
        private NotificationManager manager;
        /**
         * Holds the pid of each project message in arrival order, duplicates included; emptied
         * only by clearProjectList.
         */
        private static List<String> projectList = new ArrayList<String>();
        /**
         * Holds the whole parsed payload map of each dynamic message, emptied only by
         * clearDynamicList.
         */
        private static List<Map<String, String>> dynamicList = new ArrayList<Map<String,String>>();
        private Gson gson;
        @Override
        public void onReceive(Context context, Intent intent) {
            gson = new Gson();
            Bundle bundle = intent.getExtras();
            Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

            // A missing "action" extra reads as 0 and falls to default.
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");
                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");

                    // 第三方回执调用接口
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                    System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                    Log.e("hy", "收到透传消息");
                    if (payload != null) {
                        // Decoded with the platform default charset.
                        String data = new String(payload);
                        Log.d("GetuiSdkDemo", "receiver payload : " + data);
                        Map<String, String> map = gson.fromJson(data, Map.class);
                        // && binds tighter than ||, so this reads uid-matches OR (buid non-empty
                        // AND buid-matches); a payload with uid "3" and buid "5" passes for user
                        // "5".
                        if (map.get("uid").equals(MyApplication.getUserInfo().get("uid")) || !TextUtils.isEmpty(map.get("buid")) && map.get("buid").equals(MyApplication.getUserInfo().get("uid"))) {
                            //对项目有所操作
                            if ("project".equals(map.get("type"))) {
                                // Only the pid is kept, not the rest of the payload.
                                projectList.add(map.get("pid"));
                                Intent intent2 = new Intent("com.calbetec.project_message");
                                intent2.putExtra("havemsg", true);
                                NotificationAboutProject(context);//通知
                                context.sendBroadcast(intent2);
                            } else if ("dynamic".equals(map.get("type"))) {
                                //对动态有所操作
                                dynamicList.add(map);
                                Intent intent2 = new Intent("com.calbetec.dynamic_message");
                                intent2.putExtra("havemsg", true);
                                context.sendBroadcast(intent2);
                                NotificationAboutDynamic(context);//通知

                            } else if ("follow".equals(map.get("type"))) {
                                //关注了你，红点的提示
                                Intent intent2 = new Intent("com.calbetec.follow_message");
                                intent2.putExtra("havemsg", true);
                                context.sendBroadcast(intent2);
                                NotificationAboutFollow(context);//通知
                            }

                        }

                    }
                    break;
                case 10002:
                    // 获取ClientID(CID)
                    // 将当前用户和CID关联后上传到服务器
                    String cid = bundle.getString("clientid");
                    // Stored before the binding request, so the cid is kept even if the request
                    // below fails.
                    MyApplication.cid= cid;
                    Log.d("hy", "获取到cid");
                    AsyncHttpClient client;
                    try {
                        client = new AsyncHttpClient();
                        // The constant is joined directly to "cid=", so it must already end with
                        // "?" or "&".
                        String url = Constants.URL_BIND_CID + "cid="+MyApplication.cid+"&uid="+MyApplication.getUserInfo().get("uid");
                        // The default handler overrides nothing, so the binding result is not
                        // checked.
                        client.get(url, new AsyncHttpResponseHandler());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }

    /**
     * 项目通知
     * @param context
     */
    private void NotificationAboutProject(Context context) {
        // All four notification methods post with id 0 and build the PendingIntent with request
        // code 0 and no flags, so each new notification replaces the one on screen.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(context, WelcomeActivity.class);
        // Built like a launcher intent, so tapping the notification starts the app through
        // WelcomeActivity as the launcher would.
        intent1.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
        PendingIntent pi=PendingIntent.getActivity(context, 0, intent1, 0);
        Notification notification=null;
        Notification.Builder builder = new Notification.Builder(context)
        .setTicker("创业外挂: 有人评论了你的项目")
        .setContentTitle("项目提示")
        .setContentText("有人评论了你的项目")
        .setContentIntent(pi)
        .setNumber(1)
        .setSmallIcon(R.drawable.logo1);
        notification = builder.getNotification();
        // Assigning rather than OR-ing leaves FLAG_AUTO_CANCEL as the only flag, so a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(0, notification);
    }


    /**
     * 动态通知
     * @param context
     */
    private void NotificationAboutDynamic(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(context, WelcomeActivity.class);
        intent1.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
        PendingIntent pi=PendingIntent.getActivity(context, 0, intent1, 0);
        Notification notification=null;
        Notification.Builder builder = new Notification.Builder(context)
        .setTicker("创业外挂: 有人评论了你的动态")
        .setContentTitle("动态提示")
        .setContentText("有人评论了你的动态")
        .setContentIntent(pi)
        .setNumber(1)
        .setSmallIcon(R.drawable.logo1);
        notification = builder.getNotification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(0, notification);
        // The foreground check is only logged and does not change whether the notification is
        // posted.
        Log.d("hy", "pushservice --> 是否前台运行 "+Tool.isTopActivity(context));
    }

    /**
     * 关注通知
     * @param context
     */
    private void NotificationAboutFollow(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(context, WelcomeActivity.class);
        intent1.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
        PendingIntent pi=PendingIntent.getActivity(context, 0, intent1, 0);
        Notification notification=null;
        Notification.Builder builder = new Notification.Builder(context)
        .setTicker("创业外挂: 有人关注了你")
        .setContentTitle("有人关注了你")
        .setContentText("有人关注了你")
        .setContentIntent(pi)
        .setNumber(1)
        .setSmallIcon(R.drawable.logo1);
        notification = builder.getNotification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(0, notification);
    }


    /**
     * 通知
     * @param context
     */
    public void NotificationAboutMessage(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(context, WelcomeActivity.class);
        intent1.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
        PendingIntent pi=PendingIntent.getActivity(context, 0, intent1, 0);
        Notification notification=null;
        Notification.Builder builder = new Notification.Builder(context)
        .setTicker("创业外挂: 你有新的消息")
        .setContentTitle("你有新的消息")
        .setContentText("你有新的消息")
        .setContentIntent(pi)
        .setNumber(1)
        .setSmallIcon(R.drawable.logo1);
        notification = builder.getNotification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(0, notification);
    }

    /**
     * Returns true on the first running process whose name equals packageName; an app's main
     * process is named after its package by default.
     */
    public static boolean isAppAlive(Context context, String packageName){  
        boolean isAppRunning = false;  
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();  
        for(int i = 0; i < processInfos.size(); i++){  
            if(processInfos.get(i).processName.equals(packageName)){  
                isAppRunning = true;  
                Log.i("NotificationLaunch", String.format("the %s is running, isAppAlive return true", packageName));  
                break;  
            }  
        }  
        if(!isAppRunning) {
            Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));	
        }
        return isAppRunning;  
    } 

    /**
     * Returns the static list itself, so changes made by callers are seen by this receiver and by
     * every other caller.
     */
    public static List<String> getProjectList() {
        return projectList;
    }

    public static List<Map<String, String>> getDynamicList() {
        return dynamicList;
    }

    public static void clearProjectList() {
        projectList.clear();
    }

    /**
     * Clears the shared list that onReceive keeps appending to.
     */
    public static void clearDynamicList() {
        dynamicList.clear();
    }
}
