/*
 * Plays a chat voice message when its bubble is tapped, and is the click listener for that bubble.
 * The static isPlaying and currentPlayer are shared by all instances, so a tap first stops
 * whatever is playing, and a second tap on the playing message only stops it. play routes audio to
 * the speaker or the earpiece according to a setting, starts an icon animation, and for received
 * messages sends a read receipt and clears the unheard mark. The activity passed in must be an
 * Activity_Chat, whose playMsgId marks the bubble that is playing.
 */
package com.app.rrzclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.rrzclient.R;
import com.app.rrzclient.activity.Activity_Chat;
import com.app.rrzclient.chat.HxSdkHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

public class VoiceMessagePlayer implements View.OnClickListener{

	
	  /**
	   * Shared by every instance: isPlaying tells onClick whether something must be stopped first,
	   * and currentPlayer is the instance that can stop it.
	   */
	  public static boolean isPlaying = false;
	  public static VoiceMessagePlayer currentPlayer = null;

	  /** 显示语音图标按钮 **/
	  ImageView iconView;
	  EMMessage message;
	  VoiceMessageBody voiceBody;
	  ImageView readStatusView;
	  Activity activity;
	  private BaseAdapter adapter;
	  
	  private AnimationDrawable voiceAnimation = null;
	  
	  MediaPlayer mediaPlayer = null;
	  
	  private EMMessage.ChatType chatType;
	  
	  /**
	   * toChatUsername is accepted but not stored; the chat type is taken from the message
	   * instead.
	   */
	  public VoiceMessagePlayer(EMMessage message, ImageView iv_voice, ImageView iv_read_status, BaseAdapter adapter, Activity activity, String toChatUsername ){
	    this.message = message;
	    voiceBody = (VoiceMessageBody) message.getBody();
	    readStatusView = iv_read_status;
	    this.adapter = adapter;
	    iconView = iv_voice;
	    this.activity = activity;
	    this.chatType = message.getChatType();
	  }
	  
	  /**
	   * 停止播放
	   */
	  public void stop(){
	    voiceAnimation.stop();
	    if (message.direct == EMMessage.Direct.RECEIVE) {
	      iconView.setImageResource(R.drawable.chatfrom_voice_playing);
	    } else {
	      iconView.setImageResource( R.drawable.chatto_voice_playing);
	    }
	    if(mediaPlayer != null){
	      mediaPlayer.stop();
	      mediaPlayer.release();
	    }
	    // play may have switched to in-call mode for the earpiece.
	    ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
	    isPlaying = false;
	    ((Activity_Chat) activity).playMsgId = null;
	    // Clearing playMsgId and refreshing the adapter lets the list redraw this bubble as idle.
	    adapter.notifyDataSetChanged();
	  }
	  
	  public void play(String filePath){
	    File file = new File(filePath);
	    // A missing file does nothing at all: playMsgId, isPlaying and the icon stay as they were.
	    if (file != null && file.exists()) {
	      // 设置播放的语音气泡id
	      ((Activity_Chat) activity).playMsgId = message.getMsgId();
	      AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	      mediaPlayer = new MediaPlayer();
	      
	      // The setting picks the output: the speaker uses normal mode and the ring stream, and
	      // the earpiece uses in-call mode and the voice-call stream, which stop later resets to
	      // normal mode.
	      if (HxSdkHelper.getInstance().getModel().getSettingMsgSpeaker()) {
	        // 使用扬声器播放
	        audioManager.setMode(AudioManager.MODE_NORMAL);
	        audioManager.setSpeakerphoneOn(true);
	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
	      } else {
	        // 使用听筒播放
	        audioManager.setSpeakerphoneOn(false);
	        audioManager.setMode(AudioManager.MODE_IN_CALL);
	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
	      }

	      try {
	       
	        mediaPlayer.setDataSource(filePath);
	        mediaPlayer.prepare();
	        // The listener releases the player and sets the field to null before calling stop, so
	        // stop skips its own stop and release of an already released player.
	        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                    @Override
	                    public void onCompletion(MediaPlayer mp) {
	                      mediaPlayer.release();
	                      mediaPlayer = null;
	                      stop();
	                    }
	                  });
	        // These are set only once prepare has succeeded, so a failed prepare never marks this
	        // player as the current one.
	        isPlaying = true;
	        currentPlayer = this;
	        mediaPlayer.start();
	        startAnimation();
	        
	        //如果是接收的消息
	        if (message.direct == EMMessage.Direct.RECEIVE) {
	          /**
	           * 往对方发送已读回执
	           **/
	          try {
	            // isAcked is set before the receipt is sent, so each message is acknowledged at
	            // most once; group chat messages are marked acked but no receipt is sent.
	            if (!message.isAcked) {
	              message.isAcked = true;
	              if (chatType != EMMessage.ChatType.GroupChat) {
	                EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
	              }
	            }
	          } catch (Exception e) {
	            // If sending the receipt throws, the flag is reset so the next play tries again.
	            message.isAcked = false;
	          }
	          // The mark is cleared only while its view is visible, and the message is then
	          // recorded as listened so it stays cleared.
	          if (!message.isListened() && readStatusView != null && readStatusView.getVisibility() == View.VISIBLE) {
	            // 隐藏自己未播放这条语音消息的标志
	            readStatusView.setVisibility(View.INVISIBLE);
	            EMChatManager.getInstance().setMessageListened(message);
	          }
	        }
	      } catch (Exception e) {
	      }
	    }
	  }
	  
	  private void startAnimation(){
	    //开始播放动画
	    if (message.direct == EMMessage.Direct.RECEIVE) {
	      iconView.setImageResource(R.anim.voice_from_icon);
	    } else {
	      iconView.setImageResource(R.anim.voice_to_icon);
	    }
	    voiceAnimation = (AnimationDrawable) iconView.getDrawable();
	    voiceAnimation.start();
	  }

	  
	  @Override
	  public void onClick(View v) {
	    String clickLaterText = activity.getResources().getString(R.string.Is_download_voice_click_later);
	    // Tapping the message already playing only stops it. Tapping another message stops the
	    // current one and then goes on to play this one.
	    if (isPlaying) {
	      if(((Activity_Chat) activity).playMsgId != null && ((Activity_Chat) activity).playMsgId.equals(message.getMsgId())){
	        VoiceMessagePlayer.currentPlayer.stop();
	        return ;
	      }
	      VoiceMessagePlayer.currentPlayer.stop();
	    }
	    // A sent message plays straight from its local path; play itself checks that the file
	    // exists.
	    if(message.direct == EMMessage.Direct.SEND){
	      play(voiceBody.getLocalUrl());
	    }else{
	      // A received message plays only once its download has succeeded and the file is there;
	      // while it downloads, a "try later" toast is shown.
	      if (message.status == EMMessage.Status.SUCCESS) {
	        File file = new File(voiceBody.getLocalUrl());
	        if (file != null && file.exists() && file.isFile()) {
	          play(voiceBody.getLocalUrl());
	        } else {
	          System.err.println("file not exist");
	        }
	      } else if (message.status == EMMessage.Status.INPROGRESS) {
	        Toast.makeText(activity, clickLaterText, Toast.LENGTH_SHORT).show();
	      } else if (message.status == EMMessage.Status.FAIL) {
	        Toast.makeText(activity, clickLaterText, Toast.LENGTH_SHORT).show();
	        // After a failed download the message is fetched again off the main thread, and the
	        // adapter is refreshed afterwards so the bubble can show its new state.
	        new AsyncTask<Void, Void, Void>() {
	          @Override
	          protected Void doInBackground(Void... params) {
	            EMChatManager.getInstance().asyncFetchMessage(message);
	            return null;
	          }
	          
	          @Override
	          protected void onPostExecute(Void result) {
	            super.onPostExecute(result);
	            adapter.notifyDataSetChanged();
	          }
	        }.execute();
	      }
	    }
	  }

	}
