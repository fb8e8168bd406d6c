/*
 * Shows the settings screen for a group chat and lets the user open the notice, browse or add
 * members, toggle do-not-disturb, clear history, and leave or dissolve the group. onCreate fills
 * the header from intent extras and starts two loads in parallel. A worker thread refreshes the
 * EMGroup to read its blocked state, and getGroupDetails posts to the backend, sets owner, then
 * chains getGroupMember to fill the grid. Ownership, compared against the stored "imUser" value,
 * picks the leave-button label, whether the grid gets an add tile, and whether leaving calls the
 * backend's deleteGroup or deleteGroupUsers. Only after that backend call returns code 0 does
 * deleteGrop or exitGrop run the chat SDK step, set result 1 and finish.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.GroupDetailsInfo;
import com.renrelio.entity.GroupMemberInfo;
import com.renrelio.entity.back.GroupDetailsInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.GroupDetailsParams;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.GroupGridView;
import com.renrelio.weight.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen state is kept in fields that the xUtils-injected views, the background threads and the
 * HTTP callbacks all read and write.
 */
public class PublicGroupSettingsActivity extends Activity{
	private Activity activity;
	@ViewInject(R.id.iv_public_group_settings_icon)
	private RoundedImageView iv_icon;
	@ViewInject(R.id.iv_public_group_settings_icon_bg)
	private ImageView iv_title_bg;
	@ViewInject(R.id.gv_public_group_settings)
	private GroupGridView gv_group;
	@ViewInject(R.id.layout_public_group_settings_members)
	private RelativeLayout layout_members;
	@ViewInject(R.id.layout_public_group_settings_clearn)
	private LinearLayout layout_clearn;
	@ViewInject(R.id.btn_public_group_settings_disturb)
	private ImageButton btn_disturb;
	@ViewInject(R.id.layout_public_group_settings_delete)
	private LinearLayout layout_exit;
	@ViewInject(R.id.tv_public_group_settings_delete)
	private TextView tv_delete;
	@ViewInject(R.id.layout_public_group_settings_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.tv_public_group_settings_notice)
	private TextView tv_notice;
	@ViewInject(R.id.tv_public_group_settings_people)
	private TextView tv_people;
	private GroupGridViewAdapter adapter;
	/**
	 * Assigned on the UI thread once the server refresh has finished or failed, so it stays null
	 * until then; exitGroup reads its owner on the non-owner path.
	 */
	private EMGroup group;
	/**
	 * Mirrors the group's blocked flag: setBtn chooses block or unblock from it and flips it only
	 * after the SDK call succeeds.
	 */
	private boolean isDisturb = false;
	private String groupId = "";
	private String groupName = "";
	private String headPhoto = "";
	/**
	 * Filled from the group-details response; until that arrives, ownership checks in click
	 * handlers compare against the initial value.
	 */
	private String owner ="";
	private String userIm ="";
	@ViewInject(R.id.layout_public_group_settings_title_bg)
	private RelativeLayout layout_title_bg;
	@ViewInject(R.id.layout_public_group_settings_title)
	private RelativeLayout layout_title;
	@ViewInject(R.id.tv_public_group_settings_departmentname)
	private TextView tv_title;
	/**
	 * Full member list from the backend, passed as a Serializable extra to GroupMembersActivity.
	 */
	private List<GroupMemberInfo> groupMemberInfos = new ArrayList<GroupMemberInfo>();
	/**
	 * Backs the grid: at most five members, plus a trailing placeholder for the owner that draws
	 * as the add tile.
	 */
	private List<GroupMemberInfo> memberInfos = new ArrayList<GroupMemberInfo>();
	private GroupDetailsInfo groupDetailsInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_group_settings);
		activity = this;
		x.view().inject(activity);

		// Header band height is screen height × 21 / 65, multiplied before dividing so only the
		// final result truncates; a 1300 px screen gives 420 px.
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout_title_bg.getLayoutParams();
		params1.height = AppUtils.getScreenHeight(this) * 21 / 65;
		layout_title_bg.setLayoutParams(params1);

		// Title bar height is screen height × 5 / 64; a 1280 px screen gives 100 px.
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layout_title.getLayoutParams();
		params2.height = AppUtils.getScreenHeight(this) * 5 / 64;
		layout_title.setLayoutParams(params2);

		// The logged-in chat user id read from preferences; compared with owner to decide
		// owner-only behaviour.
		userIm = DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", "");
		groupId = getIntent().getStringExtra("groupId");
		headPhoto = getIntent().getStringExtra("groupHead");
		groupName = getIntent().getStringExtra("groupName");
		tv_title.setText(groupName);
		ImageLoader.getInstance().displayImage(headPhoto,iv_icon, AppUtils.contactsoptions, new AnimateFirstDisplayListener());
		ImageLoader.getInstance().displayImage(headPhoto,iv_title_bg, AppUtils.contactsoptions, new AnimateFirstDisplayListener());
		// getGroupFromServer blocks on the network, so it runs off the UI thread; a failure is
		// ignored and the UI step below falls back to the locally stored group.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
					// 更新本地数据
					EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
				} catch (EaseMobException e) {
				}
				// Runs whether or not the server refresh succeeded, reading the local copy so the
				// toggle icon reflects the last known blocked state.
				runOnUiThread(new Runnable() {
					public void run() {
						group = EMGroupManager.getInstance().getGroup(groupId);
						isDisturb = group.getMsgBlocked();
						if (isDisturb) {
							btn_disturb.setBackgroundResource(R.drawable.icons_open);
						} else {
							btn_disturb.setBackgroundResource(R.drawable.icons_close);
						}
					}
				});
			}
		}).start();

		// Starts the backend chain (details, then members) alongside the SDK refresh thread; the
		// two do not wait for each other.
		getGroupDetails();
		
		gv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String userId = DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", "");
				if (owner.equals(userId)) {
					// For the owner the last grid entry is the add placeholder appended by
					// getGroupMember; with 7 members the grid holds 6 entries, so position 5 opens
					// the picker. Request code 1 is used, and onActivityResult reloads when the
					// picker returns result 1.
					if (position == memberInfos.size() - 1) {// 添加按钮
						Intent intent = new Intent(activity, MembersChooseActivity.class);
						intent.putExtra("tag", 5);
						intent.putExtra("groupId", groupId);
						startActivityForResult(intent, 1);
						activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					} else {
						// Any other owner tile opens the full member list along with the owner id.
						Intent intent = new Intent(activity, GroupMembersActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("groupMemberInfos", (Serializable) groupMemberInfos);
						intent.putExtras(bundle);
						intent.putExtra("owner", owner);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				} else {
					// Non-owners have no add tile, so every position opens the member list.
					Intent intent = new Intent(activity, GroupMembersActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("groupMemberInfos", (Serializable) groupMemberInfos);
					intent.putExtras(bundle);
					intent.putExtra("owner", owner);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
	}

	/*
	 * 添加监听事件
	 */
	@Event(value = { R.id.tv_public_group_settings_notice, R.id.layout_public_group_settings_members, R.id.btn_public_group_settings_disturb, R.id.layout_public_group_settings_clearn,
			R.id.layout_public_group_settings_delete, R.id.layout_public_group_settings_back })
	private void setOnclickBtnListener(View v) {
		// xUtils routes clicks on every id listed in the @Event annotation here; the view id
		// selects the action.
		switch (v.getId()) {
		case R.id.tv_public_group_settings_notice:
			Intent intent_notice = new Intent(activity, GroupNoticeActivity.class);
			intent_notice.putExtra("groupId", groupId);
			intent_notice.putExtra("groupName", groupName);
			intent_notice.putExtra("groupHead", headPhoto);
			startActivity(intent_notice);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.layout_public_group_settings_members:
			Intent intent = new Intent(activity, GroupMembersActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("groupMemberInfos", (Serializable) groupMemberInfos);
			intent.putExtras(bundle);
			intent.putExtra("owner", owner);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.btn_public_group_settings_disturb:
			String userId = DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", "");
			// The owner is refused the do-not-disturb toggle with a toast; everyone else toggles
			// through setBtn.
			if (owner.equals(userId)) {
				Toast.makeText(activity, getResources().getString(R.string.qunzhubunengshezhimiandarao), 0).show();
			} else {
				setBtn();
			}

			break;
		case R.id.layout_public_group_settings_clearn:
			// Clears only the locally stored conversation for this group through the chat SDK; no
			// backend request is made.
			EMChatManager.getInstance().clearConversation(groupId);
			Toast.makeText(activity, getResources().getString(R.string.cleared_message_history), 0).show();
			break;
		case R.id.layout_public_group_settings_delete:
			String st6;
			// The confirmation wording depends on ownership; the positive button calls exitGroup,
			// which applies the same ownership split.
			if (owner.equals(userIm)) {
				st6 = getResources().getString(R.string.quedingjiesangaiqun);
			} else {
				st6 = getResources().getString(R.string.quedingtuichugaiqun);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(st6);
			builder.setTitle(getResources().getString(R.string.prompt));
			builder.setCancelable(true);
			builder.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					exitGroup();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			builder.create().show();
			break;
		case R.id.layout_public_group_settings_back:
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves the chat group through the SDK on a worker thread because the call is blocking; on
	 * success it returns result 1 to the caller and closes with the reverse slide, on failure it
	 * only shows a toast.
	 */
	private void exitGrop() {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().exitFromGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							setResult(1);
							finish();
							activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, getResources().getString(R.string.exit_group_fail), 0).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the reverse slide animation, then the key event is still
		// passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same flow as exitGrop but calls exitAndDeleteGroup, removing the group on the chat side as
	 * well.
	 */
	private void deleteGrop() {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							setResult(1);
							finish();
							activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
						}
					});

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, getResources().getString(R.string.delete_group_fail), 0).show();
						}
					});
				}
			}
		}).start();
	}

	private void setBtn() {
		// Picks the SDK call from the current flag: blocked means unblock next. The icon changes
		// only on success, icons_open meaning blocked, so a failed call leaves the icon and flag
		// unchanged.
		if (isDisturb) {
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroupManager.getInstance().unblockGroupMessage(groupId);
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity, getResources().getString(R.string.setting_suc), 0).show();
								btn_disturb.setBackgroundResource(R.drawable.icons_close);
								isDisturb = false;
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity, getResources().getString(R.string.setting_fail), 0).show();
							}
						});
					}
				}
			}).start();

		} else {
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroupManager.getInstance().blockGroupMessage(groupId);
						runOnUiThread(new Runnable() {
							public void run() {
								btn_disturb.setBackgroundResource(R.drawable.icons_open);
								Toast.makeText(activity, getResources().getString(R.string.setting_suc), 0).show();
								isDisturb = true;
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity, getResources().getString(R.string.setting_fail), 0).show();
							}
						});
					}
				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 from the member picker: both lists are emptied and the grid refreshed before
		// reloading, because getGroupMember appends to these lists and would otherwise duplicate
		// entries.
		if (resultCode==1) {
			groupMemberInfos.clear();
			memberInfos.clear();
			adapter.notifyDataSetChanged();
			getGroupMember();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 查询群组详情
	private void getGroupDetails() {
		// The request body is the JSON of group id and current user, sent as the form field
		// strJson; the same encoding is used by every backend call here.
		GroupDetailsParams groupDetailsParams = new GroupDetailsParams(groupId, DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""));
		RequestParams params = new RequestParams("https://api.example/shanghuserver/im/getGroupByGroupId.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(groupDetailsParams));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, R.string.networkisnotavailable);
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				// The response is parsed first for its code only; 0 is success, and any other code
				// is re-parsed as OnBack to show its message, or an empty toast when the message
				// is null.
				OnBackCode codeBack = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (codeBack.getCode() == 0) {
					GroupDetailsInfoBack backInfo = GsonUtils.jsonToBean(result, GroupDetailsInfoBack.class);
					groupDetailsInfo = backInfo.getMsg();
					// owner must be set before getGroupMember runs, since the member step uses it
					// to decide on the add tile; that is why the member request is chained here
					// rather than started from onCreate.
					owner = groupDetailsInfo.getOwner();
					if (owner.equals(userIm)) {
						tv_delete.setText(getResources().getString(R.string.delete_group));
					} else {
						tv_delete.setText(getResources().getString(R.string.exit_group));
					}
					getGroupMember();
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
		});
	}

	private void exitGroup() {
		// Nothing is sent and no dialog is shown without a network connection.
		if (!CommonUtils.isNetWorkConnected(activity)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			final ProgressDialog pd = new ProgressDialog(activity);
			// Owner path: the backend deleteGroup call comes first, and only a code 0 response
			// goes on to deleteGrop. The progress dialog is dismissed in onFinished, which xUtils
			// calls after either success or error.
			if (owner.equals(userIm)) {
				pd.setMessage(getResources().getString(R.string.zhengzaijiesangaiqun));
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				GroupDetailsParams groupDetailsParams = new GroupDetailsParams(groupId);
				RequestParams params = new RequestParams("https://api.example/shanghuserver/im/deleteGroup.do");
				params.addBodyParameter("strJson", GsonUtils.beanToJson(groupDetailsParams));
				x.http().post(params, new Callback.CommonCallback<String>() {
					@Override
					public void onCancelled(Callback.CancelledException arg0) {
					}
					@Override
					public void onError(Throwable arg0, boolean arg1) {
						Toast.makeText(activity, getResources().getString(R.string.delete_group_fail), 0).show();
					}
					@Override
					public void onFinished() {
						pd.dismiss();
					}
					@Override
					public void onSuccess(String result) {
						OnBackCode codeBack = GsonUtils.jsonToBean(result, OnBackCode.class);
						if (codeBack.getCode() == 0) {
							deleteGrop();
						} else {
							OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
							To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
						}
					}
				});
			} else {
				pd.setMessage(getResources().getString(R.string.zhengzaituichugaiqun));
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				// Non-owner path: the backend removes this user from the group, then the chat
				// SDK's current user is compared with the group owner to choose between deleting
				// and leaving on the chat side.
				exitGroupParams exitParams = new exitGroupParams(groupId, userIm);
				RequestParams params = new RequestParams("https://api.example/shanghuserver/im/deleteGroupUsers.do");
				params.addBodyParameter("strJson", GsonUtils.beanToJson(exitParams));
				x.http().post(params, new Callback.CommonCallback<String>() {
					@Override
					public void onCancelled(Callback.CancelledException arg0) {
					}
					@Override
					public void onError(Throwable arg0, boolean arg1) {
						Toast.makeText(activity, getResources().getString(R.string.exit_group_fail), 0).show();
					}
					@Override
					public void onFinished() {
						pd.dismiss();
					}
					@Override
					public void onSuccess(final String result) {
						OnBackCode codeBack = GsonUtils.jsonToBean(result, OnBackCode.class);
						if (codeBack.getCode() == 0) {
							if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
								deleteGrop();
							} else {
								exitGrop();
							}
						} else {
							OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
							To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
						}
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 查询群组成员
	private void getGroupMember() {
		GroupDetailsParams groupDetailsParams = new GroupDetailsParams(groupId);
		RequestParams params = new RequestParams("https://api.example/shanghuserver/im/queryGroupUsers.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(groupDetailsParams));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				OnBackCode codeBack = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (codeBack.getCode() == 0) {
					GroupMemberInfoBack backInfo = GsonUtils.jsonToBean(result, GroupMemberInfoBack.class);
					// Appends to the existing list, so callers clear it first when reloading.
					groupMemberInfos.addAll(backInfo.getMsg());
					// Both branches copy the first min(size, 5) members; only the owner also gets
					// the empty placeholder. With 3 members the owner sees 4 tiles, and with 9
					// members the owner sees 6 while others see 5.
					if (owner.equals(DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""))) {
						if (groupMemberInfos.size() >= 5) {
							for (int i = 0; i < 5; i++) {
								memberInfos.add(groupMemberInfos.get(i));
							}
						} else {
							for (int i = 0; i < groupMemberInfos.size(); i++) {
								memberInfos.add(groupMemberInfos.get(i));
							}
						}
						memberInfos.add(new GroupMemberInfo("", "", ""));// 添加添加按钮
					} else {
						if (groupMemberInfos.size() >= 5) {
							for (int i = 0; i < 5; i++) {
								memberInfos.add(groupMemberInfos.get(i));
							}
						} else {
							for (int i = 0; i < groupMemberInfos.size(); i++) {
								memberInfos.add(groupMemberInfos.get(i));
							}
						}
					}

					// A new adapter is built on each load over memberInfos, the same list that
					// onActivityResult clears and notifies.
					adapter = new GroupGridViewAdapter(activity, memberInfos);
					gv_group.setAdapter(adapter);
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
		});
	}

	/**
	 * Renders each grid entry as a round avatar, treating an entry with an empty im user as the
	 * add button.
	 */
	class GroupGridViewAdapter extends BaseAdapter {
		private Context context;
		private List<GroupMemberInfo> groupMemberInfos;
		private ViewHoulder houlder;

		public GroupGridViewAdapter(Context context, List<GroupMemberInfo> groupMemberInfos) {
			this.context = context;
			this.groupMemberInfos = groupMemberInfos;
		}

		@Override
		public int getCount() {
			return groupMemberInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return groupMemberInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: a recycled view carries its holder in its tag, so
			// inflation happens only for new views.
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(R.layout.gv_item_group, null);
				houlder.iv_icon = (RoundedImageView) convertView.findViewById(R.id.iv_gv_group);
				convertView.setTag(houlder);
			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}
			// The placeholder appended in getGroupMember has an empty im user, which is how it is
			// told apart from real members.
			if (groupMemberInfos.get(position).getImUser().equals("")) {
				houlder.iv_icon.setBackgroundResource(R.drawable.icons_add);
			} else {
				// A recycled view may previously have shown the add tile, so its background is
				// cleared before loading the avatar; otherwise the add icon would remain behind
				// the photo.
				houlder.iv_icon.setBackground(null);
				ImageLoader.getInstance().displayImage(groupMemberInfos.get(position).getHeadPhoto(), houlder.iv_icon, AppUtils.contactsoptions, new AnimateFirstDisplayListener());
			}
			return convertView;
		}

		class ViewHoulder {
			RoundedImageView iv_icon;
		}
	}
	
	/**
	 * Shape of the member-query response, parsed from the same JSON that OnBackCode reads; msg
	 * holds the member list that getGroupMember copies.
	 */
	class GroupMemberInfoBack implements Serializable{
		private static final long serialVersionUID = 1L;
		private int code = -1;
		private List<GroupMemberInfo> msg;

		public GroupMemberInfoBack(int code, List<GroupMemberInfo> msg) {
			super();
			this.code = code;
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<GroupMemberInfo> getMsg() {
			return msg;
		}

		public void setMsg(List<GroupMemberInfo> msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "GroupMemberInfoBack [code=" + code + ", msg=" + msg + "]";
		}
		
	}
	
	/**
	 * Request body for the backend deleteGroupUsers call, serialized to JSON with fields groupId
	 * and imUsers; exitGroup fills it with the group id and the current user.
	 */
	class exitGroupParams implements Serializable {
		private static final long serialVersionUID = 1L;
		private String groupId = "";
		private String imUsers = "";

		public exitGroupParams(String groupId, String imUsers) {
			super();
			this.groupId = groupId;
			this.imUsers = imUsers;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getImUsers() {
			return imUsers;
		}

		public void setImUsers(String imUsers) {
			this.imUsers = imUsers;
		}

		@Override
		public String toString() {
			return "exitGroupParams [groupId=" + groupId + ", imUsers=" + imUsers + "]";
		}
	}
}
