/*
 * Closes the dialog on any button, then opens the settings screen with this row's position as an
 * extra. It launches through the adapter's fragment, so the result comes back to that fragment.
 */
package cn.sylevan.client.android.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import cn.sylevan.client.android.SettingActivity;

class SettingDialogClickListener implements DialogInterface.OnClickListener {
	
	final ContinueClickListener host;
    private final int position;
    
    SettingDialogClickListener(ContinueClickListener host, int position){
    	this.host= host;
    	this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {  
          dialog.dismiss();
      		
          // 打开设置页并等待返回结果
          Intent intent = new Intent(host.adapter.context,SettingActivity.class);
          // Request code 100 below, together with these extras, identifies this result when it
          // returns.
          intent.putExtra("isContent", true);
          intent.putExtra("position", this.position);
      	  // The history fragment starts it, so its onActivityResult gets the result for this
      	  // position.
      	  host.adapter.fragment.startActivityForResult(intent, 100);
          
      }
	
}
