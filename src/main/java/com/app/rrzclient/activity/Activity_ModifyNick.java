/*
 * Edits the user's nickname. init fills the field with the stored nick. The save button trims the
 * text, rejects blank or invalid input with a toast, shows a saving dialog and posts the nick with
 * update_flg "6". A "200" reply closes the screen and stores the sent nick locally; any other
 * reply, or a network error, leaves the screen open with a message.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ModifyNick extends BaseActivity implements RequestManager.RequestListener {

    private EditText et_modify_nick;
    /**
     * Holds the trimmed text that was sent, so onSuccess saves that value even if the field
     * changes while the request runs.
     */
    private String nick;
    public int[] ids = new int[]{R.id.tv_titlebar_left,R.id.tv_titlebar_right
    };
    
    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_nick);
        init();
    }

    private void init(){
        ((TextView) findView(R.id.tv_titlebar_title)).setText("修改昵称");
        ((TextView) findView(R.id.tv_titlebar_right)).setText("保存");
        et_modify_nick=((EditText)findView(R.id.et_modify_nick));
        et_modify_nick.setText(UserUtils.loadUser().getNick());
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
        case R.id.tv_titlebar_left:super.onBackPressed();break;
        case R.id.tv_titlebar_right:
        	nick=et_modify_nick.getText().toString().trim();
        	if(CommonUtils.isBlank(et_modify_nick.getText().toString().trim())){
        		BaseToast.showText(this, getString(R.string.msg_null_new_nick)).show();
        		break;
        	} 
    		if(!InputValidator.isValidText(nick)) {
        		BaseToast.showText(this, getString(R.string.msg_error_special_character)).show();
        		break;
    		}
    		// The dialog is shown here because onRequest is empty; onSuccess and onError both
    		// dismiss it.
    		LoadingDialog.showLoadingWithMessage(this, getString(R.string.msg_info_saving));
    		JSONObject json=new JSONObject();
    		try {
    			json.put("update_flg", "6");
				json.put("nick", nick);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		postJson(ApiUrls.userUpdateUrl, json, this, 0);
    		break;
        }
    }
    
   
    @Override
    public void onRequest() {}

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
    	LoadingDialog.dismissLoading();
    	// The server's message is shown on success and failure alike.
    	BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
    	if(rInfo.getStatus().equals("200")){
    		// finish() only schedules the close, so saveNick below still runs.
    		finish();
    		UserUtils.saveNick(nick);
    	}
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
    	LoadingDialog.dismissLoading();
    	// The screen stays open with the typed text, so the user can save again.
    	BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
    }

}
