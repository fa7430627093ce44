/*
 * A single RongIM listener object handles conversation and list clicks, message sending and
 * receiving, connection status, location and group-member requests, and replaces the default
 * extension module with DingExtensionModule. init must run once, after RongIM itself is set up,
 * because the constructor calls RongIM.getInstance(); until then getInstance returns null.
 * Incoming messages pass through onReceived, which records @-mentions in preferences, sends
 * work-refresh local broadcasts, and, unless a reminder is suppressed, builds a
 * PushNotificationMessage and broadcasts it to RongPushReceiver. Outgoing group messages get the
 * user's UserInfo from preferences in onSend, plus group fields from whatever group
 * setCurrentGroup last stored.
 */
package com.brirobex.ceolesson.rongIM;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.OffLineDialogActivity;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.rongIM.model.DingExtensionModule;
import com.brirobex.ceolesson.rongIM.receiver.RongPushReceiver;
import com.brirobex.ceolesson.util.BaseUtil;

import io.rong.common.RLog;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AlterDialogFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import k.auth.ActivityStack;
import app.util2.PrefsUtil;

/**
 * Every listener interface is implemented by this one object, so the fields below are shared by
 * all the callbacks that RongIM invokes.
 */
public final class RongCloudEvent implements Handler.Callback, RongIM.ConversationBehaviorListener, RongIM.ConversationListBehaviorListener, RongIM.IGroupMembersProvider, RongIM.LocationProvider, RongIM.OnSendMessageListener, RongIMClient.ConnectionStatusListener, RongIMClient.OnReceiveMessageListener {

	private static final String TAG = RongCloudEvent.class.getSimpleName();
	/**
	 * Null until init runs; after that it is never replaced.
	 */
	private static RongCloudEvent mRongCloudInstance;
	/**
	 * The context passed to init; used for preferences, system services and broadcasts, and its
	 * application object is cast to CEOLessonApplication.
	 */
	private Context mContext;
	/**
	 * Set and read only through setLastLocationCallback and getLastLocationCallback.
	 */
	private RongIM.LocationProvider.LocationCallback mLastLocationCallback;
	
	/**
	 * Built with this object as its callback, so its messages go to handleMessage below.
	 */
	private Handler mHandler;
	/**
	 * Wall-clock millis of the last vibrate/tone; viberateAndPlayTone drops requests that come
	 * within 1000 ms of it.
	 */
	protected long lastNotifiyTime;
	protected AudioManager audioManager;
	protected Vibrator vibrator;
	/**
	 * Created on the first sound request and reused afterwards.
	 */
	private Ringtone ringtone = null;
	
	/**
	 * Read by addGroupInfo when a group message is sent; while it is null, extras pass through
	 * unchanged.
	 */
	private Group currentGroup;
	private int from;
	
	/**
	 * The long-press dialog and the conversation it acts on; the click listener runs later, so the
	 * conversation is kept in a field for clear_conversation.
	 */
	private Dialog dlg;
	private UIConversation sel_conversation;

	static int notifyID = 0x155;//注册消息通知ID
	static int foregroundNotifyID = 0x156;//注册消息通知ID
	
	/**
	 * 初始化 RongCloud.
	 *
	 * @param context 上下文。
	 */
	public static void init(Context context) {
		// Checked again inside the lock so that two threads calling init at once still create only
		// one instance; later calls, even with a different context, change nothing.
		if (mRongCloudInstance == null) {
			synchronized (RongCloudEvent.class) {
				if (mRongCloudInstance == null) {
					mRongCloudInstance = new RongCloudEvent(context);
				}
			}
		}
	}

	/**
	 * 获取RongCloud 实例。
	 * @return
	 */
	public static RongCloudEvent getInstance() {
		// Returns null if init has not been called.
		return mRongCloudInstance;
	}
	
	/**
	 * 构造方法。
	 */
	private RongCloudEvent(Context mContext) {
		this.mContext = mContext;
		//初始化事件监听。
		initDefaultListener();
		// The handler is created after the UI listeners are registered but before the receive and
		// connection listeners are.
		mHandler  = new Handler(this);
		
		// Public, so it can run again to re-register the receive and connection listeners; on a
		// second call the default module is already gone, so no second DingExtensionModule is
		// added.
		setOtherListener();
		// Fetched once and reused by viberateAndPlayTone for the ringer-mode check and vibration.
		audioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) this.mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * 初始化事件。
	 */
	private void initDefaultListener() {
		//设置会话界面操作的监听器。
		//可以通过 RongIM.getInstance().setConversationBehaviorListener(null) 恢复默认。
		RongIM.setConversationBehaviorListener(this);
		//设置位置信息提供者。
		//可以通过RongIM.getInstance.setLocationProvider(null) 恢复默认。
		RongIM.setLocationProvider(this);

		//设置会话列表界面操作的监听器。
		//可以通过 RongIM.getInstance().setConversationListBehaviorListener(null) 恢复默认。
		RongIM.setConversationListBehaviorListener(this);

		//消息发送的监听器。
		RongIM.getInstance().setSendMessageListener(this);

		//群聊成员提供者
		RongIM.getInstance().setGroupMembersProvider(this);
	}
	
	/**
	 * 注册事件。
	 */
	public void setOtherListener() {

		//接收消息的监听器。
		RongIM.setOnReceiveMessageListener(this);
		//连接状态的监听器。
		RongIM.setConnectionStatusListener(this);

		/**
		 * 用 DingExtensionModule 替换默认的扩展模块。
		 */
		List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
		// Only the first DefaultExtensionModule in the list is found; when the list is null or
		// holds none, nothing is unregistered or registered.
		IExtensionModule defalutModule = null;
		if (moduleList != null) {
			for (IExtensionModule module : moduleList) {
				if (module instanceof DefaultExtensionModule) {
					defalutModule = module;
					break;
				}
			}
			if (defalutModule != null) {
				RongExtensionManager.getInstance().unregisterExtensionModule(defalutModule);

				// Registered only after the default module is removed, so the two never sit in the
				// list together.
				RongExtensionManager.getInstance().registerExtensionModule(new DingExtensionModule());
			}
		}
	}

	/**
	 * 获得 notification bar 图标。
	 *
	 * @return
	 */
	private Bitmap getAppIcon() {
		Drawable d = RongContext.getInstance().getApplicationInfo().loadIcon(
				RongContext.getInstance().getPackageManager());

		// The cast takes the bitmap out of the application icon and requires that the icon load as
		// a BitmapDrawable.
		return ((BitmapDrawable) d).getBitmap();
	}

	@Override
	public boolean onReceived(Message message, int left) {
		Log.w("Push","extra ="+message.getExtra());
		Conversation.ConversationType type=message.getConversationType();

		MessageContent messageContent = message.getContent();

		//是否在通知中填写发送者和会话名称
		boolean notify=false;
		// Read once here and used later with isInConversationPager, which suppresses reminders for
		// the chat already on screen.
		boolean foreground= BaseUtil.isAppOnForeground(mContext);

		// The default sender; type branches that set notify overwrite it with the same content's
		// UserInfo.
		UserInfo sender = messageContent.getUserInfo();

		if (messageContent instanceof TextMessage) {//文本消息
			TextMessage textMessage = (TextMessage) messageContent;

			Log.d(TAG, "onReceived-TextMessage:" + textMessage.getContent());
			// A group text that contains "@" plus the user's nickname sets a preference flag; with
			// group g1 and user u7 the key is atgroup_g1_u7. The match is a plain substring, so
			// nickname Li also matches "@Lily".
			if (type== Conversation.ConversationType.GROUP){
				User user=this.getUser();
				if (user!=null) {
					String user_id=user.getId();
					String user_name=user.getNickname();
					if (((TextMessage) messageContent).getContent().contains("@"+user_name)) {//好友发来的消息中,@了自己的nickname的文本消息
						String group_id = message.getTargetId();
						if (group_id != null) {
							String atgroup_key = "atgroup_"+group_id+"_"+user_id;
							PrefsUtil.putBoolean2(mContext, atgroup_key, true);
						}
					}
				}
			}
			// System texts are routed by sender id, and notify stays false for them, so any later
			// notification carries empty sender and target names.
			if (type== Conversation.ConversationType.SYSTEM){
				String sender_id=message.getSenderUserId();
				if ("task_message".equals(sender_id)){
					JSONObject msg_extra=null;
					if (messageContent instanceof TextMessage){
						// The extra is parsed as JSON; when parsing fails msg_extra stays null and
						// the refresh is skipped.
						String msg_str=textMessage.getExtra();
						try{
							msg_extra=new JSONObject(msg_str);
						}catch(Exception e){}
					}
					if (msg_extra!=null){
						int is_new=BaseUtil.jsonget_int(msg_extra,"is_new");
						// When is_new is anything other than 1, a work_id local broadcast goes out
						// through sendMsgRefresh.
						if (is_new!=1){ //老的工作消息
							String workid=BaseUtil.jsonget_str(msg_extra,"workid");
							sendMsgRefresh(workid);
						}
					}
				}else if ("system_notice".equals(sender_id)) {
					JSONObject msg_extra=null;
					if (messageContent instanceof TextMessage){
						String msg_str=textMessage.getExtra();
						try{
							msg_extra=new JSONObject(msg_str);
						}catch(Exception e){}
					}
					if (msg_extra!=null) {
						String callback_action = BaseUtil.jsonget_str(msg_extra, "callback_action");
						if (callback_action != null && !callback_action.isEmpty()) {
						}
					}
				} else if ("pc_sync".equals(sender_id)){
					// pc_sync texts return here, before every reminder check.
					return true;
				}
			} else {
				// Non-system texts are the only texts that get sender and target names in the
				// notification.
				notify = true;
				sender = textMessage.getUserInfo();
			}
		} else if (messageContent instanceof ImageMessage) {//图片消息
			ImageMessage imageMessage = (ImageMessage) messageContent;
			Log.d(TAG, "onReceived-ImageMessage:" + imageMessage.getRemoteUri());
			notify = true;
			sender = imageMessage.getUserInfo();
		}
		else if (messageContent instanceof LocationMessage) {//位置消息
			LocationMessage locationMessage = (LocationMessage) messageContent;
			notify = true;
			sender = locationMessage.getUserInfo();
		} else if (messageContent instanceof VoiceMessage) {//语音消息
			VoiceMessage voiceMessage = (VoiceMessage) messageContent;
			Log.d(TAG, "onReceived-voiceMessage:" + voiceMessage.getUri().toString());
			notify = true;
			sender = voiceMessage.getUserInfo();
		} else if (messageContent instanceof RichContentMessage) {//图文消息
			RichContentMessage richContentMessage = (RichContentMessage) messageContent;
			Log.d(TAG, "onReceived-RichContentMessage:" + richContentMessage.getContent());
			notify = true;
			sender = richContentMessage.getUserInfo();
		}
		else if (messageContent instanceof SightMessage) {//小视频消息
			SightMessage sightMessage = (SightMessage) messageContent;
			Log.d(TAG, "onReceived-sightMessage:");
			notify = true;
			sender = sightMessage.getUserInfo();
		}else if (messageContent instanceof FileMessage) {
			FileMessage fileMessage = (FileMessage) messageContent;
			notify = true;
			sender = fileMessage.getUserInfo();
		}
		else if (messageContent instanceof InformationNotificationMessage) {//小灰条消息
			// Gray-bar information notifications are notified like user messages; the
			// customer-service case is filtered out later.
			notify = true;
			InformationNotificationMessage  informationNotificationMessage = (InformationNotificationMessage) messageContent;
			Log.e(TAG, "onReceived-informationNotificationMessage:" + informationNotificationMessage.getMessage());
			sender = informationNotificationMessage.getUserInfo();
		} else if (messageContent instanceof DiscussionNotificationMessage) {
			DiscussionNotificationMessage discussionNotificationMessage = (DiscussionNotificationMessage) messageContent;
			Log.d(TAG, "onReceived-discussionNotificationMessage:getExtra;" + discussionNotificationMessage.getOperator());
			// Only the discussion cache is refreshed, asynchronously; notify stays false.
			String discussionId = message.getTargetId();
			setDiscussionName(discussionId);
		}
		else if(messageContent instanceof CommandMessage){
			CommandMessage commandMessage=(CommandMessage)messageContent;
		}
		else if(messageContent instanceof CommandNotificationMessage){
			CommandNotificationMessage cmdMessage=(CommandNotificationMessage)messageContent;
			String cmdname=cmdMessage.getName();
			String data=cmdMessage.getData();
			Log.d(TAG, "onReceived-CommandNotificationMessage cmdname ="+cmdname+"||data==>"+data);
			// Command notifications go to processcmd and return true, so they never reach the
			// reminder phase.
			processcmd(message,cmdname,data);
			return true;
		}
		else {
			Log.d(TAG, "onReceived-其他消息，自己来判断处理");
		}

		// Reminder phase: each branch below either sets handled without notifying or broadcasts a
		// notification.
		boolean handled;
		long now_time=System.currentTimeMillis();
		if (PrefsUtil.getBoolean2(mContext, "disable_msg_remind")) {
			handled=true;
		} else if (now_time-PrefsUtil.getLong2(mContext, "rong_connect_time")<1000) {//恢复连接的1秒内不提醒
			handled=true;
		} else {
			//过滤掉黑名单
			boolean in_blacklist=false;
			CEOLessonApplication app = this.getApplicationContext();
			if (app!=null) {
				final String[] keys = null;

				// Private chats are matched by sender id and groups by group id; other types use
				// null and never match a key.
				String fromUserId=null;
				if (type== Conversation.ConversationType.PRIVATE) {
					fromUserId = message.getSenderUserId();
				}else if (type== Conversation.ConversationType.GROUP) {
					fromUserId = message.getTargetId();
				}else {
					fromUserId = null;
				}
				if (keys!=null && keys.length>0) {
					for (String key : keys) {
						if (key.equals(fromUserId)) {
							in_blacklist=true;
							break;
						}
					}
				}
				if (in_blacklist){
					// A blacklisted sender returns true with no notification.
					return true;
				}
			}

			// Customer-service information notifications never produce a reminder.
			if (type== Conversation.ConversationType.CUSTOMER_SERVICE && (messageContent instanceof InformationNotificationMessage)) {
				handled=true;
			} else if (foreground && isInConversationPager(message.getTargetId(),message.getConversationType())) {
				handled=true;
			} else {
				// The provider is chosen by the content's class; with no provider the message is
				// marked handled and nothing is broadcast.
				IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
				if (provider != null) {
					// The one-argument summary is tried first and the context variant is used only
					// when it returns null.
					Spannable s = provider.getContentSummary(message.getContent());
					if (s == null) {
						s = provider.getContentSummary(mContext, messageContent);
					}

					String senderName = "";
					if (notify) {
						// The content's own name wins when it is non-empty. Otherwise the
						// user-info cache is asked; its result replaces sender only when it is
						// non-null or sender was null, so a nameless content UserInfo is kept and
						// the name may stay null.
						if (sender != null && !TextUtils.isEmpty(sender.getName())) {
							senderName = sender.getName();
						} else {
							UserInfo requestSenderInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
							if (requestSenderInfo != null || sender == null) {
								sender = requestSenderInfo;
							}
							if (sender != null)
								senderName = sender.getName();
						}
					}

					String targetName = "";

					// Groups take their name from the group cache, and other types reuse the
					// sender name; both stay empty when notify is false.
					if (notify) {
						if (message.getConversationType() == Conversation.ConversationType.GROUP) {
							io.rong.imlib.model.Group mGroup = RongUserInfoManager.getInstance().getGroupInfo(message.getTargetId());

							if (mGroup != null) {
								targetName = mGroup.getName();
							}
						} else {
							targetName = senderName;
						}
					}

					PushNotificationMessage nofityMessage = new PushNotificationMessage();
					if (s != null) {
						nofityMessage.setPushContent(s.toString());
					}
					// The imlib conversation type is mapped to the push type through its integer
					// value.
					nofityMessage.setConversationType(RongPushClient.ConversationType.setValue(message.getConversationType().getValue()));
					nofityMessage.setTargetId(message.getTargetId());
					nofityMessage.setTargetUserName(targetName);
					// The sender id is filled with the target id, which is the peer for a private
					// chat and the group id for a group.
					nofityMessage.setSenderId(message.getTargetId());
					nofityMessage.setSenderName(senderName);
					nofityMessage.setObjectName(message.getObjectName());
					nofityMessage.setPushFlag("false");

					String extra = null;
					// Only text and information messages carry an extra that is forwarded as push
					// data.
					if (messageContent instanceof TextMessage) {
						extra = ((TextMessage)messageContent).getExtra();
					}else if (messageContent instanceof InformationNotificationMessage) {
						extra=((InformationNotificationMessage)messageContent).getExtra();
					}

					if (extra!=null) {
						nofityMessage.setPushData(extra);
						nofityMessage.setTargetId(message.getTargetId());

						if (!TextUtils.isEmpty(extra)) {
							JSONObject extra_js=null;
							try {
								extra_js=new JSONObject(extra);
							} catch (Exception e) {
							}

							// A notify_content field in the extra JSON replaces the summary; for
							// an extra of {"notify_content":"New task"} the push content becomes
							// New task.
							if (extra_js!=null) {
								String pushContent = BaseUtil.jsonget_str(extra_js, "notify_content");
								if (!TextUtils.isEmpty(pushContent)) {
									nofityMessage.setPushContent(pushContent);
								}
							}
						}
					}

					Intent intent = new Intent();
					// The explicit component sends the broadcast to RongPushReceiver alone;
					// fromClass tells the receiver where it came from.
					intent.setComponent(new ComponentName(app, RongPushReceiver.class));
					intent.setAction("com.brirobex.ceolesson.rong.push");
					intent.putExtra("pushmsg", nofityMessage);
					intent.putExtra("fromClass", "RongCloudEvent");
					mContext.sendBroadcast(intent);

					// UnknownMessage returns false even though a notification was broadcast; every
					// other content type returns true.
					handled = !(messageContent instanceof UnknownMessage);
				} else {
					handled = true;
				}
			}
		}

		return handled;
	}

	private void setDiscussionName(String id) {

		// Asynchronous: on success the discussion cache is refreshed with the server copy; errors
		// leave the cache as it was.
		RongIM.getInstance().getDiscussion(id, new RongIMClient.ResultCallback<Discussion>() {
			@Override
			public void onSuccess(Discussion discussion) {
				RongIM.getInstance().refreshDiscussionCache(discussion);
				Log.i(TAG, "------discussion.getName---" + discussion.getName());
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {

			}
		});
	}
	
	@Override
	public Message onSend(Message message) {
		if (message.getConversationType()== Conversation.ConversationType.GROUP){
			Uri avatar=null;
			try {
				String img_path = PrefsUtil.getString2(mContext, "userAvatar");
				// The avatar URI is the configured prefix plus the stored userAvatar path; if this
				// throws, avatar stays null and UserInfo is built without one.
				avatar = Uri.parse("https://oss.example/" + img_path);
			} catch(Exception e){}

			UserInfo user = new UserInfo(PrefsUtil.getString2(mContext, "userId"), PrefsUtil.getString2(mContext, "username"), avatar);
			MessageContent msgcontent=message.getContent();
			msgcontent.setUserInfo(user);

			if (msgcontent instanceof TextMessage){
				TextMessage tm=(TextMessage)msgcontent;
				String extra=tm.getExtra();
				extra=this.addGroupInfo(extra);
				tm.setExtra(extra);
			}else if (msgcontent instanceof ImageMessage){
				ImageMessage im=(ImageMessage)msgcontent;
				String extra=im.getExtra();
				extra=this.addGroupInfo(extra);
				im.setExtra(extra);
			}else if (msgcontent instanceof VoiceMessage){
				VoiceMessage vm=(VoiceMessage) msgcontent;
				String extra=vm.getExtra();
				extra=this.addGroupInfo(extra);
				vm.setExtra(extra);
			}else if (msgcontent instanceof LocationMessage) {
				LocationMessage lm = (LocationMessage) msgcontent;
				String extra = lm.getExtra();
				extra = this.addGroupInfo(extra);
				lm.setExtra(extra);
			}
		}
		return message;
	}

	@Override
	public boolean onSent(final Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
		Log.e("devuser", "onSent:" + message.getObjectName()+", extra="+message.getExtra());
		MessageContent content = message.getContent();
		// Read receipts are requested only for group text messages whose status is SENT. The
		// return value is always false.
		if (message.getSentStatus() == Message.SentStatus.SENT && message.getConversationType() == Conversation.ConversationType.GROUP) {
			if (content instanceof TextMessage) {
				RongIMClient.getInstance().sendReadReceiptRequest(message, new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						ReadReceiptInfo readReceiptInfo = message.getReadReceiptInfo();
						// A ReadReceiptInfo is created when the message has none, so the flag can
						// be set before the message is posted on the event bus for the UI to pick
						// up.
						if (readReceiptInfo == null) {
							readReceiptInfo = new ReadReceiptInfo();
							message.setReadReceiptInfo(readReceiptInfo);
						}
						readReceiptInfo.setIsReadReceiptMessage(true);
						RongContext.getInstance().getEventBus().post(message);
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						RLog.e("MessageListAdapter", "sendReadReceiptRequest failed, errorCode = " + errorCode);
					}
				});
			}
		}
		return false;
	}

	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
		if (user!=null) {
			if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
				RongIM.getInstance().startPublicServiceProfile(mContext, conversationType, user.getUserId());
			}else if (conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
			}
		}
		return false;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo) {
		Log.e(TAG,"----onUserPortraitLongClick");

		//群聊at
		if (type== Conversation.ConversationType.GROUP) {
			Intent intent=new Intent();
			intent.setAction("com.brirobex.ceolesson.atuser");
			intent.putExtra("atuser", userInfo);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}

		return true;
	}

	@Override
	public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
		return false;
	}

	@Override
	public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
		return false;
	}

	@Override
	public boolean onMessageClick(final Context context, View view, final Message message) {
		Log.e(TAG,"----onMessageClick");

		//实时位置共享
		if (message.getContent() instanceof RealTimeLocationStartMessage) {
			RealTimeLocationConstant.RealTimeLocationStatus status = RongIMClient.getInstance().getRealTimeLocationCurrentState(message.getConversationType(), message.getTargetId());
			if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING) {
				final AlterDialogFragment alterDialogFragment = AlterDialogFragment.newInstance("", "加入位置共享", "取消", "加入");
				alterDialogFragment.setOnAlterDialogBtnListener(new AlterDialogFragment.AlterDialogBtnListener() {
					@Override
					public void onDialogPositiveClick(AlterDialogFragment dialog) {
						// The state is read again on the positive click because it may have
						// changed while the dialog was open: a non-idle state joins, and an idle
						// or null state starts a new share.
						RealTimeLocationConstant.RealTimeLocationStatus status = RongIMClient.getInstance().getRealTimeLocationCurrentState(message.getConversationType(), message.getTargetId());
						if (status != null && status != RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
							joinRealTimeLocation(context, message.getConversationType(), message.getTargetId());
						} else {
							startRealTimeLocation(context, message.getConversationType(), message.getTargetId());
						}
					}

					@Override
					public void onDialogNegativeClick(AlterDialogFragment dialog) {
						alterDialogFragment.dismiss();
					}
				});
				// Requires the click context to be a FragmentActivity, because the dialog needs
				// its support fragment manager.
				alterDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager());
			} else if (status != null && status != RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING) {
				if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED) {
				}
			}
			return true;
		}
		if (!(message.getContent() instanceof ImageMessage)) {
			if(message.getContent() instanceof PublicServiceMultiRichContentMessage) {
				Log.e(TAG,"----PublicServiceMultiRichContentMessage-------");
			} else if(message.getContent() instanceof PublicServiceRichContentMessage) {
				Log.e(TAG,"----PublicServiceRichContentMessage-------");
			}
		}
		Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		// Returns true, so RongIM treats every message long press as handled here.
		return true;
	}

	@Override
	public boolean onMessageLinkClick(Context context, String link) {
		Log.e(TAG,"----onMessageLinkClick");
		return false;
	}

	private void startRealTimeLocation(Context context, Conversation.ConversationType conversationType, String targetId) {
	}

	private void joinRealTimeLocation(Context context, Conversation.ConversationType conversationType, String targetId) {
	}

	//连接状态监听
	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
		Log.d(TAG, "onChanged:" + connectionStatus);
		// Statuses are matched by their message strings. When kicked by another client,
		// OffLineDialogActivity is started over the activity from ActivityStack.getTop() with no transition
		// animation.
		if (connectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage())){
		}else if (connectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getMessage())){
			//被其他设备挤下线，弹出提示页
			Activity cur_act= ActivityStack.getTop();
			Intent intent =new Intent(mContext, OffLineDialogActivity.class);
			// ActivityStack.getTop() must return an activity here; the intent is built from the
			// stored context but started from that top activity.
			cur_act.startActivity(intent);
			cur_act.overridePendingTransition(R.anim.none, R.anim.none);
		}
	}

	@Override
	public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
	}

	/**
	 * 获得当前的定位提供者。
	 *
	 * @return
	 */
	public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return mLastLocationCallback;
	}

	/**
	 * 设置当前的定位提供者。
	 *
	 * @param lastLocationCallback
	 */
	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
		mLastLocationCallback = lastLocationCallback;
	}

	@Override
	public boolean onConversationClick(Context context, View view, UIConversation conversationInfo) {
		MessageContent content = conversationInfo.getMessageContent();
		String conversationSenderId = conversationInfo.getConversationSenderId();
		String conversationTargetId = conversationInfo.getConversationTargetId();

		Log.e(TAG,"--------onConversationClick-------");
		if (content instanceof TextMessage) {//文字消息
			TextMessage textMessage = (TextMessage) content;
			String extra=textMessage.getExtra();
		}else if (content instanceof ContactNotificationMessage) {//点击对方发来的好友邀请消息
			//在这里可以做一些自己的逻辑处理。
		}
		return false;
	}

	@Override
	public boolean onConversationLongClick(Context context, View view, final UIConversation conversation) {
		dlg = new AlertDialog.Builder(context,R.style.defdialog).create();
		dlg.setCanceledOnTouchOutside(true);
		// The content view is set after show because AlertDialog installs its own layout when it
		// is first shown, and a view set before that would be replaced.
		dlg.show();
        Window win=dlg.getWindow();
        win.setWindowAnimations(R.style.dialog_style);
		win.setContentView(R.layout.dialog_list1);

		TextView cancel=(TextView)win.findViewById(R.id.item1);
		cancel.setText("删除聊天消息");
		sel_conversation=conversation;
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The conversation is removed before the dialog is dismissed and the field
				// cleared; dlg is then null until the next long press.
				clear_conversation();
				dlg.dismiss();
				dlg = null;
			}
		});

		return true;
	}

	private void clear_conversation(){
		if(sel_conversation!=null){
			// Removes the conversation by type and target id with no callback; nothing is done
			// when sel_conversation is null.
			RongIM.getInstance().removeConversation(sel_conversation.getConversationType(),sel_conversation.getConversationTargetId(),null);
		}
	}

	@Override
	public boolean handleMessage(android.os.Message message) {
		return false;
	}

	private void processcmd(Message message,String cmdname,String data){
	}

	private void sendMsgRefresh(String workid){
		// A local broadcast, received only inside this process; work_id may be null when the extra
		// lacks workid.
		Intent intent = new Intent();
		intent.setAction("com.brirobex.ceolesson.work.msg.change");
		intent.putExtra("work_id",workid);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private CEOLessonApplication getApplicationContext() {

		// Requires the application class to be CEOLessonApplication; any other class makes the
		// cast throw.
		return (CEOLessonApplication)mContext.getApplicationContext();
	}

	private User getUser(){
		// May return null; onReceived checks for that before reading the nickname.
		return this.getApplicationContext().getUser_2();
	}

	/**
	 * Throttled to one reminder per second: with the last at 5000 and now 5600 it returns, and
	 * lastNotifiyTime keeps 5000, so the window runs from the last real reminder. Silent ringer
	 * mode skips both sound and vibration.
	 */
	public void viberateAndPlayTone(Message message) {
		if (message != null) {
			if (System.currentTimeMillis() - this.lastNotifiyTime < 1000)//距离上次提醒在一秒内，不再提醒
			{
				return;
			}
			try {
				// The timestamp is set before the sound and vibrate settings are read, so a
				// reminder with both turned off still starts a new one-second window.
				this.lastNotifiyTime = System.currentTimeMillis();
				boolean disable_msg_sound = PrefsUtil.getBoolean2(mContext, "disable_msg_sound");
				boolean disable_msg_vibrate = PrefsUtil.getBoolean2(mContext, "disable_msg_vibrate");
				if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
					if (!disable_msg_vibrate) {
						// Pattern in ms: 0 delay, 180 on, 80 off, 120 on; the repeat index -1
						// plays it once.
						long[] pattern = {0, 180, 80, 120};
						vibrator.vibrate(pattern, -1);
					}
					if (!disable_msg_sound) {
						if (ringtone == null) {
							Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							ringtone = RingtoneManager.getRingtone(mContext,notification);
							if (ringtone == null) {
								// When no ringtone can be resolved, the field stays null and the
								// next call tries again.
								return;
							}
						}
						// A tone already playing is not restarted.
						if (!ringtone.isPlaying()) {
							String vendor = Build.MANUFACTURER;
							ringtone.play();
							// 三星机型在 3 秒后停止播放
							if (vendor != null && vendor.toLowerCase().contains("samsung")) {
								Thread ct = new Thread() {
									@Override
									public void run() {
										try {
											Thread.sleep(3000);
											if (ringtone.isPlaying()) {
												ringtone.stop();
											}
										} catch (Exception e) {
										}
									}
								};
								ct.start();
							}
						}
					}
				}
			} catch (Exception e) {e.printStackTrace();}
		}
	}

	/**
	 * Must be called with the open group before its messages are sent; addGroupInfo reads it then.
	 */
	public void setCurrentGroup(Group group) {
		currentGroup=group;
	}

	public void setCurrentFrom(int cur_from) {
		from=cur_from;
	}

	/**
	 * Three cases when currentGroup is set. An empty extra becomes new JSON with groupid,
	 * groupname and, if present, groupavatar. Valid JSON keeps its own values and fills only
	 * missing or empty ones: with {"groupid":"g1"} and group g2 named Team, groupid stays g1 and
	 * groupname Team is added. Text that is not JSON is replaced by new group JSON.
	 */
	private String addGroupInfo(String extra) {
		if (currentGroup!=null) {
			if (TextUtils.isEmpty(extra)) {
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("groupid",currentGroup.getId());
					jsonObject.put("groupname",currentGroup.getName());
					if (currentGroup.getPortraitUri()!=null) {
						jsonObject.put("groupavatar", currentGroup.getPortraitUri().toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				extra=jsonObject.toString();
			}else{
				JSONObject extra_js=null;
				try{
					extra_js=new JSONObject(extra);
				}catch(Exception e){}
				if (extra_js!=null){
					String group_id=BaseUtil.jsonget_str(extra_js,"groupid");
					String group_name=BaseUtil.jsonget_str(extra_js,"groupname");
					String group_avatar=BaseUtil.jsonget_str(extra_js,"groupavatar");
					JSONObject jsonObject=extra_js;
					try {
						if (TextUtils.isEmpty(group_id)) {
							jsonObject.put("groupid", currentGroup.getId());
						}
						if (TextUtils.isEmpty(group_name)){
							jsonObject.put("groupname", currentGroup.getName());
						}
						if (TextUtils.isEmpty(group_avatar) && currentGroup.getPortraitUri()!=null){
							jsonObject.put("groupavatar", currentGroup.getPortraitUri().toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					extra=jsonObject.toString();
				}else{
					JSONObject jsonObject=new JSONObject();
					try {
						jsonObject.put("groupid", currentGroup.getId());
						jsonObject.put("groupname", currentGroup.getName());
						if (currentGroup.getPortraitUri()!=null) {
							jsonObject.put("groupavatar", currentGroup.getPortraitUri().toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					extra=jsonObject.toString();
				}
			}
		}
		return extra;
	}

	@Override
	public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback) {
	}

	/**
	 * Compares only the first entry of the current conversation list, and both id and type must
	 * match; an empty list gives false. conversation_id must be non-null.
	 */
	public static boolean isInConversationPager(String conversation_id,Conversation.ConversationType conversationType) {
		boolean result=false;
		//只比较当前会话列表中的第一个会话
		Iterator<ConversationInfo> iterator=RongContext.getInstance().getCurrentConversationList().iterator();
		if (iterator.hasNext()) {
			ConversationInfo ci = iterator.next();
			result=conversation_id.equals(ci.getTargetId()) && (conversationType==ci.getConversationType());
		}
		return result;
	}
}
