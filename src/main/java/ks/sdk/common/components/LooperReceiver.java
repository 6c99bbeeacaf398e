/*
 * Handles a periodic polling broadcast. When the action matches and the broadcast carries
 * serialized user data, it sends a heartbeat to the server, and on every fifth such broadcast it
 * also asks whether the user is banned. If the ban check returns a non-zero code with a message,
 * it shows a notice dialog on the SDK's current activity, and confirming that dialog logs the user
 * out.
 */
package ks.sdk.common.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ks.sdk.common.api_new.ApiCallBack;
import ks.sdk.common.api_new.ApiManager;
import ks.sdk.common.api_new.request.HeartbeatParams;
import ks.sdk.common.api_new.response.BasePostResponse;
import ks.sdk.common.ui.TipsDialog;
import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.GsonUtil;
import ks.sdk.common.utils.misc.ResUtils;
import ks.sdk.shell.proxy.NafCommonSdk;
import ks.sdk.shell.proxy.NafUserExtraData;

public class LooperReceiver extends BroadcastReceiver {
	/**
	 * Static, so the counter lives for the whole process and is shared by every receiver instance.
	 * It advances only for broadcasts that carry user data.
	 */
	private static int count = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(("ks.sdk.common.components.KsPollingService").equals(intent.getAction())){
			FLogger.i("KsPollingService", "接受指令");
			String paramsStr = intent.getStringExtra("NafUserExtraData");
			String channelName=intent.getStringExtra("channelName");
			int channelId=intent.getIntExtra("channelId", 0);
			String channelVersion=intent.getStringExtra("channelVersion");
			String userId=intent.getStringExtra("userId");
			// A broadcast without serialized user data is ignored completely: no heartbeat is sent
			// and the counter does not move.
			if (!TextUtils.isEmpty(paramsStr)){
				final NafUserExtraData userExtraData = GsonUtil.GsonToBean(paramsStr, NafUserExtraData.class);
				ApiManager.sendData2Heartbeat(new HeartbeatParams(channelName,channelId,channelVersion,userExtraData,userId), new ApiCallBack<BasePostResponse>() {
					@Override
					public void onFinish(BasePostResponse data) {
						FLogger.i("KsPollingService","resutl code = "+data.getCode());
					}
				});
				// 每5次心跳检查一次封禁状态
				if(count%5==0){
					ApiManager.checkForbid(new HeartbeatParams(channelName,channelId,channelVersion,userExtraData,userId), new ApiCallBack<BasePostResponse>() {
						@Override
						public void onFinish(BasePostResponse data) {
							FLogger.d("naf_sdk","KsPollingService check forbid resutl code = "+data.getCode());
							FLogger.d("naf_sdk","KsPollingService check forbid resutl code = "+data.getMsg());
							// Any non-zero code is treated as a ban. If the message is empty, no
							// dialog appears, so nothing visible happens.
							if(data.getCode()!=0){
								if (!TextUtils.isEmpty(data.getMsg())){
									TipsDialog tipsDialog = new TipsDialog(NafCommonSdk.getInstance().getActivity(), false, false);
									tipsDialog.setTitleText(NafCommonSdk.getInstance().getActivity()
											.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameNotice")));
									tipsDialog.setContentText(data.getMsg());
									tipsDialog.setActionText(NafCommonSdk.getInstance().getActivity()
											.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_Confirm")));
									tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
										@Override
										public void onConfirm() {
											NafCommonSdk.getInstance().nafLogout(NafCommonSdk.getInstance().getActivity(), true);
										}
									});
									tipsDialog.show();
								}
							}
						}
					});
				}
				count++;
			}

		}
	}

}
