/*
 * Shows the registration form: a title bar, nickname, email and password fields, a register button
 * and an underlined licence link. Submitting the form and opening the licence are handled by
 * listeners that receive this activity. Resume and pause are reported to the analytics agent.
 */
package cn.sylevan.client.android;

import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.widget.TitleView;

import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends SlidingMenuActivity{

	private TextView licenseText;
	EditText nicknameInput;
	EditText emailInput;
	EditText passwordInput;
	private Button registerButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_register);
        TitleView mainTitleView = (TitleView) findViewById(R.id.layoutRegisterTitle);
        String title = getResources().getString(R.string.user_register);
        mainTitleView.configure(this, true, title, null);
        
        nicknameInput = (EditText) findViewById(R.id.txtNickRegister);
        emailInput = (EditText) findViewById(R.id.txtMailRegister);
        passwordInput = (EditText) findViewById(R.id.txtPwdRegister);
        licenseText = (TextView) findViewById(R.id.lblLicense);
        registerButton = (Button) findViewById(R.id.btnRegisterAction);
        
        registerButton.setOnClickListener(new RegisterSubmitListener(this));
        // The licence text is wrapped in a U tag and converted with Html.fromHtml, so it shows
        // underlined like a link.
        licenseText.setText(Html.fromHtml("<U>"+getResources().getString(R.string.license)+"</U>"));
        licenseText.setOnClickListener(new LicenseClickListener(this));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired, so a session is counted only while the
        // screen is in front.
        MobclickAgent.onResume(this);       
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); 
    }
}
