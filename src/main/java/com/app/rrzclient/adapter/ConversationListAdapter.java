/*
 * Shows chat conversations as list rows with a name, avatar, unread count, last-message preview
 * and time, and a marker for a failed send. Names come from the app's contact list or the local
 * group list. The adapter keeps two lists: `conversations`, which is displayed, and
 * `allConversations`, a snapshot copied from it that the filter searches. Filter results are
 * written back into the displayed list. notifyDataSetChanged copies the displayed list back into
 * the snapshot, except on the call that follows a filter publish, which is marked by `filtering`.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.utils.SmileUtils;
import com.app.rrzclient.utils.UserUtils;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversationListAdapter extends ArrayAdapter{


	/**
	 * The displayed rows. This is the same list object handed to the base ArrayAdapter, so
	 * clearing and refilling it in publishResults changes what the base adapter counts and shows.
	 */
	private List<EMConversation> conversations;
	private LayoutInflater inflater;
	/**
	 * The filter holds this same list object rather than a copy, so snapshot refreshes made in
	 * notifyDataSetChanged are seen by later filtering.
	 */
	private List<EMConversation> allConversations;
	private ConversationFilter filter;
	/**
	 * Set by publishResults just before it calls notifyDataSetChanged, so that call skips the
	 * snapshot copy. It is cleared at the end of every notifyDataSetChanged.
	 */
	private boolean filtering;
	/**
	 * Holds one row's name only while that row is bound, and is overwritten for each row before it
	 * is read.
	 */
	private String nickName;

	@Override
	public Object getItem(int position) {

		// Returns the conversation from the displayed list, so after filtering a position maps to
		// the filtered row and not to the original order.
		return getConversation(position);
	}

	public ConversationListAdapter(Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
		// The list must hold EMConversation objects. It is kept by reference as the displayed
		// list, and its current contents are copied into the snapshot.
		conversations = objects;
		allConversations = new ArrayList<EMConversation>();
		allConversations.addAll(objects);
		inflater = LayoutInflater.from(context);

	}

	public EMConversation getConversation(int position) {
		return conversations.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
			
		}
		
		// A holder is built only once per inflated view and stored as its tag, so recycled views
		// skip the findViewById lookups.
		holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
		holder.nameView = (TextView) convertView.findViewById(R.id.name);
		holder.unreadView = (TextView)convertView.findViewById(R.id.unread_msg_number);
		holder.messageView = (TextView) convertView.findViewById(R.id.message);
		holder.timeView = (TextView) convertView.findViewById(R.id.time);
		holder.avatarView = ((ImageView) convertView.findViewById(R.id.avatar));
		holder.stateView = convertView.findViewById(R.id.msg_state);
		holder.itemLayout = ((RelativeLayout)convertView.findViewById(R.id.list_item_layout));
			convertView.setTag(holder);
		}

		//取偶数item
		if (position % 2 == 0) {
			holder.itemLayout.setBackgroundResource(R.drawable.mm_listitem);
		}
		//取奇数item，设置不同背景色
		else {
			holder.itemLayout.setBackgroundResource(R.drawable.mm_listitem_grey);
		}
		// 获取与此用户/群组的会话
		EMConversation conversation = getConversation(position);
		// 获取用户username或者群组groupid
		 String username = conversation.getUserName();

		// Usernames missing from the contact map show the fixed unknown-nickname text.
		if(BaseApplication.getInstance().getContactList().get(username)!=null) {
			nickName = BaseApplication.getInstance().getContactList().get(username).getNick();
		}else{
			nickName = "未知昵称！";
		}
		// 从本地群组中获取群详情
		List<EMGroup> groups =EMGroupManager.getInstance().getAllGroups();
		boolean isGroup  =false;
		EMContact emContact =null;
		// A username equal to the id of a locally known group marks a group conversation. The loop
		// stops at the first match.
		for(EMGroup group : groups){
			if(group.getGroupId().equals(username)){
				isGroup = true;
				emContact = group;
				break;
			}
		}
		if (isGroup) {
			holder.avatarView.setImageResource(R.drawable.group_icon);
			// Falls back to the group id when the group has no nick.
			holder.nameView.setText(emContact.getNick() != null ? emContact.getNick() : username);


		} else {
			UserUtils.loadAvatar(getContext(),username,holder.avatarView);


			// These two reserved usernames get fixed labels instead of a contact nickname.
			if (username.equals("item_groups")) {
				holder.nameView.setText("群聊");
			} else if (username.equals("item_new_friends")) {
				holder.nameView.setText("申请与通知");
			} else {
				holder.nameView.setText(nickName);
			}
		}

		if (conversation.getUnreadMsgCount() > 0) {
			// 显示未读消息数目
			  holder.unreadView.setText(String.valueOf(conversation.getUnreadMsgCount()));
			  holder.unreadView.setVisibility(View.VISIBLE);
		} else
			holder.unreadView.setVisibility(View.INVISIBLE);


		// The preview, the time and the failure marker are set only when the conversation holds at
		// least one message.
		if (conversation.getMsgCount() != 0) {
			 EMMessage lastMessage = conversation.getLastMessage();
			// The digest passes through SmileUtils.getSmiledText and is set as spannable text.
			holder.messageView.setText(SmileUtils.getSmiledText(getContext(),
					getMessageDigest(lastMessage, getContext())), TextView.BufferType.SPANNABLE);

			holder.timeView.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
			
			// Only an outgoing message whose status is FAIL shows the marker. GONE removes its
			// space in every other case.
			if (lastMessage.direct == EMMessage.Direct.SEND &&
					lastMessage.status== EMMessage.Status.FAIL) {
				holder.stateView.setVisibility(View.VISIBLE);
			} else {
				holder.stateView.setVisibility(View.GONE);
			}
		}


		return convertView;
		
	}
	
	
	/**
     * 根据消息内容和消息类型获取消息内容提示
     */
    private String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
        case VOICE: {
            digest = getStringRes(context, R.string.voice);
            break;
        }
        case IMAGE: {
            digest = getStringRes(context, R.string.picture);
            break;
        }
        case VIDEO: {
            digest = getStringRes(context, R.string.video);
            break;
        }
        case TXT: {
            // A text message with the is_voice_call attribute gets the voice-call label before its
            // body. The attribute defaults to false when it is absent.
            if (message.getBooleanAttribute("is_voice_call", false)){
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                digest = getStringRes(context, R.string.voice_call) + txtBody.getMessage();
            }else{
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                digest = txtBody.getMessage();
            }
            break;
        }
        case FILE: {
            digest = getStringRes(context, R.string.file);
            break;
        }        
        case LOCATION: {
            // For a received location, the resource string is formatted with the sender id and
            // returned at once. A sent location uses only the prefix label.
            if (message.direct == EMMessage.Direct.RECEIVE) {
                digest = getStringRes(context, R.string.location_recv);
                digest = String.format(digest, message.getFrom());
                return digest;
            } else {
                digest = getStringRes(context, R.string.location_prefix);
            }
            break;
        }
        default:
            // Any other message type prints to stderr and yields an empty preview.
            System.err.println("error, unknow type");
            return "";
        }

        return digest;
    }

    String getStringRes(Context context, int resId) {
        return context.getResources().getString(resId);
    }

	@Override
	public Filter getFilter() {
		// The filter is created once and searches the full snapshot, not the displayed list.
		if (filter == null) {
			filter = new ConversationFilter(allConversations);
		}
		return filter;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Example: filtering leaves 2 of 5 rows and sets `filtering`. This call then keeps the
		// 5-row snapshot instead of copying the 2 rows, and clears the flag, so the next outside
		// call copies the displayed list again.
		super.notifyDataSetChanged();
        if (!filtering) {
			// performFiltering copies the snapshot on its own thread under the same lock.
			synchronized (allConversations) {
				allConversations.clear();
				allConversations.addAll(conversations);
			}
        }
        filtering = false;
	}
	
	/**
	 * As a Filter, performFiltering runs on a worker thread and publishResults runs on the UI
	 * thread.
	 */
	private class ConversationFilter extends Filter {
		List<EMConversation> conversations = null;

		public ConversationFilter(List<EMConversation> conversations) {
			this.conversations = conversations;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (this.conversations == null) {
				this.conversations = new ArrayList<EMConversation>();
			}
			List<EMConversation> all;
			synchronized (this.conversations) {
				all = new ArrayList<EMConversation>(this.conversations);
			}

			// A null or empty prefix returns the whole snapshot.
			if (prefix == null || prefix.length() == 0) {
				results.values = all;
				results.count = all.size();
			} else {
				String prefixString = prefix.toString();
				final int count = all.size();
				final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();
				for (int i = 0; i < count; i++) {
					final EMConversation value = all.get(i);
					String username = value.getUserName();
					String nickName = "";
					// Matching uses only the contact nickname and is case-sensitive. A username
					// missing from the contact list is searched as an empty nickname, so it never
					// matches a non-empty prefix.
					if(BaseApplication.getInstance().getContactList().get(username)!=null){
						 nickName = BaseApplication.getInstance().getContactList().get(username).getNick();
					}
					// A row matches when the prefix appears anywhere in the nickname. Otherwise
					// each space-separated word is tested with startsWith.
					if (nickName.indexOf(prefixString)>-1) {
						newValues.add(value);
					} else {
						final String[] words = nickName.split(" ");
						final int wordCount = words.length;
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
					EMGroup group = EMGroupManager.getInstance().getGroup(username);
					if(group != null)
						group.getGroupName();

				}
				results.values = newValues;
				results.count = newValues.size();

			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The displayed list's contents are replaced in place with the results.
			ConversationListAdapter.this.conversations.clear();
			ConversationListAdapter.this.conversations.addAll((List<EMConversation>) results.values);
			if (results.count > 0) {
				filtering = true;
				ConversationListAdapter.this.notifyDataSetChanged();
			} else {
				// With no results this call does not pass through the override above, so the
				// snapshot stays as it was and `filtering` stays false.
				ConversationListAdapter.this.notifyDataSetInvalidated();
			}
		}

	}

	/**
	 * Caches one row's child views so that rebinding a recycled row needs no lookups.
	 */
	private static class ViewHolder {
		TextView nameView;
		TextView unreadView;
		TextView messageView;
		TextView timeView;
		ImageView avatarView;
		View stateView;
		RelativeLayout itemLayout;
	}


}
